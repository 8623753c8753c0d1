/*
 * Shows a list of award winners fetched from the server. onCreate sets up a toolbar with a back
 * arrow and a swipe-to-refresh layout, then calls loadWinners once directly and again on every
 * swipe. loadWinners turns the refresh spinner on and sends the API token and format through the
 * shared AwardListHandler, with this activity as listener. onResult turns the spinner off, and on
 * a WIN header showWinners rebuilds the list from AppState.awards, which this class only reads.
 * Any other header shows a warning with the returned message.
 */
package com.velsavik.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.velsavik.R;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import android.support.v7.app.AppCompatDelegate;
import unnamed.AppState;
import unnamed.AwardListHandler;
import android.support.v7.app.AppCompatActivity;
import unnamed.Constants;
import unnamed.ErrorReporter;
import unnamed.Globals;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;
import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.ResponseListener;
import unnamed.SessionPrefs;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import unnamed.WinnerListAdapter;

public class WinnerActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    static {
        // Runs once when the class is loaded, before any instance exists, and enables AppCompat's
        // handling of vector drawables loaded from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    public static final String logTag = WinnerActivity.class.getSimpleName();
    Context context;
    private SessionPrefs sessionManager;
    /**
     * Points at this activity, so the handler's callbacks arrive in onResult.
     */
    private ResponseListener listener;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefresh;
    private WinnerListAdapter winnerAdapter;
    AlphaInAnimationAdapter animationAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_winner);

        context = this;
        listener = this;
        sessionManager = new SessionPrefs(getApplicationContext());

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.winnerLabel);
        setSupportActionBar(toolbar);
        // The back arrow only calls onBackPressed, closing this screen the same way the system
        // back button does.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The first load happens directly in onCreate; the refresh listener registered below
        // covers only later swipes.
        loadWinners();

        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadWinners();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.logException(ex);
        }
    }

    /**
     * The result arrives in onResult.
     */
    private void loadWinners() {
        try {
            // When offline, the spinner is stopped first because a swipe has already turned it on,
            // and no request is sent.
            if (!Globals.connectivityChecker.isConnected(this.getApplicationContext())) {
                swipeRefresh.setRefreshing(false);
                SweetAlertDialog dialog = new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(this.getString(R.string.oops));
                dialog.setContentText(this.getString(R.string.network_conn));
                dialog.show();
                return;
            }
            swipeRefresh.setRefreshing(true);
            // Only the token and the format are sent, each under a parameter name taken from
            // SessionPrefs.
            Map<String, String> params = new HashMap<>();
            params.put(sessionManager.getParamApi(), sessionManager.getApiToken());
            params.put(sessionManager.getParamFormat(), sessionManager.getParamJsonFile());
            AwardListHandler.getInstance(this.context)
                    .request(listener, sessionManager.getDomain() + sessionManager.getApiPath() + sessionManager.getUserWinner(), params);
        } catch (Exception e) {
            ErrorReporter.log(logTag);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResult(String header, String message) {
        try {
            // The spinner stops before the header is examined, so it stops for every result; a
            // null header then throws and is only logged.
            swipeRefresh.setRefreshing(false);
            if (header.equals("WIN")) {
                // The list data is read from AppState.awards, not from the callback arguments.
                showWinners();
            } else if (header.equals("ERROR")) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(this.getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            } else {
                // Unknown headers are handled the same way as ERROR: a warning that shows the
                // callback's message.
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(this.getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            }
        } catch (Exception e) {
            ErrorReporter.log(logTag);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new adapter chain from the current AppState.awards and replaces the
     * list's adapter, so a refresh swaps the whole list.
     */
    public void showWinners() {
        try {
            StickyListHeadersListView mListView = (StickyListHeadersListView) findViewById(R.id.activity_stickylistheaders_listview);
            // This class sets the shared static flag each time the list is shown and never reads
            // it.
            Constants.showIntro = true;

            winnerAdapter = new WinnerListAdapter(WinnerActivity.this, AppState.awards);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });

            StickyListHeadersAdapterDecorator stickyAdapter;
            // Wrapping order: list adapter inside AlphaInAnimationAdapter inside
            // StickyListHeadersAdapterDecorator.
            // The outermost one is attached to the list view before setAdapter.
            animationAdapter = new AlphaInAnimationAdapter(winnerAdapter);
            stickyAdapter = new StickyListHeadersAdapterDecorator(animationAdapter);
            stickyAdapter.setListViewWrapper(new StickyListHeadersListViewWrapper(mListView));
            // assert statements run only when assertions are enabled; otherwise a null animator
            // would make the next call throw, and the catch below logs it.
            assert animationAdapter.getViewAnimator() != null;
            // Both adapter layers fade rows in over 500 milliseconds.
            animationAdapter.getViewAnimator().setAnimationDurationMillis(500);
            assert stickyAdapter.getViewAnimator() != null;
            stickyAdapter.getViewAnimator().setAnimationDurationMillis(500);
            mListView.setAdapter(stickyAdapter);
        } catch (Exception ex) {
            ErrorReporter.log(logTag);
            ErrorReporter.logException(ex);
            ex.printStackTrace();
        }
    }
}
