/*
 * Application subclass that turns on compat vector drawables when the class loads and stores the
 * running instance in a static field.
 */
package com.velsavik.network;

import android.app.Application;

import android.support.v7.app.AppCompatDelegate;

public class AppController extends Application {
	
	public static final String TAG = AppController.class.getSimpleName();
	static {
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}
	private static AppController instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
