/*
 * Sets up what every test class here extends. startBackend runs before each test: it publishes the
 * backend's address in a system property. It also nulls the static self-typed fields found by
 * scanning the compiled unnamed package, so each getInstance call in a test starts fresh. await
 * drives asynchronous work by idling the main looper between checks, and applyConfig and login
 * both wait on it for their callbacks. applyConfig has to run before login, because login builds
 * its URL from the domain and API path that applyConfig stores in SessionPrefs.
 */
package com.velsavik;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;
import unnamed.Constants;
import unnamed.LoginManager;
import unnamed.RemoteConfig;
import unnamed.ResponseListener;
import unnamed.SessionPrefs;
import unnamed.TaskResult;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: one backend replacement per run, and the app's singletons reset per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static so it outlives each test instance, since JUnit makes a new object per test method.
     */
    protected static Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Started on the first test only; later tests reuse it along with all the state earlier
        // tests left in it, which is why tests pick numbers no other test touches.
        if (backend == null) backend = Backend.start(0);
        // Published again before every test under this property name.
        System.setProperty("velsavik.backend", backend.url());
        // Scans the compiled classes on disk, so the directory must exist under the working
        // directory. Nested and anonymous classes, whose file names contain $, are skipped.
        for (File file : new File("target/classes/unnamed").listFiles()) {
            String name = file.getName();
            if (!name.endsWith(".class") || name.contains("$")) continue;
            // Strips the six characters of .class to get the simple name; for example,
            // SessionPrefs.class gives SessionPrefs.
            Class<?> type = Class.forName("unnamed." + name.substring(0, name.length() - 6));
            for (Field field : type.getDeclaredFields()) {
                // Only static, non-final fields declared with the class's own type are cleared;
                // final constants and other statics keep their values.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // Each round idles the main looper so posted callbacks run, then sleeps 10 ms to let work
        // on other threads progress.
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is evaluated once more here, so a condition with side effects runs one
        // extra time. On timeout the test fails with the message "timed out".
        assertTrue("timed out", condition.call());
    }

    /** Fetches the remote config and stores it as LoginActivity.applyRemoteConfig does. */
    protected static SessionPrefs applyConfig() throws Exception {
        final RemoteConfig config = RemoteConfig.getInstance();
        final TaskResult<Void> task = config.fetch(0);
        // A fetch that never succeeds never satisfies this check, so the test fails after the 20
        // second limit.
        await(new Callable<Boolean>() { public Boolean call() { return task.isSuccessful(); } });
        config.activateFetched();
        SessionPrefs prefs = prefs();
        prefs.setVersion(config.getString(Constants.versionKey));
        prefs.setDomain(config.getString(Constants.domainNameKey));
        prefs.setApiPath(config.getString(Constants.apiVersionV5));
        prefs.setAppVersion(config.getString(Constants.appVersionKey));
        prefs.setBill(config.getString(Constants.billType));
        prefs.setDthConn(config.getString(Constants.dthConnType));
        // JSON-valued keys go through the save…FromJson methods, plain strings through setters.
        prefs.saveUserDataFromJson(config.getString(Constants.devHitVendor));
        prefs.savePaymentParamsFromJson(config.getString(Constants.devParamVendor));
        prefs.saveSpaisaFromJson(config.getString(Constants.spaisaVendor));
        prefs.saveEkoFromJson(config.getString(Constants.ekoVendor));
        prefs.saveRblFromJson(config.getString(Constants.rblVendor));
        prefs.saveIpayFromJson(config.getString(Constants.ipayVendor));
        prefs.saveMplanFromJson(config.getString(Constants.mplanUrlKey));
        prefs.setMplanCircle(config.getString(Constants.mplanCircleKey));
        prefs.setMplanOp(config.getString(Constants.mplanOpKey));
        prefs.setMplanDthOp(config.getString(Constants.mplanDthOpKey));
        return prefs;
    }

    /** Logs in through LoginManager with LoginActivity's parameters; returns {code, message}. */
    protected static String[] login(String user, String password) throws Exception {
        SessionPrefs prefs = prefs();
        Map<String, String> map = new HashMap<>();
        map.put(prefs.getParamUserId(), user);
        map.put(prefs.getParamPassword(), password);
        map.put(prefs.getParamIpAddress(), prefs.getDeviceId());
        map.put(prefs.getParamLocation(), prefs.getDeviceLocation());
        map.put(prefs.getParamReg(), prefs.getRegId());
        map.put(prefs.getParamFormat(), prefs.getParamJsonFile());
        // Index 0 gets the response code and index 1 the message; a non-null code is the signal
        // that the callback ran.
        final String[] result = new String[2];
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).login(new ResponseListener() {
            public void onResult(String code, String message) { result[0] = code; result[1] = message; }
        }, user, password, true, prefs.getDomain() + prefs.getApiPath() + prefs.getUserOtp(), map);
        await(new Callable<Boolean>() { public Boolean call() { return result[0] != null; } });
        return result;
    }

    /**
     * Returns a new SessionPrefs on each call. Tests write through one instance and read through
     * another, as DmrTest's choose and its later checks do.
     */
    protected static SessionPrefs prefs() {
        return new SessionPrefs(RuntimeEnvironment.getApplication());
    }
}
