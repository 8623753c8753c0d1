/*
 * Shows a date-range report of amounts given, received and outstanding, with totals above a list
 * of entries. onCreate sets both date fields to today and calls loadReport at once. The
 * swipe-refresh gesture and the view button call it again with whatever the two date texts hold,
 * while the date pickers only change those texts. loadReport posts the token, dates and format to
 * a URL ending in outstandingPath() through TeamReportRequest.getInstance, and the reply comes
 * back in onResult. On code "OUT", showReport reads the totals and entries from AppState.
 * outstandingPath and detailsScreen are the hooks a subclass overrides.
 */
package com.velsavik.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.velsavik.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import unnamed.AppState;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import unnamed.Constants;
import unnamed.ErrorReporter;
import unnamed.Globals;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;
import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.ReportAdapter;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import unnamed.ResponseListener;
import unnamed.SessionPrefs;
import unnamed.TeamReportRequest;

/**
 * Shows outstanding totals and entries for a date range. The report is fetched through
 * TeamReportRequest, and the result arrives in onResult on this activity.
 */
public class OutActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
  public static final String TAG = OutActivity.class.getSimpleName();
  Context activityContext;
  /**
   * Always this activity, kept as a field so the request receives it in its ResponseListener role.
   */
  private ResponseListener responseListener;
  private SessionPrefs preferences;
  private TextView fromDateText, toDateText, totalGivenText, totalReceivedText, totalOutstandingText;
  private Toolbar toolbar;
  private Calendar calendar;
  /**
   * onCreate replaces these starting values with today's date before any picker can open. Months
   * are 0-based, as in Calendar.MONTH and DatePickerDialog, so the third month is stored as 2.
   */
  private int fromSelectedDay = 1, fromSelectedMonth = 1, fromSelectedYear = 2017,
      toSelectedDay = 1, toSelectedMonth = 1, toSelectedYear = 2017;
  private DatePickerDialog fromDatePicker, toDatePicker;
  /**
   * The range of the last request sent. loadReport sets them and showReport passes them to
   * ReportAdapter. They stay unchanged when there is no connection.
   */
  private String fromDate = "", toDate = "";
  private ReportAdapter mAdapter;
  AlphaInAnimationAdapter mWrapperAdapter;
  /**
   * Its spinner runs while a request is in flight and stops in onResult or when there is no
   * connection.
   */
  private SwipeRefreshLayout swipeRefresh;

  static {
    // Enables AppCompat vector drawables from resources once, at class load.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    setContentView(R.layout.activity_out);
    activityContext = OutActivity.this;
    // The request is given this listener, so its result is handled in onResult here.
    responseListener = this;
    preferences = new SessionPrefs(getApplicationContext());
    swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
    swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle(Constants.myOutstandingsTitle);
    setSupportActionBar(toolbar);
    toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    // One Calendar read seeds both pickers with today, so they open on the current date until the
    // user picks another.
    calendar = Calendar.getInstance();
    fromSelectedDay = calendar.get(Calendar.DAY_OF_MONTH);
    fromSelectedMonth = calendar.get(Calendar.MONTH);
    fromSelectedYear = calendar.get(Calendar.YEAR);
    toSelectedDay = calendar.get(Calendar.DAY_OF_MONTH);
    toSelectedMonth = calendar.get(Calendar.MONTH);
    toSelectedYear = calendar.get(Calendar.YEAR);
    fromDateText = (TextView) findViewById(R.id.dt1);
    toDateText = (TextView) findViewById(R.id.dt2);
    // Both texts start at today in the Constants.dateFormatDmy pattern. loadReport sends these
    // texts unchanged, so this pattern is the date format the request carries.
    fromDateText.setText(new SimpleDateFormat(Constants.dateFormatDmy).format(new Date(System.currentTimeMillis())));
    toDateText.setText(new SimpleDateFormat(Constants.dateFormatDmy).format(new Date(System.currentTimeMillis())));
    // Totals stay hidden until a successful response reaches showReport.
    findViewById(R.id.total).setVisibility(View.GONE);
    totalGivenText = (TextView) findViewById(R.id.totalamtgiven);
    totalReceivedText = (TextView) findViewById(R.id.totalamtreceived);
    totalOutstandingText = (TextView) findViewById(R.id.totalamtoutstanding);
    findViewById(R.id.date1).setOnClickListener(this);
    findViewById(R.id.date2).setOnClickListener(this);
    findViewById(R.id.btn_view).setOnClickListener(this);
    // The first load runs with today as both ends of the range, before the refresh listener
    // exists.
    loadReport(fromDateText.getText().toString().trim(), toDateText.getText().toString().trim());
    try {
      swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
          // Refresh rereads the texts. If the user changed a date without pressing view, it
          // fetches the newly chosen range rather than the last one sent.
          loadReport(fromDateText.getText().toString().trim(), toDateText.getText().toString().trim());
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
      ErrorReporter.logException(e);
    }
  }

  @Override
  public void onClick(View v) {
    try {
      // date1 and date2 only open pickers; nothing is fetched until btn_view or a refresh.
      switch (v.getId()) {
        case R.id.date1: {
          showFromDatePicker();
          break;
        }
        case R.id.date2: {
          showToDatePicker();
          break;
        }
        case R.id.btn_view: {
          loadReport(fromDateText.getText().toString().trim(), toDateText.getText().toString().trim());
          break;
        }
      }
    } catch (Exception e) {
      ErrorReporter.log(TAG);
      ErrorReporter.logException(e);
      e.printStackTrace();
    }
  }

  private void showFromDatePicker() {
    try {
      fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
          // Builds month/day/year text for the Date(String) constructor, which parses that order.
          // monthOfYear is 0-based, so index 2 with day 5 becomes "3/5/" followed by the year.
          String strDate = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
          Date date = new Date(strDate);
          // Reformats to the display pattern so this text matches what onCreate wrote.
          fromDateText.setText(new SimpleDateFormat(Constants.dateFormatDmy).format(date));
          // Storing the choice makes the next opening of this picker start on the chosen date.
          fromSelectedYear = year;
          fromSelectedMonth = monthOfYear;
          fromSelectedDay = dayOfMonth;
        }
      }, fromSelectedYear, fromSelectedMonth, fromSelectedDay);
      fromDatePicker.show();
    } catch (Exception e) {
      ErrorReporter.log(TAG);
      ErrorReporter.logException(e);
      e.printStackTrace();
    }
  }

  private void showToDatePicker() {
    try {
      toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
          // Same month/day/year parse and reformat as the from picker, here for the end of the
          // range.
          String strDate = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
          Date date = new Date(strDate);
          toDateText.setText(new SimpleDateFormat(Constants.dateFormatDmy).format(date));
          toSelectedYear = year;
          toSelectedMonth = monthOfYear;
          toSelectedDay = dayOfMonth;
        }
      }, toSelectedYear, toSelectedMonth, toSelectedDay);
      toDatePicker.show();
    } catch (Exception e) {
      ErrorReporter.log(TAG);
      ErrorReporter.logException(e);
      e.printStackTrace();
    }
  }

  /**
   * When offline, no request is made, the spinner stops and a warning shows; fromDate and toDate
   * keep their previous values.
   */
  private void loadReport(String fDate, String tDate) {
    try {
      if (Globals.connectivityChecker.isConnected(getApplicationContext())) {
        // The spinner starts and the totals are hidden before sending, so old totals are not shown
        // during a request.
        swipeRefresh.setRefreshing(true);
        findViewById(R.id.total).setVisibility(View.GONE);
        // Saved when the request is sent, not when the reply comes, so showReport uses the range
        // of the latest request.
        fromDate = fDate;
        toDate = tDate;
        Map<String, String> params = new HashMap<String, String>();
        // Parameter names come from SessionPrefs, as do the token and the format value.
        params.put(preferences.getParamApi(), preferences.getApiToken());
        params.put(preferences.getParamDateOne(), fDate);
        params.put(preferences.getParamDateTwo(), tDate);
        params.put(preferences.getParamFormat(), preferences.getParamJsonFile());
        // The URL is the domain, the API path and outstandingPath() joined with no separator added
        // here.
        TeamReportRequest.getInstance(OutActivity.this.activityContext).
            fetchTeamReport(responseListener, preferences.getDomain() + preferences.getApiPath() + outstandingPath(), params);
      } else {
        swipeRefresh.setRefreshing(false);
        SweetAlertDialog dialog = new SweetAlertDialog(OutActivity.this.activityContext, SweetAlertDialog.WARNING_TYPE);
        dialog
            .setTitleText(getString(R.string.oops))
            .setContentText(getString(R.string.network_conn))
            .show();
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
      // Stopped first, so the spinner ends whatever the code is.
      swipeRefresh.setRefreshing(false);
      // Only "OUT" counts as success. "ERROR" and every other code show message in a dialog. A
      // null code throws and is caught below.
      if (code.equals("OUT")) {
        showReport();
      } else if (code.equals("ERROR")) {
        SweetAlertDialog dialog = new SweetAlertDialog(OutActivity.this.activityContext, SweetAlertDialog.WARNING_TYPE);
        dialog
            .setTitleText(getString(R.string.oops))
            .setContentText(message)
            .show();
      } else {
        SweetAlertDialog dialog = new SweetAlertDialog(OutActivity.this.activityContext, SweetAlertDialog.WARNING_TYPE);
        dialog
            .setTitleText(getString(R.string.oops))
            .setContentText(message)
            .show();
      }
    } catch (Exception e) {
      ErrorReporter.log(TAG);
      ErrorReporter.logException(e);
      e.printStackTrace();
    }
  }

  /**
   * The report's endpoint and the screen a row opens. DownlineOutActivity answers with the
   * downline's.
   */
  protected String outstandingPath() {
    // This user's outstanding path, read from SessionPrefs.
    return preferences.getUserOutstand();
  }

  protected Class<?> detailsScreen() {
    // Passed to ReportAdapter in showReport.
    return OutDetailsActivity.class;
  }

  /**
   * Reads AppState.teamSummary and AppState.teamEntries, which must already be filled when the "OUT"
   * response arrives.
   */
  public void showReport() {
    try {
      final StickyListHeadersListView stickyList =
          (StickyListHeadersListView) findViewById(R.id.activity_stickylistheaders_listview);
      // Totals become visible only here, after an "OUT" reply.
      findViewById(R.id.total).setVisibility(View.VISIBLE);
      totalGivenText.setText(AppState.teamSummary.getTotalAmountGiven());
      totalReceivedText.setText(AppState.teamSummary.getTotalAmountReceived());
      totalOutstandingText.setText(AppState.teamSummary.getTotalAmountOutstanding());
      // The adapter gets the range of the latest request and the class from detailsScreen().
      mAdapter = new ReportAdapter(this, AppState.teamEntries, fromDate, toDate, detailsScreen());
      // The handler is empty, so taps on rows are not handled at list level here.
      stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

        }
      });
      // The fade adapter wraps the report adapter, and the sticky-header decorator wraps the fade.
      // The decorator is given the list wrapper before its animator is used.
      mWrapperAdapter = new AlphaInAnimationAdapter(mAdapter);
      StickyListHeadersAdapterDecorator animation = new StickyListHeadersAdapterDecorator(mWrapperAdapter);
      animation.setListViewWrapper(new StickyListHeadersListViewWrapper(stickyList));
      // Java assert checks only when assertions are enabled. Otherwise a null animator throws at
      // the next call and is caught below.
      assert mWrapperAdapter.getViewAnimator() != null;
      // Both layers wait 500 ms before their first row animates in.
      mWrapperAdapter.getViewAnimator().setInitialDelayMillis(500);
      assert animation.getViewAnimator() != null;
      animation.getViewAnimator().setInitialDelayMillis(500);
      stickyList.setAdapter(animation);
    } catch (Exception e) {
      ErrorReporter.log(TAG);
      ErrorReporter.logException(e);
      e.printStackTrace();
    }
  }
}
