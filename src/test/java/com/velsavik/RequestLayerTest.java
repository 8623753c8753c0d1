package com.velsavik;

import org.junit.Test;

import unnamed.SessionPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class RequestLayerTest extends AppTest {

    @Test
    public void remoteConfigCompletesEverySettingsCheck() throws Exception {
        SessionPrefs prefs = applyConfig();
        assertNotEquals("1.1", prefs.getVersion());
        assertEquals(backend.url(), prefs.getDomain());
        assertTrue(prefs.isUserDataComplete() && prefs.isPaymentDataComplete() && prefs.isSpaisaDataComplete()
                && prefs.isEkoDataComplete() && prefs.isRblDataComplete() && prefs.isIpayDataComplete() && prefs.isMplanDataComplete());
    }

    @Test
    public void loginStoresTokenAndBalance() throws Exception {
        applyConfig();
        String[] result = login("9000000004", "rt1234");
        assertEquals("SUCCESS", result[0]);
        SessionPrefs prefs = prefs();
        assertEquals(backend.users.get("9000000004").token, prefs.getApiToken());
        assertEquals(backend.users.get("9000000004").balance, Double.parseDouble(prefs.getUserBalance()), 0.001);
    }

    @Test
    public void wrongPasswordFailsAndStoresNothing() throws Exception {
        applyConfig();
        String before = prefs().getApiToken();
        String[] result = login("9000000004", "wrong");
        assertEquals("FAILED", result[0]);
        assertEquals(before, prefs().getApiToken());
    }
}
