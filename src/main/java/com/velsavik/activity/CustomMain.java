/*
 * Hosts the main screen: a toolbar with wallet balances, a side drawer and a bottom bar that swap
 * HomeFragment, MenuFragment or SettingFragment into rootLayout or open other activities. When
 * Constants.isTestMode is set, onCreate builds only the balance header and asks for the operator
 * list. onResult then either clears that flag and restarts into the full screen, or swaps in a
 * no-internet layout and sets noInternet for onBackPressed. Balance and profile text come from
 * SessionPrefs, first in onCreate and again whenever onPaymentAction is called through
 * Constants.mainScreenListener. Each network call checks connectivity first and shows a warning
 * dialog when offline.
 */
package com.velsavik.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsavik.R;

import java.util.HashMap;
import java.util.Map;

import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.SettingsRequest;
import android.support.v7.app.AppCompatActivity;
import unnamed.CommonUtils;
import android.support.v7.app.AppCompatDelegate;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import unnamed.Constants;
import android.support.v7.app.ActionBarDrawerToggle;
import unnamed.ErrorReporter;
import unnamed.Globals;
import unnamed.HomeFragment;
import unnamed.MenuFragment;
import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.OfferRequest;
import unnamed.OperatorListRequest;
import unnamed.PaymentActionListener;
import unnamed.ResponseListener;
import unnamed.SessionPrefs;
import unnamed.SettingFragment;
import unnamed.RechargeResult;
import android.support.v4.app.FragmentTransaction;

/**
 * The activity is its own drawer listener, payment-action listener and response listener. onCreate
 * copies this into eventListener and dataListener, which are the references handed to Constants
 * and OperatorListRequest.
 */
public class CustomMain extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        PaymentActionListener,
        ResponseListener {
    public static final String TAG;
    private Toolbar toolbar;
    private NavigationView navigationView;
    private View headerView;
    private TextView nameView;
    private TextView emailView;
    private TextView balanceView;
    /**
     * Set to this in onCreate and used for intents, toasts and dialogs, which need an activity
     * context rather than the application context.
     */
    Context context;
    /**
     * This is static, so it outlives the restart done in onResult and is shared by every
     * instance. It starts at 0, so the first back press always shows the exit toast.
     */
    private static long lastBackPressTime;
    private CommonUtils helper;
    private SessionPrefs prefs;
    /**
     * Set by onResult when the operator check fails and the no-internet layout replaces the
     * screen. onBackPressed reads it to skip the drawer lookup after that swap.
     */
    private boolean noInternet = false;
    Bundle savedState = null;
    PaymentActionListener eventListener;
    ResponseListener dataListener;
    ProgressDialog progressDialog;
    private BottomNavigationView bottomNavigation;
    /**
     * Each flag is true while its bottom tab may be loaded. Selecting a tab clears its own flag
     * and sets the other two, so tapping the tab already shown does nothing and returns false.
     * homeShown starts true even though onCreate already places a HomeFragment, so the first Home
     * tap builds a fresh one.
     */
    private boolean homeShown = true;
    private boolean settingShown = true;
    private boolean smsShown = true;
    private TextView dmrBalanceView;

    static {
        TAG = "CustomMain";
        // Runs once when the class loads, before any instance's onCreate, so compat views can
        // inflate vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the keyboard stays hidden when the
        // screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav_main);
        savedState = savedInstanceState;
        context = this;
        // Constants.appContext and Constants.mainScreenListener are static, so they point at the
        // most recently created instance. After the restart in onResult, they point at the new
        // one.
        Constants.appContext = context;
        dataListener = this;
        eventListener = this;
        Constants.mainScreenListener = eventListener;
        // This one SessionPrefs instance supplies balances, names, mode flags and every request
        // parameter used below.
        prefs = new SessionPrefs(getApplicationContext());
        helper = new CommonUtils(getApplicationContext());
        // Not cancelable, so the loading message from loadOperators stays up until onResult hides
        // it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.title_nav_home));
        setSupportActionBar(toolbar);
        // All remaining setup shares one catch. A failure at any step, such as reading the
        // balances, skips every later step, including the notification button.
        try {
            balanceView = (TextView) findViewById(R.id.bal);
            dmrBalanceView = (TextView) findViewById(R.id.dmr_bal);
            // With a separate DMR balance, both wallets show with labels at 12sp; otherwise only
            // the main balance shows, unlabeled, at 14sp. Double.valueOf(...).toString() prints
            // the amount in Java double form, so a balance of 150 reads as 150.0 and 150.50 as
            // 150.5.
            if (prefs.getSeparateDmrBalance().equals("true")) {
                balanceView.setText(Constants.mainWalletLabel + Constants.rupeePrefix
                        + Double.valueOf(prefs.getUserBalance()).toString());
                balanceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F);
                dmrBalanceView.setVisibility(View.VISIBLE);
                dmrBalanceView.setText(Constants.dmrWalletLabel + Constants.rupeePrefix
                        + Double.valueOf(prefs.getDmrUserBalance()).toString());
                dmrBalanceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F);
            } else {
                dmrBalanceView.setVisibility(View.GONE);
                balanceView.setText(Constants.rupeePrefix + Double.valueOf(prefs.getUserBalance()).toString());
                balanceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
            }
            // In test mode only the balance views and the notification button are wired. The
            // drawer, bottom navigation, home fragment and offers dialog are skipped, and
            // loadOperators' result in onResult decides whether the full screen is built.
            if (Constants.isTestMode) {
                loadOperators();
            } else {
                DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                // The toggle ties the toolbar's drawer icon to the drawer; syncState sets the icon
                // to match the drawer's current open or closed state.
                ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
                drawerLayout.setDrawerListener(drawerToggle);
                drawerToggle.syncState();

                navigationView = (NavigationView) findViewById(R.id.nav_view);
                navigationView.setNavigationItemSelectedListener(this);
                // clear() first empties whatever the menu already holds, so after inflateMenu only
                // the drawer_navigation items are present.
                navigationView.getMenu().clear();
                navigationView.inflateMenu(R.menu.drawer_navigation);
                headerView = navigationView.getHeaderView(0);
                nameView = (TextView) headerView.findViewById(R.id.name);
                nameView.setText(prefs.getFirstName() + " " + prefs.getLastName());
                emailView = (TextView) headerView.findViewById(R.id.email);
                emailView.setText(prefs.getUserEmail());
                headerView.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ProfileActivity opens only when both GST flags read exactly "true"; any
                        // other combination opens MainProfileActivity. The drawer's nav_profile
                        // item uses the same rule, and this click also closes the drawer.
                        if (prefs.getCheckGst().equals("true") && prefs.getForceGst().equals("true")) {
                            startActivity(new Intent(context, ProfileActivity.class));
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else {
                            startActivity(new Intent(context, MainProfileActivity.class));
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }
                        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
                    }
                });
                bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
                bottomNavigation.setOnNavigationItemSelectedListener(
                        new BottomNavigationView.OnNavigationItemSelectedListener() {
                            @Override
                            public boolean onNavigationItemSelected(MenuItem item) {
                                // Returning true marks the tapped item as selected in the bar.
                                // Returning false, as happens when that tab's flag is already
                                // cleared, leaves the selection unchanged.
                                switch (item.getItemId()) {
                                    case R.id.navigation_home:
                                        if (homeShown) {
                                            HomeFragment homeFragment = HomeFragment.newInstance();
                                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                            fragmentTransaction.replace(R.id.rootLayout, homeFragment);
                                            fragmentTransaction.commit();
                                            homeShown = false;
                                            settingShown = true;
                                            smsShown = true;
                                            return true;
                                        }
                                        break;
                                    case R.id.navigation_sms:
                                        if (smsShown) {
                                            MenuFragment menuFragment = MenuFragment.newInstance();
                                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                            fragmentTransaction.replace(R.id.rootLayout, menuFragment);
                                            fragmentTransaction.commit();
                                            homeShown = true;
                                            settingShown = true;
                                            smsShown = false;
                                            return true;
                                        }
                                        break;
                                    case R.id.navigation_setting:
                                        if (settingShown) {
                                            SettingFragment settingFragment = SettingFragment.newInstance();
                                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                            fragmentTransaction.replace(R.id.rootLayout, settingFragment);
                                            fragmentTransaction.commit();
                                            settingShown = false;
                                            homeShown = true;
                                            smsShown = true;
                                            return true;
                                        }
                                        break;
                                }
                                return false;
                            }
                        });
                // The home fragment goes in at startup without a tab tap; see homeShown for how
                // this fits the tab flags.
                HomeFragment homeFragment = HomeFragment.newInstance();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.rootLayout, homeFragment);
                fragmentTransaction.commit();
                // The offers request is sent without a listener. The dialog opened next reads the
                // offer title and content already held in prefs.
                fetchOffers();
                if (prefs.getOffersEnable().equals("true")) {
                    showOffersDialog();
                }
            }
            findViewById(R.id.notification).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, NotificationsActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                }
            });
        } catch (Exception e) {
            // The failure is logged with the class tag and then the exception. The activity stays
            // up with whatever part of the screen was built before the error.
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        try {
            // A second back press within two seconds exits
            if (!noInternet) {
                // Outside the no-internet state, an open drawer takes the back press and closes,
                // and the exit timer is not touched.
                DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    // Example: a press at 10000 ms shows the toast and records 10000. A press at
                    // 11500 passes 12000 > 11500 and exits, while a press at 12500 fails the check
                    // and shows the toast again. The time is recorded on both outcomes.
                    if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                        super.onBackPressed();
                    } else {
                        Toast.makeText(context, getString(R.string.exit), Toast.LENGTH_LONG).show();
                    }
                    lastBackPressTime = System.currentTimeMillis();
                }
            } else {
                // After onResult swaps in the no-internet layout, the same two-second rule applies
                // with no drawer check.
                if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                    super.onBackPressed();
                } else {
                    Toast.makeText(context, getString(R.string.exit), Toast.LENGTH_LONG).show();
                }
                lastBackPressTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            // Each drawer item either replaces rootLayout with a fresh fragment or starts an
            // activity with the same slide-in transition. The drawer is closed afterwards in every
            // case, unknown ids included. Only Home changes the toolbar title, using icon_home,
            // whereas onCreate uses title_nav_home.
            if (id == R.id.nav_home) {
                toolbar.setTitle(getResources().getString(R.string.icon_home));
                HomeFragment homeFragment = HomeFragment.newInstance();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.rootLayout, homeFragment);
                fragmentTransaction.commit();
            } else if (id == R.id.nav_profile) {
                if (prefs.getCheckGst().equals("true") && prefs.getForceGst().equals("true")) {
                    startActivity(new Intent(context, ProfileActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                } else {
                    startActivity(new Intent(context, MainProfileActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                }
            } else if (id == R.id.nav_add) {
                startActivity(new Intent(context, LoadMoneyActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (id == R.id.nav_kyc) {
                startActivity(new Intent(context, KycActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (id == R.id.nav_change_password) {
                startActivity(new Intent(context, ChangePasswordActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (id == R.id.nav_notification) {
                startActivity(new Intent(context, NotificationsActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (id == R.id.nav_share) {
                try {
                    // The shared text is Constants.shareMessage followed directly by the store URL
                    // with this package name appended. Uri.parse only wraps the string, and its
                    // toString gives the same text back. If the chooser cannot start, a centered
                    // toast appears instead of reaching the outer catch.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT,
                            Constants.shareMessage + Uri.parse(Constants.playStoreUrl + context.getPackageName()));
                    context.startActivity(Intent.createChooser(share, "Invite"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast mToast = Toast.makeText(context,
                            context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }

            } else if (id == R.id.nav_contact_us) {
                startActivity(new Intent(context, ContactUsActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (id == R.id.nav_about_us) {
                startActivity(new Intent(context, AboutUsActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (id == R.id.nav_share_feedback) {
                startActivity(new Intent(context, FeedbackActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (id == R.id.nav_logout) {
                // Logout stores Constants.logoutAction with the default codes through saveLoginOtp
                // and finishes this activity. The drawer is still closed afterwards on the
                // finishing activity.
                prefs.saveLoginOtp(Constants.logoutAction, Constants.defaultCode, Constants.defaultCode);
                ((Activity) context).finish();
            }
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
            return true;
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
        // Reached only when an exception was caught, so the tapped item is then not shown as
        // selected.
        return false;
    }

    /**
     * onCreate stores this activity in Constants.mainScreenListener, so whoever holds that field
     * can call here to refresh the header. Wallet text and profile text come from sessionPrefs, or
     * from the activity's own prefs when it is null, with the same layout rules as onCreate.
     */
    @Override
    public void onPaymentAction(SessionPrefs sessionPrefs, RechargeResult record, String first, String second) {
        try {
            if (sessionPrefs != null) {
                // Example: with the separate DMR flag "true" and balances 200 and 50, the bar
                // shows the main wallet label, the rupee prefix and 200.0, then the DMR label, the
                // prefix and 50.0, both at 12sp.
                if (sessionPrefs.getSeparateDmrBalance().equals("true")) {
                    balanceView.setText(Constants.mainWalletLabel + Constants.rupeePrefix
                            + Double.valueOf(sessionPrefs.getUserBalance()).toString());
                    balanceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F);
                    dmrBalanceView.setVisibility(View.VISIBLE);
                    dmrBalanceView.setText(Constants.dmrWalletLabel + Constants.rupeePrefix
                            + Double.valueOf(sessionPrefs.getDmrUserBalance()).toString());
                    dmrBalanceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F);
                } else {
                    dmrBalanceView.setVisibility(View.GONE);
                    balanceView.setText(Constants.rupeePrefix + Double.valueOf(sessionPrefs.getUserBalance()).toString());
                    balanceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
                }
                // headerView is assigned only outside test mode. When it is present, the name and
                // email views are looked up again from it; in test mode there are none to fill.
                if (headerView != null) {
                    nameView = (TextView) headerView.findViewById(R.id.name);
                    nameView.setText(sessionPrefs.getFirstName() + " " + sessionPrefs.getLastName());
                    emailView = (TextView) headerView.findViewById(R.id.email);
                    emailView.setText(sessionPrefs.getUserEmail());
                } else if (nameView != null) {
                    nameView.setText(sessionPrefs.getFirstName() + " " + sessionPrefs.getLastName());
                    emailView.setText(sessionPrefs.getUserEmail());
                }
            } else {
                if (prefs.getSeparateDmrBalance().equals("true")) {
                    balanceView.setText(Constants.mainWalletLabel + Constants.rupeePrefix
                            + Double.valueOf(prefs.getUserBalance()).toString());
                    balanceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F);
                    dmrBalanceView.setVisibility(View.VISIBLE);
                    dmrBalanceView.setText(Constants.dmrWalletLabel + Constants.rupeePrefix
                            + Double.valueOf(prefs.getDmrUserBalance()).toString());
                    dmrBalanceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F);
                } else {
                    dmrBalanceView.setVisibility(View.GONE);
                    balanceView.setText(Constants.rupeePrefix + Double.valueOf(prefs.getUserBalance()).toString());
                    balanceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
                }
                if (headerView != null) {
                    nameView = (TextView) headerView.findViewById(R.id.name);
                    nameView.setText(prefs.getFirstName() + " " +
                            prefs.getLastName());
                    emailView = (TextView) headerView.findViewById(R.id.email);
                    emailView.setText(prefs.getUserEmail());
                } else if (nameView != null) {
                    nameView.setText(prefs.getFirstName() + " " + prefs.getLastName());
                    emailView.setText(prefs.getUserEmail());
                }
            }
            // The image loader is initialized lazily on the first payment action. Later calls find
            // it initialized and skip this step.
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            }
        } catch (Exception e) {
            // A failure at any step is logged, and for this call it leaves the remaining views and
            // the image loader untouched.
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * The token is posted to the settings endpoint with no listener. The URL is plain
     * concatenation, so the stored base, API path and endpoint path must carry their own
     * separators.
     */
    private void loadSettings() {
        try {
            // Only the format parameter goes into the body; unlike fetchOffers and loadOperators,
            // no API token entry is added. When offline, a warning dialog is shown and nothing is
            // sent. onResult calls this just before restarting the activity.
            if (Globals.connectivityChecker.isConnected(context)) {
                Map<String, String> requestData = new HashMap<>();
                requestData.put(prefs.getParamFormat(), prefs.getParamJsonFile());
                // With a null listener, no reply is handled in this class.
                SettingsRequest.getInstance(context).send(null,
                        prefs.getDomain() + prefs.getApiPath() + prefs.getUserChangeSetting(), requestData);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    private void fetchOffers() {
        try {
            // Sends the API token and format parameters to the offers endpoint built from the
            // domain, API path and getUserOffers. With no listener, no reply reaches this
            // activity; when offline, only the warning dialog appears.
            if (Globals.connectivityChecker.isConnected(context)) {
                Map<String, String> requestData = new HashMap<>();
                requestData.put(prefs.getParamApi(), prefs.getApiToken());
                requestData.put(prefs.getParamFormat(), prefs.getParamJsonFile());
                OfferRequest.getInstance(context).fetchOffer(null,
                        prefs.getDomain() + prefs.getApiPath() + prefs.getUserOffers(), requestData);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Public entry to the operator check that decides between test and full mode. The progress
     * dialog is shown only when a request is actually sent, and onResult is the one place that
     * hides it. When offline, the warning appears, no request goes out, and the minimal screen
     * stays as it is.
     */
    public void loadOperators() {
        try {
            if (Globals.connectivityChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Please wait Loading.....");
                showProgress();
                Map<String, String> requestData = new HashMap<>();
                requestData.put(prefs.getParamApi(), prefs.getApiToken());
                requestData.put(prefs.getParamFormat(), prefs.getParamJsonFile());
                // dataListener is this activity, so the reply arrives in onResult.
                OperatorListRequest.getInstance(getApplicationContext()).send(dataListener,
                        prefs.getDomain() + prefs.getApiPath() + prefs.getUserOperators(), requestData);
            } else {
                // The dialog is built with the activity context, since a dialog window needs one.
                // The connectivity check and the request singleton get the application context
                // instead.
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String opCode, String opMessage) {
        try {
            hideProgress();
            if (opCode.equals("OP")) {
                loadSettings();
                noInternet = false;
                // isTestMode is static and must be cleared before the restart, so that the new
                // instance's onCreate takes the full-screen branch instead of loading operators
                // again.
                Constants.isTestMode = false;
                // Restart the activity so the full UI is built
                startActivity(getIntent());
                finish();
            } else {
                // The no-internet layout replaces the whole screen, and noInternet makes
                // onBackPressed use the plain two-press exit rule.
                setContentView(R.layout.activity_nointernet);
                noInternet = true;
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Guarded so a second loadOperators call while the dialog is up does not show it twice.
     * hideProgress likewise dismisses only a visible dialog, so calling it when nothing is showing
     * does nothing.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds a new untitled dialog from the offers layout on each call, and onCreate calls it only
     * when getOffersEnable reads "true". The transparent window background leaves the layout's own
     * background as the only visible frame. No reference to the dialog is kept after show.
     */
    private void showOffersDialog() {
        try {
            Dialog mDialog = new Dialog(context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            mDialog.setContentView(R.layout.offers);

            TextView title = (TextView) mDialog.findViewById(R.id.title);
            title.setText(prefs.getOfferTitle());

            WebView content = (WebView) mDialog.findViewById(R.id.content);
            // The stored offer content is rendered as an HTML page rather than plain text, so
            // markup in it takes effect.
            content.loadData(prefs.getOfferContent(), "text/html", "UTF-8");
            mDialog.show();
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }
}
