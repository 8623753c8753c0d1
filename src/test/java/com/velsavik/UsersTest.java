/*
 * Covers the dealer-side screens for downline users and money: creating users, crediting and
 * debiting balances, accepting or rejecting payment requests, listing the company's bank accounts,
 * and sending a payment request with a cropped slip image. Most tests log in through open, fill
 * fields with type and select, click the action, and wait on awaitAlert for the alert that reports
 * the result. Assertions then read the backend model directly, so balances and request statuses
 * are checked on the server side and not only on screen.
 */
package com.velsavik;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velsavik.activity.BankDetailsActivity;
import com.velsavik.activity.CreateUsersActivity;
import com.velsavik.activity.CreditAndDebitActivity;
import com.velsavik.activity.CreditAndDebitNewActivity;
import com.velsavik.activity.PaymentRequestActivity;
import com.velsavik.activity.UserPaymentRequestActivity;
import com.velsavik.cropper.CropImageActivity;
import com.velsavik.cropper.CropImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import backend.Model.Credit;
import backend.Model.PayRequest;
import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.Constants;
import unnamed.PaymentRequestRecord;
import unnamed.UserPaymentRequestRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UsersTest extends AppTest {

    /**
     * Always logs in the dealer account, whatever screen is opened. The account number extra is
     * added only when a username is given; null opens the screen with an empty intent.
     */
    private static <T extends Activity> T open(Class<T> type, String username) throws Exception {
        applyConfig();
        assertEquals("SUCCESS", login("9000000003", "dl1234")[0]);
        Intent intent = new Intent();
        if (username != null) intent.putExtra(Constants.acnoKey, username);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits until the spinner offers the item, then selects it. */
    private static void select(final Spinner spinner, final String item) throws Exception {
        // Spinner items arrive from the server, so the test first waits until the item is offered.
        // After choosing it, the test waits again until getSelectedItem reports it.
        await(new Callable<Boolean>() { public Boolean call() { return position(spinner, item) >= 0; } });
        spinner.setSelection(position(spinner, item));
        await(new Callable<Boolean>() { public Boolean call() { return item.equals(String.valueOf(spinner.getSelectedItem())); } });
    }

    private static int position(Spinner spinner, String item) {
        // A missing adapter or an absent item gives -1. Items are compared through String.valueOf,
        // so each item's text form must equal the label.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(spinner.getAdapter().getItem(i)))) return i;
        }
        return -1;
    }

    /** Waits for a SweetAlertDialog whose message contains the text; returns its title. */
    private static String awaitAlert(final String text) throws Exception {
        // Matches on part of the message and returns the title, so callers can tell the success
        // title from the failure title. String.valueOf keeps a null message from throwing.
        await(new Callable<Boolean>() { public Boolean call() {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof SweetAlertDialog && d.isShowing() && String.valueOf(((SweetAlertDialog) d).getContentText()).contains(text);
        } });
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText();
    }

    /**
     * Depth-first search in child order, returning the first EditText or null. It reaches the
     * reject dialog's input, which is found without an id.
     */
    private static EditText editIn(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void createUserChecksFieldsThenTheNewUserLogsIn() throws Exception {
        // A five-digit username fails the username rule; the full ten-digit number then passes.
        CreateUsersActivity a = open(CreateUsersActivity.class, null);
        select((Spinner) a.findViewById(R.id.role), "Retailer");
        select((Spinner) a.findViewById(R.id.packages), "Retailer Gold");
        type(a, R.id.input_username, "91111");
        type(a, R.id.input_first, "Asha Rao");
        type(a, R.id.input_number, "9111111111");
        type(a, R.id.input_address, "Pune");
        type(a, R.id.input_email, "asha@velsavik.example");
        a.findViewById(R.id.btn_add).performClick();
        TextView error = a.findViewById(R.id.errorinputUserName);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(a.getString(R.string.err_v_msg_usernamep), error.getText().toString());
        type(a, R.id.input_username, "9111111111");
        a.findViewById(R.id.btn_add).performClick();
        assertEquals(a.getString(R.string.success), awaitAlert("created successfully"));
        // The backend records the creator as parent and the chosen package's id. The generated
        // password is read back from the backend to log in.
        assertEquals("9000000003", backend.users.get("9111111111").parent);
        assertEquals("P-R2", backend.users.get("9111111111").packageId);
        assertEquals("SUCCESS", login("9111111111", backend.users.get("9111111111").password)[0]);
    }

    @Test
    public void createUserOfARoleWhosePackagesFailedToLoadSendsNoPackageOfThePreviousRole() throws Exception {
        applyConfig();
        // A different upline account is logged in. The preference is seeded with a retailer
        // package, as if a retailer package had been chosen earlier.
        assertEquals("SUCCESS", login("9000000002", "md1234")[0]);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("DOWNLINE_RETAILERPACKAGE", "P-R1").commit();
        CreateUsersActivity a = Robolectric.buildActivity(CreateUsersActivity.class).setup().get();
        select((Spinner) a.findViewById(R.id.role), "Retailer");
        ConnectivityManager connectivity = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The role switch happens offline, so the distributor packages fail to load. The network
        // is restored only before submitting.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        select((Spinner) a.findViewById(R.id.role), "Distributor");
        shadowOf(connectivity).setActiveNetworkInfo(network);
        type(a, R.id.input_username, "9111111112");
        type(a, R.id.input_first, "Kavya Shetty");
        type(a, R.id.input_number, "9111111112");
        type(a, R.id.input_address, "Mysuru");
        type(a, R.id.input_email, "kavya@velsavik.example");
        a.findViewById(R.id.btn_add).performClick();
        // The submit must stop with the select-package error rather than send the stored retailer
        // package, and no user may be created.
        assertEquals(a.getString(R.string.oops), awaitAlert(a.getString(R.string.select_package)));
        assertFalse(backend.users.containsKey("9111111112"));
    }

    @Test
    public void creditThenDebitAboveBalanceFails() throws Exception {
        // Balances are captured before the credit so the changes can be checked exactly.
        final double dealer = backend.users.get("9000000003").balance, ravi = backend.users.get("9000000004").balance;
        final CreditAndDebitActivity a = open(CreditAndDebitActivity.class, "9000000004");
        assertEquals("9000000004", ((TextView) a.findViewById(R.id.input_username)).getText().toString());
        select((Spinner) a.findViewById(R.id.select_paymentmode), "Cash");
        type(a, R.id.input_receamount, "500");
        type(a, R.id.input_info, "cash at counter");
        // The first click has no amount and must show the amount error.
        a.findViewById(R.id.btn_credit_debit).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.errorinputAmount).getVisibility());
        type(a, R.id.input_amount, "500");
        a.findViewById(R.id.btn_credit_debit).performClick();
        assertEquals(a.getString(R.string.success), awaitAlert("credited to"));
        // A credit of 500 moves money from dealer to user. Doubles are compared within 0.001.
        assertEquals(dealer - 500, backend.users.get("9000000003").balance, 0.001);
        assertEquals(ravi + 500, backend.users.get("9000000004").balance, 0.001);
        // The balance label refreshes asynchronously. It must contain the dealer's new balance in
        // default double form; for example 10000.0 less 500 gives "9500.0".
        await(new Callable<Boolean>() { public Boolean call() {
            return ((TextView) a.findViewById(R.id.bal_current)).getText().toString().contains(String.valueOf(dealer - 500)); } });

        // Switching to debit and asking for 90000, above the user's balance, must fail and leave
        // the earlier credit in place.
        a.findViewById(R.id.debit).performClick();
        type(a, R.id.input_username, "9000000004");
        select((Spinner) a.findViewById(R.id.select_paymentmode), "Cash");
        type(a, R.id.input_amount, "90000");
        type(a, R.id.input_receamount, "90000");
        type(a, R.id.input_info, "reverse");
        a.findViewById(R.id.btn_credit_debit).performClick();
        assertEquals(a.getString(R.string.oops), awaitAlert("Insufficient balance"));
        assertEquals(ravi + 500, backend.users.get("9000000004").balance, 0.001);
    }

    @Test
    public void creditWithNoteCountsSendsTheDenominations() throws Exception {
        CreditAndDebitNewActivity a = open(CreditAndDebitNewActivity.class, "9000000005");
        assertEquals("9000000005", ((TextView) a.findViewById(R.id.input_username)).getText().toString());
        select((Spinner) a.findViewById(R.id.select_paymentmode), "Cash");
        assertEquals(View.VISIBLE, a.findViewById(R.id.notes).getVisibility());
        // Note counts fill in the received amount: one 2000 note plus two 500 notes gives 3000.
        type(a, R.id.input_two_thousand, "1");
        type(a, R.id.input_five_hundred, "2");
        assertEquals("3000", ((TextView) a.findViewById(R.id.input_receamount)).getText().toString());
        type(a, R.id.input_amount, "3000");
        type(a, R.id.input_info, "cash notes");
        a.findViewById(R.id.btn_credit_debit).performClick();
        assertEquals(a.getString(R.string.success), awaitAlert("credited to"));
        // The newest credit is the last one in the list. Its denominations are stored as JSON
        // objects, one per note value.
        Credit credit = backend.credits.get(backend.credits.size() - 1);
        assertEquals("9000000005", credit.to);
        assertEquals(3000, credit.given, 0.001);
        assertTrue(credit.denoms.contains("{\"denomination\":\"2000\",\"notes\":\"1\"}"));
        assertTrue(credit.denoms.contains("{\"denomination\":\"500\",\"notes\":\"2\"}"));
    }

    private static PayRequest pending(String username) {
        // Returns the user's first pending request, or null if there is none.
        for (PayRequest p : backend.payRequests) if (p.username.equals(username) && p.status.equals("PENDING")) return p;
        return null;
    }

    /** The row of the request, built by the list's adapter. */
    private static View row(ListView list, PayRequest request) {
        // Builds a fresh row through the adapter's getView with no recycled view, so the row's
        // buttons carry the adapter's listeners. Fails if the request is not listed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((UserPaymentRequestRecord) list.getAdapter().getItem(i)).getRequestId().equals(request.id)) return list.getAdapter().getView(i, null, list);
        }
        throw new AssertionError(request.id + " not listed");
    }

    @Test
    public void acceptCreditsTheRequesterAndRejectKeepsTheReason() throws Exception {
        final PayRequest fromRavi = pending("9000000004"), fromOviya = pending("9000000005");
        final double dealer = backend.users.get("9000000003").balance, ravi = backend.users.get("9000000004").balance;
        final UserPaymentRequestActivity a = open(UserPaymentRequestActivity.class, null);
        final ListView list = a.findViewById(R.id.list_view);
        // Both pending requests must be listed before their rows are looked up.
        await(new Callable<Boolean>() { public Boolean call() { return list.getAdapter() != null && list.getAdapter().getCount() > 1; } });
        row(list, fromRavi).findViewById(R.id.btn_accept).performClick();
        // Accepting needs a second click on the confirm dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_positive).performClick();
        assertEquals(a.getString(R.string.success), awaitAlert("accepted"));
        assertEquals("ACCEPTED", fromRavi.status);
        assertEquals(ravi + fromRavi.amount, backend.users.get("9000000004").balance, 0.001);
        assertEquals(dealer - fromRavi.amount, backend.users.get("9000000003").balance, 0.001);

        final double oviya = backend.users.get("9000000005").balance;
        // The backend request object itself is raised to 1000 above the dealer's balance.
        // Accepting must then fail, leaving its status and both balances unchanged.
        fromOviya.amount = dealer + 1000;
        row(list, fromOviya).findViewById(R.id.btn_accept).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_positive).performClick();
        assertEquals(a.getString(R.string.oops), awaitAlert("Insufficient balance to accept"));
        assertEquals("PENDING", fromOviya.status);
        assertEquals(oviya, backend.users.get("9000000005").balance, 0.001);
        assertEquals(dealer - fromRavi.amount, backend.users.get("9000000003").balance, 0.001);

        row(list, fromOviya).findViewById(R.id.btn_reject).performClick();
        // Rejecting opens an AlertDialog whose text field holds the reason. The remark stored on
        // the backend request must match it.
        AlertDialog reject = (AlertDialog) ShadowDialog.getLatestDialog();
        editIn(reject.getWindow().getDecorView()).setText("Amount not received");
        reject.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitAlert("rejected");
        assertEquals("REJECTED", fromOviya.status);
        assertEquals("Amount not received", fromOviya.remark);
    }

    @Test
    public void bankDetailsListsTheCompanyAccounts() throws Exception {
        BankDetailsActivity a = open(BankDetailsActivity.class, null);
        final ListView list = a.findViewById(R.id.list_view);
        // The list must show exactly three accounts; the second row's bank name and account number
        // are checked.
        await(new Callable<Boolean>() { public Boolean call() { return list.getAdapter() != null && list.getAdapter().getCount() == 3; } });
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("HDFC Bank", ((TextView) row.findViewById(R.id.bank_name)).getText().toString());
        assertEquals("50200012345678", ((TextView) row.findViewById(R.id.account_number)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void paymentRequestWithSlipThenMyRequestsDeletesIt() throws Exception {
        // Writes a 300x200 green PNG to the cache directory to serve as the slip. Native graphics
        // mode makes the bitmap real.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "slip.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        applyConfig();
        assertEquals("SUCCESS", login("9000000004", "rt1234")[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        PaymentRequestActivity a = Robolectric.buildActivity(PaymentRequestActivity.class).setup().get();
        // The screen hosts two fragments: the first holds the request form and the second lists
        // the user's own requests.
        View form = a.getSupportFragmentManager().getFragments().get(0).getView();
        final View mine = a.getSupportFragmentManager().getFragments().get(1).getView();
        select((Spinner) form.findViewById(R.id.select_paymentmode), "NEFT");
        select((Spinner) form.findViewById(R.id.select_bank), "HDFC Bank");
        ((EditText) form.findViewById(R.id.input_info)).setText("NEFT ref N99");
        form.findViewById(R.id.btn_payment_request).performClick();
        // Submitting without an amount shows the amount error before the slip is attached.
        assertEquals(View.VISIBLE, form.findViewById(R.id.errorinputAmount).getVisibility());
        ((EditText) form.findViewById(R.id.input_amount)).setText("1500");

        form.findViewById(R.id.btn_slip).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        // The slip button starts the crop screen, which starts its own picker. Answering that
        // picker with the PNG's file URI loads the image.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, pick).setup().get();
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        final CropImageView cropView = crop.findViewById(R.id.crop_image_view);
        // Cropping waits until the crop view reports a non-zero crop point, meaning the image has
        // been laid out.
        await(() -> cropView.getCropPoints()[2] > 0);
        crop.findViewById(R.id.btn_crop).performClick();
        await(crop::isFinishing);
        // The crop result is handed back to the form under the original pick intent, which shows
        // the slip preview.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertEquals(View.VISIBLE, form.findViewById(R.id.slip_img).getVisibility());
        form.findViewById(R.id.btn_payment_request).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_positive).performClick();
        assertEquals(a.getString(R.string.success), awaitAlert("submitted"));
        final PayRequest sent = backend.payRequests.get(backend.payRequests.size() - 1);
        assertEquals("9000000004", sent.username);
        // The selected bank is sent as id "2", and the slip name must match an upload the backend
        // received.
        assertEquals("2", sent.bankId);
        assertTrue(backend.uploads.containsKey(sent.slip));

        final ListView list = mine.findViewById(R.id.list_view);
        // The own-requests list updates asynchronously; the new request must end up first.
        await(() -> list.getAdapter() != null && ((PaymentRequestRecord) list.getAdapter().getItem(0)).getRequestId().equals(sent.id));
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_positive).performClick();
        awaitAlert("deleted");
        assertFalse(backend.payRequests.contains(sent));

        // Both spinners are selected again through select, which waits until each item is offered
        // before choosing it.
        select((Spinner) form.findViewById(R.id.select_paymentmode), "NEFT");
        select((Spinner) form.findViewById(R.id.select_bank), "HDFC Bank");
        ((EditText) form.findViewById(R.id.input_amount)).setText("700");
        ((EditText) form.findViewById(R.id.input_info)).setText("no slip");
        form.findViewById(R.id.btn_payment_request).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_positive).performClick();
        awaitAlert("₹700.00 submitted");
        // Without a slip, the request is stored with an empty slip name.
        assertEquals("", backend.payRequests.get(backend.payRequests.size() - 1).slip);
    }
}
