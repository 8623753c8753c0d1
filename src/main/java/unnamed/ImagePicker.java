package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.velsavik.cropper.CropImageActivity;
import com.velsavik.cropper.CropImageView;

/**
 * Opens CropImageActivity to pick an image from the gallery or the camera (or take the given
 * Uri) and crop it. The result comes back as RESULT_OK with the cropped image's Uri, or as
 * ERROR_CODE with the error; read either with getPickResult.
 */
public final class ImagePicker {

    public static final int REQUEST_CODE = 203;

    public static final int ERROR_CODE = 204;

    public static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";

    public static final String EXTRA_GUIDELINES = "CROP_IMAGE_EXTRA_GUIDELINES";

    public static final String EXTRA_URI = "CROP_IMAGE_EXTRA_URI";

    public static final String EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

    private ImagePicker() {
    }

    /**
     * A picker for the given image, or with a null Uri one that lets the user pick it.
     */
    public static Builder create(Uri uri) {
        return new Builder(uri);
    }

    public static PickResult getPickResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new PickResult((Uri) data.getParcelableExtra(EXTRA_URI), (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class Builder {

        private final Uri source;

        private CropImageView.Guidelines guidelines;

        Builder(Uri source) {
            this.source = source;
        }

        public Builder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(getIntent(activity), requestCode);
        }

        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(getIntent(context), REQUEST_CODE);
        }

        private Intent getIntent(Context context) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, source);
            intent.putExtra(EXTRA_GUIDELINES, guidelines);
            return intent;
        }
    }

    public static final class PickResult {

        private final Uri uri;

        private final Exception error;

        PickResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
