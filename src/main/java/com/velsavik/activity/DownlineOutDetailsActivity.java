/*
 * Loads and shows one downline member's collection report, and lets the user record a collection
 * against one of its entries. onCreate resolves the member id from the "P" extra and
 * AppState.teamEntries, then calls loadDetails. Each server reply comes back through onResult:
 * "OUTD" runs showDetailsList, which builds groups with fillGroups and hands them to a new
 * DownlineAdapter. Tapping a collect card opens showCollectDialog, which leads to submitCollect;
 * its "COLLECT" reply reloads the report. The report data lives in AppState's static fields, and
 * each group position doubles as an index into AppState.collectionEntries.
 */
package com.velsavik.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velsavik.R;
import com.velsavik.view.AnimatedExpandableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.support.v7.app.AppCompatDelegate;
import unnamed.AppState;
import android.support.v7.app.AppCompatActivity;
import unnamed.CollectSubmitRequest;
import unnamed.CollectionReportRequest;
import unnamed.Constants;
import unnamed.ErrorReporter;
import unnamed.Globals;
import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.ResponseListener;
import unnamed.SessionPrefs;

/**
 * Shows one downline member's outstanding details: the given, received and outstanding totals,
 * plus an expandable list of entries. Each entry shows a denomination breakdown and its
 * received-collection history. The screen also lets the user submit a collection against an entry.
 * Server replies arrive through onResult, keyed by a tag string.
 */
public class DownlineOutDetailsActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    /**
     * Label passed to ErrorReporter.log in the catch blocks so logged failures can be traced to
     * this screen. It is assigned in the static block below.
     */
    public static final String TAG;
    /**
     * Set to this activity in onCreate. It is used to build dialogs and to obtain the two request
     * singletons.
     */
    Context context;
    private ResponseListener callback;
    private Toolbar toolbar;
    /**
     * Member id sent with every report request. It stays "" when no team entry could be read, and
     * that empty id is still sent.
     */
    private String selectedId = "";
    /**
     * Read from the intent extras in onCreate and reused by every reload, including the one after
     * a collection. Bundle.getString returns null for an absent key, so these can hold null rather
     * than "" once a bundle exists.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * Supplies the parameter keys, the API token and the URL parts used by both requests, so
     * server-side names are changed there rather than here.
     */
    private SessionPrefs config;
    /**
     * Its spinner is turned on when a request goes out and turned off at the top of onResult.
     */
    private SwipeRefreshLayout refreshLayout;
    private TextView totalGivenText;
    private TextView totalReceivedText;
    private TextView totalOutstandingText;
    /**
     * Looked up in showDetailsList rather than in onCreate, so it stays null until the first
     * report reply arrives.
     */
    private AnimatedExpandableListView listView;
    /**
     * Replaced by a new instance on each report reply; its data is never changed in place.
     */
    private DownlineAdapter adapter;

    static {
        // A static initializer runs once, when the class loads and before any instance's onCreate.
        // Vector support is therefore on before any of this screen's layouts inflate.
        TAG = "DownlineOutDetailsActivity";
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Sets up the toolbar and pull-to-refresh, resolves the member, then starts the first report
     * load. The two try blocks catch independently, so a failure while reading extras still lets
     * the load run with whatever values had been set by then.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downline_outdetails);
        context = this;
        // This activity is passed to the request singletons as their listener, so their replies
        // come back to onResult.
        callback = this;
        config = new SessionPrefs(getApplicationContext());
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.outstandingDetailsLabel);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v){
                onBackPressed();
            }
        });
        // The totals card stays hidden until showDetailsList fills it from a report reply.
        findViewById(R.id.total).setVisibility(View.GONE);
        totalGivenText = (TextView) findViewById(R.id.totalamtgiven);
        totalReceivedText = (TextView) findViewById(R.id.totalamtreceived);
        totalOutstandingText = (TextView) findViewById(R.id.totalamtoutstanding);
        // Index 0 is used when the intent carries no extras bundle at all.
        int position = 0;
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // "P" is an index into AppState.teamEntries. It stays 0 when the extra is absent.
                position = bundle.getInt("P");
                // These extras keys are the same config keys used as request parameters in
                // loadDetails, so the dates travel under matching keys.
                startDate = bundle.getString(config.getParamDateOne());
                endDate = bundle.getString(config.getParamDateTwo());
            }
            // With an empty list, selectedId keeps "". If position is past the end, get throws,
            // the catch logs it, and selectedId also stays "".
            if (AppState.teamEntries.size() > 0 && AppState.teamEntries != null) {
                    selectedId = AppState.teamEntries.get(position).getUserId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
        try {
            // The refresh listener is attached after the first load has started. Every pull
            // re-requests the same member and dates.
            loadDetails(selectedId, startDate, endDate);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadDetails(selectedId, startDate, endDate);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
    }
    /**
     * Fills the totals and list from AppState.collectionSummary and AppState.collectionEntries. It must run only
     * after a report response has populated them.
     */
    private void showDetailsList() {
        try {
            // loadDetails hides this card again whenever a new request starts, so it is only
            // visible while its figures match the last reply.
            findViewById(R.id.total).setVisibility(View.VISIBLE);
            totalGivenText.setText(AppState.collectionSummary.getTotalAmountGiven());
            totalReceivedText.setText(AppState.collectionSummary.getTotalAmountReceived());
            totalOutstandingText.setText(AppState.collectionSummary.getTotalAmountOutstanding());
            // Builds the groups fresh from AppState.collectionEntries and binds them through a new
            // adapter, so nothing from an earlier reply carries over.
            List<OutGroup> items = fillGroups(new ArrayList<OutGroup>());
            adapter = new DownlineAdapter(this);
            adapter.setData(items);
            listView = (AnimatedExpandableListView) findViewById(R.id.list_view);
            listView.setDividerHeight(0);
            listView.setAdapter(adapter);
            // Returning true consumes the click, so the list's built-in instant expand does not
            // run on top of the animated one. Each tap toggles the tapped group.
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(final ExpandableListView parent, final View view, final int groupPosition, final long id) {
                    if (listView.isGroupExpanded(groupPosition)) {
                        listView.collapseGroupWithAnimation(groupPosition);
                    } else {
                        listView.expandGroupWithAnimation(groupPosition);
                    }
                    return true;
                }
            });
            // The display width in pixels places the expand indicator at the right edge. For
            // example, on a 1080 px wide screen at density 3.0, 50 dp becomes 150 px, so the
            // indicator spans 930 to 1080.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int indicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            // setIndicatorBoundsRelative exists only from API 18 (JELLY_BEAN_MR2), so older
            // devices get the absolute variant with the same bounds.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                listView.setIndicatorBounds(width - indicatorWidth, width);
            } else {
                listView.setIndicatorBoundsRelative(width - indicatorWidth, width);
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Builds one OutGroup per entry of AppState.collectionEntries, keeping the entries' order. If an
     * exception occurs partway, the groups added so far are still returned. Group i then still
     * matches entry i, which the collect click relies on.
     */
    private List<OutGroup> fillGroups(List<OutGroup> collection) {
        // The whole loop sits inside one try, so an exception ends the loop rather than skipping a
        // single entry.
        try {
            // An empty entry list adds no groups, and the adapter then shows an empty list under
            // the totals.
            if (AppState.collectionEntries.size() > 0 && AppState.collectionEntries != null) {
                for (int i = 0; i < AppState.collectionEntries.size(); i++) {
                    OutGroup group = new OutGroup();
                    group.given = AppState.collectionEntries.get(i).getAmountGiven();
                    group.pending = AppState.collectionEntries.get(i).getAmountPending();
                    group.received = AppState.collectionEntries.get(i).getAmountReceived();
                    group.decimalAmountGiven = AppState.collectionEntries.get(i).getDecimalAmountGiven();
                    group.collectable = AppState.collectionEntries.get(i).getDecimalAmountPending();
                    group.decimalAmountReceived = AppState.collectionEntries.get(i).getDecimalAmountReceived();
                    group.denominations = AppState.collectionEntries.get(i).getDenominations();
                    group.twoThousandAmt = AppState.collectionEntries.get(i).getTwoThousand();
                    group.oneThousandAmt = AppState.collectionEntries.get(i).getOneThousand();
                    group.fiveHundredAmt = AppState.collectionEntries.get(i).getFiveHundred();
                    group.twoHundredAmt = AppState.collectionEntries.get(i).getTwoHundred();
                    group.oneHundredAmt = AppState.collectionEntries.get(i).getOneHundred();
                    group.fiftyAmt = AppState.collectionEntries.get(i).getFifty();
                    group.twentyAmt = AppState.collectionEntries.get(i).getTwenty();
                    group.tenAmt = AppState.collectionEntries.get(i).getTen();
                    group.fiveAmt = AppState.collectionEntries.get(i).getFive();
                    group.twoAmt = AppState.collectionEntries.get(i).getTwo();
                    group.oneAmt = AppState.collectionEntries.get(i).getOne();
                    group.timestamp = AppState.collectionEntries.get(i).getTimestamp();
                    group.tranId = AppState.collectionEntries.get(i).getTransactionId();
                    // A missing or empty collections list leaves details empty, so that group has
                    // no children and expanding it shows nothing.
                    if (AppState.collectionEntries.get(i).getAmountCollections() != null && AppState.collectionEntries.get(i).getAmountCollections().size() > 0) {
                        for (int j = 0; j < AppState.collectionEntries.get(i).getAmountCollections().size(); j++) {
                            OutDetail child = new OutDetail();
                            child.received = AppState.collectionEntries.get(i).getAmountCollections().get(j).getAmtReceived();
                            child.timestamp = AppState.collectionEntries.get(i).getAmountCollections().get(j).getTimestamp();
                            group.details.add(child);
                        }
                    }
                    // The group is added only after all its fields and children are set. A failure
                    // inside entry i therefore leaves exactly i groups, matching entries 0 to i-1.
                    collection.add(group);
                }
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
        return collection;
    }
    @Override
    public void onClick(final View view) {
        try {
            final int id = view.getId();
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }
    /**
     * Opens a cancelable dialog showing the entry id and its pending amount text, with the input
     * prefilled with maxAmount. Only a valid submit calls submitCollect and closes it; back or an
     * outside tap just dismisses it.
     */
    public void showCollectDialog(final String id, final int maxAmount, final String amount) {
        try {
            final Dialog dialog = new Dialog(context);
            // The transparent window background lets the custom layout's own shape show without
            // the default dialog frame behind it.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.custom_dialog);
            dialog.setCancelable(true);
            TextView idText = (TextView) dialog.findViewById(R.id.id);
            idText.setText(id);
            TextView amountText = (TextView) dialog.findViewById(R.id.amtreal);
            amountText.setText(amount);
            final EditText amountInput = (EditText) dialog.findViewById(R.id.input_amount);
            amountInput.setText(maxAmount + "");
            // Moves the cursor after the prefilled digits, so the user can backspace and type a
            // smaller amount directly.
            amountInput.setSelection(amountInput.length());
            final TextView errorText = (TextView) dialog.findViewById(R.id.errorinputAmount);
            Button submit = (Button) dialog.findViewById(R.id.submit);
            submit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a whole amount from 1 up to and including maxAmount is accepted. An
                    // empty field or a fraction such as "10.5" shows the error instead.
                    if (amountInput.getText().toString().trim().matches("[1-9][0-9]{0,8}") && Integer.parseInt(amountInput.getText().toString().trim()) <= maxAmount) {
                        submitCollect(id, amountInput.getText().toString().trim());
                        errorText.setVisibility(View.GONE);
                        // The dialog closes as soon as the request is sent. Success or failure is
                        // reported later by onResult, not in this dialog.
                        dialog.dismiss();
                    } else {
                        errorText.setVisibility(View.VISIBLE);
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }
    /**
     * Requests the collection report for one member. The reply arrives in onResult with tag
     * "OUTD" or an error tag. Without a connection it shows a network message and sends nothing.
     */
    private void loadDetails(String id, String startDate, String endDate) {
        try {
            if (Globals.connectivityChecker.isConnected(getApplicationContext())) {
                refreshLayout.setRefreshing(true);
                // The totals are hidden while the spinner runs, so old figures are not shown next
                // to a pending reload.
                findViewById(R.id.total).setVisibility(View.GONE);
                Map<String, String> params = new HashMap<String, String>();
                // Five parameters are sent: token, member id, both dates and response format. All
                // keys come from config.
                params.put(config.getParamApi(), config.getApiToken());
                params.put(config.getParamUserIdAlt(), id);
                params.put(config.getParamDateOne(), startDate);
                params.put(config.getParamDateTwo(), endDate);
                params.put(config.getParamFormat(), config.getParamJsonFile());
                // The URL joins domain, API path and endpoint with no separator added, so any
                // slashes must already be in those config values.
                CollectionReportRequest.getInstance(context).fetchCollectionReport(callback, config.getDomain() + config.getApiPath() + config.getUserOutstandDetailsDown(), params);
            } else {
                // The spinner is stopped here because no request will arrive to stop it in
                // onResult.
                refreshLayout.setRefreshing(false);
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }
    /**
     * Sends a collection of the given amount for the entry id. The reply arrives in onResult,
     * where "COLLECT" triggers a reload of the report.
     */
    private void submitCollect(String id, String amount) {
        try {
            if (Globals.connectivityChecker.isConnected(context)) {
                // The spinner started here is stopped by onResult for both the success and the
                // error tags.
                refreshLayout.setRefreshing(true);
                Map<String, String> params = new HashMap<String, String>();
                params.put(config.getParamApi(), config.getApiToken());
                // The collection names the entry only by its transaction id and amount. The member
                // id is not part of this request.
                params.put(config.getParamTranId(), id);
                params.put(config.getParamAmount(), amount);
                params.put(config.getParamFormat(), config.getParamJsonFile());
                CollectSubmitRequest.getInstance(context).fetchCollect(callback, config.getDomain() + config.getApiPath() + config.getUserCollect(), params);
            } else {
                // The collect dialog was already dismissed before this call, so when offline the
                // entered amount is dropped and the user has to open the dialog again.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }
    @Override
    public void onResult(String code, String message) {
        try {
            // Turned off first, for every tag, so a reply of any kind ends the loading state.
            refreshLayout.setRefreshing(false);
            // "OUTD" means AppState now holds fresh report data, so the list and totals are
            // rebuilt from it. "COLLECT" shows the success message and then reloads the report so
            // the totals include the new collection. Every other tag is shown as an error, the
            // same as "ERROR".
            if (code.equals("OUTD")) {
                showDetailsList();
            } else if (code.equals("COLLECT")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(message).show();
                // The reload reuses the dates captured in onCreate, so it refreshes the
                // same member's report.
                loadDetails(selectedId, startDate, endDate);
            } else if (code.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }
    /**
     * Turns the OutGroup list into group rows and each group's OutDetail records into child rows.
     * It is also the click listener for every row's collect card. setData must run before the
     * adapter is attached, because the count methods read groups directly, as showDetailsList
     * does.
     */
    class DownlineAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements View.OnClickListener {
        private List<OutGroup> groups;
        private LayoutInflater inflater;
        /**
         * The Object-typed overrides delegate to the typed getters that the row-building methods
         * use.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildItem(groupPosition, childPosition);
        }
        @Override
        public Object getGroup(int groupPosition) {
            return getGroupItem(groupPosition);
        }
        public DownlineAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }
        public void setData(List<OutGroup> groups) {
            this.groups = groups;
        }
        public OutDetail getChildItem(int groupPosition, int childPosition) {
            return groups.get(groupPosition).details.get(childPosition);
        }
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }
        @Override
        public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            OutDetail details = getChildItem(groupPosition, childPosition);
            ChildHolder holder;
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = inflater.inflate(R.layout.list_downline_outdetails_expand_child, parent, false);
                holder.receivedText = (TextView) convertView.findViewById(R.id.amtreceived);
                holder.timestampText = (TextView) convertView.findViewById(R.id.timestamp);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            try {
                holder.receivedText.setText(details.received);
                // The literal text "null" is shown unchanged. Other values are parsed as
                // year-month-day with a 24-hour time and shown as day-month-year with a 12-hour
                // clock, so hour 14 becomes 02 with the PM marker. parse(String) ignores text
                // after the seconds. A value it cannot read falls into the catch, which shows the
                // raw string.
                if (!details.timestamp.equals("null")){
                    Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(details.timestamp);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                    holder.timestampText.setText(sdf.format(date));
                }else {
                    holder.timestampText.setText(details.timestamp);
                }
            } catch (Exception e) {
                holder.timestampText.setText(details.timestamp);
                ErrorReporter.log(TAG);
                ErrorReporter.logException(e);
                e.printStackTrace();
            }
            return convertView;
        }
        @Override
        public int getRealChildrenCount(int groupPosition) {
            return groups.get(groupPosition).details.size();
        }
        public OutGroup getGroupItem(int groupPosition) {
            return groups.get(groupPosition);
        }
        @Override
        public int getGroupCount() {
            return groups.size();
        }
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            OutGroup outGroup = getGroupItem(groupPosition);
            GroupHolder holder;
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = inflater.inflate(R.layout.list_downline_outdetails_expand, parent, false);
                holder.cardDetails = (CardView) convertView.findViewById(R.id.card_details);
                holder.collectCard = (CardView) convertView.findViewById(R.id.collect_amt);
                holder.givenText = (TextView) convertView.findViewById(R.id.amtgiven);
                holder.pendingText = (TextView) convertView.findViewById(R.id.amtpending);
                holder.receivedText = (TextView) convertView.findViewById(R.id.amtreceived);
                holder.twoThousandCard = (CardView) convertView.findViewById(R.id.card_two_thousand);
                holder.oneThousandCard = (CardView) convertView.findViewById(R.id.card_one_thousand);
                holder.fiveHundredCard = (CardView) convertView.findViewById(R.id.card_five_hundred);
                holder.twoHundredCard = (CardView) convertView.findViewById(R.id.card_two_hundred);
                holder.oneHundredCard = (CardView) convertView.findViewById(R.id.card_one_hundred);
                holder.fiftyCard = (CardView) convertView.findViewById(R.id.card_fifty);
                holder.twentyCard = (CardView) convertView.findViewById(R.id.card_twenty);
                holder.tenCard = (CardView) convertView.findViewById(R.id.card_ten);
                holder.fiveCard = (CardView) convertView.findViewById(R.id.card_five);
                holder.twoCard = (CardView) convertView.findViewById(R.id.card_two);
                holder.oneCard = (CardView) convertView.findViewById(R.id.card_one);
                holder.twoThousandText = (TextView) convertView.findViewById(R.id.two_thousand);
                holder.oneThousandText = (TextView) convertView.findViewById(R.id.one_thousand);
                holder.fiveHundredText = (TextView) convertView.findViewById(R.id.five_hundred);
                holder.twoHundredText = (TextView) convertView.findViewById(R.id.two_hundred);
                holder.oneHundredText = (TextView) convertView.findViewById(R.id.one_hundred);
                holder.fiftyText = (TextView) convertView.findViewById(R.id.fifty);
                holder.twentyText = (TextView) convertView.findViewById(R.id.twenty);
                holder.tenText = (TextView) convertView.findViewById(R.id.ten);
                holder.fiveText = (TextView) convertView.findViewById(R.id.five);
                holder.twoText = (TextView) convertView.findViewById(R.id.two);
                holder.oneText = (TextView) convertView.findViewById(R.id.one);
                holder.tranIdText = (TextView) convertView.findViewById(R.id.tranid);
                holder.timestampText = (TextView) convertView.findViewById(R.id.timestamp);
                // The listener is set only once per inflated row. The position it acts on comes
                // from the tag refreshed on every bind below.
                holder.collectCard.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            try {
                holder.givenText.setText(outGroup.given);
                holder.pendingText.setText(outGroup.pending);
                holder.receivedText.setText(outGroup.received);

                // For each denomination, empty text hides the card and any other text shows it
                // with that text. Both branches set visibility because a recycled row may still
                // show a card from the group it displayed before.
                if (!outGroup.twoThousandAmt.equals("")) {
                    holder.twoThousandText.setText(outGroup.twoThousandAmt);
                    holder.twoThousandCard.setVisibility(View.VISIBLE);
                }else {
                    holder.twoThousandCard.setVisibility(View.GONE);
                }
                if (!outGroup.oneThousandAmt.equals("")) {
                    holder.oneThousandText.setText(outGroup.oneThousandAmt);
                    holder.oneThousandCard.setVisibility(View.VISIBLE);
                }else {
                    holder.oneThousandCard.setVisibility(View.GONE);
                }
                if (!outGroup.fiveHundredAmt.equals("")) {
                    holder.fiveHundredText.setText(outGroup.fiveHundredAmt);
                    holder.fiveHundredCard.setVisibility(View.VISIBLE);
                }else {
                    holder.fiveHundredCard.setVisibility(View.GONE);
                }
                if (!outGroup.twoHundredAmt.equals("")) {
                    holder.twoHundredText.setText(outGroup.twoHundredAmt);
                    holder.twoHundredCard.setVisibility(View.VISIBLE);
                }else {
                    holder.twoHundredCard.setVisibility(View.GONE);
                }
                if (!outGroup.oneHundredAmt.equals("")) {
                    holder.oneHundredText.setText(outGroup.oneHundredAmt);
                    holder.oneHundredCard.setVisibility(View.VISIBLE);
                }else {
                    holder.oneHundredCard.setVisibility(View.GONE);
                }
                if (!outGroup.fiftyAmt.equals("")) {
                    holder.fiftyText.setText(outGroup.fiftyAmt);
                    holder.fiftyCard.setVisibility(View.VISIBLE);
                }else {
                    holder.fiftyCard.setVisibility(View.GONE);
                }
                if (!outGroup.twentyAmt.equals("")) {
                    holder.twentyText.setText(outGroup.twentyAmt);
                    holder.twentyCard.setVisibility(View.VISIBLE);
                }else {
                    holder.twentyCard.setVisibility(View.GONE);
                }
                if (!outGroup.tenAmt.equals("")) {
                    holder.tenText.setText(outGroup.tenAmt);
                    holder.tenCard.setVisibility(View.VISIBLE);
                }else {
                    holder.tenCard.setVisibility(View.GONE);
                }
                if (!outGroup.fiveAmt.equals("")) {
                    holder.fiveText.setText(outGroup.fiveAmt);
                    holder.fiveCard.setVisibility(View.VISIBLE);
                }else {
                    holder.fiveCard.setVisibility(View.GONE);
                }
                if (!outGroup.twoAmt.equals("")) {
                    holder.twoText.setText(outGroup.twoAmt);
                    holder.twoCard.setVisibility(View.VISIBLE);
                }else {
                    holder.twoCard.setVisibility(View.GONE);
                }
                if (!outGroup.oneAmt.equals("")) {
                    holder.oneText.setText(outGroup.oneAmt);
                    holder.oneCard.setVisibility(View.VISIBLE);
                }else {
                    holder.oneCard.setVisibility(View.GONE);
                }

                // Reset on every bind because a recycled row may now stand for a different
                // position. The adapter's onClick reads it back.
                holder.collectCard.setTag(groupPosition);
                // collectable is the entry's integer pending amount. The card appears only while
                // something is still due, so 0 or less hides it.
                if (outGroup.collectable > 0) {
                    holder.collectCard.setVisibility(View.VISIBLE);
                } else {
                    holder.collectCard.setVisibility(View.GONE);
                }
                holder.tranIdText.setText(outGroup.tranId);
                try {
                    // Same timestamp handling as the child rows: "null" is shown as is, and
                    // unparseable text falls back to the raw string.
                    if (!outGroup.timestamp.equals("null")){
                        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(outGroup.timestamp);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                        holder.timestampText.setText(sdf.format(date));
                    }else {
                        holder.timestampText.setText(outGroup.timestamp);
                    }
                } catch (Exception e) {
                    holder.timestampText.setText(outGroup.timestamp);
                    ErrorReporter.log(TAG);
                    ErrorReporter.logException(e);
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.logException(e);
            }
            return convertView;
        }
        @Override
        public boolean hasStableIds() {
            return true;
        }
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        @Override
        public void onClick(View v) {
            try {
                int groupPosition = (int) v.getTag();
                switch (v.getId()) {
                    case R.id.collect_amt:
                        // The tag is a group position, but the values are read from
                        // AppState.collectionEntries rather than from the adapter's OutGroup copy. This
                        // only works because fillGroups builds groups one-to-one, in the same
                        // order, from AppState.collectionEntries. The dialog receives the entry's tranId,
                        // its collectable count as the upper limit, and its pending text for
                        // display.
                        showCollectDialog(AppState.collectionEntries.get(groupPosition).getTransactionId(), AppState.collectionEntries.get(groupPosition).getDecimalAmountPending(), AppState.collectionEntries.get(groupPosition).getAmountPending());
                        break;
                }
            } catch (Exception e) {
                ErrorReporter.log(TAG);
                ErrorReporter.logException(e);
                e.printStackTrace();
            }
        }
    }
    /**
     * Caches the two text views of an inflated child row, so rebinding a recycled row needs no
     * findViewById.
     */
    static class ChildHolder {
        TextView receivedText;
        TextView timestampText;

        private ChildHolder() {}
    }
    /**
     * Caches the views of a group row: the amount texts, the collect card, and one card and text
     * pair per denomination. Each pair's card is shown or hidden as a whole.
     */
    static class GroupHolder {
        public CardView cardDetails;
        public CardView collectCard;
        public TextView givenText;
        public TextView pendingText;
        public TextView receivedText;
        public TextView tranIdText;
        public TextView timestampText;
        public CardView twoThousandCard;
        public CardView oneThousandCard;
        public CardView fiveHundredCard;
        public CardView twoHundredCard;
        public CardView oneHundredCard;
        public CardView fiftyCard;
        public CardView twentyCard;
        public CardView tenCard;
        public CardView fiveCard;
        public CardView twoCard;
        public CardView oneCard;
        public TextView twoThousandText;
        public TextView oneThousandText;
        public TextView fiveHundredText;
        public TextView twoHundredText;
        public TextView oneHundredText;
        public TextView fiftyText;
        public TextView twentyText;
        public TextView tenText;
        public TextView fiveText;
        public TextView twoText;
        public TextView oneText;

        private GroupHolder() {}
    }
    /**
     * Copy of one collection entry, made by fillGroups: display strings for the amounts and
     * denominations, integer amounts, and the entry's received collections as children. An empty
     * denomination string hides that denomination's card.
     */
    static class OutGroup {
        String given;
        String pending;
        String received;
        String twoThousandAmt;
        String oneThousandAmt;
        String fiveHundredAmt;
        String twoHundredAmt;
        String oneHundredAmt;
        String fiftyAmt;
        String twentyAmt;
        String tenAmt;
        String fiveAmt;
        String twoAmt;
        String oneAmt;
        int decimalAmountGiven;
        int decimalAmountReceived;
        /**
         * Decides only whether the collect card shows. The dialog's upper limit is read from
         * AppState.collectionEntries again, not from this field.
         */
        int collectable;
        String denominations;
        String timestamp;
        String tranId;
        /**
         * Starts as an empty list, so a group without collections reports zero children instead of
         * failing on a null list.
         */
        List<OutDetail> details = new ArrayList<OutDetail>();

        private OutGroup() {}
    }
    /**
     * One received collection under an entry: the amount text and the raw timestamp string that
     * getRealChildView formats.
     */
    static class OutDetail {
        String received;
        String timestamp;

        private OutDetail() {}
    }
}
