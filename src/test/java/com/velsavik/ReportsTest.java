/*
 * Drives the report, history, commission, outstanding and user-list screens, each logged in as the
 * role the screen needs. open() applies the config, logs in, asserts the login succeeded and
 * builds the screen. range() fills the dt1/dt2 date fields and presses View, waiting for any
 * SwipeRefreshLayout to stop refreshing both before and after. Lists are checked by building row
 * views through their adapters; tapRow and firstGroup follow an outstanding row to its details
 * screen and read that screen's first expandable group. The tests read backend.txns and
 * backend.credits directly to confirm server-side effects, and one of them temporarily changes the
 * static Constants.listPageSize.
 */
package com.velsavik;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velsavik.activity.AccountFillsActivity;
import com.velsavik.activity.CommActivity;
import com.velsavik.activity.CreditAndDebitActivity;
import com.velsavik.activity.CreditAndDebitNewActivity;
import com.velsavik.activity.DMRAccountFillsActivity;
import com.velsavik.activity.DMRHistoryActivity;
import com.velsavik.activity.DownActivity;
import com.velsavik.activity.DownlineOutActivity;
import com.velsavik.activity.DownlineOutDetailsActivity;
import com.velsavik.activity.FosOutDetailsActivity;
import com.velsavik.activity.FosReportActivity;
import com.velsavik.activity.HistoryActivity;
import com.velsavik.activity.OutActivity;
import com.velsavik.activity.OutDetailsActivity;
import com.velsavik.activity.ReportActivity;
import com.velsavik.activity.SPRFActivity;
import com.velsavik.activity.UserListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import backend.Model;
import cn.pedant.SweetAlert.SweetAlertDialog;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import unnamed.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The report and outstanding screens, each driven against the backend replacement. */
public class ReportsTest extends AppTest {

    /**
     * login returns an array whose first element is the status, so bad credentials fail here
     * rather than later; tests pass a null intent when the screen needs no extras.
     */
    private static <T extends Activity> T open(Class<T> screen, String user, String password, Intent intent) throws Exception {
        applyConfig();
        assertEquals("SUCCESS", login(user, password)[0]);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Sets the screen's date range to the last `days` days (or a day long past), presses View and waits for the answer. */
    private static void range(View root, int days) throws Exception {
        final View refresh = root.findViewById(R.id.swirefersh);
        // If the root has no swirefersh view, or it is not a SwipeRefreshLayout, the condition is
        // true at once, and callers then wait on their own conditions.
        Callable<Boolean> answered = () -> !(refresh instanceof SwipeRefreshLayout) || !((SwipeRefreshLayout) refresh).isRefreshing();
        // Waiting first lets a load the screen began in onCreate finish before the dates change,
        // so its answer cannot land after the new one.
        await(answered);
        Calendar from = Calendar.getInstance();
        // A negative days sets both dates to 1 January 2001 (month 0 is January), a range with no
        // data; otherwise from is today minus days and to is today, so 10 days on the 15th gives
        // the 5th to the 15th.
        if (days < 0) from.set(2001, 0, 1); else from.add(Calendar.DAY_OF_MONTH, -days);
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        ((TextView) root.findViewById(R.id.dt1)).setText(format.format(from.getTime()));
        ((TextView) root.findViewById(R.id.dt2)).setText(format.format(days < 0 ? from.getTime() : Calendar.getInstance().getTime()));
        root.findViewById(R.id.btn_view).performClick();
        await(answered);
    }

    private static SweetAlertDialog alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns only a SweetAlertDialog that is still showing, so await(() -> alert() != null)
        // ignores dismissed or other dialogs.
        return d instanceof SweetAlertDialog && d.isShowing() ? (SweetAlertDialog) d : null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int count(Activity a, int listId) {
        ListAdapter adapter = ((ListView) a.findViewById(listId)).getAdapter();
        // A missing adapter counts as zero rows, so await conditions can poll before the list is
        // filled.
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Clicks the outstanding row showing `name` and returns the details screen it starts. */
    private static Intent tapRow(Activity a, final View root, final String name) throws Exception {
        // Outstanding rows sit in a sticky-header list, and the row views are built against its
        // wrapped ListView.
        final StickyListHeadersListView list = (StickyListHeadersListView) root.findViewById(R.id.activity_stickylistheaders_listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The loop does not stop at the first match: every row showing the name is clicked, and
        // the next started intent is returned.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list.getWrappedList());
            if (((TextView) row.findViewById(R.id.user)).getText().toString().equals(name)) {
                row.performClick();
            }
        }
        return shadowOf(a).getNextStartedActivity();
    }

    private static View firstGroup(Activity a) throws Exception {
        final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.list_view);
        // Waits for at least one group, then builds the collapsed view of group 0 from the
        // adapter.
        await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        return list.getExpandableListAdapter().getGroupView(0, false, null, list);
    }

    @Test
    public void rechargeHistoryPagesAndRefundsAPendingRecharge() throws Exception {
        final HistoryActivity a = open(HistoryActivity.class, "9000000004", "rt1234", null);
        // A far-past range must show the empty view.
        range(a.findViewById(android.R.id.content), -1);
        await(() -> a.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        // The page size is lowered to 3 only while the second screen is set up and restored right
        // after, yet that screen still shows three rows per page below.
        Constants.listPageSize = 3;
        final HistoryActivity paged = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        Constants.listPageSize = 20;
        range(paged.findViewById(android.R.id.content), 10);
        // A full first page of three rows must also show the More button.
        await(() -> count(paged, R.id.list_view) == 3 && paged.findViewById(R.id.btn_more).getVisibility() == View.VISIBLE);
        paged.findViewById(R.id.btn_more).performClick();
        // More appends the next page, taking the list past three rows.
        await(() -> count(paged, R.id.list_view) >= 4);
        // The first screen, built with the normal page size, reloads with a ten-day range.
        range(a.findViewById(android.R.id.content), 10);
        await(() -> count(a, R.id.list_view) >= 4);
        ListView list = (ListView) a.findViewById(R.id.list_view);
        View pending = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // If several rows are PENDING, the last one wins; with none, pending stays null and
            // the lines below throw NullPointerException.
            if (text(row, R.id.status).equals("PENDING")) pending = row;
        }
        String tranId = text(pending, R.id.tranid);
        pending.findViewById(R.id.btn_complaint).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.submit).performClick();
        // Submitting the complaint with an empty message shows the field error instead of sending.
        assertEquals(View.VISIBLE, form.findViewById(R.id.errorinputMessage).getVisibility());
        ((EditText) form.findViewById(R.id.input_message)).setText("Not credited yet");
        form.findViewById(R.id.submit).performClick();
        await(() -> alert() != null);
        assertTrue(alert().getContentText().startsWith("Refund of"));
        // The backend transaction with the complained id must now have status REFUND.
        for (Model.Txn t : backend.txns) if (t.id.equals(tranId)) assertEquals("REFUND", t.status);
    }

    @Test
    public void dmrHistoryListsTransfers() throws Exception {
        final DMRHistoryActivity a = open(DMRHistoryActivity.class, "9000000004", "rt1234", null);
        range(a.findViewById(android.R.id.content), 10);
        // The screen's own first load (today only) may already list a transfer made by another test.
        // The seeded transfer shows the DMR wallet's balance (seeded 2000), not the main wallet's.
        await(() -> {
            ListView list = (ListView) a.findViewById(R.id.list_view);
            boolean seeded = false;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                // The flag is OR-ed over every row, so the seeded transfer may appear at any
                // position in the list.
                seeded |= text(row, R.id.summary).contains("Sunil Sharma") && text(row, R.id.balance).contains("2000.00");
            }
            return seeded;
        });
        // The screen titles itself DMR Transactions rather than using the recharge history title.
        assertEquals("DMR Transactions", a.getSupportActionBar().getTitle());
    }

    @Test
    public void statusCounterListsOnlyRechargesOfThatStatus() throws Exception {
        // The config is applied before open() so the status parameter's key name is known when the
        // intent is built; status "0" is expected to give the SUCCESS title.
        Intent intent = new Intent().putExtra(prefsAfterConfig().getParamStatus(), "0");
        final SPRFActivity a = open(SPRFActivity.class, "9000000004", "rt1234", intent);
        assertEquals("SUCCESS", a.getSupportActionBar().getTitle());
        range(a.findViewById(android.R.id.content), 10);
        await(() -> count(a, R.id.list_view) > 0);
        ListView list = (ListView) a.findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals("SUCCESS", text(row, R.id.status));
            // Only recharge rows may appear, so no summary may start with IMPS.
            assertFalse(text(row, R.id.summary).startsWith("IMPS"));
        }
    }

    @Test
    public void downlineTransactionsOfAPickedUser() throws Exception {
        final DownActivity a = open(DownActivity.class, "9000000003", "dl1234", null);
        final Spinner users = (Spinner) a.findViewById(R.id.select_user);
        // The distributor's user spinner loads asynchronously and must hold exactly three entries.
        await(() -> users.getAdapter() != null && users.getAdapter().getCount() == 3);
        for (int i = 0; i < users.getAdapter().getCount(); i++) {
            // Selects the entry whose label contains that retailer's login; if several match, the
            // last one is selected.
            if (users.getAdapter().getItem(i).toString().contains("9000000004")) users.setSelection(i);
        }
        range(a.findViewById(android.R.id.content), 10);
        await(() -> count(a, R.id.list_view) >= 5);
        View row = ((ListView) a.findViewById(R.id.list_view)).getAdapter().getView(0, null, (ListView) a.findViewById(R.id.list_view));
        // Transaction ids in this report begin with "T".
        assertTrue(((TextView) row.findViewById(R.id.tranid)).getText().toString().startsWith("T"));
    }

    @Test
    public void commissionPerOperator() throws Exception {
        final CommActivity a = open(CommActivity.class, "9000000004", "rt1234", null);
        // The commission list loads with no date range, so no range() call is made.
        await(() -> count(a, R.id.list_view) > 0);
        ListView list = (ListView) a.findViewById(R.id.list_view);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Airtel", ((TextView) first.findViewById(R.id.operator)).getText().toString());
        // Commission is shown with two decimals and a trailing " %".
        assertEquals("2.50 %", ((TextView) first.findViewById(R.id.commission)).getText().toString());
    }

    @Test
    public void dayBookShowsMainAndDmrFigures() throws Exception {
        final ReportActivity a = open(ReportActivity.class, "9000000004", "rt1234", null);
        final LinearLayout main = (LinearLayout) a.findViewById(R.id.main_figures);
        final LinearLayout dmr = (LinearLayout) a.findViewById(R.id.dmr_figures);
        // Both the main and the DMR day-book sections are filled with exactly twelve rows each.
        await(() -> main.getChildCount() == 12 && dmr.getChildCount() == 12);
        // The first row's value is the user's name followed by the login in parentheses.
        assertEquals("Ravi Kumar (9000000004)", ((TextView) main.getChildAt(0).findViewById(R.id.value)).getText().toString());
    }

    @Test
    public void accountFillsListTheLedgerAndSayWhenEmpty() throws Exception {
        final AccountFillsActivity a = open(AccountFillsActivity.class, "9000000004", "rt1234", null);
        // Forty days reaches back far enough to include the seeded ledger entries.
        range(a.findViewById(android.R.id.content), 40);
        await(() -> count(a, R.id.list_view) > 0);
        final DMRAccountFillsActivity d = Robolectric.buildActivity(DMRAccountFillsActivity.class).setup().get();
        // The DMR ledger over a far-past range must show its empty message.
        range(d.findViewById(android.R.id.content), -1);
        await(() -> d.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals("Account fills not found!", ((TextView) d.findViewById(R.id.empty)).getText().toString());
    }

    @Test
    public void myOutstandingsOpenTheirDetails() throws Exception {
        OutActivity a = open(OutActivity.class, "9000000003", "dl1234", null);
        range(a.findViewById(android.R.id.content), 2);
        Intent details = tapRow(a, a.findViewById(android.R.id.content), "Ravi Kumar");
        assertEquals(OutDetailsActivity.class.getName(), details.getComponent().getClassName());
        OutDetailsActivity d = Robolectric.buildActivity(OutDetailsActivity.class, details).setup().get();
        View group = firstGroup(d);
        assertEquals("CR9001", ((TextView) group.findViewById(R.id.tranid)).getText().toString());
        // Each denomination is shown as note value x count.
        assertEquals("2000 x 1", ((TextView) group.findViewById(R.id.two_thousand)).getText().toString());
    }

    @Test
    public void downlineOutstandingCollectRefusesBadAmounts() throws Exception {
        DownlineOutActivity a = open(DownlineOutActivity.class, "9000000002", "md1234", null);
        range(a.findViewById(android.R.id.content), 2);
        Intent details = tapRow(a, a.findViewById(android.R.id.content), "Ravi Kumar");
        DownlineOutDetailsActivity d = Robolectric.buildActivity(DownlineOutDetailsActivity.class, details).setup().get();
        firstGroup(d).findViewById(R.id.collect_amt).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        EditText amount = (EditText) form.findViewById(R.id.input_amount);
        // An empty, a fractional and an oversized amount must each keep the form open and show the
        // amount error.
        for (String bad : new String[]{"", "10.5", "999999"}) {
            amount.setText(bad);
            form.findViewById(R.id.submit).performClick();
            assertTrue(form.isShowing());
            assertEquals(View.VISIBLE, form.findViewById(R.id.errorinputAmount).getVisibility());
        }
        final Model.Credit credit = credit("CR9001");
        // credit holds the backend's own record, so received can be compared again after the
        // reply.
        final double before = credit.received;
        amount.setText("500");
        form.findViewById(R.id.submit).performClick();
        // The success alert alone is not enough; received must rise by exactly 500, which a double
        // holds exactly at these values.
        await(() -> alert() != null && credit.received == before + 500);
        assertEquals(getString(R.string.success), alert().getTitleText());
    }

    @Test
    public void userListOpensTheFosReportAndCredit() throws Exception {
        Intent intent = new Intent().putExtra(prefsAfterConfig().getParamRole(), "Dealer");
        final UserListActivity a = open(UserListActivity.class, "9000000002", "md1234", intent);
        await(() -> count(a, R.id.list_view) == 1);
        ListView list = (ListView) a.findViewById(R.id.list_view);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.btn_credit).performClick();
        Intent credit = shadowOf(a).getNextStartedActivity();
        assertEquals(CreditAndDebitNewActivity.class.getName(), credit.getComponent().getClassName());
        // The credit screen receives the listed user's account number under acnoKey.
        assertEquals("9000000003", credit.getStringExtra(Constants.acnoKey));
        row.findViewById(R.id.btn_report).performClick();
        // The report button stores the picked user's login in prefs before starting the report.
        assertEquals("9000000003", prefs().getSelectUserName());
        Intent report = shadowOf(a).getNextStartedActivity();
        final FosReportActivity f = Robolectric.buildActivity(FosReportActivity.class, report).setup().get();
        assertTrue(f.getSupportActionBar().getTitle().toString().endsWith("(9000000003)"));
        final LinearLayout today = (LinearLayout) f.findViewById(R.id.today_figures);
        // The today section fills asynchronously with twelve rows.
        await(() -> today.getChildCount() == 12);
        // range() is given the view pager as its root because the date fields live inside its
        // pages.
        range(f.findViewById(R.id.viewpager), 2);
        Intent details = tapRow(f, f.findViewById(R.id.viewpager), "Oviya Nair");
        assertEquals(FosOutDetailsActivity.class.getName(), details.getComponent().getClassName());
        View group = firstGroup(Robolectric.buildActivity(FosOutDetailsActivity.class, details).setup().get());
        assertEquals("CR9002", ((TextView) group.findViewById(R.id.tranid)).getText().toString());
    }

    @Test
    public void userListOfADistributorWithCreditOffOpensThePlainCredit() throws Exception {
        Intent intent = new Intent().putExtra(prefsAfterConfig().getParamRole(), "MDealer");
        final UserListActivity a = open(UserListActivity.class, "9000000001", "sd1234", intent);
        await(() -> count(a, R.id.list_view) == 1);
        ListView list = (ListView) a.findViewById(R.id.list_view);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_credit).performClick();
        // For this account, the credit button opens CreditAndDebitActivity instead of the new
        // credit screen.
        assertEquals(CreditAndDebitActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userListSaysWhenTheRoleHasNoUsers() throws Exception {
        Intent intent = new Intent().putExtra(prefsAfterConfig().getParamRole(), "MDealer");
        final UserListActivity a = open(UserListActivity.class, "9000000003", "dl1234", intent);
        // A role with no users shows the empty view.
        await(() -> a.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
    }

    private static unnamed.SessionPrefs prefsAfterConfig() throws Exception {
        // applyConfig returns the session prefs, so callers can read parameter key names before
        // open() logs in.
        return applyConfig();
    }

    private static Model.Credit credit(String id) {
        // Linear search of the backend's credits; returns null when no id matches.
        for (Model.Credit c : backend.credits) if (c.id.equals(id)) return c;
        return null;
    }

    private static String getString(int id) {
        // Resolves the string resource through the test application.
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }
}
