/*
 * Shows a web sign-in page in a WebView under a toolbar whose back arrow closes the screen.
 * onCreate points the WebView at the session domain plus "uti" and installs PortalWebViewClient.
 * That client keeps every navigation inside the view and ties a blocking progress dialog to each
 * page load through showProgress and hideProgress.
 */
package unnamed;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velsavik.R;

/**
 * Opens the UTI PSA agent portal's sign-in page inside the app, where the agent signs in with the
 * credentials PancardActivity shows.
 */
public class UtiLoginActivity extends AppCompatActivity {
    private static final String TAG = "UtiLoginActivity";
    private ProgressDialog progressDialog;
    private SessionPrefs sessionPrefs;
    private Toolbar toolbar;
    private WebView portalWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_utilogin);
        sessionPrefs = new SessionPrefs(this);
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so the user cannot dismiss it mid-load; only
        // onPageFinished hides it.
        progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.rc_uti_login));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            portalWebView = (WebView) findViewById(R.id.content);
            portalWebView.setWebViewClient(new PortalWebViewClient());
            portalWebView.getSettings().setLoadsImagesAutomatically(true);
            portalWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // "uti" is appended to the domain as it is, with no separator added here.
            portalWebView.loadUrl(sessionPrefs.getDomain() + "uti");
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }

    /**
     * The isShowing checks make repeated starts or finishes harmless. For example, a redirect that
     * fires onPageStarted twice still leaves one dialog.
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
     * Keeps the portal's links inside this WebView; each page load shows the progress dialog until
     * it finishes.
     */
    class PortalWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            // Loading the URL here and returning true keeps links in this WebView instead of
            // handing them to another app.
            webview.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The message is set before each show, so every page load shows the same wait text.
            progressDialog.setMessage(Constants.pleaseWaitMessage);
            showProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgress();
        }
    }
}
