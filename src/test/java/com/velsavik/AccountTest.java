/*
 * Robolectric tests for the account screens: password recovery, registration, notifications,
 * contact and about pages, feedback, wallet top-up through the Payu screens, and KYC upload. Each
 * test builds an activity, fills its fields, clicks its buttons and checks the UI: dialogs,
 * toasts, visible views and started intents. Where a screen writes data, the test also checks the
 * state of the backend replacement inherited from AppTest. Asynchronous results are waited for
 * with AppTest.await, mostly through awaitAlert. Tests that change a user's state first create
 * their own retailer.
 */
package com.velsavik;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velsavik.activity.AboutUsActivity;
import com.velsavik.activity.ContactUsActivity;
import com.velsavik.activity.FeedbackActivity;
import com.velsavik.activity.KycActivity;
import com.velsavik.activity.ForgotActivity;
import com.velsavik.activity.LoadMoneyActivity;
import com.velsavik.activity.NotificationsActivity;
import com.velsavik.activity.RegisterActivity;
import com.velsavik.cropper.CropImageActivity;
import com.velsavik.payu.PayuActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Model.Notification;
import backend.Model.User;
import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.ImagePicker;
import unnamed.PayuCheckout;
import unnamed.ResponseListener;
import unnamed.SessionPrefs;
import unnamed.SettingsRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    @Before
    public void config() throws Exception {
        applyConfig();
    }

    /** A retailer of its own, so state changes here touch no other test's users. */
    private static User retailer(String username) throws Exception {
        User u = new User();
        u.id = username;
        u.username = u.mobile = username;
        u.password = "pw12345";
        u.role = "Vendor";
        u.parent = "9000000003";
        u.firstName = "Asha";
        u.lastName = "Rao";
        u.email = "asha@velsavik.example";
        // A balance of 100 is the base the wallet tests count from: a paid load of 250 must leave
        // 350, and an unpaid one must leave 100.
        u.balance = 100;
        // Put straight into the backend's user map, so no registration request is needed to have
        // this user.
        backend.users.put(username, u);
        // Logging in here and checking SUCCESS makes a login failure stop the test at once rather
        // than on some later screen.
        assertEquals("SUCCESS", login(username, u.password)[0]);
        return u;
    }

    /**
     * Casts to EditText, so it only suits ids of EditText fields.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Waits until the newest dialog is a SweetAlertDialog that is showing, then returns it. It
     * cannot tell a new alert from one shown earlier, so every test here calls it at most once.
     */
    private static SweetAlertDialog awaitAlert() throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof SweetAlertDialog && d.isShowing();
            }
        });
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void forgotPasswordSendsItForAKnownUser() throws Exception {
        // 9000000002 is a user the backend already holds, since this test adds none.
        ForgotActivity a = Robolectric.buildActivity(ForgotActivity.class).setup().get();
        type(a, R.id.input_username, "9000000002");
        a.findViewById(R.id.btn_forgot).performClick();
        SweetAlertDialog d = awaitAlert();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, d.getAlerType());
        assertEquals(a.getString(R.string.password_send), d.getContentText());
        // The outbox's newest entry must be a message to that number, written as the number, a
        // colon, then the text.
        assertTrue(backend.outbox.get(backend.outbox.size() - 1).startsWith("9000000002: Your password"));
    }

    @Test
    public void forgotPasswordChecksTheFieldAndRefusesAnUnknownUser() throws Exception {
        ForgotActivity a = Robolectric.buildActivity(ForgotActivity.class).setup().get();
        // With the field still empty, the click must show the inline error text.
        a.findViewById(R.id.btn_forgot).performClick();
        TextView error = a.findViewById(R.id.error_userid);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(a.getString(R.string.err_msg_name), error.getText().toString());
        // A number the backend holds no user for gets an alert titled FAILED.
        type(a, R.id.input_username, "9888888888");
        a.findViewById(R.id.btn_forgot).performClick();
        SweetAlertDialog d = awaitAlert();
        assertEquals("FAILED", d.getTitleText());
        assertTrue(d.getContentText().contains("No account found"));
    }

    @Test
    public void registerRecordsTheRetailerAndReturnsToLogin() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.input_name, "Nisha Verma");
        type(a, R.id.input_number, "9123400001");
        // A malformed address is typed first, so the first click fails validation and shows the
        // email error.
        type(a, R.id.input_email, "bad-address");
        type(a, R.id.input_address, "Indore");
        a.findViewById(R.id.btn_register).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.errorinputEmail).getVisibility());
        // With a valid address the second click goes through to the backend.
        type(a, R.id.input_email, "nisha@velsavik.example");
        a.findViewById(R.id.btn_register).performClick();
        SweetAlertDialog d = awaitAlert();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, d.getAlerType());
        User u = backend.users.get("9123400001");
        assertEquals("Vendor", u.role);
        assertEquals("nisha@velsavik.example", u.email);
        // The full name is split at the space, so the backend stores Verma as the last name.
        assertEquals("Verma", u.lastName);
        // Confirming the success alert must finish the register screen.
        d.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void notificationsListAndClear() throws Exception {
        retailer("9123400002");
        Notification n = new Notification();
        n.id = "N-ACC-1";
        n.username = "9123400002";
        n.message = "Welcome aboard";
        n.at = java.time.LocalDateTime.now();
        // Added to the backend directly and addressed to this retailer.
        backend.notifications.add(n);
        final NotificationsActivity a = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        final ListView list = a.findViewById(R.id.list);
        // The test treats a set adapter as the sign that the fetch has finished.
        await(new Callable<Boolean>() { public Boolean call() { return list.getAdapter() != null; } });
        int before = list.getAdapter().getCount();
        // At least two rows are needed: the one added here and at least one more the backend gives
        // this user. Row 0 must be the new message.
        assertTrue(before >= 2);
        assertEquals("Welcome aboard", ((Map<?, ?>) list.getAdapter().getItem(0)).get("message"));
        a.findViewById(R.id.btn_clear).performClick();
        // Clearing is confirmed by an empty adapter, by the backend recording the retailer in the
        // notification's clearedBy, and by the empty view showing.
        await(new Callable<Boolean>() { public Boolean call() { return list.getAdapter().getCount() == 0; } });
        assertTrue(n.clearedBy.contains("9123400002"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void contactUsShowsTheCompanyDetailsAndDials() throws Exception {
        // The company details as the start screen's SettingsRequest stores them.
        SessionPrefs prefs = prefs();
        Map<String, String> params = new HashMap<String, String>();
        params.put(prefs.getParamFormat(), prefs.getParamJsonFile());
        final String[] code = new String[1];
        // The listener only records the result code. The test waits for it before building the
        // screen, which then shows the stored details.
        SettingsRequest.getInstance(RuntimeEnvironment.getApplication()).send(new ResponseListener() {
            public void onResult(String c, String m) { code[0] = c; }
        }, prefs.getDomain() + prefs.getApiPath() + prefs.getUserChangeSetting(), params);
        await(new Callable<Boolean>() { public Boolean call() { return code[0] != null; } });
        ContactUsActivity a = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        assertEquals(backend.settings.get("supportcontact"), ((TextView) a.findViewById(R.id.contact)).getText().toString());
        assertEquals(backend.settings.get("supportemail"), ((TextView) a.findViewById(R.id.email)).getText().toString());
        assertEquals(backend.settings.get("supporthrs"), ((TextView) a.findViewById(R.id.hours)).getText().toString());
        a.findViewById(R.id.btn_call).performClick();
        // getNextStartedActivity takes intents in launch order, so this is the dial intent and the
        // next call gets the mail intent.
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + backend.settings.get("supportcontact"), dial.getData().toString());
        a.findViewById(R.id.btn_email).performClick();
        assertEquals("mailto:" + backend.settings.get("supportemail"), shadowOf(a).getNextStartedActivity().getData().toString());
    }

    @Test
    public void aboutUsShowsVersionAndRateLink() throws Exception {
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("Version 1.1", ((TextView) a.findViewById(R.id.version)).getText().toString());
        a.findViewById(R.id.btn_rate).performClick();
        assertEquals("market://details?id=com.velsavik", shadowOf(a).getNextStartedActivity().getData().toString());
    }

    @Test
    public void feedbackIsStoredByTheBackend() throws Exception {
        retailer("9123400003");
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(a, R.id.input_title, "Great app");
        a.findViewById(R.id.btn_feedback).performClick();
        // With only a title filled in, the message error must show.
        assertEquals(View.VISIBLE, a.findViewById(R.id.errorinputMessage).getVisibility());
        type(a, R.id.input_message, "Recharges are fast");
        a.findViewById(R.id.btn_feedback).performClick();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, awaitAlert().getAlerType());
        // The newest feedback row must carry the logged-in retailer's username along with both
        // typed texts.
        Map<String, String> row = backend.feedback.get(backend.feedback.size() - 1);
        assertEquals("9123400003", row.get("username"));
        assertEquals("Great app", row.get("title"));
        assertEquals("Recharges are fast", row.get("message"));
    }

    /**
     * Transaction id the checkout returned in its result intent; loadMoney sets it and the test
     * that called it reads it.
     */
    private String txnid;

    /** Load money → PayU → checkout (paid or not) → back in PayuActivity, which refreshes the balance. */
    private LoadMoneyActivity loadMoney(String amount, boolean paid) throws Exception {
        LoadMoneyActivity load = Robolectric.buildActivity(LoadMoneyActivity.class).setup().get();
        type(load, R.id.load_amount, amount);
        load.findViewById(R.id.btn_load).performClick();
        // The load button must start PayuActivity. The test replays that intent to build the
        // screen itself.
        Intent toPayu = shadowOf(load).getNextStartedActivity();
        assertEquals(PayuActivity.class.getName(), toPayu.getComponent().getClassName());
        PayuActivity payu = Robolectric.buildActivity(PayuActivity.class, toPayu).setup().get();
        // Set before the checkout is built; the two wallet tests below depend on its outcome, paid
        // or not.
        PayuCheckout.setPaid(paid);
        payu.findViewById(R.id.pay_now_button).performClick();
        // The pay click starts the checkout for a result, and the test builds that checkout from
        // the same intent.
        ShadowActivity.IntentForResult toCheckout = shadowOf(payu).getNextStartedActivityForResult();
        final PayuCheckout checkout = Robolectric.buildActivity(PayuCheckout.class, toCheckout.intent).setup().get();
        // Waiting for isFinishing makes sure the checkout has set its result before the code and
        // intent are read.
        await(new Callable<Boolean>() { public Boolean call() { return checkout.isFinishing(); } });
        txnid = shadowOf(checkout).getResultIntent().getStringExtra("txnid");
        // Robolectric does not carry a result between activities built separately, so the
        // checkout's code and intent are handed to PayuActivity here; without this, the payment
        // result would never reach it.
        shadowOf(payu).receiveResult(toCheckout.intent, shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());
        return load;
    }

    @Test
    public void loadMoneyPaidCreditsTheWallet() throws Exception {
        User u = retailer("9123400004");
        final LoadMoneyActivity load = loadMoney("250", true);
        // Waits on the label rather than the backend: the starting 100 plus the 250 loaded gives
        // 350, shown as the rupee sign, a space, then 350.0.
        await(new Callable<Boolean>() { public Boolean call() {
            return ((TextView) load.findViewById(R.id.pre_amt)).getText().toString().equals("\u20B9 350.0"); } });
        assertEquals(350, u.balance, 0.001);
        // The settled-payment map holds the retailer's number under this transaction id.
        assertEquals("9123400004", backend.payuSettled.get(txnid));
    }

    @Test
    public void loadMoneyUnpaidChangesNothingAndSmallAmountsStayHere() throws Exception {
        User u = retailer("9123400005");
        LoadMoneyActivity small = Robolectric.buildActivity(LoadMoneyActivity.class).setup().get();
        // An amount of 9 is refused on the load screen itself: no activity is started and the
        // valid message shows.
        type(small, R.id.load_amount, "9");
        small.findViewById(R.id.btn_load).performClick();
        assertNull(shadowOf(small).getNextStartedActivity());
        assertEquals(View.VISIBLE, small.findViewById(R.id.valid).getVisibility());
        loadMoney("250", false);
        // An unpaid checkout is recorded as FAILED under its transaction id, and the balance of
        // 100 stays untouched.
        assertEquals("FAILED", backend.payuSettled.get(txnid));
        assertEquals(100, u.balance, 0.001);
    }

    /**
     * Native graphics mode gives real bitmap encoding for the PNG written below.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void kycUploadMovesTheStatusToScreening() throws Exception {
        User u = retailer("9123400006");
        // Storage and camera permissions are granted before the screen is built, ahead of the
        // image picks it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        final KycActivity a = Robolectric.buildActivity(KycActivity.class).setup().get();
        final TextView status = a.findViewById(R.id.kyc_status);
        assertEquals(a.getString(R.string.your_kyc) + " REQUIRED", status.getText().toString());
        // A four-digit Aadhaar number must fail with the field error on its input layout.
        type(a, R.id.input_aadhaarnumber, "1234");
        a.findViewById(R.id.btn_upload).performClick();
        assertEquals(a.getString(R.string.err_msg_kyc_valid_aadhaar), ((TextInputLayout) a.findViewById(R.id.input_layout_aadhaar)).getError());
        // A twelve-digit number and a PAN pass the field checks, so the next failure is the
        // missing front image, shown as a toast.
        type(a, R.id.input_aadhaarnumber, "432143214321");
        type(a, R.id.input_pan, "PQRST6789K");
        a.findViewById(R.id.btn_upload).performClick();
        assertEquals(a.getString(R.string.err_msg_kyc_aadhaar_front_img), ShadowToast.getTextOfLatestToast());

        // One 40 by 30 PNG in the cache is used for every picked image.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "kyc.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Each of the four pick buttons must open CropImageActivity for a result. The test answers
        // each with RESULT_OK and the file's URI under ImagePicker.EXTRA_URI.
        int[] clicks = {R.id.aadhaar_front_click, R.id.aadhaar_back_click, R.id.profile_click, R.id.shop_click};
        for (int click : clicks) {
            a.findViewById(click).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(CropImageActivity.class.getName(), pick.intent.getComponent().getClassName());
            shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra(ImagePicker.EXTRA_URI, Uri.fromFile(image)));
        }
        a.findViewById(R.id.btn_upload).performClick();
        // A success alert comes first; then the status line must end in SCREENING, the upload
        // button must hide and the PAN must stay in its field.
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, awaitAlert().getAlerType());
        await(new Callable<Boolean>() { public Boolean call() { return status.getText().toString().endsWith("SCREENING"); } });
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_upload).getVisibility());
        assertEquals("PQRST6789K", ((TextView) a.findViewById(R.id.input_pan)).getText().toString());
        // The backend's user record must hold the new status and the Aadhaar number, and its shop
        // image key must be found among the uploads.
        assertEquals("SCREENING", u.kycStatus);
        assertEquals("432143214321", u.kycAadhaar);
        assertNotNull(backend.uploads.get(u.kycShop));
        // A fresh screen must come up with the saved Aadhaar number already filled in.
        KycActivity again = Robolectric.buildActivity(KycActivity.class).setup().get();
        assertEquals("432143214321", ((TextView) again.findViewById(R.id.input_aadhaarnumber)).getText().toString());
    }
}
