package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.velsavik.cropper.CropImageView;

import java.lang.ref.WeakReference;

/**
 * Task to load asynchronously bitmap with orientation and scaled for UI from Android Uri.
 */
public final class BitmapLoadTask extends AsyncTask<Void, Void, BitmapLoadTask.LoadResult> {

    private final Context context;

    private final Uri uri;

    private final WeakReference<CropImageView> cropViewRef;

    private final int maxWidth;

    private final int maxHeight;
    /**
     * Creates new task for the given image view to asynchronously load the bitmap for it
     *
     * @param imageView the image view to load the bitmap to.
     * @param uri       the Android URI to load the bitmap from
     */
    public BitmapLoadTask(CropImageView imageView, Uri uri) {
        this.uri = uri;
        cropViewRef = new WeakReference<>(imageView);
        context = imageView.getContext();
        DisplayMetrics metrics = imageView.getResources().getDisplayMetrics();
        // On high-density screens the size limit is divided by density, so 1080×1920 at density
        // 3.0 gives 360×640. At density 1 or below, the raw pixel size is used.
        double densityAdj = metrics.density > 1 ? 1 / metrics.density : 1;
        maxWidth = (int) (metrics.widthPixels * densityAdj);
        maxHeight = (int) (metrics.heightPixels * densityAdj);
    }

    /**
     * The Android URI that this task is currently loading.
     */
    public Uri getUri() {
        return uri;
    }

    @Override
    protected LoadResult doInBackground(Void... params) {
        try {
            if (!isCancelled()) {

                ImageCropHelper.CropOutput decodeResult = ImageCropHelper.loadSampled(context, uri, maxWidth, maxHeight);

                // Checked again after decoding, so rotation is skipped and null is returned if the
                // task was cancelled meanwhile.
                if (!isCancelled()) {

                    ImageCropHelper.RotateResult rotateResult =
                            ImageCropHelper.readRotation(decodeResult.bitmap, context, uri);

                    return new LoadResult(uri, rotateResult.bitmap, decodeResult.sampleSize, rotateResult.rotationDegrees);
                }
            }
            return null;
        } catch (Exception e) {
            // Error result: no bitmap, sampleSize 0 and rotation 0.
            return new LoadResult(uri, e);
        }
    }

    @Override
    protected void onPostExecute(LoadResult result) {
        if (result != null) {

            boolean completeCalled = false;
            if (!isCancelled()) {

                CropImageView cropImageView = cropViewRef.get();
                if (cropImageView != null) {
                    completeCalled = true;
                    cropImageView.onLoadComplete(result);
                }
            }

            // Recycled when no view receives it, so an abandoned load frees its bitmap.
            if (!completeCalled && result.bitmap != null) {
                // fast release of unused bitmap
                result.bitmap.recycle();
            }
        }
    }

    /**
     * Result of a loading task, either the loaded bitmap or an error.
     */
    public static final class LoadResult {

        /**
         * The loaded bitmap.
         */
        public final Bitmap bitmap;

        /**
         * The Android Uri the bitmap was loaded from.
         */
        public final Uri uri;

        /**
         * The initial orientation of the loaded bitmap.
         */
        public final int degreesRotated;

        /**
         * The error that occurred during async bitmap loading.
         */
        public final Exception error;

        /**
         * The sampling size used to load the given bitmap
         */
        public final int sampleSize;

        LoadResult(Uri uri, Bitmap bitmap, int sampleSize, int degreesRotated) {
            this.uri = uri;
            this.bitmap = bitmap;
            this.sampleSize = sampleSize;
            this.degreesRotated = degreesRotated;
            this.error = null;
        }

        LoadResult(Uri uri, Exception error) {
            this.uri = uri;
            this.bitmap = null;
            this.sampleSize = 0;
            this.degreesRotated = 0;
            this.error = error;
        }
    }
}
