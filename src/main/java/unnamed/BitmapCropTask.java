/*
 * Crops an image off the UI thread, from either an in-memory bitmap or a content Uri, then scales
 * it and either hands the bitmap back or writes it to a save Uri. Each constructor fixes the
 * source: the bitmap one sets uri to null and the requested size to 0, and the Uri one sets bitmap
 * to null. doInBackground picks the source, passes cropping, scaling and saving to
 * ImageCropHelper, and wraps the outcome or any exception in a CropResult. onPostExecute then
 * gives that result to the CropImageView if the view still exists and the task was not cancelled;
 * otherwise it recycles any returned bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.velsavik.cropper.CropImageView;

import java.lang.ref.WeakReference;

/**
 * Task to crop an image asynchronously.
 */
public final class BitmapCropTask extends AsyncTask<Void, Void, BitmapCropTask.CropResult> {

    /**
     * Weak, so a pending task does not keep the view alive; get() returns null once the view is
     * collected.
     */
    private final WeakReference<CropImageView> cropViewRef;

    /**
     * Taken from the view at construction, so background work can use it even after the weak view
     * reference clears.
     */
    private final Context context;

    /**
     * At most one of bitmap and uri is non-null, depending on which constructor ran;
     * doInBackground branches on this.
     */
    private final Bitmap bitmap;

    private final Uri uri;

    private final float[] cropPoints;

    private final int rotation;

    /**
     * Original image size, used only by the Uri crop; both stay 0 for the bitmap constructor,
     * whose crop path never reads them.
     */
    private final int reqWidth;

    private final int reqHeight;

    private final boolean fixAspectRatio;

    private final int aspectX;

    private final int aspectY;

    private final int maxWidth;

    private final int maxHeight;

    private final boolean flipHorizontal;

    private final boolean flipVertical;

    private final CropImageView.SizeOption scaleType;

    /**
     * Null keeps the crop in memory; non-null writes it there and returns only this Uri.
     */
    private final Uri saveUri;

    private final Bitmap.CompressFormat compressFormat;

    private final int compressQuality;

    /**
     * Creates task for the given bitmap to save result to the given Uri.
     */
    public BitmapCropTask(
            CropImageView cropImageView,
            Bitmap bitmap,
            float[] cropPoints,
            int degreesRotated,
            boolean fixAspectRatio,
            int aspectRatioX,
            int aspectRatioY,
            int maxWidth,
            int maxHeight,
            boolean flipHorizontally,
            boolean flipVertically,
            CropImageView.SizeOption scaleType,
            Uri saveUri,
            Bitmap.CompressFormat saveCompressFormat,
            int saveCompressQuality) {

        cropViewRef = new WeakReference<>(cropImageView);
        context = cropImageView.getContext();

        this.bitmap = bitmap;
        // With no Uri, doInBackground takes the bitmap branch, or returns an empty result if
        // bitmap is null too.
        uri = null;
        this.cropPoints = cropPoints;
        rotation = degreesRotated;
        this.fixAspectRatio = fixAspectRatio;
        this.aspectX = aspectRatioX;
        this.aspectY = aspectRatioY;
        reqWidth = 0;
        reqHeight = 0;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.flipHorizontal = flipHorizontally;
        this.flipVertical = flipVertically;
        this.scaleType = scaleType;
        this.saveUri = saveUri;
        this.compressFormat = saveCompressFormat;
        this.compressQuality = saveCompressQuality;
    }

    /**
     * Creates task for the given Uri for async crop and save result to given Uri.
     */
    public BitmapCropTask(
            CropImageView cropImageView,
            Uri uri,
            float[] cropPoints,
            int degreesRotated,
            int orgWidth,
            int orgHeight,
            boolean fixAspectRatio,
            int aspectRatioX,
            int aspectRatioY,
            int maxWidth,
            int maxHeight,
            boolean flipHorizontally,
            boolean flipVertically,
            CropImageView.SizeOption scaleType,
            Uri saveUri,
            Bitmap.CompressFormat saveCompressFormat,
            int saveCompressQuality) {

        cropViewRef = new WeakReference<>(cropImageView);
        context = cropImageView.getContext();

        this.uri = uri;
        this.cropPoints = cropPoints;
        rotation = degreesRotated;
        this.fixAspectRatio = fixAspectRatio;
        this.aspectX = aspectRatioX;
        this.aspectY = aspectRatioY;
        reqWidth = orgWidth;
        reqHeight = orgHeight;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.flipHorizontal = flipHorizontally;
        this.flipVertical = flipVertically;
        this.scaleType = scaleType;
        this.saveUri = saveUri;
        this.compressFormat = saveCompressFormat;
        this.compressQuality = saveCompressQuality;

        // With bitmap null, a non-null uri is always the source taken.
        bitmap = null;
    }

    /**
     * Runs on a worker thread: crops from the chosen source, scales to maxWidth/maxHeight by
     * scaleType, then returns or saves the result; any exception becomes an error result.
     */
    @Override
    protected CropResult doInBackground(Void... params) {
        try {
            // A task cancelled before it starts skips all work and returns null, which
            // onPostExecute ignores.
            if (!isCancelled()) {

                ImageCropHelper.CropOutput cropResult;
                // The Uri source wins over the bitmap; only the Uri crop also receives the
                // original size and the max bounds.
                if (uri != null) {
                    cropResult = ImageCropHelper.cropFromUri(context,
                            uri,
                            cropPoints,
                            rotation,
                            reqWidth,
                            reqHeight,
                            fixAspectRatio,
                            aspectX,
                            aspectY,
                            maxWidth,
                            maxHeight,
                            flipHorizontal,
                            flipVertical);
                } else if (bitmap != null) {
                    cropResult = ImageCropHelper.cropFromBitmap(bitmap,
                            cropPoints,
                            rotation,
                            fixAspectRatio,
                            aspectX,
                            aspectY,
                            flipHorizontal,
                            flipVertical);
                } else {
                    // Neither source is set: the result has no bitmap, no Uri, no error, and
                    // sample size 1.
                    return new CropResult((Bitmap) null, 1);
                }

                // Scaling runs on both the return and the save path; the crop's sampleSize is
                // passed on unchanged.
                Bitmap scaledBitmap =
                        ImageCropHelper.scaleBitmap(
                                cropResult.bitmap, maxWidth, maxHeight, scaleType);

                if (saveUri == null) {
                    return new CropResult(scaledBitmap, cropResult.sampleSize);
                } else {
                    // Once written, the bitmap is not returned, so it is recycled at once to free
                    // its memory; the result carries only saveUri.
                    ImageCropHelper.saveBitmap(context, scaledBitmap, saveUri, compressFormat, compressQuality);
                    if (scaledBitmap != null) {
                        scaledBitmap.recycle();
                    }
                    return new CropResult(saveUri, cropResult.sampleSize);
                }
            }
            return null;
        } catch (Exception e) {
            // Any exception, including one from saving, becomes an error result; saved records
            // whether save mode was requested, and sample size is 1.
            return new CropResult(e, saveUri != null);
        }
    }

    /**
     * Runs on the UI thread with whatever doInBackground returned.
     */
    @Override
    protected void onPostExecute(CropResult result) {
        if (result != null) {
            // Tracks whether the view took the result, since only then does the bitmap stay in
            // use.
            boolean completeCalled = false;
            if (!isCancelled()) {
                CropImageView cropImageView = cropViewRef.get();
                if (cropImageView != null) {
                    completeCalled = true;
                    cropImageView.onCropComplete(result);
                }
            }
            // If the task was cancelled or the view is gone, nothing will use the bitmap, so it is
            // recycled; Uri and error results have no bitmap and skip this.
            if (!completeCalled && result.bitmap != null) {
                // fast release of unused bitmap
                result.bitmap.recycle();
            }
        }
    }

    /**
     * Holds the result of a BitmapCropTask
     */
    public static final class CropResult {

        /**
         * The result bitmap of the image if saveUri was not set.
         */
        public final Bitmap bitmap;

        /**
         * The Android Uri that was given to store the result bitmap in.
         * or null if the bitmap is staying in memory
         */
        public final Uri uri;

        /**
         * The error that occurred during async bitmap cropping.
         */
        public final Exception error;

        /**
         * True for Uri results and for errors raised while a saveUri was set; false for in-memory
         * bitmap results.
         */
        final boolean saved;

        /**
         * Sample size used to creating the crop bitmap to lower its size
         */
        public final int sampleSize;

        /**
         * In-memory result: bitmap set, uri and error null.
         */
        CropResult(Bitmap bitmap, int sampleSize) {
            this.bitmap = bitmap;
            this.uri = null;
            this.error = null;
            this.saved = false;
            this.sampleSize = sampleSize;
        }

        /**
         * Saved result: only uri and sample size set, bitmap and error null.
         */
        CropResult(Uri uri, int sampleSize) {
            this.bitmap = null;
            this.uri = uri;
            this.error = null;
            this.saved = true;
            this.sampleSize = sampleSize;
        }

        /**
         * Error result: no bitmap or uri, sample size fixed at 1.
         */
        CropResult(Exception error, boolean saved) {
            this.bitmap = null;
            this.uri = null;
            this.error = error;
            this.saved = saved;
            this.sampleSize = 1;
        }
    }
}
