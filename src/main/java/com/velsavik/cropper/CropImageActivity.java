/*
 * Gets an image either from the EXTRA_SOURCE Uri in the starting intent or, on first creation
 * without one, from a chooser offering the gallery and the camera. The image is shown in a
 * CropImageView. The crop button saves the crop as a timestamped JPEG in the cache directory. The
 * view reports both load and crop outcomes through onCropResult, which sets the activity result
 * and finishes. A cancelled pick finishes with RESULT_CANCELED.
 */
package com.velsavik.cropper;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.velsavik.R;

import java.io.File;

import unnamed.ErrorReporter;
import unnamed.ImagePicker;

/**
 * Lets the user pick an image from the gallery or the camera (unless ImagePicker gave one), crop
 * it in a CropImageView and returns the saved crop's Uri, or ImagePicker.ERROR_CODE with the
 * error.
 */
public class CropImageActivity extends AppCompatActivity implements View.OnClickListener, CropImageView.OnCropListener {

    /**
     * onActivityResult ignores results that carry any other request code.
     */
    private static final int PICK_REQUEST = 200;

    // The FileProvider the manifest declares for the camera's output file.
    private static final String AUTHORITY = "com.velsavik.cropper.files";

    // Largest side of the saved crop.
    private static final int MAX_SIZE = 1280;

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.crop_title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        cropImageView = (CropImageView) findViewById(R.id.crop_image_view);
        // When the extra is absent the value is null, and the view then draws no guidelines, since
        // only ON draws them.
        cropImageView.setGuidelines((CropImageView.Guidelines) getIntent().getSerializableExtra(ImagePicker.EXTRA_GUIDELINES));
        cropImageView.setOnCropListener(this);
        findViewById(R.id.btn_crop).setOnClickListener(this);

        Uri source = getIntent().getParcelableExtra(ImagePicker.EXTRA_SOURCE);
        if (source != null) {
            cropImageView.setImageUriAsync(source);
        } else if (savedInstanceState == null) {
            pickImage();
        }
    }

    private File getCaptureFile() {
        // The name is fixed, so each capture overwrites the last one, and onActivityResult can
        // rebuild the same Uri without storing it.
        return new File(getCacheDir(), "crop_capture.jpg");
    }

    /**
     * Offers the gallery, and the camera writing to a file of ours through the FileProvider.
     */
    private void pickImage() {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        Intent chooser = Intent.createChooser(gallery, getString(R.string.crop_pick_source));
        try {
            // FileProvider throws when the authority or its paths do not match the manifest. The
            // catch then leaves the chooser offering the gallery alone.
            Uri output = FileProvider.getUriForFile(this, AUTHORITY, getCaptureFile());
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, output);
            // Grant flags apply to the intent's data and ClipData, so the output Uri is also put
            // in ClipData to give the camera app read and write access to it.
            camera.setClipData(ClipData.newRawUri("", output));
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
        startActivityForResult(chooser, PICK_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The gallery returns the picked Uri; the camera wrote to the capture file.
                Uri picked = data != null && data.getData() != null ? data.getData()
                        : FileProvider.getUriForFile(this, AUTHORITY, getCaptureFile());
                cropImageView.setImageUriAsync(picked);
            } else {
                // Any result other than RESULT_OK, including a back press in the chooser, ends
                // this activity as cancelled.
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_crop) {
            // The timestamp gives each crop its own file. The crop is written as JPEG at quality
            // 90, fitted inside MAX_SIZE on both sides.
            File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            cropImageView.saveCroppedImageAsync(Uri.fromFile(out), Bitmap.CompressFormat.JPEG, 90, MAX_SIZE, MAX_SIZE);
        }
    }

    @Override
    public void onCropResult(Uri uri, Exception error) {
        Intent result = new Intent();
        if (error == null) {
            result.putExtra(ImagePicker.EXTRA_URI, uri);
            setResult(RESULT_OK, result);
        } else {
            result.putExtra(ImagePicker.EXTRA_ERROR, error);
            setResult(ImagePicker.ERROR_CODE, result);
        }
        finish();
    }
}
