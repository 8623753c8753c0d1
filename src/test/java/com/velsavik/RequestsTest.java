/*
 * Sends every request class in the unnamed package, through its singleton, to two endpoints that
 * fail in different ways. It then checks that each caller is answered exactly once. Compiled class
 * files are found on disk and loaded by reflection. A class is tested only if it has a send method
 * taking a listener, a URL and a parameter map. A dynamic proxy stands in for either listener type
 * and records the second argument of each callback, so answers can be counted per request. The
 * login call gets the same check, and the error reporter's log is then scanned for the parameter
 * value.
 */
package com.velsavik;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Constants;
import unnamed.LoginManager;
import unnamed.OfferRequest;
import unnamed.ResponseListener;
import unnamed.RechargeResultListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The shared request classes, called as the screens call them: getInstance(context), then send(listener, url, params). */
public class RequestsTest extends AppTest {

    /** A listener of the given type that records each message it gets. */
    private static Object recorder(Class<?> type, final List<String> messages) {
        // The handler answers equals, hashCode and toString itself so the proxy works inside
        // collections. Every other call is taken as a listener callback whose second argument is
        // the message string.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "recorder";
            messages.add((String) args[1]);
            return null;
        });
    }

    private static Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("pin", "4321-secret");
        return params;
    }

    @Test
    public void eachRequestAnswersItsOwnCallerOnceAndReportsNoParameterValues() throws Exception {
        // Binding port 0 takes a free local port, and closing it at once leaves an address that
        // refuses connections. This gives the offline case without depending on the outside
        // network.
        ServerSocket closed = new ServerSocket(0);
        final String unreachable = "http://127.0.0.1:" + closed.getLocalPort() + "/x";
        closed.close();
        String missing = backend.url() + "no-such-endpoint";
        int checked = 0;
        // Reads the build output directory, so this needs the compiled classes under
        // target/classes. Names containing $ are nested or anonymous classes and are skipped.
        for (File file : new File("target/classes/unnamed").listFiles()) {
            String name = file.getName();
            if (!name.endsWith(".class") || name.contains("$")) continue;
            Class<?> type = Class.forName("unnamed." + name.substring(0, name.length() - 6));
            Method send = null;
            for (Method m : type.getMethods()) {
                Class<?>[] p = m.getParameterTypes();
                // Matches on exact parameter types, so a send method declared with a wider map or
                // listener type is not found. If a class has several matches, the last one
                // returned by getMethods is kept.
                if (p.length == 3 && (p[0] == ResponseListener.class || p[0] == RechargeResultListener.class) && p[1] == String.class && p[2] == Map.class) send = m;
            }
            if (send == null || type == OfferRequest.class) continue; // CustomMain sends it with no listener
            Object requester = type.getMethod("getInstance", android.content.Context.class).invoke(null, RuntimeEnvironment.getApplication());
            final List<String> offline = new ArrayList<>(), answered = new ArrayList<>();
            send.invoke(requester, recorder(send.getParameterTypes()[0], offline), unreachable, params());
            send.invoke(requester, recorder(send.getParameterTypes()[0], answered), missing, params());
            // Both sends complete on their own schedule, so the assertions wait until each
            // recorder has at least one message. A second, late callback could still arrive after
            // this point.
            await(() -> !offline.isEmpty() && !answered.isEmpty());
            assertEquals(name, Collections.singletonList(Constants.internetConnectionMessage), offline);
            assertEquals(name, 1, answered.size());
            checked++;
        }
        // Fails if the directory scan silently matched too few classes, so an empty or renamed
        // package cannot pass by testing nothing.
        assertTrue(checked > 60);

        final List<String> login = new ArrayList<>();
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).login((ResponseListener) recorder(ResponseListener.class, login),
                "9000000004", "rt1234", true, missing, params());
        await(() -> !login.isEmpty());
        assertEquals(Collections.singletonList(Constants.resourceNotFoundMessage), login);

        // Every ErrorReporter log line must leave out the pin value, whichever request or failure
        // produced it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ErrorReporter")) assertFalse(item.msg, item.msg.contains("4321-secret"));
    }
}
