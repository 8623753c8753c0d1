/*
 * Loads and shows outstanding entries for one team member, chosen by position, over a date range.
 * For each entry it shows totals, a breakdown by denomination and the collections received.
 * onCreate reads the position and the two dates from the intent extras and resolves the user id
 * through AppState.teamEntries. It then calls fetchDetails, which the swipe-to-refresh gesture
 * also calls. fetchDetails sends the request through CollectionReportRequest with this activity as
 * listener. onResult stops the spinner; on OUTD, showDetails builds GroupItem and ChildItem
 * objects through buildGroupItems and binds them through OutDetailsAdapter.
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
 * Shows outstanding details for one entry of AppState.teamEntries over a date range. The totals and
 * rows are read from AppState.collectionSummary and AppState.collectionEntries when an "OUTD"
 * response arrives. This screen itself never fills them.
 */
public class FosOutDetailsActivity extends AppCompatActivity implements View.OnClickListener ,ResponseListener{


    public static final String TAG = "FosOutDetailsActivity";
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    Context context;
    ResponseListener callback;
    private SwipeRefreshLayout swipeRefresh;
    private SessionPrefs prefs;
    private Toolbar toolbar;
    /**
     * Assigned in showDetails, so it stays null until the first OUTD response arrives.
     */
    private AnimatedExpandableListView listView;
    private OutDetailsAdapter adapter;

    private TextView totalGivenView;
    private TextView totalReceivedView;
    private TextView totalOutstandingView;

    /**
     * These start as empty strings and stay empty if the intent has no extras. If extras exist but
     * lack a date key, getString returns null and replaces the empty default. selectedId stays
     * empty when no team entry can be resolved, and the request is then sent with that empty
     * value.
     */
    private String startDate="",endDate="",selectedId="";

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outdetails);
        this.context = this;
        this.callback = this;
        this.prefs = new SessionPrefs(getApplicationContext());
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setTitle(Constants.outstandingDetailsLabel);
        setSupportActionBar(this.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The totals card stays hidden until an OUTD response arrives and showDetails reveals it.
        findViewById(R.id.total).setVisibility(View.GONE);
        this.totalGivenView = (TextView) findViewById(R.id.totalamtgiven);
        this.totalReceivedView = (TextView) findViewById(R.id.totalamtreceived);
        this.totalOutstandingView = (TextView) findViewById(R.id.totalamtoutstanding);
        int position = 0;
        try {
            Bundle extras = getIntent().getExtras();
            if(extras!=null) {
                // getInt returns 0 when the P key is absent, so the first team entry is used by
                // default.
                position =  extras.getInt("P");
                // The dates are read under the same SessionPrefs keys that fetchDetails later uses
                // as request parameter names.
                this.startDate =  extras.getString(this.prefs.getParamDateOne());
                this.endDate =  extras.getString(this.prefs.getParamDateTwo());

            }

            // The position indexes AppState.teamEntries, which must still hold the list this
            // position came from. A position out of range throws; the error is logged and
            // selectedId stays empty.
            if (AppState.teamEntries.size() > 0 && AppState.teamEntries != null){
                this.selectedId = AppState.teamEntries.get(position).getUserId();

            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
        try{
            // The first fetch runs during onCreate. The refresh listener reads the same fields, so
            // every refresh asks for the same user and dates.
            fetchDetails(this.selectedId,this.startDate,this.endDate);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchDetails(selectedId,startDate,endDate);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.logException(e);
        }



    }

    /**
     * Called only for an OUTD response. It builds a new list and a new adapter each time, so a
     * refresh replaces the rows rather than merging them. If a later step throws, the error is
     * logged, and steps already done, such as the visible totals, remain.
     */
    private void showDetails(){
        try {
            findViewById(R.id.total).setVisibility(View.VISIBLE);
            this.totalGivenView.setText(AppState.collectionSummary.getTotalAmountGiven());
            this.totalReceivedView.setText(AppState.collectionSummary.getTotalAmountReceived());
            this.totalOutstandingView.setText(AppState.collectionSummary.getTotalAmountOutstanding());
            List<GroupItem> items = new ArrayList<GroupItem>();
            // buildGroupItems appends to the empty list and returns that same list.
            items = buildGroupItems(items);
            adapter = new OutDetailsAdapter(this);
            adapter.setGroups(items);
            listView = (AnimatedExpandableListView) findViewById(R.id.list_view);
            listView.setDividerHeight(0);
            listView.setAdapter(adapter);
            // Returning true marks the click as handled, so the list's own expand and collapse is
            // skipped and only the animated version runs.
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                            long id) {
                    if (listView.isGroupExpanded(groupPosition)) {
                        listView.collapseGroupWithAnimation(groupPosition);
                    } else {
                        listView.expandGroupWithAnimation(groupPosition);
                    }
                    return true;
                }

            });
            // Place the group indicator at the right edge of the screen
            Display display = getWindowManager().getDefaultDisplay();
            Point outSize = new Point();
            display.getSize(outSize);
            int width = outSize.x;
            // 50 dp converted to pixels for this screen's density. For example, at density 2.0
            // this is 100 px, so on a 1080 px wide screen the indicator spans x 980 to 1080.
            final int pixelSize = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            // setIndicatorBoundsRelative exists only from API 18 (JELLY_BEAN_MR2), so older
            // versions use the absolute setter; both get the same bounds.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                listView.setIndicatorBounds(width - pixelSize, width);
            } else {
                listView.setIndicatorBoundsRelative(width - pixelSize, width);
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }


    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item closes the screen directly; every other item goes to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    /**
     * Copies each entry of AppState.collectionEntries into a GroupItem, and appends to and returns the
     * list passed in. If an entry throws partway through, the groups added before it are still
     * returned.
     */
    private List<GroupItem> buildGroupItems(List<GroupItem> items) {
        try{
            if (AppState.collectionEntries.size()> 0 && AppState.collectionEntries != null) {
                // Each entry becomes one group in list order, so entry i is group position i in
                // the adapter.
                for (int i = 0; i < AppState.collectionEntries.size(); ++i) {
                    GroupItem item = new GroupItem();
                    // Amounts, denominations and identifiers are copied field by field, so a
                    // GroupItem keeps no reference to the AppState entry it came from.
                    item.amountGiven = AppState.collectionEntries.get(i).getAmountGiven();
                    item.amountPending=AppState.collectionEntries.get(i).getAmountPending();
                    item.amountReceived= AppState.collectionEntries.get(i).getAmountReceived();
                    item.decimalAmountGiven = AppState.collectionEntries.get(i).getDecimalAmountGiven();
                    item.decimalAmountPending = AppState.collectionEntries.get(i).getDecimalAmountPending();
                    item.decimalAmountReceived = AppState.collectionEntries.get(i).getDecimalAmountReceived();
                    item.denominations=AppState.collectionEntries.get(i).getDenominations();
                    // Each denomination string is later shown only when it is non-empty; an empty
                    // string hides that denomination's card.
                    item.twoThousandAmount = AppState.collectionEntries.get(i).getTwoThousand();
                    item.oneThousandAmount = AppState.collectionEntries.get(i).getOneThousand();
                    item.fiveHundredAmount = AppState.collectionEntries.get(i).getFiveHundred();
                    item.twoHundredAmount = AppState.collectionEntries.get(i).getTwoHundred();
                    item.oneHundredAmount = AppState.collectionEntries.get(i).getOneHundred();
                    item.fiftyAmount = AppState.collectionEntries.get(i).getFifty();
                    item.twentyAmount = AppState.collectionEntries.get(i).getTwenty();
                    item.tenAmount = AppState.collectionEntries.get(i).getTen();
                    item.fiveAmount = AppState.collectionEntries.get(i).getFive();
                    item.twoAmount = AppState.collectionEntries.get(i).getTwo();
                    item.oneAmount = AppState.collectionEntries.get(i).getOne();

                    item.timestamp=AppState.collectionEntries.get(i).getTimestamp();
                    item.tranId=AppState.collectionEntries.get(i).getTransactionId();

                    // An entry whose collection list is null or empty still becomes a group, one
                    // with no children, so expanding it shows nothing.
                    if (AppState.collectionEntries.get(i).getAmountCollections() != null && AppState.collectionEntries.get(i).getAmountCollections().size() > 0) {
                        for (int j = 0; j < AppState.collectionEntries.get(i).getAmountCollections().size(); ++j) {
                            ChildItem child = new ChildItem();
                            // Only the received amount and timestamp of each collection are kept.
                            child.amount = AppState.collectionEntries.get(i).getAmountCollections().get(j).getAmtReceived();
                            child.timestamp = AppState.collectionEntries.get(i).getAmountCollections().get(j).getTimestamp();

                            item.childItems.add(child);
                        }
                    }
                    // The item is added only after all its children, so an entry that throws
                    // partway is left out entirely.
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

        try{
            v.getId();
        }catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }
    /**
     * Called from onCreate, from the refresh gesture and after a COLLECT result. Offline, it stops
     * the spinner and shows a warning. Online, it starts the spinner and hides the totals;
     * onResult later stops the spinner, and an OUTD result shows the totals again.
     */
    private void fetchDetails(String selectedId,String startDate,String endDate){
        try{
            if(Globals.connectivityChecker.isConnected(getApplicationContext())){
                swipeRefresh.setRefreshing(true);
                // Hiding the totals while a request is in flight keeps the previous figures off
                // screen during a refresh.
                findViewById(R.id.total).setVisibility(View.GONE);
                Map<String, String> params = new HashMap<String, String>();
                // Unlike the forgot-password request, this one carries the stored API token along
                // with the user id and the two dates.
                params.put(this.prefs.getParamApi(), this.prefs.getApiToken());
                params.put(this.prefs.getParamUserIdAlt(), selectedId);
                params.put(this.prefs.getParamDateOne(), startDate);
                params.put(this.prefs.getParamDateTwo(), endDate);
                params.put(this.prefs.getParamFormat(), this.prefs.getParamJsonFile());
                // The endpoint is the domain, API path and FOS outstanding details path from SessionPrefs
                // joined with no separator.
                CollectionReportRequest.getInstance(context).fetchCollectionReport(callback, this.prefs.getDomain() + this.prefs.getApiPath() + this.prefs.getUserOutstandFosDetails(), params);
            }else{
                swipeRefresh.setRefreshing(false);
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        }catch (Exception e){
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }
    @Override
    public void onResult(String type, String message) {
        try{
            // The spinner stops for every response type, including unknown ones, before any branch
            // runs.
            swipeRefresh.setRefreshing(false);
            if(type.equals("OUTD")){
                // OUTD is the only type that redraws the data; showDetails reads whatever
                // AppState's summary and entries hold at this moment.
                showDetails();
            }else if(type.equals("COLLECT")){
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message);
                dialog.show();
                // After a COLLECT success the same range is fetched again, which leads to a fresh
                // OUTD response and a rebuilt list.
                fetchDetails(selectedId,startDate,endDate);
            }else if(type.equals("ERROR")){
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message);
                dialog.show();
            }else{
                // Types other than the three above get the same warning alert as ERROR, with the
                // server message as the body.
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message);
                dialog.show();
            }

        }catch (Exception e){
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }

    }

    /**
     * One collection received against an entry: the received amount and its raw timestamp string,
     * both copied in buildGroupItems.
     */
    private static class ChildItem {
        String amount;
        String timestamp;
    }

    /**
     * One outstanding entry in the form the adapter binds. getGroupView calls equals on each
     * denomination string and on the timestamp, so a null there throws. The rest of that row is
     * then left unbound, or keeps the values of the recycled row.
     */
    private static class GroupItem {
        int decimalAmountGiven;
        int decimalAmountPending;
        int decimalAmountReceived;
        String oneThousandAmount;
        String twoThousandAmount;
        String fiveHundredAmount;
        String twoHundredAmount;
        String oneHundredAmount;
        String fiftyAmount;
        String twentyAmount;
        String tenAmount;
        String fiveAmount;
        String twoAmount;
        String oneAmount;
        String amountGiven;
        String amountPending;
        String amountReceived;
        String timestamp;
        String denominations;
        String tranId;
        List<ChildItem> childItems = new ArrayList<>();
    }

    /**
     * Cached child row views, stored as the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    static class ChildViewHolder {
        TextView amountView;
        TextView timestampView;
    }

    /**
     * Cached group row views: the amount fields, one card and one text view per denomination, and
     * the transaction id and timestamp views. They are stored as the row's tag.
     */
    static class GroupViewHolder {
        public TextView tranIdView;
        public TextView timestampView;
        public CardView cardDetails;
        public TextView amtGivenView;
        public TextView amtPendingView;
        public TextView amtReceivedView;
        public CardView  cardOneThousand;
        public CardView  cardTwoThousand;
        public CardView  cardFiveHundred;
        public CardView  cardTwoHundred;
        public CardView  cardOneHundred;
        public CardView  cardFifty;
        public CardView  cardTwenty;
        public CardView  cardTen;
        public CardView  cardFive;
        public CardView  cardTwo;
        public CardView  cardOne;
        public TextView oneThousandView;
        public TextView twoThousandView;
        public TextView fiveHundredView;
        public TextView twoHundredView;
        public TextView oneHundredView;
        public TextView fiftyView;
        public TextView twentyView;
        public TextView tenView;
        public TextView fiveView;
        public TextView twoView;
        public TextView oneView;
    }

    /**
     * Serves the GroupItem list to the animated expandable list. setGroups must be called before
     * the adapter is attached, because groups starts null and every count and lookup reads it;
     * showDetails keeps that order.
     */
    class OutDetailsAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements View.OnClickListener{

        private LayoutInflater inflater;

        private List<GroupItem> groups;

        public OutDetailsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setGroups(List<GroupItem> groups) {
            // Stores the list as passed, without copying it, so the adapter shows whatever this
            // list holds.
            this.groups = groups;
        }

        @Override
        public ChildItem getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).childItems.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getRealChildView(int groupPosition, final int childPosition,
                                     boolean isLastChild, View convertView, ViewGroup parent) {

            ChildItem item = getChild(groupPosition, childPosition);
            ChildViewHolder holder;
            // A row is inflated and a holder created only when there is no recycled view;
            // otherwise the holder comes back from the tag.
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.list_outdetails_expand_child, parent, false);
                holder.amountView = (TextView) convertView.findViewById(R.id.amtreceived);
                holder.timestampView = (TextView) convertView.findViewById(R.id.timestamp);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            try{

                // The amount is set before the timestamp is parsed, so it still shows when parsing
                // fails.
                holder.amountView.setText(item.amount);
                // The literal text "null" stands for a missing time and is shown unchanged. Any
                // other value is parsed as yyyy-MM-dd'T'HH:mm:ss and redisplayed in 12-hour form;
                // for example, a time of 14:05:00 becomes 02:05 followed by the default locale's
                // PM marker.
                if(!item.timestamp.equals("null")){
                    Date d =   new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(item.timestamp);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                    holder.timestampView.setText(dateFormat.format(d));

                }else{
                    holder.timestampView.setText(item.timestamp);
                }
            }catch (Exception e){
                // When the text does not match the pattern, the raw string is shown instead, and
                // the error is logged.
                holder.timestampView.setText(item.timestamp);
                ErrorReporter.log(TAG);
                ErrorReporter.logException(e);
                e.printStackTrace();
            }

            return convertView;


        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            // The child count comes straight from the group's childItems, so a group built without
            // collections reports 0.
            return groups.get(groupPosition).childItems.size();
        }

        @Override
        public GroupItem getGroup(int groupPosition) {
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            GroupItem item = getGroup(groupPosition);
            GroupViewHolder holder;
            // Same recycling as the child rows: the many view lookups run only for newly inflated
            // rows.
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.list_outdetails_expand, parent, false);
                holder.cardDetails = (CardView) convertView.findViewById(R.id.card_details);
                holder.amtGivenView = (TextView) convertView.findViewById(R.id.amtgiven);
                holder.amtPendingView = (TextView) convertView.findViewById(R.id.amtpending);
                holder.amtReceivedView = (TextView) convertView.findViewById(R.id.amtreceived);

                holder.cardTwoThousand = (CardView) convertView.findViewById(R.id.card_two_thousand);
                holder.cardOneThousand = (CardView) convertView.findViewById(R.id.card_one_thousand);
                holder.cardFiveHundred = (CardView) convertView.findViewById(R.id.card_five_hundred);
                holder.cardTwoHundred = (CardView) convertView.findViewById(R.id.card_two_hundred);
                holder.cardOneHundred = (CardView) convertView.findViewById(R.id.card_one_hundred);
                holder.cardFifty = (CardView) convertView.findViewById(R.id.card_fifty);
                holder.cardTwenty = (CardView) convertView.findViewById(R.id.card_twenty);
                holder.cardTen = (CardView) convertView.findViewById(R.id.card_ten);
                holder.cardFive = (CardView) convertView.findViewById(R.id.card_five);
                holder.cardTwo = (CardView) convertView.findViewById(R.id.card_two);
                holder.cardOne = (CardView) convertView.findViewById(R.id.card_one);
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


                holder.tranIdView = (TextView)convertView.findViewById(R.id.tranid);
                holder.timestampView = (TextView) convertView.findViewById(R.id.timestamp);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            try{

                holder.amtGivenView.setText(item.amountGiven);
                holder.amtPendingView.setText(item.amountPending);
                holder.amtReceivedView.setText(item.amountReceived);

                // Each card is shown only for a non-empty value and is hidden otherwise. The else
                // branch matters because rows are recycled, and a card left visible by another
                // group would show that group's old value.
                if (!item.twoThousandAmount.equals("")) {
                    holder.twoThousandView.setText(item.twoThousandAmount);
                    holder.cardTwoThousand.setVisibility(View.VISIBLE);
                } else {
                    holder.cardTwoThousand.setVisibility(View.GONE);
                }
                if (!item.oneThousandAmount.equals("")) {
                    holder.oneThousandView.setText(item.oneThousandAmount);
                    holder.cardOneThousand.setVisibility(View.VISIBLE);
                } else {
                    holder.cardOneThousand.setVisibility(View.GONE);
                }
                if (!item.fiveHundredAmount.equals("")) {
                    holder.fiveHundredView.setText(item.fiveHundredAmount);
                    holder.cardFiveHundred.setVisibility(View.VISIBLE);
                } else {
                    holder.cardFiveHundred.setVisibility(View.GONE);
                }
                if (!item.twoHundredAmount.equals("")) {
                    holder.twoHundredView.setText(item.twoHundredAmount);
                    holder.cardTwoHundred.setVisibility(View.VISIBLE);
                } else {
                    holder.cardTwoHundred.setVisibility(View.GONE);
                }
                if (!item.oneHundredAmount.equals("")) {
                    holder.oneHundredView.setText(item.oneHundredAmount);
                    holder.cardOneHundred.setVisibility(View.VISIBLE);
                } else {
                    holder.cardOneHundred.setVisibility(View.GONE);
                }
                if (!item.fiftyAmount.equals("")) {
                    holder.fiftyView.setText(item.fiftyAmount);
                    holder.cardFifty.setVisibility(View.VISIBLE);
                } else {
                    holder.cardFifty.setVisibility(View.GONE);
                }
                if (!item.twentyAmount.equals("")) {
                    holder.twentyView.setText(item.twentyAmount);
                    holder.cardTwenty.setVisibility(View.VISIBLE);
                } else {
                    holder.cardTwenty.setVisibility(View.GONE);
                }
                if (!item.tenAmount.equals("")) {
                    holder.tenView.setText(item.tenAmount);
                    holder.cardTen.setVisibility(View.VISIBLE);
                } else {
                    holder.cardTen.setVisibility(View.GONE);
                }
                if (!item.fiveAmount.equals("")) {
                    holder.fiveView.setText(item.fiveAmount);
                    holder.cardFive.setVisibility(View.VISIBLE);
                } else {
                    holder.cardFive.setVisibility(View.GONE);
                }
                if (!item.twoAmount.equals("")) {
                    holder.twoView.setText(item.twoAmount);
                    holder.cardTwo.setVisibility(View.VISIBLE);
                } else {
                    holder.cardTwo.setVisibility(View.GONE);
                }
                if (!item.oneAmount.equals("")) {
                    holder.oneView.setText(item.oneAmount);
                    holder.cardOne.setVisibility(View.VISIBLE);
                } else {
                    holder.cardOne.setVisibility(View.GONE);
                }

                holder.tranIdView.setText(item.tranId);

                // Timestamp formatting has its own try block, so a parse failure falls back to the
                // raw text; the outer catch covers the bindings above it.
                try{
                    if(!item.timestamp.equals("null")){
                        Date d =   new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(item.timestamp);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                        holder.timestampView.setText(dateFormat.format(d));

                    }else{
                        holder.timestampView.setText(item.timestamp);
                    }
                }catch (Exception e){
                    holder.timestampView.setText(item.timestamp);
                    ErrorReporter.log(TAG);
                    ErrorReporter.logException(e);
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
                ErrorReporter.logException(e);
            }


            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are just positions. Reporting them as stable holds only because showDetails
            // gives each new list a new adapter instead of changing this one's groups.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public void onClick(View v) {
            try{
                int pos =  (Integer)v.getTag();
            }
            catch (Exception e) {
                ErrorReporter.log(TAG);
                ErrorReporter.logException(e);
                e.printStackTrace();
            }

        }
    }
}
