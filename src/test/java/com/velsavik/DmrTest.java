/*
 * Robolectric tests for the remittance screens: looking up a sender, registering and verifying one
 * with an OTP, sending money to a beneficiary, adding and removing beneficiaries, and the sender
 * KYC upload. Before each test the agent is logged in. The sender and beneficiary helpers write
 * records straight into the backend's maps, so a test can open the tab screen without going
 * through the lookup. OTPs are read back from backend.lastOtp after a screen asks for one.
 * alertAfter and started wait for the next dialog or launched activity.
 */
package com.velsavik;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velsavik.ipaydmr.activity.IPayCreateSenderActivity;
import com.velsavik.ipaydmr.activity.IPayCreateSenderIsVerifiedActivity;
import com.velsavik.ipaydmr.activity.IPayKycActivity;
import com.velsavik.ipaydmr.activity.IPayTabsActivity;
import com.velsavik.ipaydmr.activity.MoneyIPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import backend.Model.Beneficiary;
import backend.Model.Sender;
import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.BeneficiaryListFragment;
import unnamed.Constants;
import unnamed.SessionPrefs;
import unnamed.SettingsRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The IPay money-transfer screens, driven against the backend replacement. */
public class DmrTest extends AppTest {

    /**
     * Static, so it keeps counting across every test in the run, and each sender call makes a new
     * mobile from it.
     */
    private static int serial = 0;

    /**
     * The SUCCESS check on the agent login stops the test at once if the login fails.
     */
    @Before
    public void loginAgent() throws Exception {
        applyConfig();
        assertEquals("SUCCESS", login("9000000004", "rt1234")[0]);
    }

    /** A remitter put straight into the backend's state, with a mobile no other test uses. */
    private static Sender sender(boolean verified) {
        Sender s = new Sender();
        // The first call gives 97 followed by 00005001, that is 9700005001; the 5000 offset keeps
        // these apart from 9700000001 and 9700000002 used literally below.
        s.mobile = "97" + String.format("%08d", 5000 + ++serial);
        s.id = "ST" + s.mobile;
        s.name = "Test";
        s.surname = "Sender";
        s.pincode = "411001";
        s.verified = verified;
        // The limit of 25000 is what the transfer test expects to see as the remaining limit
        // before sending.
        s.limit = 25000;
        backend.senders.put(s.mobile, s);
        return s;
    }

    private static Beneficiary beneficiary(Sender s, String name) {
        Beneficiary beneficiary = new Beneficiary();
        // The id and account end in the sender's current beneficiary count, so the first gets
        // index 0 (account 12345670) and a second one index 1 (account 12345671).
        beneficiary.id = "BT" + s.mobile + s.beneficiaries.size();
        beneficiary.name = name;
        beneficiary.account = "1234567" + s.beneficiaries.size();
        beneficiary.ifsc = "SBIN0001234";
        beneficiary.bank = "State Bank of India";
        // Status 1 is the same value the add test expects a confirmed beneficiary to have.
        beneficiary.status = "1";
        s.beneficiaries.add(beneficiary);
        return beneficiary;
    }

    /** The sender the IPay screens work on, as MoneyIPayActivity's lookup leaves it. */
    private static void choose(Sender s) {
        SessionPrefs prefs = prefs();
        prefs.setIpayCustomer(s.mobile);
        prefs.setIpayId(s.id);
    }

    /** Waits for a SweetAlertDialog other than the one given. */
    private static SweetAlertDialog alertAfter(final Dialog before) throws Exception {
        // Passing null accepts any SweetAlertDialog; passing the previous alert waits for a newer
        // one, such as the second alert after a resend.
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static Intent started(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        // The found intent is kept in next because getNextStartedActivity removes it, and await
        // calls the condition once more after the loop. Without the cache, that last call would
        // see no intent and the test would fail.
        await(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Unlike AccountTest's helper, this one accepts any TextView.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Depth-first search for the first EditText in a view tree. It returns null when there is
     * none; the instanceof check in the loop condition makes a view that is not a group skip the
     * loop.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            EditText found = editText(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Looks the id up inside the given view, so ids resolve within that list row or fragment
     * rather than across the whole activity.
     */
    private static void typeIn(View v, int id, String text) {
        ((TextView) v.findViewById(id)).setText(text);
    }

    /** SettingsRequest stores the IPay settings MoneyIPayActivity shows (the services tab runs it first). */
    private static void loadSettings() throws Exception {
        SessionPrefs prefs = prefs();
        Map<String, String> params = new HashMap<>();
        params.put(prefs.getParamFormat(), prefs.getParamJsonFile());
        final String[] code = new String[1];
        SettingsRequest.getInstance(RuntimeEnvironment.getApplication()).send((c, m) -> code[0] = c,
                prefs.getDomain() + prefs.getApiPath() + prefs.getUserChangeSetting(), params);
        await(() -> code[0] != null);
        // Requires the code SET, so any other reply stops the test here rather than on the screen.
        assertEquals("SET", code[0]);
    }

    private static IPayTabsActivity tabs(Sender s) throws Exception {
        choose(s);
        // The test takes a set pager adapter as the sign that the tabs are ready.
        final IPayTabsActivity tabs = Robolectric.buildActivity(IPayTabsActivity.class).setup().get();
        await(() -> ((ViewPager) tabs.findViewById(R.id.viewpager)).getAdapter() != null);
        return tabs;
    }

    private static Fragment tab(IPayTabsActivity tabs, int position) {
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpager);
        // instantiateItem on the adapter gives the fragment at that position; the tests use 0 as
        // the beneficiary list and 1 as the add-beneficiary form.
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    @Test
    public void findSenderOpensTheScreenForItsState() throws Exception {
        // Settings are loaded first because the lookup screen shows what they store.
        loadSettings();
        MoneyIPayActivity money = Robolectric.buildActivity(MoneyIPayActivity.class).setup().get();
        assertEquals("Instant Money Transfer", ((android.support.v7.widget.Toolbar) money.findViewById(R.id.toolbar)).getTitle());

        // Three lookups on one screen: 9811111111 is a verified sender the backend holds, the next
        // is an unverified one made here, and 9700000001 has no record. Each leads to its own
        // screen.
        type(money, R.id.customer_no, "9811111111");
        money.findViewById(R.id.validate).performClick();
        assertEquals(IPayTabsActivity.class.getName(), started(money).getComponent().getClassName());
        // The verified lookup also stores the sender's name and the verified flag 1.
        assertEquals("Amit Sharma", prefs().getIpayName());
        assertEquals("1", prefs().getIpayIsVerified());

        type(money, R.id.customer_no, sender(false).mobile);
        money.findViewById(R.id.validate).performClick();
        assertEquals(IPayCreateSenderIsVerifiedActivity.class.getName(), started(money).getComponent().getClassName());

        type(money, R.id.customer_no, "9700000001");
        money.findViewById(R.id.validate).performClick();
        assertEquals(IPayCreateSenderActivity.class.getName(), started(money).getComponent().getClassName());
        assertEquals("9700000001", prefs().getIpayCustomer());
    }

    @Test
    public void registerSenderThenValidateItsOtp() throws Exception {
        // The number to register is handed over through SessionPrefs, as the lookup would hand it.
        prefs().setIpayCustomer("9700000002");
        IPayCreateSenderActivity create = Robolectric.buildActivity(IPayCreateSenderActivity.class).setup().get();
        type(create, R.id.input_name, "Kavya");
        type(create, R.id.input_surname, "Rao");
        type(create, R.id.input_pincode, "411001");
        create.findViewById(R.id.btn_register).performClick();
        SweetAlertDialog sent = alertAfter(null);
        // Registering shows the OTP section and stores the id the backend gave the new sender.
        assertEquals(View.VISIBLE, create.findViewById(R.id.layout_otp).getVisibility());
        assertEquals(backend.senders.get("9700000002").id, prefs().getIpayId());

        // Resending must raise a new alert, hence alertAfter with the first one.
        create.findViewById(R.id.btn_resend).performClick();
        alertAfter(sent);
        // lastOtp holds the most recent OTP, here the resent one.
        type(create, R.id.input_otp, backend.lastOtp);
        create.findViewById(R.id.btn_validate).performClick();
        Intent next = started(create);
        assertEquals(IPayTabsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(backend.senders.get("9700000002").verified);
        final IPayTabsActivity tabs = Robolectric.buildActivity(IPayTabsActivity.class, next).setup().get();
        // The tab screen's title combines name, surname and mobile.
        await(() -> "Kavya Rao (9700000002)".equals(String.valueOf(tabs.getSupportActionBar().getTitle())));
    }

    @Test
    public void verifySenderRejectsAWrongOtp() throws Exception {
        Sender s = sender(false);
        choose(s);
        IPayCreateSenderIsVerifiedActivity verify = Robolectric.buildActivity(IPayCreateSenderIsVerifiedActivity.class).setup().get();
        verify.findViewById(R.id.btn_resend).performClick();
        SweetAlertDialog sent = alertAfter(null);
        // Picks whichever of 000000 and 111111 differs from the real OTP, so the entry is always
        // wrong.
        type(verify, R.id.input_otp, backend.lastOtp.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.btn_validate).performClick();
        // A wrong OTP leaves the sender unverified; the right one then verifies it and opens the
        // tabs.
        assertEquals("Invalid OTP", alertAfter(sent).getContentText());
        assertFalse(s.verified);

        type(verify, R.id.input_otp, backend.lastOtp);
        verify.findViewById(R.id.btn_validate).performClick();
        assertEquals(IPayTabsActivity.class.getName(), started(verify).getComponent().getClassName());
        assertTrue(s.verified);
    }

    @Test
    public void transferLowersBalanceAndLimitAndRefreshesTheHeader() throws Exception {
        Sender s = sender(true);
        beneficiary(s, "Asha Rao");
        loadSettings();
        // The lookup screen is built before the tabs so its wallet header can be watched for the
        // refresh after the transfer.
        final MoneyIPayActivity money = Robolectric.buildActivity(MoneyIPayActivity.class).setup().get();
        // Wallet balance before sending, as SessionPrefs holds it after the settings load.
        final double before = Double.parseDouble(prefs().getDmrUserBalance());
        IPayTabsActivity tabs = tabs(s);
        // The remaining limit starts at the sender's 25000.
        assertEquals(Constants.remainingLabel + "25000.0", ((TextView) tabs.findViewById(R.id.remaining_limit)).getText().toString());
        final RecyclerView list = (RecyclerView) tab(tabs, 0).getView().findViewById(R.id.activity_listview);
        // A single child row is expected: the one beneficiary added above.
        await(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Asha Rao", ((TextView) row.findViewById(R.id.bene_name)).getText().toString());

        typeIn(row, R.id.input_amount, "500");
        row.findViewById(R.id.btn_send).performClick();
        SweetAlertDialog sent = alertAfter(null);
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, sent.getAlerType());
        // Sending 500 must take 510 from the wallet (for example, 1000.0 becomes 490.0), and the
        // header must show that figure.
        final String header = Constants.dmrWalletLabel + Constants.rupeePrefix + (before - 510);
        await(() -> ((TextView) money.findViewById(R.id.dmr)).getText().toString().equals(header));
        assertEquals(before - 510, Double.parseDouble(prefs().getDmrUserBalance()), 0.001);
        assertEquals(500, s.consumed, 0.001);
        // The sender's limit drops by the 500 sent: 25000 becomes 24500.
        await(() -> ((TextView) tabs.findViewById(R.id.remaining_limit)).getText().toString().equals(Constants.remainingLabel + "24500.0"));

        // The backend refuses 5000 with an insufficient balance message, and the sender's consumed
        // total stays at 500.
        typeIn(row, R.id.input_amount, "5000");
        row.findViewById(R.id.btn_send).performClick();
        assertTrue(alertAfter(sent).getContentText().startsWith("Insufficient balance"));
        assertEquals(500, s.consumed, 0.001);
    }

    @Test
    public void addBeneficiaryWithItsOtp() throws Exception {
        Sender s = sender(true);
        IPayTabsActivity tabs = tabs(s);
        final View add = tab(tabs, 1).getView();
        final Spinner banks = (Spinner) add.findViewById(R.id.select_bank);
        // The bank list is ready once it has more than one entry; entry 1 is then selected.
        await(() -> banks.getAdapter() != null && banks.getAdapter().getCount() > 1);
        banks.setSelection(1);
        // Idling runs the selection callback, which fills in the IFSC of the chosen bank.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("SBIN0000001", ((TextView) add.findViewById(R.id.input_ifsc)).getText().toString());
        typeIn(add, R.id.input_name, "Meera Pillai");
        typeIn(add, R.id.input_account, "998877665544");
        add.findViewById(R.id.btn_add).performClick();
        // Adding asks for an OTP, which the test sees as the OTP section becoming visible.
        await(() -> add.findViewById(R.id.layout_otp).getVisibility() == View.VISIBLE);

        typeIn(add, R.id.input_otp, backend.lastOtp);
        add.findViewById(R.id.btn_validate).performClick();
        // Confirming the success alert restarts the tabs.
        alertAfter(null).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(IPayTabsActivity.class.getName(), started(tabs).getComponent().getClassName());
        // The sender had no beneficiaries, so the new one is at index 0, with status 1 and the
        // bank chosen above.
        assertEquals("1", s.beneficiaries.get(0).status);
        assertEquals("State Bank of India", s.beneficiaries.get(0).bank);
    }

    @Test
    public void removeBeneficiaryWithItsOtpAndRefreshTheList() throws Exception {
        Sender s = sender(true);
        beneficiary(s, "Old Payee");
        IPayTabsActivity tabs = tabs(s);
        // Kept as BeneficiaryListFragment so the test can call loadBeneficiaries itself later.
        BeneficiaryListFragment fragment = (BeneficiaryListFragment) tab(tabs, 0);
        final RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.activity_listview);
        await(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.btn_remove).performClick();
        // Removal asks for the OTP in a plain AlertDialog, whose input is found by searching its
        // view tree.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog otp = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(otp.getWindow().getDecorView()).setText(backend.lastOtp);
        otp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        alertAfter(null);
        // The backend has dropped the beneficiary, and the list must empty as well.
        assertEquals(0, s.beneficiaries.size());
        await(() -> list.getAdapter().getItemCount() == 0);

        // Two beneficiaries are written straight into the backend; the list only shows them after
        // loadBeneficiaries fetches again.
        beneficiary(s, "New Payee");
        beneficiary(s, "Second Payee");
        fragment.loadBeneficiaries();
        await(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void kycSendsAadhaarAndImageThenReturnsToTheTabs() throws Exception {
        // Two senders: the screen opens for s, but the number is changed to edited's, so the
        // upload must land on edited and leave s untouched.
        Sender s = sender(true);
        Sender edited = sender(true);
        IPayTabsActivity tabs = tabs(s);
        // Before any upload, the header shows Constants.uploadKycMessage, and clicking it opens
        // the KYC screen.
        assertEquals(Constants.uploadKycMessage, ((TextView) tabs.findViewById(R.id.kyc)).getText().toString());
        tabs.findViewById(R.id.kyc).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        IPayKycActivity kyc = Robolectric.buildActivity(IPayKycActivity.class, started(tabs)).setup().get();
        // The KYC screen is prefilled with the chosen sender's mobile.
        assertEquals(s.mobile, ((TextView) kyc.findViewById(R.id.input_username)).getText().toString());
        type(kyc, R.id.input_username, edited.mobile);
        type(kyc, R.id.input_aadhaar, "123412341234");
        // Continue sends an OTP and reveals the submit button.
        kyc.findViewById(R.id.btn_continue).performClick();
        SweetAlertDialog sent = alertAfter(null);
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.btn_submit).getVisibility());

        type(kyc, R.id.input_otp, backend.lastOtp);
        // The gallery pick is answered with a drawable file from the app's sources as the picked
        // URI.
        kyc.findViewById(R.id.gallery2).performClick();
        Intent pick = shadowOf(kyc).getNextStartedActivityForResult().intent;
        Intent picked = new Intent().setData(android.net.Uri.fromFile(new File("src/main/res/drawable/ipay_coin_a.png").getAbsoluteFile()));
        shadowOf(kyc).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.aadhaar_front_photo).getVisibility());
        // A camera shot replaces it: written through the FileProvider into the cache, deleted once read.
        Drawable fromGallery = ((ImageView) kyc.findViewById(R.id.aadhaar_front_photo)).getDrawable();
        // A camera app is registered so that ACTION_IMAGE_CAPTURE resolves and the camera button
        // starts a chooser.
        shadowOf(kyc.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        shadowOf(kyc.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        kyc.findViewById(R.id.camera2).performClick();
        Intent chooser = shadowOf(kyc).getNextStartedActivityForResult().intent;
        // The capture intent sits inside the chooser as EXTRA_INTENT and carries the output URI,
        // which must be a content URI.
        Uri photo = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        // The test plays the camera: it writes the PNG's bytes to that URI and returns RESULT_OK
        // with no data intent.
        try (OutputStream out = kyc.getContentResolver().openOutputStream(photo)) {
            out.write(Files.readAllBytes(new File("src/main/res/drawable/ipay_coin_a.png").toPath()));
        }
        shadowOf(kyc).receiveResult(chooser, Activity.RESULT_OK, null);
        // The image view must now hold a different drawable from the gallery one.
        assertNotSame(fromGallery, ((ImageView) kyc.findViewById(R.id.aadhaar_front_photo)).getDrawable());
        assertFalse(new File(kyc.getCacheDir(), "Images/" + photo.getLastPathSegment()).exists());
        // Submit raises a new success alert, and confirming it reopens the tabs.
        kyc.findViewById(R.id.btn_submit).performClick();
        alertAfter(sent).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(IPayTabsActivity.class.getName(), started(kyc).getComponent().getClassName());
        // Status 0 on s and 1 on edited show which sender the upload counted for. The document
        // name must end with an underscore, edited's mobile and the PNG extension, and the backend
        // must hold its bytes.
        assertEquals("0", s.kycStatus);
        assertEquals("1", edited.kycStatus);
        assertTrue(edited.kycDoc.endsWith("_" + edited.mobile + Constants.pngExtension));
        assertTrue(backend.uploads.containsKey(edited.kycDoc));
    }
}
