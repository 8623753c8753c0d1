/*
 * Hosts two swipeable tabs for payment requests: one page for making a request and one listing all
 * requests. onCreate builds the toolbar with a back arrow, fills the inner pager adapter with both
 * fragments, binds the tab strip to the pager, and then gives each tab a custom icon view. The
 * icons must be set after setupWithViewPager, because that call creates the tabs they are attached
 * to.
 */
package com.velsavik.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velsavik.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AllPaymentRequestFragment;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import unnamed.ErrorReporter;
import unnamed.PaymentRequestFragment;
import unnamed.SessionPrefs;

public class PaymentRequestActivity extends AppCompatActivity {

    private static final String TAG = "PaymentRequestActivity";

    private Toolbar toolbar;

    private TabLayout tabLayout;

    private ViewPager viewPager;
    Bundle savedState;
    Context context;
    private ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;


    private SessionPrefs helper;

    static {
        // Runs once when the class loads, before any instance inflates its layout, so AppCompat
        // can use vector drawables referenced from resources, such as the tab icons.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and before the layout is inflated, so the keyboard stays
        // hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_and_list_tabs);

        context = this;
        savedState = savedInstanceState;
        helper = new SessionPrefs(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.payment_request));
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Any failure while wiring the pager or the tabs is logged and swallowed, so the activity
        // still opens, though its tabs may be empty or plain.
        try {
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);

            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);

            setupTabIcons();

        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Indices 0 and 1 match the order of the addFragment calls in setupViewPager. If the adapter
     * held fewer than two pages, getTabAt would return null, and the exception that follows would
     * be caught in onCreate.
     */
    private void setupTabIcons() {

        // PAYMENT REQUEST
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.icon_payment));
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_request, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        // ALL PAYMENT REQUESTS
        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getResources().getString(R.string.icon_allrequest));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);

    }

    private void setupViewPager(ViewPager viewPager) {
        // The order of the addFragment calls sets the page order, and so decides which tab index
        // each icon in setupTabIcons belongs to.
        RequestPagerAdapter adapter = new RequestPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new PaymentRequestFragment(), "Payment Request");
        adapter.addFragment(new AllPaymentRequestFragment(), "All Payment Request");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists, so one position indexes the same page in
     * both. addFragment is the only way to add, and it keeps the lists the same length. Fragments
     * are built up front in setupViewPager, and getItem hands back those same instances.
     */
    class RequestPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public RequestPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Supplies each tab's title when the tab layout is bound. A position outside 0 to
            // getCount() minus 1 throws IndexOutOfBoundsException.
            return titles.get(position);
        }
    }
}
