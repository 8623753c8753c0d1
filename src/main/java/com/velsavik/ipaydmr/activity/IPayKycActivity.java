/*
 * Runs a two-step Aadhaar KYC screen for an iPay customer. First the user enters a number, which
 * is sent under the session's mobile key, and an Aadhaar number, then taps continue to request an
 * OTP. Next they enter the OTP, attach a card photo and submit. onClick validates the fields and
 * calls requestOtp or submitKyc, which post string maps keyed by SessionPrefs values and report
 * back to onResult, which reveals the second step or leaves the screen. The photo comes from a
 * camera or gallery chooser, and onActivityResult decodes it into the shared aadhaarImage bitmap
 * that submitKyc Base64-encodes, while imageUri links chooser creation, saved state and result
 * handling.
 */
package com.velsavik.ipaydmr.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsavik.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import android.support.v7.app.AppCompatDelegate;
import android.support.v7.app.AppCompatActivity;
import unnamed.Constants;
import unnamed.ErrorReporter;
import unnamed.Globals;
import unnamed.ImageCropHelper;
import cn.pedant.SweetAlert.SweetAlertDialog;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.app.ActivityCompat;
import unnamed.RequestClient;
import unnamed.TransferRequester;
import unnamed.ResponseListener;
import unnamed.SessionPrefs;

/**
 * Acts as its own click listener and as the ResponseListener for both network requests, so every
 * server reply comes back to onResult on this instance.
 */
public class IPayKycActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Used as the tag for ErrorReporter.log and for the debug log line in createImageFile.
     */
    public static final String logTag = "IPayKycActivity";
    private ProgressDialog progressDialog;
    Context context;
    Toolbar toolbar;
    private String gender = "MALE";
    private CoordinatorLayout coordinatorLayout;
    private EditText usernameInput, aadhaarInput, otpInput;
    private TextView usernameError, aadhaarError, otpError;
    private SessionPrefs session;
    private ImageView aadhaarFrontPhoto;
    /**
     * Points at the file the camera writes into; it is replaced each time a chooser is built,
     * saved across recreation, and read when a successful result arrives without a data URI.
     */
    private Uri imageUri;
    /**
     * Holds the decoded card photo at 700x500; it stays null until a pick or shot succeeds, and
     * validateAadhaarImage blocks submission while it is null.
     */
    private Bitmap aadhaarImage = null;
    /**
     * Set to this activity in onCreate and passed to both requesters, so their replies reach
     * onResult.
     */
    ResponseListener callback;

    static {
        // Lets AppCompat inflate vector drawables from resources on older platforms; being static,
        // it runs before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens; focusView later switches this to always
        // visible once a field fails validation.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_kyc);
        context = IPayKycActivity.this;
        callback = this;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        session = new SessionPrefs(getApplicationContext());

        toolbar.setTitle(session.getIpayName() + " ( KYC )");

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        usernameInput = (EditText) findViewById(R.id.input_username);
        // The number is prefilled from the session, so a returning customer only has to type the
        // Aadhaar number.
        usernameInput.setText(session.getIpayCustomer());
        usernameError = (TextView) findViewById(R.id.errorinputUserName);

        aadhaarInput = (EditText) findViewById(R.id.input_aadhaar);
        aadhaarError = (TextView) findViewById(R.id.errorinputaadhaar);

        otpInput = (EditText) findViewById(R.id.input_otp);
        findViewById(R.id.layout_otp).setVisibility(View.GONE);
        otpError = (TextView) findViewById(R.id.errorinputotp);

        findViewById(R.id.layout_aadhar_img).setVisibility(View.GONE);
        aadhaarFrontPhoto = (ImageView) findViewById(R.id.aadhaar_front_photo);

        // Watchers are attached after the prefill, so setting the saved number does not trigger
        // validation or pull focus.
        usernameInput.addTextChangedListener(new InputWatcher(usernameInput));
        aadhaarInput.addTextChangedListener(new InputWatcher(aadhaarInput));
        otpInput.addTextChangedListener(new InputWatcher(otpInput));

        findViewById(R.id.camera2).setOnClickListener(this);
        findViewById(R.id.gallery2).setOnClickListener(this);
        findViewById(R.id.btn_continue).setOnClickListener(this);
        // Only continue shows at first; onResult swaps it for submit after the OTP request
        // returns.
        findViewById(R.id.btn_continue).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_submit).setVisibility(View.GONE);
    }

    /**
     * Checks length only and needs at least 10 trimmed characters: an empty field shows
     * err_msg_number, 1 to 9 characters (for example "98765", 5) show err_v_msg_number, and 10 or
     * more pass. Each failure also moves focus to the field.
     */
    private boolean validateUsername() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_number));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() <= 9) {
                usernameError.setText(getString(R.string.err_v_msg_number));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else {
                usernameError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            // Any exception counts as a failed check, so the caller sends nothing.
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
        return false;
    }

    /**
     * Same pattern with a 12-character minimum: 11 characters fail, while 12 or more pass, since
     * there is no upper bound or digit check. Exceptions here are not caught locally; the try
     * blocks in onClick absorb them.
     */
    private boolean validateAadhaar() {
        if (aadhaarInput.getText().toString().trim().length() < 1) {
            aadhaarError.setText(getString(R.string.err_msg_aadhaar));
            aadhaarError.setVisibility(View.VISIBLE);
            focusView(aadhaarInput);
            return false;
        } else if (aadhaarInput.getText().toString().trim().length() < 12) {
            aadhaarError.setText(getString(R.string.err_msg_v_aadhaar));
            aadhaarError.setVisibility(View.VISIBLE);
            focusView(aadhaarInput);
            return false;
        } else {
            aadhaarError.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * Only checks that the OTP is non-empty; its length and content are left to the server.
     */
    private boolean validateOtp() {
        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                otpError.setText(getString(R.string.err_msg_otp));
                otpError.setVisibility(View.VISIBLE);
                focusView(otpInput);
                return false;
            } else {
                otpError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
        return false;
    }

    /**
     * Reports by toast, since the image has no error text view of its own.
     */
    private boolean validateAadhaarImage() {
        if (aadhaarImage == null) {
            Toast.makeText(context, getString(R.string.err_msg_aadhaar_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Shows the keyboard only when the view actually took focus; the mode then stays always
     * visible, because nothing in this class switches it back to hidden.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Every branch is wrapped, so a thrown exception is logged and the tap simply does nothing.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_continue:
                    try {
                        // The && chain stops at the first failing field, so only that field's
                        // error shows and takes focus.
                        if (validateUsername() && validateAadhaar()) {
                            requestOtp(aadhaarInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_submit:
                    try {
                        // The image is checked last, so its toast appears only once all text
                        // fields pass.
                        if (validateUsername() && validateAadhaar() && validateOtp() && validateAadhaarImage()) {
                            submitKyc(aadhaarInput.getText().toString().trim(), otpInput.getText().toString().trim(), aadhaarImage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.camera2:
                    // Permission comes first; when it is missing, the request is made and nothing
                    // opens, so the user must tap again after granting. Without a camera feature,
                    // both buttons fall back to the same plain gallery pick.
                    if (checkStoragePermission()) {
                        if (hasCamera()) {
                            // All pick paths share request code 102; onActivityResult tells a
                            // gallery pick from a camera shot by whether the result carries a data
                            // URI.
                            startActivityForResult(createCameraIntent(this.context), 102);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, 102);
                        }
                    }
                    break;
                case R.id.gallery2:
                    if (checkStoragePermission()) {
                        // The chooser from createGalleryIntent is used only when the device
                        // reports a camera; otherwise a bare ACTION_PICK is sent.
                        if (hasCamera()) {
                            startActivityForResult(createGalleryIntent(this.context), 102);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, 102);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
    }

    /**
     * Sends the number and Aadhaar to the KYC remitter endpoint to trigger an OTP. The URL joins
     * the session's domain, web-service path and endpoint with no separators, so any slashes must
     * already be in those values. The progress dialog stays up until onResult hides it.
     */
    private void requestOtp(String aadhaar) {
        try {
            // When offline, nothing is sent and only a warning dialog appears, so the form stays
            // as it was.
            if (Globals.connectivityChecker.isConnected(context)) {
                progressDialog.setMessage(Constants.pleaseWaitMessage);
                showProgress();

                Map<String, String> data = new HashMap<>();
                // Both keys and values come from SessionPrefs, so the wire field names are decided
                // there, not here.
                data.put(session.getParamApi(), session.getApiToken());
                data.put(session.getParamIpayMobile(), usernameInput.getText().toString().trim());
                data.put(session.getParamIpayAadhaarNumber(), aadhaar);
                data.put(session.getParamFormat(), session.getParamJsonFile());

                // This goes through TransferRequester while submitKyc uses RequestClient; both
                // report to the same callback.
                TransferRequester
                        .getInstance(context)
                        .sendRequest(callback, session.getDomain() + session.getIpayWs() + session.getIpayKycRemitter(), data);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(logTag);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }

    }

    /**
     * Sends the four fields from requestOtp plus the OTP, encoded card image and file name to the
     * validate endpoint. validateAadhaarImage only guarantees a non-null bitmap; if encodeBitmap
     * fails, its empty string becomes the card value.
     */
    private void submitKyc(String aadhaar, String otp, Bitmap image) {
        try {
            if (Globals.connectivityChecker.isConnected(context)) {
                progressDialog.setMessage(Constants.pleaseWaitMessage);
                showProgress();

                // The image travels as Base64 text inside the same string map as the other fields.
                // The file name depends only on the session name and the entered username, so it
                // is the same on every submission by one customer.
                String encodedImage = encodeBitmap(image);
                // For a session name "Shop" and username "9876543210", the name is
                // "Shop_9876543210" followed by Constants.pngExtension.
                String filename = session.getIpayName() + "_" + usernameInput.getText().toString().trim() + Constants.pngExtension;
                Map<String, String> data = new HashMap<>();
                data.put(session.getParamApi(), session.getApiToken());
                data.put(session.getParamIpayMobile(), usernameInput.getText().toString().trim());
                data.put(session.getParamIpayAadhaarNumber(), aadhaar);
                data.put(session.getParamFormat(), session.getParamJsonFile());
                data.put(session.getParamIpayOtp(), otp);
                data.put(session.getParamIpayAadhaarCard(), encodedImage);
                data.put(session.getParamIpayFileName(), filename);
                data.put(session.getParamFormat(), session.getParamJsonFile());

                RequestClient
                        .getInstance(context)
                        .request(callback, session.getDomain() + session.getIpayWs() + session.getIpayKycRemitterValidate(), data);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(logTag);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the case-sensitive tag the requester passes back. "SEND" opens the OTP step,
     * and "KYC" opens it too and leaves the screen once the success dialog is confirmed. Any other
     * tag shows the result text as a warning. The progress dialog is closed first in every case,
     * and a null tag throws into the catch with only that done.
     */
    @Override
    public void onResult(String requestType, String result) {
        try {
            hideProgress();
            if (requestType.equals("SEND")) {
                // Hides continue and reveals the OTP field, image picker and submit button, so the
                // second step can be filled.
                findViewById(R.id.btn_continue).setVisibility(View.GONE);
                findViewById(R.id.layout_otp).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_aadhar_img).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(context.getResources().getString(R.string.success)).setContentText(result).show();
            } else if (requestType.equals("KYC")) {
                findViewById(R.id.btn_continue).setVisibility(View.GONE);
                findViewById(R.id.layout_otp).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_aadhar_img).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(context.getResources().getString(R.string.success)).setContentText(result).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        // Confirming opens IPayTabsActivity and finishes this screen, removing it
                        // from the back stack; the cast works because context is this activity.
                        startActivity(new Intent(context, IPayTabsActivity.class));
                        ((Activity) context).finish();
                    }
                }).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.oops)).setContentText(result).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
    }

    /**
     * The isShowing guard keeps repeated calls from showing the dialog twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Dismisses only a showing dialog, so onResult can call this even when no request raised it.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * On API 23 and up, it needs both READ_EXTERNAL_STORAGE and CAMERA. If either is missing, it
     * asks for both together with request code 1 and returns false. An exception also yields
     * false.
     */
    private boolean checkStoragePermission() {
        try {
            // Below API 23, permissions are granted at install and the check passes at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.sd), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                    return false;
                } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.sd), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
        return false;
    }

    /**
     * Any exception while reading the feature counts as no camera, which sends both buttons to the
     * plain gallery pick.
     */
    private boolean hasCamera() {
        try {
            return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
        return false;
    }

    /**
     * Builds a chooser over every app that handles ACTION_IMAGE_CAPTURE, each told to write into a
     * new cache file. A fresh imageUri is stored first so onActivityResult can read the shot back.
     * Returns null when no app matches or anything throws.
     */
    public Intent createCameraIntent(Context context) {
        Intent chooserIntent = null;
        List<Intent> intentList;

        try {
            imageUri = getImageUri(1);

            intentList = new ArrayList<Intent>();
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePhotoIntent.putExtra("return-data", true);
            // The camera app gets a content URI from FileProvider under the authority
            // "com.velsavik.cropper.files". That authority must belong to a declared provider
            // whose paths cover the cache Images folder, or getUriForFile throws and the chooser
            // stays null.
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.velsavik.cropper.files", new File(imageUri.getPath())));
            // Grants the chosen app write access to that content URI so it can save the photo
            // there.
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            intentList = addChooserTargets(context, intentList, takePhotoIntent);

            if (intentList.size() > 0) {
                // The last matching intent becomes the chooser's main target and the rest go in
                // EXTRA_INITIAL_INTENTS, so each appears once. For example, with apps A, B and C,
                // C is the target and A and B are extras.
                chooserIntent = Intent.createChooser(intentList.remove(intentList.size() - 1),
                        context.getString(R.string.app_name));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        intentList.toArray(new Parcelable[]{}));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }

        return chooserIntent;
    }

    /**
     * Same chooser shape over apps handling ACTION_PICK on external images. It also replaces
     * imageUri, though a successful pick that returns a data URI does not read it.
     */
    public Intent createGalleryIntent(Context context) {
        Intent chooserIntent = null;
        List<Intent> intentList;

        try {
            imageUri = getImageUri(1);

            intentList = new ArrayList<Intent>();
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            intentList = addChooserTargets(context, intentList, pickIntent);

            if (intentList.size() > 0) {
                chooserIntent = Intent.createChooser(intentList.remove(intentList.size() - 1),
                        context.getString(R.string.app_name));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        intentList.toArray(new Parcelable[]{}));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }

        return chooserIntent;
    }

    /**
     * Copies the target intent once per resolving activity, pins each copy to that activity's
     * package, and appends to and returns the list passed in. An app with two matching activities
     * yields two copies for the same package.
     */
    private List<Intent> addChooserTargets(Context context, List<Intent> intentList,
                                           Intent targetIntent) {
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(targetIntent,
                0);

        try {
            for (ResolveInfo resolveInfo : resolveInfos) {
                String packageName = resolveInfo.activityInfo.packageName;
                Intent intent = new Intent(targetIntent);
                intent.setPackage(packageName);
                intentList.add(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }

        return intentList;
    }

    /**
     * Only fileType 1 yields a file; in createImageFile's failure cases, null is handed to
     * Uri.fromFile.
     */
    public Uri getImageUri(int fileType) {
        return Uri.fromFile(createImageFile(fileType));
    }

    /**
     * Creates only the File object, not the file itself, under an "Images" folder in the app's
     * private cache, which the camera reaches through the FileProvider. Returns null when the
     * folder can't be made, when fileType is anything but 1, or on any exception.
     */
    private File createImageFile(int fileType) {
        try {
            // Using the app's private cache means no storage permission is needed to write here;
            // the camera reaches the file only through the FileProvider grant.
            File storageDir = new File(getCacheDir().getPath(), "Images");

            if (!storageDir.exists()) {
                if (!storageDir.mkdirs()) {
                    ErrorReporter.logException(new Exception(Constants.uploadDirErrorMessage));
                    if (Constants.isOnline) {
                        Log.d(logTag, Constants.uploadDirErrorMessage);
                    }
                    return null;
                }
            }

            // Names have second resolution, so two calls within the same second produce the same
            // path.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            File file = null;

            switch (fileType) {
                case 1:
                    file = new File(storageDir.getPath() + File.separator + timeStamp + Constants.jpgExtension);
                    break;
                default:
                    break;
            }

            return file;
        } catch (Exception e) {
            ErrorReporter.log(logTag);
            ErrorReporter.logException(e);
        }

        return null;
    }

    /**
     * Compresses to JPEG at quality 80 and Base64-encodes with NO_WRAP, so the text has no line
     * breaks and fits in one form value. Returns an empty string for a null bitmap or on any
     * exception.
     */
    public String encodeBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null) {
                ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOS);
                return Base64.encodeToString(byteArrayOS.toByteArray(),
                        Base64.NO_WRAP);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(logTag);
            ErrorReporter.logException(e);
        }
        return "";
    }

    /**
     * Keeps imageUri across recreation, which can happen while the camera app is in front; without
     * it, the camera branch of onActivityResult would have no path to read.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", imageUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the path saved in onSaveInstanceState before onActivityResult reads it.
        imageUri = savedInstanceState.getParcelable("file_uri");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 102) {
                // A picked image arrives as a content URI; a camera shot is read back from imageUri.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    Uri uri = data.getData();

                    try {
                        // The pick is loaded through ImageCropHelper with 700 by 500 as the
                        // requested size, then forced to exactly 700x500 without filtering, so the
                        // aspect ratio is not kept.
                        aadhaarImage = ImageCropHelper.loadSampled(context, uri, 700, 500).bitmap;
                        aadhaarImage = Bitmap.createScaledBitmap(aadhaarImage, 700, 500, false);
                        if (aadhaarImage != null) {
                            aadhaarFrontPhoto.setVisibility(View.VISIBLE);
                            aadhaarFrontPhoto.setImageBitmap(aadhaarImage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.logException(e);
                    }
                } else if (resultCode == Activity.RESULT_OK) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inSampleSize 8 decodes one eighth of each side, one sixty-fourth of the
                        // pixels: a 4000x3000 shot decodes to 500x375 before being stretched to
                        // 700x500.
                        options.inSampleSize = 8;
                        aadhaarImage = BitmapFactory.decodeFile(imageUri.getPath(), options);
                        // The photo now lives only in aadhaarImage, so the camera file is deleted.
                        new File(imageUri.getPath()).delete();
                        aadhaarImage = Bitmap.createScaledBitmap(aadhaarImage, 700, 500, false);
                        if (aadhaarImage != null) {
                            aadhaarFrontPhoto.setVisibility(View.VISIBLE);
                            aadhaarFrontPhoto.setImageBitmap(aadhaarImage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.logException(e);
                    }
                } else {
                    // A cancelled or failed pick leaves aadhaarImage as it was, so an earlier
                    // photo is still used on submit.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_try), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any request code other than 102 gets the same generic retry toast.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_try), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
    }

    /**
     * One watcher class serves all three fields and picks the validator by the watched view's id,
     * so a new field needs both a watcher and a case here.
     */
    class InputWatcher implements TextWatcher {

        private View view;

        private InputWatcher(View view) {
            this.view = view;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_username:
                        if (!usernameInput.getText().toString().trim().isEmpty())
                            validateUsername();
                        else
                            usernameError.setVisibility(View.GONE);
                        break;
                    case R.id.input_aadhaar:
                        if (!aadhaarInput.getText().toString().trim().isEmpty())
                            validateAadhaar();
                        else
                            aadhaarError.setVisibility(View.GONE);
                        break;
                    case R.id.input_otp:
                        if (!otpInput.getText().toString().trim().isEmpty())
                            validateOtp();
                        else
                            otpError.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.logException(e);
            }
        }
    }
}
