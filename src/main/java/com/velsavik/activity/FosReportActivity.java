/*
 * Shows a report screen with two swipeable pages, a TodayFragment and an OutFragment, under a
 * toolbar whose title includes the user name selected in SessionPrefs. onCreate inflates the
 * layout, makes the toolbar the action bar with an up arrow, then passes the ViewPager to
 * setupViewPager. setupViewPager fills a ReportPagerAdapter, whose two parallel lists hold each
 * page's fragment and title at the same index. Any exception while building the pager is logged
 * through ErrorReporter and swallowed, so the activity stays open.
 */
package com.velsavik.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;

import com.velsavik.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.Constants;
import unnamed.ErrorReporter;
import unnamed.OutFragment;
import unnamed.SessionPrefs;
import unnamed.TodayFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

public class FosReportActivity extends AppCompatActivity {
    private static final String TAG = FosReportActivity.class.getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private SessionPrefs sessionManager;
    Bundle savedState;
    Context context;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The soft input mode is set before super.onCreate, so the keyboard stays hidden when the
        // screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fos_report_activity);
        context = this;
        // Constants.appContext is static shared state, so any code that reads it after this line
        // gets this activity.
        Constants.appContext = context;
        // The saved bundle is null on a first launch and non-null only when the activity is
        // recreated.
        this.savedState = savedInstanceState;
        sessionManager = new SessionPrefs(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.fos_report));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is set again after setSupportActionBar so that the final title carries the
        // selected user name in parentheses after the report label.
        toolbar.setTitle(getResources().getString(R.string.fos_report) + " (" + sessionManager.getSelectUserName() + ")");
        try {
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        ReportPagerAdapter adapter = new ReportPagerAdapter(getSupportFragmentManager());
        // Pages keep the order they are added in: TODAY is at position 0 and OUT at position 1.
        adapter.addFragment(new TodayFragment(), "TODAY");
        adapter.addFragment(new OutFragment(), "OUT");
        viewPager.setAdapter(adapter);
    }

    /**
     * addFragment keeps the fragment and title lists the same length, so getItem and getPageTitle
     * for one position describe the same page. A position outside 0 to size minus 1 throws from
     * List.get.
     */
    class ReportPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ReportPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // fragment shown at the given position
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        // number of pages
        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * setupViewPager calls this twice before setAdapter, so the pager sees a count of 2 the
         * first time it asks.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        // title of the page at the given position
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // The up arrow enabled in onCreate returns to the screen that opened this one.
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
