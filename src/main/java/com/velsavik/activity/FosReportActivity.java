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
import unnamed.du;
import unnamed.dz;
import unnamed.ed;
import unnamed.jl;
import unnamed.jn;

public class FosReportActivity extends jl {
    private static final String TAG = FosReportActivity.class.getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private SessionPrefs sessionManager;
    Bundle savedState;
    Context context;

    static {
        jn.a(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keyboard stays hidden when the screen opens, because no text field here needs input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fos_report_activity);
        context = this;
        Constants.appContext = context;
        this.savedState = savedInstanceState;
        sessionManager = new SessionPrefs(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.fos_report));
        a(toolbar);
        g().a(true);
        // The title is set again after a(toolbar) so that the final title carries the selected
        // user name in parentheses after the report label.
        toolbar.setTitle(getResources().getString(R.string.fos_report) + " (" + sessionManager.getSelectUserName() + ")");
        // If building the pager fails, the error is logged and the activity stays open with only
        // the toolbar.
        try {
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * The order of addFragment calls fixes the page order: TODAY is position 0 and OUT is position
     * 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        ReportPagerAdapter adapter = new ReportPagerAdapter(f());
        adapter.addFragment(new TodayFragment(), "TODAY");
        adapter.addFragment(new OutFragment(), "OUT");
        viewPager.setAdapter(adapter);
    }

    /**
     * fragments and titles are parallel lists. addFragment is the only writer and always adds one
     * entry to each, so a position indexes both.
     */
    class ReportPagerAdapter extends ed {
        private final List<du> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ReportPagerAdapter(dz fm) {
            super(fm);
        }

        // fragment shown at the given position
        @Override
        public du a(int position) {
            // A position at or beyond the fragment count throws IndexOutOfBoundsException.
            return fragments.get(position);
        }

        // number of pages
        @Override
        public int b() {
            return fragments.size();
        }

        public void addFragment(du fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        // title of the page at the given position
        @Override
        public CharSequence c(int position) {
            return titles.get(position);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
