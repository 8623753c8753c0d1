/*
 * Drives the app's entry flow against the backend model: the launcher's permission and config
 * handling, login, OTP, the main screen's drawer, tabs and grids, profile edits and password
 * change. The static helpers build on one another. startLogin grants permissions and waits for the
 * login button to unlock, typeLogin fills and submits the form, and openMain logs in through
 * helper calls and follows the main screen's restart. awaitStarted and awaitDialog turn
 * asynchronous navigation and alerts into values a test can assert on. Tests that change backend
 * users, settings or operators restore them in finally blocks, because backend is a static field
 * that other tests also read.
 */
package com.velsavik;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.velsavik.activity.*;
import com.velsavik.ipaydmr.activity.MoneyIPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.Model;
import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.Constants;
import unnamed.HomeFragment;
import unnamed.MenuFragment;
import unnamed.SettingFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, login, OTP, main screen, home, menu, services, profile, change password, logout. */
public class StartTest extends AppTest {

    /** The launcher screen with its permissions granted, once the remote config unlocked login. */
    static LoginActivity startLogin() throws Exception {
        // The permissions are granted before the activity is built, so setup finds them already
        // held. The start test below builds the screen without them and sees a request instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The button shows the fetching label until the remote config arrives, as the offline test
        // shows. Waiting for the login label therefore means login is ready.
        await(() -> text(activity, R.id.btn_login).equals(activity.getString(R.string.btn_login)));
        return activity;
    }

    /**
     * Returns right after the click while the login request is still pending. Callers wait for the
     * outcome with awaitStarted or awaitDialog.
     */
    static LoginActivity typeLogin(String user, String password) throws Exception {
        LoginActivity activity = startLogin();
        type(activity, R.id.input_username, user);
        type(activity, R.id.input_password, password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    /** Logged in, the first main screen loads the operators and restarts into the full one. */
    static CustomMain openMain(String user, String password) throws Exception {
        // The session is set up by applyConfig and login rather than through the login screen. The
        // test-mode flag is set before the first main screen is built.
        applyConfig();
        login(user, password);
        Constants.isTestMode = true;
        // The first main screen starts another main screen once its operators load. That intent is
        // captured and used to build the screen the tests actually use.
        Intent restart = awaitStarted(Robolectric.buildActivity(CustomMain.class).setup().get(), CustomMain.class);
        return Robolectric.buildActivity(CustomMain.class, restart).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Peeking waits without consuming the start. The following getNextStartedActivity consumes it,
     * so repeated calls on one activity see each start in order, as the drawer and grid loops rely
     * on.
     */
    static Intent awaitStarted(Activity activity, Class<?> screen) throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Compares by class name, so a start of any other screen fails the test instead of being
        // skipped.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String awaitDialog() throws Exception {
        // Waits for the latest dialog to be a showing SweetAlertDialog and returns its message
        // text for comparison.
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText();
    }

    @Test
    public void startAsksPermissionsFetchesConfigAndStoresSettings() throws Exception {
        // Built without granted permissions, so the first request must start with
        // READ_PHONE_STATE.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // An empty result under request code 0x01 must not trigger a second request. The latest
        // request has to stay the same object.
        activity.onRequestPermissionsResult(0x01, new String[0], new int[0]);
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        // Config is known to be stored once the website preference equals the backend's
        // websitename setting. The unlocked button and complete payment data follow from it.
        await(() -> prefs().getWebsite().equals(backend.settings.get("websitename")));
        assertEquals(activity.getString(R.string.btn_login), text(activity, R.id.btn_login));
        assertTrue(activity.findViewById(R.id.btn_login).isClickable() && prefs().isIpayDataComplete());
    }

    @Test
    public void offlineStartKeepsLoginLocked() throws Exception {
        // With no active network the screen shows the connection toast and leaves the button on
        // the fetching label, not clickable.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(activity.getString(R.string.network_conn), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.fetching), text(activity, R.id.btn_login));
        assertFalse(activity.findViewById(R.id.btn_login).isClickable());
    }

    @Test
    public void loginOpensMainScreen() throws Exception {
        LoginActivity activity = typeLogin("9000000004", "rt1234");
        awaitStarted(activity, CustomMain.class);
        // On success the backend user's token becomes the stored API token. No default preference
        // may hold the typed password.
        assertEquals(backend.users.get("9000000004").token, prefs().getApiToken());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getAll().containsValue("rt1234"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginChecksFieldsAndShowsServerFailure() throws Exception {
        // "90000" fails the username rule before the empty password is looked at, so each error
        // appears in turn as the fields are corrected.
        LoginActivity activity = typeLogin("90000", "");
        assertEquals(activity.getString(R.string.err_v_msg_usernamep), text(activity, R.id.errorinputUserName));
        type(activity, R.id.input_username, "9000000004");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(activity.getString(R.string.err_msg_password), text(activity, R.id.errorinputPassword));
        type(activity, R.id.input_password, "wrong");
        activity.findViewById(R.id.btn_login).performClick();
        // A wrong password reaches the server, whose message is shown as is. The token stays "00",
        // the same value logout leaves.
        assertEquals("Invalid username or password", awaitDialog());
        assertEquals("00", prefs().getApiToken());
    }

    @Test
    public void loginScreenShowsPasswordOpensForgotAndRegisterShowsPushAndExits() throws Exception {
        LoginActivity activity = startLogin();
        activity.findViewById(R.id.show_hide_pw).performClick();
        assertEquals("Hide", text(activity, R.id.show_hide));
        activity.findViewById(R.id.btn_forgot).performClick();
        awaitStarted(activity, ForgotActivity.class);
        // The forgot start was already consumed above, so this await sees the register start.
        activity.findViewById(R.id.btn_reg).performClick();
        awaitStarted(activity, RegisterActivity.class);
        // sendBroadcastSync delivers before returning, so the toast can be read at once. It joins
        // title, body and time with newlines.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("pushNotification")
                .putExtra("title", "Offer").putExtra("body", "Cashback").putExtra("time", "10:00"));
        assertEquals("Offer\nCashback\n10:00", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otpLoginAsksTheOtpAndCompletesTheSession() throws Exception {
        try {
            Intent intent = awaitStarted(typeLogin("9000000005", "otp1234"), OTPActivity.class);
            OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, intent).setup().get();
            // Types a code that is always wrong: "111111" if the last OTP sent was "000000",
            // otherwise "000000".
            type(otp, R.id.input_otp, backend.lastOtp.equals("000000") ? "111111" : "000000");
            otp.findViewById(R.id.btn_verify).performClick();
            assertEquals("Invalid OTP", awaitDialog());
            type(otp, R.id.input_otp, backend.lastOtp);
            otp.findViewById(R.id.btn_verify).performClick();
            awaitStarted(otp, CustomMain.class);
            assertEquals(backend.users.get("9000000005").token, prefs().getApiToken());
        } finally {
            // Clears the devices the successful OTP check recorded, so later logins of this user
            // still go through OTP.
            backend.users.get("9000000005").trustedDevices.clear();
        }
    }

    @Test
    public void forcedGstSettingsSendLoginWithoutPanToProfile() throws Exception {
        // With GST checking forced, this user is sent to the profile screen with the profile flag
        // set instead of the main screen. Updating without PAN shows the PAN/Aadhaar error.
        backend.settings.put("checkgst", "true");
        backend.settings.put("forcegst", "true");
        try {
            Intent intent = awaitStarted(typeLogin("9000000004", "rt1234"), ProfileActivity.class);
            assertTrue(intent.getBooleanExtra(prefs().getParamProfile(), false));
            ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
            profile.findViewById(R.id.btn_update).performClick();
            assertEquals(profile.getString(R.string.err_msg_aadhaar_pan), text(profile, R.id.error_profile));
        } finally {
            backend.settings.put("checkgst", "false");
            backend.settings.put("forcegst", "false");
        }
    }

    @Test
    public void mainScreenShowsBalancesDrawerTabsAndOffers() throws Exception {
        CustomMain main = openMain("9000000004", "rt1234");
        // The balance label joins the wallet label, the rupee prefix and the backend balance in
        // its default number form.
        assertEquals(Constants.mainWalletLabel + Constants.rupeePrefix + backend.users.get("9000000004").balance, text(main, R.id.bal));
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("Ravi Kumar", ((TextView) nav.getHeaderView(0).findViewById(R.id.name)).getText().toString());
        Object[][] drawer = {{R.id.nav_profile, MainProfileActivity.class}, {R.id.nav_add, LoadMoneyActivity.class},
                {R.id.nav_kyc, KycActivity.class}, {R.id.nav_change_password, ChangePasswordActivity.class},
                {R.id.nav_notification, NotificationsActivity.class}, {R.id.nav_contact_us, ContactUsActivity.class},
                {R.id.nav_about_us, AboutUsActivity.class}, {R.id.nav_share_feedback, FeedbackActivity.class}};
        // Each drawer item must start its own screen, and awaitStarted consumes each start, so the
        // pairs are checked strictly in order.
        for (Object[] item : drawer) {
            main.onNavigationItemSelected(nav.getMenu().findItem((Integer) item[0]));
            awaitStarted(main, (Class<?>) item[1]);
        }
        // Share opens a chooser rather than a screen of the app, so only its action is checked.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.notification).performClick();
        awaitStarted(main, NotificationsActivity.class);
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        Object[][] tabScreens = {{R.id.navigation_sms, MenuFragment.class}, {R.id.navigation_setting, SettingFragment.class},
                {R.id.navigation_home, HomeFragment.class}};
        // Switching tabs replaces the fragment in rootLayout asynchronously, so each tab waits for
        // its fragment type to appear there.
        for (Object[] tab : tabScreens) {
            tabs.setSelectedItemId((Integer) tab[0]);
            await(() -> ((Class<?>) tab[1]).isInstance(main.getSupportFragmentManager().findFragmentById(R.id.rootLayout)));
        }
        // The offer dialog appears only on a main screen built after the offers flag is stored.
        // Its title comes from the backend's offer data.
        await(() -> prefs().getOffersEnable().equals("true"));
        Robolectric.buildActivity(CustomMain.class).setup();
        assertEquals("Monsoon cashback", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        // Logout resets the token to "00" and finishes the main screen.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_logout));
        assertEquals("00", prefs().getApiToken());
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainScreenWithoutOperatorsShowsNoInternet() throws Exception {
        // The operators are copied before clearing and restored in finally, because other tests
        // need them. With none, the main screen shows the connection dialog and never inflates its
        // bottom navigation.
        Map<String, Model.Operator> operators = new LinkedHashMap<>(backend.operators);
        backend.operators.clear();
        try {
            applyConfig();
            login("9000000004", "rt1234");
            Constants.isTestMode = true;
            CustomMain main = Robolectric.buildActivity(CustomMain.class).setup().get();
            assertEquals(main.getString(R.string.network_conn), awaitDialog());
            assertNull(main.findViewById(R.id.bottom_navigation));
        } finally {
            backend.operators.putAll(operators);
        }
    }

    @Test
    public void homeShowsBannersCountersAndLastTransactions() throws Exception {
        CustomMain main = openMain("9000000004", "rt1234");
        // The banner slider holds its ViewPager as its first child.
        ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner_slider1)).getChildAt(0);
        RecyclerView lastTen = main.findViewById(R.id.lastten_horizontal_recycler_view);
        // Banners and the last-transactions list load separately, so the test waits for both.
        await(() -> banners.getAdapter().getCount() == backend.tables.get("banner").size() && lastTen.getAdapter() != null);
        int recharges = 0, success = 0;
        // Builds the expected counters from backend transactions: recharges of this user, and
        // those with SUCCESS status dated today. With 14 recharges the list shows 10 rows; with 6
        // it shows 6.
        for (Model.Txn t : backend.txns) {
            if (t.username.equals("9000000004") && t.kind.equals("RECHARGE")) {
                recharges++;
                if (t.status.equals("SUCCESS") && t.at.toLocalDate().equals(java.time.LocalDate.now())) success++;
            }
        }
        assertEquals(Math.min(10, recharges), lastTen.getAdapter().getItemCount());
        assertEquals(String.valueOf(success), text(main, R.id.success));
        // The refresh button must replace the list adapter, and without an error no
        // SweetAlertDialog may appear.
        RecyclerView.Adapter before = lastTen.getAdapter();
        main.findViewById(R.id.fab).performClick();
        await(() -> lastTen.getAdapter() != before);
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        main.findViewById(R.id.card_failed).performClick();
        // The failed card opens the report screen with the status extra "1".
        assertEquals("1", awaitStarted(main, SPRFActivity.class).getStringExtra(prefs().getParamStatus()));
    }

    @Test
    public void menuListsTheDealersScreensAndLogsOut() throws Exception {
        // The dealer account shows the distributor panel on the menu tab.
        CustomMain main = openMain("9000000003", "dl1234");
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_sms);
        await(() -> main.findViewById(R.id.gridview) != null);
        assertEquals(Constants.distributorPanelTitle, text(main, R.id.panel));
        GridView grid = main.findViewById(R.id.gridview);
        Class<?>[] screens = {CreateUsersActivity.class, CreditAndDebitNewActivity.class, UserListActivity.class,
                HistoryActivity.class, DMRHistoryActivity.class, DownActivity.class, OutActivity.class,
                DownlineOutActivity.class, CommActivity.class, BankDetailsActivity.class, AccountFillsActivity.class,
                DMRAccountFillsActivity.class, PaymentRequestActivity.class, UserPaymentRequestActivity.class};
        // One tile per screen plus a final logout tile. For 14 screens there are 15 tiles, and
        // logout sits at index 14.
        assertEquals(screens.length + 1, grid.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            grid.performItemClick(null, i, 0);
            Intent intent = awaitStarted(main, screens[i]);
            // The user list is opened for the Vendor role.
            if (screens[i] == UserListActivity.class) assertEquals("Vendor", intent.getStringExtra(prefs().getParamRole()));
        }
        main.findViewById(R.id.fab).performClick();
        awaitStarted(main, ReportActivity.class);
        // Clicking the last tile logs out: the token returns to "00" and the screen finishes.
        grid.performItemClick(null, screens.length, 0);
        assertEquals("00", prefs().getApiToken());
        assertTrue(main.isFinishing());
    }

    @Test
    public void servicesTabOpensEachEnabledService() throws Exception {
        CustomMain main = openMain("9000000004", "rt1234");
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_setting);
        await(() -> main.findViewById(R.id.gridview) != null);
        GridView grid = main.findViewById(R.id.gridview);
        // The services grid has 16 tiles. Tile 0 opens the operators screen for prepaid, and tiles
        // 12 to 15 open the screens listed below.
        assertEquals(16, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals(Constants.prepaidType, awaitStarted(main, OperatorsActivity.class).getStringExtra(Constants.typeKey));
        Object[][] tiles = {{12, JioBookingActivity.class}, {13, PancardActivity.class}, {15, WinnerActivity.class}, {14, MoneyIPayActivity.class}};
        for (Object[] tile : tiles) {
            grid.performItemClick(null, (Integer) tile[0], 0);
            awaitStarted(main, (Class<?>) tile[1]);
        }
    }

    @Test
    public void profileSummaryAndUpdateReachTheServer() throws Exception {
        // The backend user is changed by the update, so its email and PAN are put back in finally.
        Model.User user = backend.users.get("9000000004");
        try {
            applyConfig();
            login("9000000004", "rt1234");
            // The helper login already holds the session, so the summary screen can be built
            // directly.
            MainProfileActivity summary = Robolectric.buildActivity(MainProfileActivity.class).setup().get();
            assertEquals("Ravi Kumar", text(summary, R.id.name));
            assertEquals("Vendor", text(summary, R.id.role));
            summary.findViewById(R.id.btn_edit).performClick();
            ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, awaitStarted(summary, ProfileActivity.class)).setup().get();
            type(profile, R.id.input_email, "ravi.k@velsavik.example");
            type(profile, R.id.input_pan, "ABCDE1234F");
            profile.findViewById(R.id.btn_update).performClick();
            assertEquals(profile.getString(R.string.profile_updated), awaitDialog());
            assertEquals("ravi.k@velsavik.example", user.email);
            assertEquals("ABCDE1234F", prefs().getPanCardNumber());
        } finally {
            user.email = "ravi@velsavik.example";
            user.pan = "";
        }
    }

    @Test
    public void changePasswordChecksFieldsAndLogsOut() throws Exception {
        // A separate account takes the password change so other tests keep their passwords. The
        // old password is restored in finally.
        Model.User user = backend.users.get("9000000007");
        try {
            CustomMain main = openMain("9000000007", "rt5678");
            main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_change_password));
            ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, awaitStarted(main, ChangePasswordActivity.class)).setup().get();
            type(change, R.id.input_old, "rt5678");
            type(change, R.id.input_new, "newpass1");
            type(change, R.id.input_conf, "newpass2");
            // The recharge view is this screen's submit button. A mismatched confirmation stops it
            // with the confirm error before any request.
            change.findViewById(R.id.recharge).performClick();
            assertEquals(change.getString(R.string.err_msg_conf), text(change, R.id.errorinputConf));
            type(change, R.id.input_conf, "newpass1");
            change.findViewById(R.id.recharge).performClick();
            awaitStarted(change, LoginActivity.class);
            // A successful change logs out, finishing both the change screen and the main screen
            // and returning to login with the token reset to "00".
            assertTrue(change.isFinishing() && main.isFinishing());
            assertEquals("00", prefs().getApiToken());
            // The server now rejects the old password and accepts the new one.
            assertEquals("FAILED", login("9000000007", "rt5678")[0]);
            assertEquals("SUCCESS", login("9000000007", "newpass1")[0]);
        } finally {
            user.password = "rt5678";
        }
    }
}
