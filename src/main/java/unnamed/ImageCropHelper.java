package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import com.velsavik.cropper.CropImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap helpers for BitmapLoadTask and BitmapCropTask: sampled decoding, EXIF rotation,
 * cropping, scaling and saving. Crop points are x,y pairs in the coordinates of the image after
 * its rotation.
 */
public final class ImageCropHelper {

    /**
     * A decoded or cropped bitmap and the sample size it was decoded with.
     */
    public static final class CropOutput {
        public final Bitmap bitmap;
        public final int sampleSize;

        CropOutput(Bitmap bitmap, int sampleSize) {
            this.bitmap = bitmap;
            this.sampleSize = sampleSize;
        }
    }

    /**
     * A bitmap turned upright and the degrees it was turned by.
     */
    public static final class RotateResult {
        public final Bitmap bitmap;
        public final int rotationDegrees;

        RotateResult(Bitmap bitmap, int rotationDegrees) {
            this.bitmap = bitmap;
            this.rotationDegrees = rotationDegrees;
        }
    }

    private ImageCropHelper() {
    }

    /**
     * Decodes the image with the largest power-of-two sample size that keeps both sides at least
     * reqWidth x reqHeight.
     */
    public static CropOutput loadSampled(Context context, Uri uri, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        return new CropOutput(decode(context, uri, sampleSize), sampleSize);
    }

    /**
     * Reads the EXIF orientation of the image and returns the bitmap turned upright.
     */
    public static RotateResult readRotation(Bitmap bitmap, Context context, Uri uri) {
        int degrees = 0;
        try {
            ExifInterface exif = null;
            if ("file".equals(uri.getScheme())) {
                exif = new ExifInterface(uri.getPath());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                InputStream in = context.getContentResolver().openInputStream(uri);
                try {
                    exif = new ExifInterface(in);
                } finally {
                    in.close();
                }
            }
            if (exif != null) {
                switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degrees = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degrees = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degrees = 270;
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
        Bitmap rotated = rotate(bitmap, degrees);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return new RotateResult(rotated, degrees);
    }

    /**
     * Decodes the image again, sampled down only as far as the crop still covers maxWidth x
     * maxHeight, turns it by degreesRotated and crops it. The points are in the coordinates of
     * the full image of orgWidth x orgHeight (after rotation).
     */
    public static CropOutput cropFromUri(Context context, Uri uri, float[] points, int degreesRotated, int orgWidth, int orgHeight,
                                         boolean fixAspectRatio, int aspectRatioX, int aspectRatioY, int maxWidth, int maxHeight,
                                         boolean flipHorizontally, boolean flipVertically) throws IOException {
        Rect rect = getRect(points, orgWidth, orgHeight, false, 1, 1);
        int sampleSize = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            while (rect.width() / (sampleSize * 2) >= maxWidth && rect.height() / (sampleSize * 2) >= maxHeight) {
                sampleSize *= 2;
            }
        }
        Bitmap decoded = decode(context, uri, sampleSize);
        Bitmap full = rotate(decoded, degreesRotated);
        if (full != decoded) {
            decoded.recycle();
        }
        float scale = full.getWidth() / (float) orgWidth;
        float[] scaled = new float[points.length];
        for (int i = 0; i < points.length; i++) {
            scaled[i] = points[i] * scale;
        }
        CropOutput cropped = cropFromBitmap(full, scaled, 0, fixAspectRatio, aspectRatioX, aspectRatioY, flipHorizontally, flipVertically);
        full.recycle();
        return new CropOutput(cropped.bitmap, sampleSize);
    }

    /**
     * Crops the given bitmap, turned by degreesRotated, to the box around the points. The given
     * bitmap is left as it is.
     */
    public static CropOutput cropFromBitmap(Bitmap bitmap, float[] points, int degreesRotated, boolean fixAspectRatio,
                                            int aspectRatioX, int aspectRatioY, boolean flipHorizontally, boolean flipVertically) {
        Bitmap source = rotate(bitmap, degreesRotated);
        Rect rect = getRect(points, source.getWidth(), source.getHeight(), fixAspectRatio, aspectRatioX, aspectRatioY);
        Matrix matrix = new Matrix();
        matrix.setScale(flipHorizontally ? -1 : 1, flipVertically ? -1 : 1);
        Bitmap result = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height(), matrix, true);
        if (result == bitmap) {
            // The caller still shows the source bitmap, and the crop gets recycled after saving.
            result = bitmap.copy(bitmap.getConfig(), false);
        }
        if (source != bitmap && source != result) {
            source.recycle();
        }
        return new CropOutput(result, 1);
    }

    /**
     * Scales the bitmap down to fit inside maxWidth x maxHeight for RESIZE_INSIDE; otherwise,
     * or when it already fits, returns it as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight, CropImageView.SizeOption option) {
        if (bitmap == null || option != CropImageView.SizeOption.RESIZE_INSIDE || maxWidth <= 0 || maxHeight <= 0) {
            return bitmap;
        }
        float scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Writes the bitmap to the Uri in the given format and quality.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, Uri uri, Bitmap.CompressFormat format, int quality) throws IOException {
        OutputStream out = context.getContentResolver().openOutputStream(uri);
        try {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("Failed to write " + uri);
            }
        } finally {
            out.close();
        }
    }

    private static Bitmap decode(Context context, Uri uri, int sampleSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(context, uri, options);
        if (bitmap == null) {
            throw new IOException("Failed to decode " + uri);
        }
        return bitmap;
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Failed to open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The box around the points inside width x height, shrunk about its centre to
     * aspectRatioX:aspectRatioY when fixAspectRatio is set.
     */
    private static Rect getRect(float[] points, int width, int height, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY) {
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (int i = 0; i + 1 < points.length; i += 2) {
            left = Math.min(left, points[i]);
            right = Math.max(right, points[i]);
            top = Math.min(top, points[i + 1]);
            bottom = Math.max(bottom, points[i + 1]);
        }
        Rect rect = new Rect(Math.max(0, Math.round(left)), Math.max(0, Math.round(top)),
                Math.min(width, Math.round(right)), Math.min(height, Math.round(bottom)));
        if (fixAspectRatio && aspectRatioX > 0 && aspectRatioY > 0) {
            if (rect.width() * aspectRatioY > rect.height() * aspectRatioX) {
                int w = rect.height() * aspectRatioX / aspectRatioY;
                rect.left += (rect.width() - w) / 2;
                rect.right = rect.left + w;
            } else {
                int h = rect.width() * aspectRatioY / aspectRatioX;
                rect.top += (rect.height() - h) / 2;
                rect.bottom = rect.top + h;
            }
        }
        rect.right = Math.max(rect.right, rect.left + 1);
        rect.bottom = Math.max(rect.bottom, rect.top + 1);
        return rect;
    }
}
