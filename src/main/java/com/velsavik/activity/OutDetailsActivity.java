/*
 * Fetches and shows a per-user outstanding report. onCreate reads a list position and two dates
 * from the intent extras, turns the position into a user id through AppState.teamEntries, and
 * calls loadOutstandingDetails; a swipe-to-refresh gesture repeats that call with the same three
 * stored fields. Replies arrive in onResult. On success, populateOutDetails fills the totals from
 * AppState.collectionSummary, buildGroups copies AppState.collectionEntries into GroupItem and
 * ChildItem holders, and a fresh OutDetailsAdapter binds them to the expandable list through
 * cached view holders. The activity only reads AppState and never writes it.
 */
package com.velsavik.activity;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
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
import unnamed.CollectionReportRequest;
import unnamed.Constants;
import unnamed.ErrorReporter;
import unnamed.Globals;
import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.ResponseListener;
import unnamed.SessionPrefs;

/**
 * Screen listing one distributor's outstanding records for a date range, with totals above them.
 * Each record is an expandable group, and its collection entries are its children. The request
 * call returns nothing. The data is read from AppState once onResult receives the "OUTD" tag.
 */
public class OutDetailsActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    /**
     * Passed to ErrorReporter.log before each logged exception, marking this screen as the source
     * of the report.
     */
    public static final String TAG = "OutDetailsActivity";
    /**
     * Set to the activity itself in onCreate; dialogs and the request singleton are built from it.
     */
    Context context;
    private TextView totalGivenView, totalReceivedView, totalOutstandingView;
    private SessionPrefs session;
    /**
     * These start as empty strings and onCreate overwrites them. Every reload reuses them,
     * including the one after a COLLECT result. A date becomes null when the extras lack its key,
     * because Bundle.getString returns null for a missing key.
     */
    private String selectedId = "", startDate = "", endDate = "";
    /**
     * Points at this activity and is the callback handed to CollectionReportRequest, so replies
     * land in onResult.
     */
    private ResponseListener responseListener;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Replaced by a new instance on every populateOutDetails call rather than updated in place.
     */
    private OutDetailsAdapter adapter;
    private Toolbar toolbar;
    private AnimatedExpandableListView listView;

    static {
        // Runs once when the class loads, before any instance exists. It turns on AppCompat's
        // global flag for loading vector drawables from resources, which has to be set before
        // views that use them are inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Wires the toolbar, totals and refresh spinner, works out which user to report on, then
     * starts the first load. The lookup and the load sit in separate try blocks, so a failed
     * lookup still lets the load run with whatever id and dates were set by then.
     */
    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outdetails);
        context = this;
        responseListener = this;
        session = new SessionPrefs(getApplicationContext());

        // Must be bound before loadOutstandingDetails runs below, since that method turns this
        // spinner on or off.
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.outstandingDetailsLabel);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Hidden until populateOutDetails reveals it, so no totals show before the first
        // successful reply.
        findViewById(R.id.total).setVisibility(View.GONE);
        totalGivenView = (TextView) findViewById(R.id.totalamtgiven);
        totalReceivedView = (TextView) findViewById(R.id.totalamtreceived);
        totalOutstandingView = (TextView) findViewById(R.id.totalamtoutstanding);

        // Stays 0 when the intent carries no extras, so the first entry of
        // AppState.teamEntries is used.
        int position = 0;
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Bundle.getInt returns 0 for a missing key, so the first team entry is then used.
                // The date extras are keyed by the same SessionPrefs names that
                // loadOutstandingDetails later uses as request parameter keys.
                position = extras.getInt("P");
                startDate = extras.getString(session.getParamDateOne());
                endDate = extras.getString(session.getParamDateTwo());
            }

            // With an empty list, selectedId stays empty and the request is still sent. A position
            // past the end throws IndexOutOfBoundsException, which is caught and logged and also
            // leaves selectedId empty.
            if (AppState.teamEntries.size() > 0 && AppState.teamEntries != null) {
                selectedId = AppState.teamEntries.get(position).getUserId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }

        try {
            loadOutstandingDetails(selectedId, startDate, endDate);

            // Registered after the first load. Each pull re-sends the stored selectedId and dates
            // rather than reading the extras again.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadOutstandingDetails(selectedId, startDate, endDate);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
    }

    /**
     * Adapter over a list of GroupItem records. setData must be called before the adapter is
     * attached, because the count and lookup methods read groups without a null check. Group ids
     * and child ids are their positions. This holds because each adapter receives its list once,
     * and a refresh builds a new adapter.
     */
    class OutDetailsAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements View.OnClickListener {
        private LayoutInflater inflater;
        private List<GroupItem> groups;

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildItem(groupPosition, childPosition);
        }

        public OutDetailsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setData(List<GroupItem> groups) {
            this.groups = groups;
        }

        /**
         * Looks up the group first, then the child; an out-of-range position throws
         * IndexOutOfBoundsException from the list.
         */
        public ChildItem getChildItem(int groupPosition, int childPosition) {
            return groups.get(groupPosition).collections.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * A new row is inflated and its two TextViews are cached in a ChildViewHolder stored as
         * the view's tag. A recycled row reuses those lookups. Both fields are rewritten on every
         * call, so no values from an earlier child carry over.
         */
        @Override
        public View getRealChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            ChildItem item = getChildItem(groupPosition, childPosition);
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.list_outdetails_expand_child, parent, false);

                holder.amountReceivedView = (TextView) convertView.findViewById(R.id.amtreceived);
                holder.timestampView = (TextView) convertView.findViewById(R.id.timestamp);

                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            try {
                holder.amountReceivedView.setText(item.amountReceived);
                // The literal text "null" is shown without parsing. Any other value is parsed with
                // the yyyy-MM-dd'T'HH:mm:ss pattern and rewritten as day-month-year with a 12-hour
                // clock and an AM/PM marker. parse(String) reads only the leading match, so any
                // text after the seconds is ignored.
                if (!item.timestamp.equals("null")) {
                    SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    Date newDate = spf.parse(item.timestamp);
                    // Built with the default locale, so the AM/PM marker follows the device
                    // language.
                    spf = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                    String date = spf.format(newDate);
                    holder.timestampView.setText(date);
                } else {
                    holder.timestampView.setText(item.timestamp);
                }
            } catch (Exception e) {
                // Reached on a parse failure or a null timestamp; the raw value is shown instead
                // of a formatted one.
                holder.timestampView.setText(item.timestamp);
                ErrorReporter.log(TAG);
                ErrorReporter.logException(e);
                e.printStackTrace();
            }
            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            // Gives 0 for records without collection entries, since GroupItem.collections starts
            // as an empty list rather than null.
            return groups.get(groupPosition).collections.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupItem(groupPosition);
        }

        public GroupItem getGroupItem(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Uses the same holder pattern as the child rows, but with a large GroupViewHolder. The
         * amounts, a card and count view for each denomination, the transaction id and the
         * timestamp are looked up once per inflated row.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            GroupItem item = getGroupItem(groupPosition);
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.list_outdetails_expand, parent, false);

                holder.detailsCard = (CardView) convertView.findViewById(R.id.card_details);
                holder.amountGivenView = (TextView) convertView.findViewById(R.id.amtgiven);
                holder.amountPendingView = (TextView) convertView.findViewById(R.id.amtpending);
                holder.amountReceivedView = (TextView) convertView.findViewById(R.id.amtreceived);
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
                holder.twoThousandView = (TextView) convertView.findViewById(R.id.two_thousand);
                holder.oneThousandView = (TextView) convertView.findViewById(R.id.one_thousand);
                holder.fiveHundredView = (TextView) convertView.findViewById(R.id.five_hundred);
                holder.twoHundredView = (TextView) convertView.findViewById(R.id.two_hundred);
                holder.oneHundredView = (TextView) convertView.findViewById(R.id.one_hundred);
                holder.fiftyView = (TextView) convertView.findViewById(R.id.fifty);
                holder.twentyView = (TextView) convertView.findViewById(R.id.twenty);
                holder.tenView = (TextView) convertView.findViewById(R.id.ten);
                holder.fiveView = (TextView) convertView.findViewById(R.id.five);
                holder.twoView = (TextView) convertView.findViewById(R.id.two);
                holder.oneView = (TextView) convertView.findViewById(R.id.one);
                holder.transactionIdView = (TextView) convertView.findViewById(R.id.tranid);
                holder.timestampView = (TextView) convertView.findViewById(R.id.timestamp);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            // A null field makes its equals call throw, which skips every later setter for this
            // row. On a recycled view, those skipped views keep the previous group's values.
            try {
                holder.amountGivenView.setText(item.amountGiven);
                holder.amountPendingView.setText(item.amountPending);
                holder.amountReceivedView.setText(item.amountReceived);

                // Each denomination card is shown only when its count string is non-empty. The
                // else branches matter because rows are recycled: without them, a card made
                // visible for one group would stay visible for the next.
                if (!item.twoThousand.equals("")) {
                    holder.twoThousandView.setText(item.twoThousand);
                    holder.twoThousandCard.setVisibility(View.VISIBLE);
                } else {
                    holder.twoThousandCard.setVisibility(View.GONE);
                }

                if (!item.oneThousand.equals("")) {
                    holder.oneThousandView.setText(item.oneThousand);
                    holder.oneThousandCard.setVisibility(View.VISIBLE);
                } else {
                    holder.oneThousandCard.setVisibility(View.GONE);
                }

                if (!item.fiveHundred.equals("")) {
                    holder.fiveHundredView.setText(item.fiveHundred);
                    holder.fiveHundredCard.setVisibility(View.VISIBLE);
                } else {
                    holder.fiveHundredCard.setVisibility(View.GONE);
                }

                if (!item.twoHundred.equals("")) {
                    holder.twoHundredView.setText(item.twoHundred);
                    holder.twoHundredCard.setVisibility(View.VISIBLE);
                } else {
                    holder.twoHundredCard.setVisibility(View.GONE);
                }

                if (!item.oneHundred.equals("")) {
                    holder.oneHundredView.setText(item.oneHundred);
                    holder.oneHundredCard.setVisibility(View.VISIBLE);
                } else {
                    holder.oneHundredCard.setVisibility(View.GONE);
                }

                if (!item.fifty.equals("")) {
                    holder.fiftyView.setText(item.fifty);
                    holder.fiftyCard.setVisibility(View.VISIBLE);
                } else {
                    holder.fiftyCard.setVisibility(View.GONE);
                }

                if (!item.twenty.equals("")) {
                    holder.twentyView.setText(item.twenty);
                    holder.twentyCard.setVisibility(View.VISIBLE);
                } else {
                    holder.twentyCard.setVisibility(View.GONE);
                }

                if (!item.ten.equals("")) {
                    holder.tenView.setText(item.ten);
                    holder.tenCard.setVisibility(View.VISIBLE);
                } else {
                    holder.tenCard.setVisibility(View.GONE);
                }

                if (!item.five.equals("")) {
                    holder.fiveView.setText(item.five);
                    holder.fiveCard.setVisibility(View.VISIBLE);
                } else {
                    holder.fiveCard.setVisibility(View.GONE);
                }

                if (!item.two.equals("")) {
                    holder.twoView.setText(item.two);
                    holder.twoCard.setVisibility(View.VISIBLE);
                } else {
                    holder.twoCard.setVisibility(View.GONE);
                }

                if (!item.one.equals("")) {
                    holder.oneView.setText(item.one);
                    holder.oneCard.setVisibility(View.VISIBLE);
                } else {
                    holder.oneCard.setVisibility(View.GONE);
                }

                holder.transactionIdView.setText(item.transactionId);
                // Nested try, so a bad timestamp falls back to the raw string instead of ending in
                // the outer catch. It repeats the child-row formatting.
                try {
                    if (!item.timestamp.equals("null")) {
                        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date newDate = spf.parse(item.timestamp);
                        spf = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                        String date = spf.format(newDate);
                        holder.timestampView.setText(date);
                    } else {
                        holder.timestampView.setText(item.timestamp);
                    }
                } catch (Exception e) {
                    holder.timestampView.setText(item.timestamp);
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
        public void onClick(View v) {
            try {
                int tag = (Integer) v.getTag();
            } catch (Exception e) {
                ErrorReporter.log(TAG);
                ErrorReporter.logException(e);
                e.printStackTrace();
            }
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Starts the report request, and the result arrives later through onResult. Without a
     * network connection no request is made. The spinner is stopped and a message dialog is shown
     * instead.
     */
    private void loadOutstandingDetails(String distributorId, String startDate, String endDate) {
        try {
            if (Globals.connectivityChecker.isConnected(getApplicationContext())) {
                // Turns the spinner on for the first load, which has no pull gesture to start it.
                swipeRefresh.setRefreshing(true);
                // Old totals stay hidden until the next OUTD reply shows them again.
                findViewById(R.id.total).setVisibility(View.GONE);

                // Both the parameter names and most values come from SessionPrefs. The two date
                // keys match the extras keys read in onCreate, and the format entry carries the
                // session's getParamJsonFile value.
                Map<String, String> param = new HashMap<String, String>();
                param.put(session.getParamApi(), session.getApiToken());
                param.put(session.getParamUserIdAlt(), distributorId);
                param.put(session.getParamDateOne(), startDate);
                param.put(session.getParamDateTwo(), endDate);
                param.put(session.getParamFormat(), session.getParamJsonFile());
                // The URL is the session's domain, API path and outstanding-details endpoint
                // joined directly, so each part must carry its own separators.
                CollectionReportRequest.getInstance(this.context).fetchCollectionReport(responseListener, session.getDomain() + session.getApiPath() + session.getUserOutstandDetails(), param);
            } else {
                // A pull gesture has already turned the spinner on before onRefresh runs, so it
                // has to be switched off here or it would keep spinning.
                swipeRefresh.setRefreshing(false);
                SweetAlertDialog dialog = new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Called with a tag naming the outcome, and the spinner is stopped first for every tag. "OUTD"
     * means fresh data is in AppState. "COLLECT" shows the success text and reloads the same
     * query. "ERROR" and any unknown tag show the message as an error.
     */
    @Override
    public void onResult(String code, String message) {
        try {
            swipeRefresh.setRefreshing(false);
            if (code.equals("OUTD")) {
                populateOutDetails();
            } else if (code.equals("COLLECT")) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(getString(R.string.success)).setContentText(message).show();
                // Re-queries with the stored user and dates. loadOutstandingDetails turns the
                // spinner back on, so the success dialog appears over a reloading list.
                loadOutstandingDetails(selectedId, startDate, endDate);
            } else if (code.equals("ERROR")) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the totals and rebuilds the list from AppState. A new adapter is made on each call,
     * so every refresh collapses all groups.
     */
    private void populateOutDetails() {
        try {
            findViewById(R.id.total).setVisibility(View.VISIBLE);

            // Totals are shown exactly as the strings stored in AppState.collectionSummary;
            // nothing is summed here.
            totalGivenView.setText(AppState.collectionSummary.getTotalAmountGiven());
            totalReceivedView.setText(AppState.collectionSummary.getTotalAmountReceived());
            totalOutstandingView.setText(AppState.collectionSummary.getTotalAmountOutstanding());

            // A fresh list is passed in each time, so groups from an earlier refresh are never
            // kept.
            List<GroupItem> items = buildGroups(new ArrayList<GroupItem>());
            adapter = new OutDetailsAdapter(this);
            adapter.setData(items);
            listView = (AnimatedExpandableListView) findViewById(R.id.list_view);
            listView.setDividerHeight(0);
            listView.setAdapter(adapter);
            // Returning true marks the click as handled. That stops ExpandableListView's own
            // instant toggle and lets the animated expand or collapse run instead.
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    if (listView.isGroupExpanded(groupPosition)) {
                        listView.collapseGroupWithAnimation(groupPosition);
                    } else {
                        listView.expandGroupWithAnimation(groupPosition);
                    }
                    return true;
                }
            });

            // Place the group indicator 50dp from the right edge of the screen
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            // Converts 50dp to pixels using the display density. At density 3.0 this is 150px, so
            // on a 1080px-wide display the indicator spans 930 to 1080.
            int indicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            // setIndicatorBoundsRelative exists from API 18 and measures from the start and end
            // edges, following layout direction; older devices get the absolute left and right
            // form.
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
        // The home item finishes this screen; any other item falls through to the superclass.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies every record in AppState.collectionEntries into a GroupItem, and each of its amount
     * collections into a ChildItem. An empty source gives an empty list. If a
     * copy throws, the error is logged and the groups added before it are returned, so the list
     * may be partial.
     */
    private List<GroupItem> buildGroups(List<GroupItem> items) {
        try {
            if (AppState.collectionEntries.size() > 0 && AppState.collectionEntries != null) {
                for (int i = 0; i < AppState.collectionEntries.size(); i++) {
                    // Each getter result is stored in a new GroupItem, so the adapter reads these
                    // holders and never the AppState record objects.
                    GroupItem item = new GroupItem();
                    item.amountGiven = AppState.collectionEntries.get(i).getAmountGiven();
                    item.amountPending = AppState.collectionEntries.get(i).getAmountPending();
                    item.amountReceived = AppState.collectionEntries.get(i).getAmountReceived();
                    item.decimalAmountGiven = AppState.collectionEntries.get(i).getDecimalAmountGiven();
                    item.decimalAmountPending = AppState.collectionEntries.get(i).getDecimalAmountPending();
                    item.decimalAmountReceived = AppState.collectionEntries.get(i).getDecimalAmountReceived();
                    item.denominations = AppState.collectionEntries.get(i).getDenominations();
                    item.twoThousand = AppState.collectionEntries.get(i).getTwoThousand();
                    item.oneThousand = AppState.collectionEntries.get(i).getOneThousand();
                    item.fiveHundred = AppState.collectionEntries.get(i).getFiveHundred();
                    item.twoHundred = AppState.collectionEntries.get(i).getTwoHundred();
                    item.oneHundred = AppState.collectionEntries.get(i).getOneHundred();
                    item.fifty = AppState.collectionEntries.get(i).getFifty();
                    item.twenty = AppState.collectionEntries.get(i).getTwenty();
                    item.ten = AppState.collectionEntries.get(i).getTen();
                    item.five = AppState.collectionEntries.get(i).getFive();
                    item.two = AppState.collectionEntries.get(i).getTwo();
                    item.one = AppState.collectionEntries.get(i).getOne();
                    item.timestamp = AppState.collectionEntries.get(i).getTimestamp();
                    item.transactionId = AppState.collectionEntries.get(i).getTransactionId();
                    // Children are copied only when the record has a non-empty collection list.
                    // Otherwise the group keeps its empty list and shows no children.
                    if (AppState.collectionEntries.get(i).getAmountCollections().size() > 0 && AppState.collectionEntries.get(i).getAmountCollections() != null) {
                        for (int k = 0; k < AppState.collectionEntries.get(i).getAmountCollections().size(); k++) {
                            ChildItem inner = new ChildItem();
                            inner.amountReceived = AppState.collectionEntries.get(i).getAmountCollections().get(k).getAmtReceived();
                            inner.timestamp = AppState.collectionEntries.get(i).getAmountCollections().get(k).getTimestamp();
                            item.collections.add(inner);
                        }
                    }
                    // The group is added only after its children are copied. A record whose copy
                    // throws is therefore left out entirely, and only the records before it reach
                    // the adapter.
                    items.add(item);
                }
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Caches the two TextViews of a child row; stored as that row's tag.
     */
    static class ChildViewHolder {
        TextView amountReceivedView, timestampView;
    }

    /**
     * Caches every view of a group row, so a recycled row is bound without repeated findViewById
     * calls.
     */
    static class GroupViewHolder {
        public TextView amountGivenView, amountPendingView, amountReceivedView, oneThousandView, twoThousandView,
                fiveHundredView, twoHundredView, oneHundredView, fiftyView, twentyView, tenView, fiveView, twoView,
                oneView, transactionIdView, timestampView;
        public CardView detailsCard, oneThousandCard, twoThousandCard, fiveHundredCard, twoHundredCard, oneHundredCard,
                fiftyCard, twentyCard, tenCard, fiveCard, twoCard, oneCard;
    }

    /**
     * One collection entry under a record: the amount and the raw timestamp text, both shown as
     * strings.
     */
    static class ChildItem {
        String amountReceived, timestamp;
    }

    /**
     * Display copy of one record. The denomination fields hold counts as text, and an empty string
     * hides that denomination's card.
     */
    static class GroupItem {
        String amountGiven, amountPending, amountReceived, denominations, oneThousand, twoThousand, fiveHundred, twoHundred,
                oneHundred, fifty, twenty, ten, five, two, one, timestamp, transactionId;
        int decimalAmountGiven, decimalAmountPending, decimalAmountReceived;
        /**
         * Starts empty, so getRealChildrenCount returns 0 and buildGroups can add to it without a
         * null check.
         */
        List<ChildItem> collections = new ArrayList<ChildItem>();
    }
}
