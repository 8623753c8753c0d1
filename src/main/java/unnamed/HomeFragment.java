/*
 * Runs the home screen: a scrolling notice, a banner slider, four status totals read from
 * SessionPrefs, and a horizontal list of recent transactions. When the view is built it requests
 * banners and re-sends the stored login. Every request passes this fragment as its listener, so
 * all results come back to onResult, which picks its action from the response string. A "SUCCESS"
 * result refreshes the notice and totals and then requests the last transactions, whose "LAST"
 * result fills the list from AppState.lastTransactions. "899" builds the slider from
 * AppState.banners. Tapping a status card opens SPRFActivity with a filter code, and the fab
 * resends settings and login.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDelegate;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.pedant.SweetAlert.SweetAlertDialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bannerslider.views.Banner;
import bannerslider.views.BannerClickListener;
import bannerslider.views.BannerSlider;
import bannerslider.views.DrawableBanner;
import bannerslider.views.UrlBanner;

import com.velsavik.R;
import com.velsavik.activity.OTPActivity;
import com.velsavik.activity.SPRFActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as both the click handler for the cards and fab and the callback for every network request
 * it starts, so taps and responses arrive on the same instance.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ResponseListener {

    /**
     * Written to ErrorReporter.log just before the caught exception is logged, so reports from
     * this screen can be told apart.
     */
    private static final String TAG = "blc";
    /**
     * Set to this in onCreate and passed to every request. Requests sent before onCreate would
     * carry null.
     */
    ResponseListener listener;
    private TextView failedText, successText, pendingText, refundText;
    // Status filter codes handed to SPRFActivity
    private String successFilter = "0", failedFilter = "1", pendingFilter = "2", refundFilter = "3";
    /**
     * Replaced with a new adapter on every "LAST" response rather than being updated in place.
     */
    private TransactionAdapter lastTenAdapter;
    private RecyclerView lastTenRecyclerView;
    private View rootView;
    /**
     * Created in onCreate. onCreateView and all request builders read from it, so it must exist
     * before the view is inflated.
     */
    private SessionPrefs prefs;
    private TextView marqueeText;
    private BannerSlider bannerSlider;
    private CommonUtils commonUtils;
    /**
     * Copied once from Constants.mainScreenListener in onCreate. It may be null, which is why
     * onResult checks it before calling.
     */
    PaymentActionListener mainScreenListener;

    static {
        // Runs once when the class is loaded. It lets AppCompat resolve vector drawables from
        // resources for any view built after that.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Returns a fresh fragment with no arguments Bundle. All state is read from prefs and AppState
     * instead.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden while this screen shows. It needs getActivity() to be
        // non-null, which holds once the fragment is attached.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        prefs = new SessionPrefs(getActivity());
        commonUtils = new CommonUtils(getActivity());
        listener = this;
        mainScreenListener = Constants.mainScreenListener;
        // The image loader is a process-wide singleton. The isInited guard applies the default
        // configuration only the first time any instance reaches this point.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_homes, container, false);
        marqueeText = (TextView) rootView.findViewById(R.id.marqueetext);
        // The marquee first fills its parent. The runnable posted below then pins it to the pixel
        // size it was measured at.
        marqueeText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The notice is shown only when it is longer than one character. For example, "" or "x"
        // hides the view with GONE, while "Hi" is rendered as HTML.
        if (prefs.getAppNotice().length() > 1) {
            marqueeText.setText(Html.fromHtml(prefs.getAppNotice()));
            marqueeText.setSingleLine(true);
            // A single-line TextView only scrolls its marquee while it is selected, so this call
            // starts the scrolling.
            marqueeText.setSelected(true);
        } else {
            marqueeText.setVisibility(View.GONE);
        }

        // Fix the marquee to its measured size once it has been laid out
        marqueeText.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after layout, when getWidth and getHeight hold real sizes. If
                // the notice was hidden with GONE, both are 0.
                marqueeText.setLayoutParams(new RelativeLayout.LayoutParams(marqueeText.getWidth(), marqueeText.getHeight()));
            }
        });

        this.bannerSlider = (BannerSlider) this.rootView.findViewById(R.id.banner_slider1);
        // Sends the banner request. The slider stays empty until onResult receives "899" and calls
        // showBanners.
        fetchBanners();

        successText = (TextView) rootView.findViewById(R.id.success);
        pendingText = (TextView) rootView.findViewById(R.id.pending);
        refundText = (TextView) rootView.findViewById(R.id.refund);
        failedText = (TextView) rootView.findViewById(R.id.failed);

        // Shows the cached totals at once. They are overwritten with fresh values when a "SUCCESS"
        // response arrives.
        successText.setText(prefs.getTotalSuccess());
        pendingText.setText(prefs.getTotalPending());
        refundText.setText(prefs.getTotalRefund());
        failedText.setText(prefs.getTotalFailed());

        lastTenRecyclerView = (RecyclerView) rootView.findViewById(R.id.lastten_horizontal_recycler_view);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // Only the layout manager is set here. The list has no adapter until the first "LAST"
        // response.
        lastTenRecyclerView.setLayoutManager(horizontalLayoutManager);
        try {
            // Re-sends the stored credentials. Its result drives the rest of the screen through
            // onResult: refreshed totals, an OTP step, or a return to login.
            refreshLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }

        rootView.findViewById(R.id.card_success).setOnClickListener(this);
        rootView.findViewById(R.id.card_pending).setOnClickListener(this);
        rootView.findViewById(R.id.card_refund).setOnClickListener(this);
        rootView.findViewById(R.id.card_failed).setOnClickListener(this);
        // All five clickable views share onClick, which tells them apart by view id.
        rootView.findViewById(R.id.fab).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        try {
            // Each card case builds the same SPRFActivity intent and differs only in the filter
            // value it sends. Any id not listed falls through and does nothing.
            switch (view.getId()) {
                case R.id.card_failed:
                    try {
                        Intent intent = new Intent(getActivity(), SPRFActivity.class);
                        intent.putExtra(prefs.getParamStatus(), failedFilter);
                        getActivity().startActivity(intent);
                        // Called right after startActivity, so the slide animation applies to this
                        // transition.
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.card_pending:
                    try {
                        Intent intent = new Intent(getActivity(), SPRFActivity.class);
                        intent.putExtra(prefs.getParamStatus(), pendingFilter);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.card_success:
                    try {
                        Intent intent = new Intent(getActivity(), SPRFActivity.class);
                        intent.putExtra(prefs.getParamStatus(), successFilter);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.card_refund:
                    try {
                        Intent intent = new Intent(getActivity(), SPRFActivity.class);
                        intent.putExtra(prefs.getParamStatus(), refundFilter);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case R.id.fab:
                    try {
                        // Sends the settings request first and then the login request. Both
                        // results come back through onResult.
                        loadSettings();
                        refreshLogin();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }


    }


    /**
     * Called only from onResult after a "SUCCESS" login. It sends the API token and format, and
     * the URL is domain + API path + last-ten endpoint.
     */
    private void fetchLastTransactions() {
        try {
            // When offline, a warning dialog is shown and nothing is sent, so the list keeps
            // whatever adapter it had.
            if (Globals.connectivityChecker.isConnected(getActivity())) {
                final Map<String, String> transactionParams = new HashMap<>();
                transactionParams.put(prefs.getParamApi(), prefs.getApiToken());
                transactionParams.put(prefs.getParamFormat(), prefs.getParamJsonFile());
                // The URL is built by plain string joining, so the stored domain and path must
                // already include any separators they need.
                LastTransactionsRequest.getInstance(getActivity()).send(listener, prefs.getDomain() + prefs.getApiPath() + prefs.getUserLastTen(), transactionParams);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }


    }

    /**
     * Unlike the other requests, this one sends only the format parameter and no API token.
     */
    private void loadSettings() {
        try {
            if (Globals.connectivityChecker.isConnected(getActivity())) {
                final Map<String, String> settingsParams = new HashMap<>();
                settingsParams.put(prefs.getParamFormat(), prefs.getParamJsonFile());
                SettingsRequest.getInstance(getActivity()).send(listener, prefs.getDomain() + prefs.getApiPath() + prefs.getUserChangeSetting(), settingsParams);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }


    }

    /**
     * Shows the loading indicator, then logs in again with the stored user name, password, device
     * id, location and registration id. The URL ends in the OTP endpoint, and the indicator is
     * hidden again by onResult.
     */
    private void refreshLogin() {
        try {
            if (Globals.connectivityChecker.isConnected(getActivity())) {
                // Shown only when online. In the offline branch the indicator stays as it was and
                // a dialog appears instead.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                final Map<String, String> loginParams = new HashMap<>();
                // Both the keys and the values come from prefs, so the parameter names sent to the
                // server can change without changing this code.
                loginParams.put(prefs.getParamUserId(),prefs.getUserName());
                loginParams.put(prefs.getParamPassword(),prefs.getUserPass());
                loginParams.put(prefs.getParamIpAddress(),prefs.getDeviceId());
                loginParams.put(prefs.getParamLocation(), prefs.getDeviceLocation());
                loginParams.put(prefs.getParamReg(), prefs.getRegId());
                loginParams.put(prefs.getParamFormat(), prefs.getParamJsonFile());
                LoginManager.getInstance(getActivity()).login(listener,prefs.getUserName(), prefs.getUserPass(), true, prefs.getDomain()+prefs.getApiPath()+prefs.getUserOtp(), loginParams);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String response, String message) {
        try {
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            if (response.equals("LAST")) {
                // Wraps the shared AppState.lastTransactions list in a new adapter. The layout
                // manager is also rebuilt, so each "LAST" response resets the list to its start.
                lastTenAdapter = new TransactionAdapter(AppState.lastTransactions);
                LinearLayoutManager horizontalLayoutManager
                        = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                lastTenRecyclerView.setLayoutManager(horizontalLayoutManager);
                lastTenRecyclerView.setAdapter(lastTenAdapter);
            } else if (response.equals("SUCCESS")) {
                marqueeText.setText(Html.fromHtml(prefs.getAppNotice()));
                marqueeText.setSingleLine(true);
                marqueeText.setSelected(true);
                // The main screen is told only when a listener was registered in Constants before
                // this fragment was created.
                if (mainScreenListener != null) {
                    mainScreenListener.onPaymentAction(prefs, null, "1", "2");
                }
                successText.setText(prefs.getTotalSuccess());
                pendingText.setText(prefs.getTotalPending());
                refundText.setText(prefs.getTotalRefund());
                failedText.setText(prefs.getTotalFailed());
                // Keeps the order of steps: login succeeds, then the totals are refreshed, then
                // the last transactions are requested, and that result comes back here as "LAST".
                fetchLastTransactions();
            } else if (response.equals("LOGINOTP")) {
                startActivity(new Intent(getActivity(), OTPActivity.class));
                // Finishes the host activity after starting the OTP screen, so pressing back does
                // not return to this screen.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (response.equals("899")) {
                showBanners();
            } else if (response.equals("FAILED")) {
                // A failed login sends the user to LoginActivity and finishes the host activity.
                startActivity(new Intent(getActivity(), com.velsavik.activity.LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (response.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else if (response.equals("SET")) {
                // The fab's settings refresh (SettingsRequest) stored the settings; nothing to show.
            } else {
                // Any response string not listed above is handled like "ERROR": a warning that
                // shows the server's message.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }

    }

    @Override
    public void onAttach(Context context) {
        // Only delegates to the superclass. The listener and prefs are set up in onCreate instead.
        super.onAttach(context);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends the API token and format to the slider endpoint. Offline it shows the same warning
     * dialog as the other requests.
     */
    public void fetchBanners() {
        try {
            if (Globals.connectivityChecker.isConnected(getActivity())) {
                final Map<String, String> bannerParams = new HashMap<>();
                bannerParams.put(prefs.getParamApi(),prefs.getApiToken());
                bannerParams.put(prefs.getParamFormat(),prefs.getParamJsonFile());
                BannerRequest.getInstance(getActivity()).send(listener, prefs.getDomain() + prefs.getApiPath() + prefs.getUserGetSlider(), bannerParams);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * A non-static inner class, so it can read the fragment's prefs when building provider icon
     * URLs.
     */
    public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {
        /**
         * Holds the list reference passed in, so the row count follows that list.
         */
        private List<TransactionLog> transactions;

        public TransactionAdapter(List<TransactionLog> transactions) {
            this.transactions = transactions;
        }

        @Override
        public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row uses the hori_view_last layout. attachToRoot is false because the
            // RecyclerView adds rows itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hori_view_last, parent, false);
            TransactionViewHolder transactionViewHolder = new TransactionViewHolder(view);
            return transactionViewHolder;
        }

        @Override
        public void onBindViewHolder(TransactionViewHolder transactionViewHolder, int position) {
            try {
                // Rows are bound only while the list has items. Any exception during binding is
                // logged, and the row keeps whatever it showed before.
                if (transactions.size() > 0 && transactions != null) {
                    // The branches differ only in the progress bar and the status color: green for
                    // success, blue with a visible progress bar for pending, red for failed,
                    // purple for refund, and black for anything else.
                    if (transactions.get(position).getStatus().equals(Constants.successStatus)) {
                        transactionViewHolder.loadingBar.setVisibility(View.GONE);
                        // The amount is shown as a Double string, so an amount of 50 displays as
                        // "50.0".
                        transactionViewHolder.amountText.setText(Double.valueOf(transactions.get(position).getAmount()).toString());
                        transactionViewHolder.mobileText.setText(transactions.get(position).getMobileNumber());
                        transactionViewHolder.statusText.setText(transactions.get(position).getStatus());
                        transactionViewHolder.statusText.setTextColor(Color.parseColor(Constants.greenColor));
                        transactionViewHolder.providerText.setText(transactions.get(position).getProviderName());
                        // The icon URL is domain + icon path + provider name + png extension.
                        // UrlImageViewHelper loads it into the icon with no placeholder drawable.
                        String url = prefs.getDomain() + prefs.getIconPath() + transactions.get(position).getProviderName() + Constants.pngExtension;
                        UrlImageViewHelper.setUrlDrawable(transactionViewHolder.providerIcon, url, (Drawable) null);
                        try {
                            // A timestamp equal to Constants.nullString is shown as it is. Any
                            // other value is parsed and reformatted by DateUtils.
                            if (!transactions.get(position).getTimestamp().equals(Constants.nullString)) {
                                java.util.Date date = DateUtils.parse(transactions.get(position).getTimestamp());
                                transactionViewHolder.timeText.setText(DateUtils.format(date));
                            } else {
                                transactionViewHolder.timeText.setText(transactions.get(position).getTimestamp());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If parsing or formatting fails, the raw timestamp string is shown
                            // instead.
                            transactionViewHolder.timeText.setText(transactions.get(position).getTimestamp());
                            ErrorReporter.logException(e);
                        }
                    } else if (transactions.get(position).getStatus().equals(Constants.pendingStatus)) {
                        // Every branch sets the progress bar's visibility explicitly. Holders are
                        // reused, so a row that was pending would otherwise keep showing the bar.
                        transactionViewHolder.loadingBar.setVisibility(View.VISIBLE);
                        transactionViewHolder.amountText.setText(Double.valueOf(transactions.get(position).getAmount()).toString());
                        transactionViewHolder.mobileText.setText(transactions.get(position).getMobileNumber());
                        transactionViewHolder.statusText.setText(transactions.get(position).getStatus());
                        transactionViewHolder.statusText.setTextColor(Color.parseColor(Constants.blueColor));
                        transactionViewHolder.providerText.setText(transactions.get(position).getProviderName());
                        String url = prefs.getDomain() + prefs.getIconPath() + transactions.get(position).getProviderName() + Constants.pngExtension;
                        UrlImageViewHelper.setUrlDrawable(transactionViewHolder.providerIcon, url, (Drawable) null);
                        try {
                            if (!transactions.get(position).getTimestamp().equals(Constants.nullString)) {
                                java.util.Date date = DateUtils.parse(transactions.get(position).getTimestamp());
                                transactionViewHolder.timeText.setText(DateUtils.format(date));
                            } else {
                                transactionViewHolder.timeText.setText(transactions.get(position).getTimestamp());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            transactionViewHolder.timeText.setText(transactions.get(position).getTimestamp());
                            ErrorReporter.logException(e);
                        }
                    } else if (transactions.get(position).getStatus().equals(Constants.failedStatus)) {
                        transactionViewHolder.loadingBar.setVisibility(View.GONE);
                        transactionViewHolder.mobileText.setText(transactions.get(position).getMobileNumber());
                        transactionViewHolder.amountText.setText(Double.valueOf(transactions.get(position).getAmount()).toString());
                        transactionViewHolder.statusText.setText(transactions.get(position).getStatus());
                        transactionViewHolder.statusText.setTextColor(Color.parseColor(Constants.redColor));
                        transactionViewHolder.providerText.setText(transactions.get(position).getProviderName());
                        String url = prefs.getDomain() + prefs.getIconPath() + transactions.get(position).getProviderName() + Constants.pngExtension;
                        UrlImageViewHelper.setUrlDrawable(transactionViewHolder.providerIcon, url, (Drawable) null);
                        try {
                            if (!transactions.get(position).getTimestamp().equals(Constants.nullString)) {
                                java.util.Date date = DateUtils.parse(transactions.get(position).getTimestamp());
                                transactionViewHolder.timeText.setText(DateUtils.format(date));
                            } else {
                                transactionViewHolder.timeText.setText(transactions.get(position).getTimestamp());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            transactionViewHolder.timeText.setText(transactions.get(position).getTimestamp());
                            ErrorReporter.logException(e);
                        }
                    } else if (transactions.get(position).getStatus().equals(Constants.refundStatus)) {
                        transactionViewHolder.loadingBar.setVisibility(View.GONE);
                        transactionViewHolder.mobileText.setText(transactions.get(position).getMobileNumber());
                        transactionViewHolder.amountText.setText(Double.valueOf(transactions.get(position).getAmount()).toString());
                        transactionViewHolder.statusText.setText(transactions.get(position).getStatus());
                        transactionViewHolder.statusText.setTextColor(Color.parseColor(Constants.purpleColor));
                        transactionViewHolder.providerText.setText(transactions.get(position).getProviderName());
                        String url = prefs.getDomain() + prefs.getIconPath() + transactions.get(position).getProviderName() + Constants.pngExtension;
                        UrlImageViewHelper.setUrlDrawable(transactionViewHolder.providerIcon, url, (Drawable) null);
                        try {
                            if (!transactions.get(position).getTimestamp().equals(Constants.nullString)) {
                                java.util.Date date = DateUtils.parse(transactions.get(position).getTimestamp());
                                transactionViewHolder.timeText.setText(DateUtils.format(date));
                            } else {
                                transactionViewHolder.timeText.setText(transactions.get(position).getTimestamp());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            transactionViewHolder.timeText.setText(transactions.get(position).getTimestamp());
                            ErrorReporter.logException(e);
                        }
                    } else {
                        transactionViewHolder.loadingBar.setVisibility(View.GONE);
                        transactionViewHolder.amountText.setText(Double.valueOf(transactions.get(position).getAmount()).toString());
                        transactionViewHolder.mobileText.setText(transactions.get(position).getMobileNumber());
                        transactionViewHolder.statusText.setText(transactions.get(position).getStatus());
                        // Unknown statuses use plain black, not a color parsed from Constants.
                        transactionViewHolder.statusText.setTextColor(Color.BLACK);
                        transactionViewHolder.providerText.setText(transactions.get(position).getProviderName());
                        String url = prefs.getDomain() + prefs.getIconPath() + transactions.get(position).getProviderName() + Constants.pngExtension;
                        UrlImageViewHelper.setUrlDrawable(transactionViewHolder.providerIcon, url, (Drawable) null);
                        try {
                            if (!transactions.get(position).getTimestamp().equals(Constants.nullString)) {
                                java.util.Date date = DateUtils.parse(transactions.get(position).getTimestamp());
                                transactionViewHolder.timeText.setText(DateUtils.format(date));

                            } else {
                                transactionViewHolder.timeText.setText(transactions.get(position).getTimestamp());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            transactionViewHolder.timeText.setText(transactions.get(position).getTimestamp());
                            ErrorReporter.logException(e);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.logException(e);
            }
        }

        @Override
        public int getItemCount() {
            // Counts the adapter's stored list. An empty list shows no rows, and onBindViewHolder
            // is never called.
            return transactions.size();
        }

        /**
         * Looks up the row's views once, so binding a recycled row does no findViewById calls.
         */
        public class TransactionViewHolder extends RecyclerView.ViewHolder {
            public ImageView providerIcon;
            public TextView timeText, providerText, mobileText, amountText, statusText;
            public ProgressBar loadingBar;

            public TransactionViewHolder(View view) {
                super(view);
                loadingBar = (ProgressBar) view.findViewById(R.id.loading);
                mobileText = (TextView) view.findViewById(R.id.mn);
                amountText = (TextView) view.findViewById(R.id.amt);
                statusText = (TextView) view.findViewById(R.id.status_first);
                providerIcon = (ImageView) view.findViewById(R.id.provider_icon);
                providerText = (TextView) view.findViewById(R.id.provider);
                timeText = (TextView) view.findViewById(R.id.time);
            }
        }
    }

    /**
     * Builds one URL slide per entry in AppState.banners. If the list is empty, a single slide
     * showing the logo drawable is used instead.
     */
    private void showBanners() {

        try {
            List<Banner> remoteBanners = new ArrayList<>();
            if (AppState.banners.size() > 0 && AppState.banners != null) {
                for (int i = 0; i < AppState.banners.size(); i++) {
                    // Only spaces are encoded. For example, "img/top banner.png" becomes
                    // "img/top%20banner.png", and other characters pass through unchanged.
                    remoteBanners.add(new UrlBanner(AppState.banners.get(i).getImageUrl().replaceAll(" ", "%20")));
                }
            } else {
                remoteBanners.add(new DrawableBanner(R.drawable.logo));
            }

            // Replaces whatever slides the slider held before, so repeated "899" responses do not
            // add duplicate slides.
            bannerSlider.setBanners(remoteBanners);
            bannerSlider.setOnBannerClickListener(new BannerClickListener() {
                @Override
                public void onBannerClick(int position) {

                }
            });
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }
}
