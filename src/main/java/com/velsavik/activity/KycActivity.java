/*
 * Shows the stored KYC state and, when that state allows it, collects an Aadhaar number, a PAN
 * number and four cropped images for upload. onCreate draws the screen from userPrefs at once and
 * then asks the server for fresh details. Every server reply comes back through onResult, which
 * either starts a reload after an upload or redraws the screen. Each image row starts the picker
 * with its own request code, 101 to 104, and onActivityResult keeps the chosen image in a Bitmap
 * field that the upload checks and encodes. Camera and storage permissions are requested under
 * code 1 and answered in onRequestPermissionsResult.
 */
package com.velsavik.activity;

import android.graphics.drawable.Drawable;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsavik.R;
import com.velsavik.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import unnamed.SessionPrefs;
import unnamed.Constants;
import unnamed.CommonUtils;
import unnamed.Globals;
import unnamed.ImagePicker;
import unnamed.PaymentActionListener;
import unnamed.ResponseListener;
import unnamed.UpdateStatusRequest;
import unnamed.LoginManager;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import cn.pedant.SweetAlert.SweetAlertDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import unnamed.ErrorReporter;

/**
 * Shows the KYC status stored in userPrefs and lets the user pick four images and submit them. The
 * activity is its own ResponseListener, so upload replies and the details reload both arrive in
 * onResult.
 */
public class KycActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    /**
     * Both point at this activity once onCreate runs. context is used for resources, toasts and
     * dialogs, and callback is handed to the network helpers so their replies land in onResult.
     */
    Context context;
    ResponseListener callback;
    /**
     * Taken from Constants.mainScreenListener in onCreate and called only on a SUCCESS reply.
     */
    PaymentActionListener resultListener;
    private static final String TAG = KycActivity.class.getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    private SessionPrefs userPrefs;
    private ProgressDialog progressDialog;
    private CommonUtils commonUtils;
    private Toolbar toolbar;
    private TextInputLayout aadhaarLayout, panLayout;
    private ImageView aadhaarFrontImage, aadhaarBackImage, profileImage, shopImage, thumbImage;
    private EditText aadhaarInput, panInput;
    private TextView kycStatusText, kycReasonText;

    /**
     * The four image fields stay null until a pick succeeds in onActivityResult, and upload is
     * refused while any of them is null. Previews loaded from a URL in refreshKycStatus never fill
     * these fields.
     */
    private Bitmap aadhaarFrontBitmap = null;
    private Bitmap aadhaarBackBitmap = null;
    private Bitmap profileBitmap = null;
    private Bitmap shopBitmap = null;

    static {
        // Process-wide AppCompat switch that lets vector drawables load from resources. It runs
        // once, when the class loads, before any layout of this activity is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens. requestFieldFocus switches this to
        // always-visible after a failed Aadhaar check.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_kyc);

        context = this;
        callback = this;
        resultListener = Constants.mainScreenListener;

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);

        userPrefs = new SessionPrefs(getApplicationContext());
        commonUtils = new CommonUtils(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so once shown it stays up until hideProgress runs at the start of
        // onResult.
        progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_kyc));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        // The toolbar arrow goes through onBackPressed, which finishes the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Every view must be looked up before refreshKycStatus runs below, because it writes to
        // these fields directly.
        thumbImage = findViewById(R.id.thumb);
        kycStatusText = findViewById(R.id.kyc_status);
        kycReasonText = findViewById(R.id.kyc_reason);
        aadhaarLayout = (TextInputLayout) findViewById(R.id.input_layout_aadhaar);
        aadhaarInput = (EditText) findViewById(R.id.input_aadhaarnumber);
        panLayout = (TextInputLayout) findViewById(R.id.input_layout_pan);
        panInput = (EditText) findViewById(R.id.input_pan);
        aadhaarFrontImage = findViewById(R.id.aadhaar_front_img);
        aadhaarBackImage = findViewById(R.id.aadhaar_back_img);
        profileImage = findViewById(R.id.profile_img);
        shopImage = findViewById(R.id.shop_img);

        // The four image rows and the upload button share this activity's onClick, which switches
        // on the view id.
        findViewById(R.id.aadhaar_front_click).setOnClickListener(this);
        findViewById(R.id.aadhaar_back_click).setOnClickListener(this);
        findViewById(R.id.profile_click).setOnClickListener(this);
        findViewById(R.id.shop_click).setOnClickListener(this);
        findViewById(R.id.btn_upload).setOnClickListener(this);

        // Both fields get a watcher, but the watcher only reacts for the Aadhaar field.
        aadhaarInput.addTextChangedListener(new InputValidationWatcher(aadhaarInput));
        panInput.addTextChangedListener(new InputValidationWatcher(panInput));
        // Draws the screen from the cached values first, so the user sees a state while
        // loadKycDetails waits for the server. A SUCCESS reply to that request draws it again.
        refreshKycStatus();
        loadKycDetails();
    }

    /**
     * Picks one of four layouts by the exact stored status string. REQUIRED and REJECTED leave the
     * form usable with upload shown, while SCREENING and APPROVED lock both text fields and the
     * image rows and hide upload. Any other string changes nothing, so the layout stays as
     * inflated. A preview is fetched from domain plus stored path only when that path is
     * non-empty, and only then is the row's _hide overlay removed.
     */
    private void refreshKycStatus() {
        try {
            // REQUIRED fills no field from storage, so the user starts with an empty form.
            if (userPrefs.getKycStatus().equals("REQUIRED")) {
                thumbImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_black));
                kycStatusText.setText(context.getResources().getString(R.string.your_kyc) + " " + userPrefs.getKycStatus());
                kycReasonText.setText(userPrefs.getKycRemark());
                findViewById(R.id.btn_upload).setVisibility(View.VISIBLE);
            } else if (userPrefs.getKycStatus().equals("SCREENING")) {
                thumbImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_orange));
                kycStatusText.setText(context.getResources().getString(R.string.your_kyc) + " " + userPrefs.getKycStatus());
                kycStatusText.setTextColor(Color.parseColor("#FF9900"));
                kycReasonText.setText(userPrefs.getKycRemark());
                aadhaarInput.setText(userPrefs.getKycAadhaarNumber());
                aadhaarInput.setSelection(aadhaarInput.length());
                aadhaarInput.setFocusable(false);
                aadhaarInput.setEnabled(false);
                aadhaarInput.setCursorVisible(false);
                aadhaarInput.setKeyListener(null);
                aadhaarInput.setBackgroundColor(Color.TRANSPARENT);
                panInput.setText(userPrefs.getKycPanCard());
                panInput.setFocusable(false);
                panInput.setEnabled(false);
                panInput.setCursorVisible(false);
                panInput.setKeyListener(null);
                panInput.setBackgroundColor(Color.TRANSPARENT);
                // For each stored image path, the row stops reacting to taps and the remote image
                // loads into its preview. An empty path leaves that row tappable, with its
                // overlay, as inflated.
                if (userPrefs.getKycAadhaarFront().length() > 0) {
                    findViewById(R.id.aadhaar_front_click).setClickable(false);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    UrlImageViewHelper.setUrlDrawable(aadhaarFrontImage, userPrefs.getDomain() + userPrefs.getKycAadhaarFront(), (Drawable) null);
                }
                if (userPrefs.getKycAadhaarBack().length() > 0) {
                    findViewById(R.id.aadhaar_back_click).setClickable(false);
                    findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                    UrlImageViewHelper.setUrlDrawable(aadhaarBackImage, userPrefs.getDomain() + userPrefs.getKycAadhaarBack(), (Drawable) null);
                }
                if (userPrefs.getKycProfilePicture().length() > 0) {
                    findViewById(R.id.profile_click).setClickable(false);
                    findViewById(R.id.profile_hide).setVisibility(View.GONE);
                    UrlImageViewHelper.setUrlDrawable(profileImage, userPrefs.getDomain() + userPrefs.getKycProfilePicture(), (Drawable) null);
                }
                if (userPrefs.getKycShopPicture().length() > 0) {
                    findViewById(R.id.shop_click).setClickable(false);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    UrlImageViewHelper.setUrlDrawable(shopImage, userPrefs.getDomain() + userPrefs.getKycShopPicture(), (Drawable) null);
                }
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                findViewById(R.id.btn_upload).setVisibility(View.INVISIBLE);
            } else if (userPrefs.getKycStatus().equals("REJECTED")) {
                thumbImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_red));
                kycStatusText.setText(context.getResources().getString(R.string.your_kyc) + " " + userPrefs.getKycStatus());
                kycStatusText.setTextColor(Color.parseColor(Constants.redColor));
                kycReasonText.setText(userPrefs.getKycRemark());
                aadhaarInput.setText(userPrefs.getKycAadhaarNumber());
                aadhaarInput.setSelection(aadhaarInput.length());
                aadhaarInput.setCursorVisible(true);
                panInput.setText(userPrefs.getKycPanCard());
                panInput.setSelection(panInput.length());
                panInput.setCursorVisible(true);
                // Rows stay tappable so each image can be picked again. The remote preview does
                // not set the Bitmap fields, so all four images must be picked again before the
                // upload checks pass.
                if (userPrefs.getKycAadhaarFront().length() > 0) {
                    findViewById(R.id.aadhaar_front_click).setClickable(true);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    UrlImageViewHelper.setUrlDrawable(aadhaarFrontImage, userPrefs.getDomain() + userPrefs.getKycAadhaarFront(), (Drawable) null);
                }
                if (userPrefs.getKycAadhaarBack().length() > 0) {
                    findViewById(R.id.aadhaar_back_click).setClickable(true);
                    findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                    UrlImageViewHelper.setUrlDrawable(aadhaarBackImage, userPrefs.getDomain() + userPrefs.getKycAadhaarBack(), (Drawable) null);
                }
                if (userPrefs.getKycProfilePicture().length() > 0) {
                    findViewById(R.id.profile_click).setClickable(true);
                    findViewById(R.id.profile_hide).setVisibility(View.GONE);
                    UrlImageViewHelper.setUrlDrawable(profileImage, userPrefs.getDomain() + userPrefs.getKycProfilePicture(), (Drawable) null);
                }
                if (userPrefs.getKycShopPicture().length() > 0) {
                    findViewById(R.id.shop_click).setClickable(true);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    UrlImageViewHelper.setUrlDrawable(shopImage, userPrefs.getDomain() + userPrefs.getKycShopPicture(), (Drawable) null);
                }
                findViewById(R.id.btn_upload).setVisibility(View.VISIBLE);
            } else if (userPrefs.getKycStatus().equals("APPROVED")) {
                thumbImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_green));
                kycStatusText.setText(context.getResources().getString(R.string.your_kyc) + " " + userPrefs.getKycStatus());
                kycStatusText.setTextColor(Color.parseColor(Constants.greenColor));
                kycReasonText.setText(userPrefs.getKycRemark());
                aadhaarInput.setText(userPrefs.getKycAadhaarNumber());
                aadhaarInput.setFocusable(false);
                aadhaarInput.setEnabled(false);
                aadhaarInput.setCursorVisible(false);
                aadhaarInput.setKeyListener(null);
                aadhaarInput.setBackgroundColor(Color.TRANSPARENT);
                panInput.setText(userPrefs.getKycPanCard());
                panInput.setFocusable(false);
                panInput.setEnabled(false);
                panInput.setCursorVisible(false);
                panInput.setKeyListener(null);
                panInput.setBackgroundColor(Color.TRANSPARENT);
                if (userPrefs.getKycAadhaarFront().length() > 0) {
                    findViewById(R.id.aadhaar_front_click).setClickable(false);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    UrlImageViewHelper.setUrlDrawable(aadhaarFrontImage, userPrefs.getDomain() + userPrefs.getKycAadhaarFront(), (Drawable) null);
                }
                if (userPrefs.getKycAadhaarBack().length() > 0) {
                    findViewById(R.id.aadhaar_back_click).setClickable(false);
                    findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                    UrlImageViewHelper.setUrlDrawable(aadhaarBackImage, userPrefs.getDomain() + userPrefs.getKycAadhaarBack(), (Drawable) null);
                }
                if (userPrefs.getKycProfilePicture().length() > 0) {
                    findViewById(R.id.profile_click).setClickable(false);
                    findViewById(R.id.profile_hide).setVisibility(View.GONE);
                    UrlImageViewHelper.setUrlDrawable(profileImage, userPrefs.getDomain() + userPrefs.getKycProfilePicture(), (Drawable) null);
                }
                if (userPrefs.getKycShopPicture().length() > 0) {
                    findViewById(R.id.shop_click).setClickable(false);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    UrlImageViewHelper.setUrlDrawable(shopImage, userPrefs.getDomain() + userPrefs.getKycShopPicture(), (Drawable) null);
                }
                findViewById(R.id.btn_upload).setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }

    /**
     * Routes taps by view id. Each image row opens the cropping picker only when the permissions
     * are already held. Otherwise the tap only triggers the permission prompt, and the user must
     * tap again.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.aadhaar_front_click:
                    // Request codes 101 to 104 tie each picker launch to its branch in
                    // onActivityResult, so changing one means changing the other.
                    if (checkPermissions())
                        ImagePicker.create((Uri) null)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(this, 101);
                    break;
                case R.id.aadhaar_back_click:
                    if (checkPermissions())
                        ImagePicker.create((Uri) null)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(this, 102);
                    break;
                case R.id.profile_click:
                    if (checkPermissions())
                        ImagePicker.create((Uri)null)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(this, 103);
                    break;
                case R.id.shop_click:
                    if (checkPermissions())
                        ImagePicker.create((Uri)null)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(this, 104);
                    break;
                case R.id.btn_upload:
                    // The checks run left to right and stop at the first false, so each tap shows
                    // at most one message: the Aadhaar text first, then the front, back, profile
                    // and shop images. The PAN text is sent trimmed, without a check.
                    if (validateAadhaar() && checkAadhaarFrontImage() && checkAadhaarBackImage() && checkProfileImage() && checkShopImage())
                        submitKyc(aadhaarInput.getText().toString().trim(), panInput.getText().toString().trim(), aadhaarFrontBitmap, aadhaarBackBitmap, profileBitmap, shopBitmap);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }

    /**
     * Only the trimmed length is tested. Empty text gives the required message, 1 to 11 characters
     * give the invalid message, and 12 or more pass and clear the error. For example, " 1234 "
     * trims to 4 and fails with the invalid message.
     */
    private boolean validateAadhaar() {
        if (aadhaarInput.getText().toString().trim().length() < 1) {
            aadhaarLayout.setError(getString(R.string.err_msg_kyc_aadhaar));
            requestFieldFocus(aadhaarInput);
            return false;
        } else if (aadhaarInput.getText().toString().trim().length() < 12) {
            aadhaarLayout.setError(getString(R.string.err_msg_kyc_valid_aadhaar));
            requestFieldFocus(aadhaarInput);
            return false;
        } else {
            aadhaarLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Each image check only tests that a pick has filled its field, and shows a long toast naming
     * the missing image.
     */
    private boolean checkAadhaarFrontImage() {
        if (aadhaarFrontBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_aadhaar_front_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private boolean checkAadhaarBackImage() {
        if (aadhaarBackBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_aadhaar_back_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private boolean checkProfileImage() {
        if (profileBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_profile_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private boolean checkShopImage() {
        if (shopBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_shop_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * The keyboard is forced visible only if focus actually moved to the field.
     */
    private void requestFieldFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Encodes the four images, builds the form with keys read from userPrefs, and posts it. The
     * reply arrives in onResult, which hides the dialog. With no connection, nothing is sent and
     * only a warning alert is shown.
     */
    private void submitKyc(String aadhaar, String pan, Bitmap aadhaarFront, Bitmap aadhaarBack, Bitmap profile, Bitmap shop) {
        try {
            if (Globals.connectivityChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                // The dialog goes up before encoding, so it is already on screen during the JPEG
                // and Base64 work, which runs on the main thread inside the click.
                showProgress();
                String aadhaarFrontEncoded = encodeBitmap(aadhaarFront);
                String aadhaarBackEncoded = encodeBitmap(aadhaarBack);
                String profileEncoded = encodeBitmap(profile);
                String shopEncoded = encodeBitmap(shop);

                Map<String, String> params = new HashMap<>();
                // The stored API token travels with the form. The format value sent with it also
                // comes from userPrefs.
                params.put(userPrefs.getParamApi(), userPrefs.getApiToken());
                params.put(userPrefs.getParamAadhaarNumber(), aadhaar);
                params.put(userPrefs.getParamAadhaarFront(), aadhaarFrontEncoded);
                params.put(userPrefs.getParamAadhaarBack(), aadhaarBackEncoded);
                params.put(userPrefs.getParamProfile(), profileEncoded);
                params.put(userPrefs.getParamShop(), shopEncoded);
                params.put(userPrefs.getParamPancardNo(), pan);
                params.put(userPrefs.getParamFormat(), userPrefs.getParamJsonFile());

                UpdateStatusRequest updateStatusRequest = UpdateStatusRequest.getInstance(getApplicationContext());
                // The URL is domain + getApiPath() + upload path, concatenated as is with no separator
                // added.
                updateStatusRequest.send(callback, userPrefs.getDomain() + userPrefs.getApiPath() + userPrefs.getUserUpdateKyc(), params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the current account details. It sends the stored user name, password and
     * device id to the address built from domain, API path and getUserOtp, and the reply comes
     * back to onResult through callback. No progress dialog is shown for this request.
     */
    private void loadKycDetails() {
        try {
            if (Globals.connectivityChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(userPrefs.getParamUserName(), userPrefs.getUserName());
                params.put(userPrefs.getParamPassword(), userPrefs.getUserPass());
                // The device id is sent under the key returned by getParamIpAddress.
                params.put(userPrefs.getParamIpAddress(), userPrefs.getDeviceId());
                params.put(userPrefs.getParamFormat(), userPrefs.getParamJsonFile());
                // The URL is joined the same way as in submitKyc, with no separator added between
                // the parts.
                LoginManager.getInstance(context).login(callback, userPrefs.getUserName(),
                        userPrefs.getUserPass(), true, userPrefs.getDomain() + userPrefs.getApiPath() + userPrefs.getUserOtp(), params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }

    /**
     * Handles replies to both requests by their result string. UPDATE starts a fresh details load
     * and shows the server message as a success. SUCCESS redraws the screen. FAILED uses the
     * result itself as the alert title, and ERROR and any other string use the oops title with the
     * message.
     */
    @Override
    public void onResult(String result, String message) {
        try {
            // Runs on every reply, including replies to the details load, which never showed the
            // dialog. hideProgress skips the dismiss when the dialog is not up.
            hideProgress();
            if (result.equals("UPDATE")) {
                // The reload's own reply comes back here later, while the success alert may still
                // be on screen.
                loadKycDetails();
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(message).show();
            } else if (result.equals("SUCCESS")) {
                // The listener comes from Constants.mainScreenListener and may be null. It runs
                // before refreshKycStatus re-renders from the stored values.
                if (resultListener != null) {
                    resultListener.onPaymentAction(userPrefs, null, "1", "2");
                }
                refreshKycStatus();
            } else if (result.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(result).setContentText(message).show();
            } else if (result.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * The guard keeps a repeated show from stacking a second show on an open dialog.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Finishes the activity directly instead of using the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Returns true on API levels below 23, where permissions are granted at install. From 23 on,
     * both storage read and camera must be held. If either is missing, both are requested under
     * code 1, a toast is shown and false is returned. An exception also gives false.
     */
    private boolean checkPermissions() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.sd), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(KycActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                    return false;
                } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.sd), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(KycActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                    return false;
                } else {
                    return true;
                }
            } else
                return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
        return false;
    }

    /**
     * Handles the four picker results by request code and ignores any other code. On RESULT_OK the
     * cropped image is shown, its overlay is hidden, and the Bitmap field is set from the view's
     * drawable, so the upload uses the image as decoded into the view. A picker error shows a
     * toast with its text. Any other result, such as a cancel, keeps the previous image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            // The pick result is read before the result code is checked, because both the OK
            // branch and the error branch use it.
            ImagePicker.PickResult pickResult = ImagePicker.getPickResult(data);
            if (resultCode == RESULT_OK) {
                aadhaarFrontImage.setImageURI(pickResult.getUri());
                findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                // Picking again replaces this field, so the latest pick is the one uploaded.
                aadhaarFrontBitmap = ((BitmapDrawable) aadhaarFrontImage.getDrawable()).getBitmap();
            } else if (resultCode == ImagePicker.ERROR_CODE) {
                Toast.makeText(this, getResources().getString(R.string.something) + pickResult.getError(), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 102) {
            ImagePicker.PickResult pickResult = ImagePicker.getPickResult(data);
            if (resultCode == RESULT_OK) {
                aadhaarBackImage.setImageURI(pickResult.getUri());
                findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                aadhaarBackBitmap = ((BitmapDrawable) aadhaarBackImage.getDrawable()).getBitmap();
            } else if (resultCode == ImagePicker.ERROR_CODE) {
                Toast.makeText(this, getResources().getString(R.string.something) + pickResult.getError(), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 103) {
            ImagePicker.PickResult pickResult = ImagePicker.getPickResult(data);
            if (resultCode == RESULT_OK) {
                profileImage.setImageURI(pickResult.getUri());
                findViewById(R.id.profile_hide).setVisibility(View.GONE);
                profileBitmap = ((BitmapDrawable) profileImage.getDrawable()).getBitmap();
            } else if (resultCode == ImagePicker.ERROR_CODE) {
                Toast.makeText(this, getResources().getString(R.string.something) + pickResult.getError(), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 104) {
            ImagePicker.PickResult pickResult = ImagePicker.getPickResult(data);
            if (resultCode == RESULT_OK) {
                shopImage.setImageURI(pickResult.getUri());
                findViewById(R.id.shop_hide).setVisibility(View.GONE);
                shopBitmap = ((BitmapDrawable) shopImage.getDrawable()).getBitmap();
            } else if (resultCode == ImagePicker.ERROR_CODE) {
                Toast.makeText(this, getResources().getString(R.string.something) + pickResult.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Both permissions start as granted in the map, then each reported result overwrites its
     * entry, so a permission missing from the reply counts as granted. If either ends up not
     * granted, an indefinite Snackbar offers a Show action. A grant does not restart the pick, so
     * the user taps the row again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            try {
                Map<String, Integer> perms = new HashMap<>();

                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

                // Assumes grantResults has one entry for each name in permissions, in the same
                // order.
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                // For example, a reply with storage granted and camera denied leaves CAMERA at
                // PERMISSION_DENIED, so this test is true and the Snackbar appears.
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(coordinatorLayout, getString(R.string.deny), Snackbar.LENGTH_INDEFINITE)
                            .setAction("Show", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the system app-details screen for this package, where
                                    // the permissions can be granted by hand.
                                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
                                }
                            })
                            .show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.logException(e);
            }
        }
    }

    /**
     * Compresses at JPEG quality 80 and Base64-encodes with NO_WRAP, so the value has no line
     * breaks inside the form field. A null bitmap or any failure gives an empty string, which the
     * caller puts into the form as is.
     */
    public String encodeBitmap(Bitmap bitmap) {
        try {
            String encodedImage = "";
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] imageBytes = baos.toByteArray();
                encodedImage = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
            }
            return encodedImage;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
        return "";
    }

    /**
     * Reports Aadhaar errors while the user types. Only the Aadhaar field reacts, and PAN changes
     * pass through. An emptied field clears the error instead of showing the required message. Any
     * other length goes through validateAadhaar, so typing "12" shows the invalid message until 12
     * characters are reached.
     */
    class InputValidationWatcher implements TextWatcher {
        /**
         * The field this watcher is attached to. Its id picks the branch in onTextChanged.
         */
        private View view;

        private InputValidationWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (view.getId() == R.id.input_aadhaarnumber) {
                try {
                    if (aadhaarInput.getText().toString().trim().length() == 0) {
                        aadhaarLayout.setErrorEnabled(false);
                    } else {
                        // validateAadhaar can also move focus and force the keyboard visible on
                        // each keystroke that fails the check.
                        validateAadhaar();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.logException(e);
                }
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }
}
