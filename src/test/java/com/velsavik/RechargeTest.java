/*
 * Drives each payment screen end to end under Robolectric, with every test starting logged in as
 * USER through session(). A typical test opens a screen with open(), fills it with type(), presses
 * pay, and accepts the ConfirmDialog in confirm(). It then checks the reply dialog, the balance
 * kept in SessionPrefs and the newest record in backend.txns. pay() chains those steps, and
 * assertPaid() requires the stored balance to match backend.users, so the app's prefs and the
 * backend ledger must agree. All tests share the backend's txns, bills and users, which is why
 * lastTxn() simply reads whatever was appended last.
 */
package com.velsavik;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velsavik.activity.DTHCActivity;
import com.velsavik.activity.DataCardActivity;
import com.velsavik.activity.DthActivity;
import com.velsavik.activity.ElectricityActivity;
import com.velsavik.activity.GasActivity;
import com.velsavik.activity.BroadbandActivity;
import com.velsavik.activity.InsuranceActivity;
import com.velsavik.activity.JioBookingActivity;
import com.velsavik.activity.LandlineActivity;
import com.velsavik.activity.OperatorsActivity;
import com.velsavik.activity.PancardActivity;
import com.velsavik.activity.PostpaidActivity;
import com.velsavik.activity.PrepaidActivity;
import com.velsavik.activity.ROffersActivity;
import com.velsavik.activity.WaterBillActivity;
import com.velsavik.activity.WinnerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import backend.Model.Txn;
import cn.pedant.SweetAlert.SweetAlertDialog;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import unnamed.ConfirmDialog;
import unnamed.Constants;
import unnamed.OperatorListRequest;
import unnamed.SessionPrefs;
import unnamed.UtiLoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RechargeTest extends AppTest {
    /**
     * Login of the default account; assertPaid looks this key up in backend.users, so a test that
     * switches account with login() checks its balance without assertPaid.
     */
    private static final String USER = "9000000002";

    @Before
    public void session() throws Exception {
        // Config is applied before logging in, the same order ReportsTest.open() uses.
        applyConfig();
        login(USER, "md1234");
    }

    /**
     * Carries the screen type, operator code and name, plus an icon URL built from backend.url();
     * a name N gives backend.url() + "images/operators/N.png". setup() runs the lifecycle through
     * resume, so the returned screen is ready for clicks.
     */
    private static <T extends Activity> T open(Class<T> screen, String type, String code, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(Constants.typeKey, type)
                .putExtra(Constants.opCodeKey, code).putExtra(Constants.opNameKey, name)
                .putExtra(Constants.opIconKey, backend.url() + "images/operators/" + name + ".png");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Throws ClassCastException if the id is not an EditText; setText fires any TextWatcher on the
     * field, which the data card test relies on for its live check.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Works for EditText too, since EditText is a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses Continue on the confirm dialog and waits for the reply dialog that follows it. */
    private static Dialog confirm() throws Exception {
        // Captured before the click so the wait below can tell the next dialog apart from this
        // one.
        final Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmDialog);
        confirm.findViewById(R.id.confirm_positive).performClick();
        // The wait ignores both the confirm dialog itself and any ProgressDialog shown while the
        // request runs, so it ends only when the reply dialog is on top.
        await(() -> ShadowDialog.getLatestDialog() != confirm && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    /** Types number and amount, taps the pay button, confirms; returns the result dialog. */
    private static SweetAlertDialog pay(Activity a, int numberId, String number, String amount) throws Exception {
        type(a, numberId, number);
        type(a, R.id.input_amount, amount);
        a.findViewById(R.id.recharge).performClick();
        // The cast fails when a screen answers with a plain Dialog, which is why the Jio booking
        // test calls confirm() directly.
        return (SweetAlertDialog) confirm();
    }

    /** SUCCESS: the balance the backend debited is in SessionPrefs and on screen, and the number is cleared. */
    private static void assertPaid(Activity a, SweetAlertDialog result, double before, int numberId) {
        // The content text is the failure message, so a failed payment shows the server's reason
        // rather than just the title.
        assertEquals(result.getContentText(), "SUCCESS", result.getTitleText());
        double after = Double.parseDouble(prefs().getUserBalance());
        // The tolerance of 0.001 absorbs the round trip of the balance through its string form in
        // prefs.
        assertEquals(backend.users.get(USER).balance, after, 0.001);
        assertTrue(after < before);
        // The label is rupeePrefix concatenated with the double's default toString, so a balance
        // of 1234.5 must appear as the prefix followed by "1234.5".
        assertEquals(Constants.rupeePrefix + after, text(a, R.id.balance));
        // A successful payment leaves the number field empty, ready for the next one.
        assertEquals("", text(a, numberId));
    }

    private static double balance() {
        // Throws NumberFormatException if prefs hold no numeric balance, for example before any
        // login.
        return Double.parseDouble(prefs().getUserBalance());
    }

    private static Txn lastTxn() {
        // Newest record in the shared backend list; throws IndexOutOfBoundsException when no
        // transaction exists yet.
        return backend.txns.get(backend.txns.size() - 1);
    }

    @Test
    public void operatorGridListsEnabledOperatorsOfTheTypeAndOpensItsScreen() throws Exception {
        // The operator list is fetched with the API token and format parameter taken from the
        // session before the grid is built, so the grid has data to show.
        SessionPrefs p = prefs();
        Map<String, String> params = new HashMap<>();
        params.put(p.getParamApi(), p.getApiToken());
        params.put(p.getParamFormat(), p.getParamJsonFile());
        final String[] code = new String[1];
        // The callback stores only the response code; any code, including a failure, ends the wait
        // below.
        OperatorListRequest.getInstance(RuntimeEnvironment.getApplication()).send((c, m) -> code[0] = c, p.getDomain() + p.getApiPath() + p.getUserOperators(), params);
        await(() -> code[0] != null);
        OperatorsActivity a = Robolectric.buildActivity(OperatorsActivity.class,
                new Intent().putExtra(Constants.typeKey, Constants.prepaidType)).setup().get();
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        // Exactly four enabled prepaid operators are expected; position 0 must be the one with
        // code "AT".
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        // Tapping a grid cell starts the prepaid screen and passes the operator's code and name as
        // extras.
        assertEquals(PrepaidActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("AT", next.getStringExtra(Constants.opCodeKey));
        assertEquals("Airtel", next.getStringExtra(Constants.opNameKey));
    }

    @Test
    public void prepaidRecharges() throws Exception {
        double before = balance();
        PrepaidActivity a = open(PrepaidActivity.class, Constants.prepaidType, "AT", "Airtel");
        assertPaid(a, pay(a, R.id.input_prepaidnumber, "9876543210", "199"), before, R.id.input_prepaidnumber);
        // The typed mobile number is stored unchanged on the backend transaction.
        assertEquals("9876543210", lastTxn().number);
    }

    @Test
    public void postpaidPaysBill() throws Exception {
        double before = balance();
        PostpaidActivity a = open(PostpaidActivity.class, Constants.postpaidType, "ATP", "AirtelPostpaid");
        assertPaid(a, pay(a, R.id.input_postpaidnumber, "9876500001", "650"), before, R.id.input_postpaidnumber);
    }

    @Test
    public void emptyNumberShowsItsErrorAndSendsNothing() throws Exception {
        int txns = backend.txns.size();
        PostpaidActivity a = open(PostpaidActivity.class, Constants.postpaidType, "ATP", "AirtelPostpaid");
        // Only the amount is filled, leaving the number empty.
        type(a, R.id.input_amount, "100");
        a.findViewById(R.id.recharge).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.errorpostpaidNumber).getVisibility());
        assertEquals(a.getString(R.string.err_msg_number), text(a, R.id.errorpostpaidNumber));
        // A null latest dialog means no dialog was created in this test, so validation stops
        // before the confirm step.
        assertTrue(ShadowDialog.getLatestDialog() == null);
        // The transaction count is unchanged, so no request reached the backend.
        assertEquals(txns, backend.txns.size());
    }

    @Test
    public void insufficientBalanceFailsAndKeepsTheBalance() throws Exception {
        // Switches to an account whose balance cannot cover 50000; assertPaid is not used because
        // it compares against USER's backend balance.
        login("9000000007", "rt5678");
        double before = balance();
        GasActivity a = open(GasActivity.class, Constants.gasType, "MGL", "MahanagarGas");
        SweetAlertDialog result = pay(a, R.id.input_number, "210987654321", "50000");
        assertEquals("FAILED", result.getTitleText());
        assertTrue(result.getContentText().startsWith("Insufficient balance"));
        // A failed payment must not change the stored balance.
        assertEquals(before, balance(), 0.001);
    }

    @Test
    public void dthRecharges() throws Exception {
        double before = balance();
        DthActivity a = open(DthActivity.class, Constants.dthType, "TP", "TataPlay");
        // The screen takes its action bar title from Constants.dthRechargeLabel.
        assertEquals(Constants.dthRechargeLabel, a.getSupportActionBar().getTitle());
        assertPaid(a, pay(a, R.id.input_number, "1122334455", "300"), before, R.id.input_number);
    }

    /** A contact's "+91 98765-43210" becomes 9876543210; the live check watches input_number. */
    @Test
    public void dataCardTakesNumberFromContactsAndRecharges() throws Exception {
        // READ_CONTACTS is granted and the Contacts provider is registered under the contacts
        // authority, so the screen's contact lookup resolves to the single row below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        double before = balance();
        DataCardActivity a = open(DataCardActivity.class, Constants.dataCardType, "JDC", "JioFi");
        a.findViewById(R.id.mdi_clipboard_account).performClick();
        // Clicking the contact icon must start a pick for a result; the started intent is captured
        // so a result can be fed back to it.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://" + ContactsContract.AUTHORITY + "/data/1")));
        // The formatted "+91 98765-43210" returned by the provider must reach the field as the ten
        // digits 9876543210, with the country code, spaces and dash removed.
        assertEquals("9876543210", text(a, R.id.input_number));
        type(a, R.id.input_number, "98765");
        // Typing only five digits shows err_v_msg_number straight away, without pressing pay,
        // because the check runs on each text change.
        assertEquals(a.getString(R.string.err_v_msg_number), text(a, R.id.errorNumber));
        assertPaid(a, pay(a, R.id.input_number, "9876543210", "249"), before, R.id.input_number);
    }

    /**
     * Answers every query, whatever the URI, selection or projection, with one row holding only
     * the phone NUMBER column; writes are no-ops returning null or 0.
     */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"+91 98765-43210"});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void electricityFetchesTheBillThenPaysIt() throws Exception {
        double before = balance();
        ElectricityActivity a = open(ElectricityActivity.class, Constants.electricityType, "BES", "BESCOM");
        // The pay button stays hidden until a bill has been fetched.
        assertEquals(View.GONE, a.findViewById(R.id.recharge).getVisibility());
        type(a, R.id.input_number, "1234567890");
        a.findViewById(R.id.fetch_bill).performClick();
        // The bill fetch is asynchronous; bill_details becomes visible only once the reply
        // arrives.
        await(() -> a.findViewById(R.id.bill_details).getVisibility() == View.VISIBLE);
        assertTrue(text(a, R.id.bill_details).startsWith("Lakshmi Narayan"));
        // The amount is filled from the fetched bill, so the payment below is made without typing
        // it.
        assertEquals("1432.50", text(a, R.id.input_amount));
        a.findViewById(R.id.recharge).performClick();
        assertPaid(a, (SweetAlertDialog) confirm(), before, R.id.input_number);
        // Paying marks the first seeded backend bill as paid.
        assertTrue(backend.bills.get(0).paid);
    }

    @Test
    public void gasPaysBill() throws Exception {
        double before = balance();
        GasActivity a = open(GasActivity.class, Constants.gasType, "IGL", "IndraprasthaGas");
        assertPaid(a, pay(a, R.id.input_number, "5500112233", "420"), before, R.id.input_number);
    }

    @Test
    public void waterBillPaysAndShowsTheMessageOfAnErrorReply() throws Exception {
        double before = balance();
        WaterBillActivity a = open(WaterBillActivity.class, Constants.waterBillType, "DJB", "DelhiJalBoard");
        // The first payment goes through normally, so the screen itself works before the request
        // path is changed.
        assertPaid(a, pay(a, R.id.input_number, "KNO556677", "612"), before, R.id.input_number);
        // USER_CALL is repointed to a path the backend does not serve; commit() writes
        // synchronously, so the next request already uses it.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("USER_CALL", "no-such-path").commit();
        SweetAlertDialog error = pay(a, R.id.input_number, "KNO556677", "10");
        assertEquals(a.getString(R.string.oops), error.getTitleText());
        // The error reply's message is shown under the oops title, rather than the screen
        // reporting a plain failure.
        assertEquals(Constants.resourceNotFoundMessage, error.getContentText());
    }

    @Test
    public void landlineSplitsStdCodeAndSurvivesATrailingDash() throws Exception {
        double before = balance();
        LandlineActivity a = open(LandlineActivity.class, Constants.landlineType, "ATL", "AirtelLandline");
        // "080-22334455" is split at the dash: the part before it goes to field1 as the STD code
        // and the part after it becomes the number.
        assertPaid(a, pay(a, R.id.input_postpaidnumber, "080-22334455", "999"), before, R.id.input_postpaidnumber);
        assertEquals("080", lastTxn().field1);
        assertEquals("22334455", lastTxn().number);
        // "011-" leaves an empty subscriber part; the payment must end in a FAILED dialog instead
        // of the screen throwing.
        SweetAlertDialog result = pay(a, R.id.input_postpaidnumber, "011-", "100");
        assertEquals("FAILED", result.getTitleText());
    }

    @Test
    public void broadbandPaysBill() throws Exception {
        double before = balance();
        BroadbandActivity a = open(BroadbandActivity.class, Constants.broadbandType, "ACT", "ACTFibernet");
        assertPaid(a, pay(a, R.id.input_number, "ACT778899", "799"), before, R.id.input_number);
    }

    @Test
    public void insurancePaysPremium() throws Exception {
        double before = balance();
        // Insurance uses Constants.insurancePaymentApiTitle as its type extra, not a dedicated
        // type constant.
        InsuranceActivity a = open(InsuranceActivity.class, Constants.insurancePaymentApiTitle, "TAI", "TataAIA");
        assertPaid(a, pay(a, R.id.input_number, "POL123456", "1500"), before, R.id.input_number);
    }

    @Test
    public void rOfferLookupFillsTheAmountAndRecharges() throws Exception {
        double before = balance();
        // ROffersActivity is assigned to a PrepaidActivity variable, so it reuses the prepaid
        // field ids used below.
        PrepaidActivity a = open(ROffersActivity.class, Constants.rOfferType, "RAT", "AirtelROffer");
        type(a, R.id.input_prepaidnumber, "9876543210");
        a.findViewById(R.id.roffer).performClick();
        // The offer lookup is asynchronous and its offers are shown in an AlertDialog list.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog offers = (AlertDialog) ShadowDialog.getLatestDialog();
        offers.getListView().performItemClick(null, 0, 0);
        // Picking the first offer copies its price, 155, into the amount field.
        assertEquals("155", text(a, R.id.input_amount));
        a.findViewById(R.id.recharge).performClick();
        assertPaid(a, (SweetAlertDialog) confirm(), before, R.id.input_prepaidnumber);
    }

    @Test
    public void newDthConnectionLoadsBoxesAndBooksOne() throws Exception {
        double before = balance();
        DTHCActivity a = open(DTHCActivity.class, Constants.dthConnectionUpper, "TPC", "TataPlayNew");
        Spinner boxes = (Spinner) a.findViewById(R.id.drop_field_box);
        // The box list loads asynchronously, so the spinner has no adapter until the reply
        // arrives.
        await(() -> boxes.getAdapter() != null);
        boxes.setSelection(2);
        // Selecting the third box (index 2) fills the box name and its price of 1499.
        await(() -> text(a, R.id.box_name).equals("Tata Play HD Box"));
        assertEquals("1499", text(a, R.id.input_amount));
        type(a, R.id.text_field_name, "Asha Rao");
        type(a, R.id.text_field_mobile, "9812345678");
        type(a, R.id.text_field_pin, "560001");
        type(a, R.id.text_field_add, "5 Park Street");
        a.findViewById(R.id.proceed_btn).performClick();
        SweetAlertDialog result = (SweetAlertDialog) confirm();
        assertEquals(result.getContentText(), "SUCCESS", result.getTitleText());
        assertEquals(backend.users.get(USER).balance, balance(), 0.001);
        assertTrue(balance() < before);
        // field1 carries the operator code joined to the chosen box's suffix with a dash.
        assertEquals("TPC-HD", lastTxn().field1);
        // field2 is pincode|name|address| with a trailing pipe; spaces arrive as '+', as in URL
        // form encoding.
        assertEquals("560001|Asha+Rao|5+Park+Street|", lastTxn().field2);
    }

    @Test
    public void newDthConnectionWithoutOperatorAsksForIt() throws Exception {
        // Empty operator code and name make proceed ask for an operator again instead of sending
        // anything.
        DTHCActivity a = open(DTHCActivity.class, Constants.dthConnectionUpper, "", "");
        a.findViewById(R.id.proceed_btn).performClick();
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.select_op_again), alert.getContentText());
    }

    @Test
    public void jioPhoneBookingVerifiesOtpThenBooks() throws Exception {
        double before = balance();
        JioBookingActivity a = Robolectric.buildActivity(JioBookingActivity.class).setup().get();
        // The terms page URL is the session domain followed by "/jiophoneterms".
        assertEquals(prefs().getDomain() + "/jiophoneterms", shadowOf((android.webkit.WebView) a.findViewById(R.id.content)).getLastLoadedUrl());
        type(a, R.id.input_number, "9812345678");
        a.findViewById(R.id.getotp).performClick();
        // A SweetAlertDialog signals that the OTP request was answered.
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        // The OTP the backend issued is read back from backend.lastOtp.
        type(a, R.id.input_otp, backend.lastOtp);
        a.findViewById(R.id.validateotp).performClick();
        // The booking form becomes usable only after the OTP is validated, which shows the
        // recharge button.
        await(() -> a.findViewById(R.id.recharge).getVisibility() == View.VISIBLE);
        type(a, R.id.input_name, "Asha Rao");
        type(a, R.id.input_address, "5 Park Street");
        type(a, R.id.input_pincode, "560001");
        // The booking amount is prefilled as 1500, so no amount is typed.
        assertEquals("1500", text(a, R.id.input_amount));
        a.findViewById(R.id.recharge).performClick();
        Dialog result = confirm();
        // The booking reply is a plain Dialog, so its title is read from confirm_title rather than
        // through SweetAlertDialog.
        assertEquals("SUCCESS", ((TextView) result.findViewById(R.id.confirm_title)).getText().toString());
        assertTrue(balance() < before);
        // Unlike the DTH connection, field2 here is name|address|pincode with no trailing pipe.
        assertEquals("Asha+Rao|5+Park+Street|560001", lastTxn().field2);
    }

    @Test
    public void panAgentSeesCredentialsBuysATokenAndOpensTheUtiPortal() throws Exception {
        // Switches to a PAN agent account; the token price shown on the screen is checked next.
        login("9000000004", "rt1234");
        PancardActivity a = Robolectric.buildActivity(PancardActivity.class).setup().get();
        assertTrue(text(a, R.id.imp_text).contains("₹ 107 "));
        a.findViewById(R.id.view_credentials).performClick();
        assertTrue(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText().contains("Password : Uti@2024"));
        a.findViewById(R.id.purchase_token).performClick();
        final Dialog note = ShadowDialog.getLatestDialog();
        // The purchase note is a SweetAlertDialog; its confirm button sends the purchase.
        note.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The note is a SweetAlertDialog too, so the wait also requires the reply to be a
        // different dialog.
        await(() -> ShadowDialog.getLatestDialog() != note && ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("SUCCESS", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        assertEquals("PAN", lastTxn().opType);
        // The token number is "PSA" followed by the agent's login.
        assertEquals("PSA9000000004", lastTxn().number);
        a.findViewById(R.id.login_to_uti).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UtiLoginActivity.class.getName(), next.getComponent().getClassName());
        UtiLoginActivity uti = Robolectric.buildActivity(UtiLoginActivity.class, next).setup().get();
        String url = shadowOf((android.webkit.WebView) uti.findViewById(R.id.content)).getLastLoadedUrl();
        // The portal URL is the session domain followed directly by "uti".
        assertEquals(prefs().getDomain() + "uti", url);
        // The page is fetched over real HTTP, so the backend must be serving at that domain; the
        // "\\A" delimiter reads the whole stream as one token.
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("UTI PSA agent sign-in"));
        }
    }

    @Test
    public void winnersListShowsEveryWinner() throws Exception {
        WinnerActivity a = Robolectric.buildActivity(WinnerActivity.class).setup().get();
        StickyListHeadersListView list = (StickyListHeadersListView) a.findViewById(R.id.activity_stickylistheaders_listview);
        // Winners load asynchronously, so the list has no adapter until the reply arrives.
        await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // The header of row 0 shows the scheme name of the first winner group.
        assertEquals("Monsoon Dhamaka", ((TextView) list.getAdapter().getHeaderView(0, null, list).findViewById(R.id.winner_scheme)).getText().toString());
    }
}
