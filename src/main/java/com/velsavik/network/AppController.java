package com.velsavik.network;

import android.app.Application;

import unnamed.AppConfig2;

public class AppController extends Application {
	
	public static final String TAG = AppController.class.getSimpleName();
	static {
		// Runs once when the class loads, before Application.onCreate.
		AppConfig2.setEnabled(true);
	}
	private static AppController instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
