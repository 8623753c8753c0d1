/*
 * Holds a bitmap loaded by BitmapLoadTask and a crop rectangle kept in that bitmap's pixel
 * coordinates. onDraw and onTouchEvent both call fitImage first to map between bitmap and view
 * coordinates. A touch-down picks which edges, as bit flags, or a whole-window move the drag
 * affects, and moveWindow keeps the rectangle inside the bitmap and above a minimum size.
 * saveCroppedImageAsync hands the corners to BitmapCropTask. Until a load completes, drawing,
 * touches and saving all return early because bitmap is null.
 */
package com.velsavik.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.BitmapCropTask;
import unnamed.BitmapLoadTask;

/**
 * Shows an image with a crop window the user drags by its edges or moves as a whole. The image is
 * loaded by BitmapLoadTask and cropped by BitmapCropTask; both report back here.
 */
public class CropImageView extends View {

    /**
     * ON draws the rule-of-thirds lines inside the crop window.
     */
    public enum Guidelines {
        /**
         * This is the only value; a null setting draws no lines.
         */
        ON
    }

    /**
     * How the crop is scaled to the requested maximum size.
     */
    public enum SizeOption {
        /**
         * NONE is chosen when either maximum is zero or less; otherwise RESIZE_INSIDE.
         */
        NONE,
        RESIZE_INSIDE
    }

    /**
     * Gets the saved crop's Uri, or the error of the load or the crop.
     */
    public interface OnCropListener {
        void onCropResult(Uri uri, Exception error);
    }

    /**
     * Edge flags combine for corner drags, for example LEFT|TOP = 3, while MOVE is only ever used
     * alone.
     */
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;

    private final Paint overlayPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint guidelinePaint = new Paint();

    // The crop window, in the coordinates of the shown bitmap.
    private final RectF cropRect = new RectF();

    private Bitmap bitmap;
    private Uri loadedUri;
    private int loadSampleSize = 1;
    private int degreesRotated;
    private Guidelines guidelines;
    private OnCropListener listener;

    /**
     * These are recomputed by fitImage before each draw or touch; a view x is offsetX + bitmap x *
     * scale.
     */
    private float scale, offsetX, offsetY;
    /**
     * Set on each touch-down and read by every following move; 0 means the drag changes nothing.
     */
    private int dragEdges;
    /**
     * The previous touch, in bitmap coordinates, so each move applies only the change since the
     * last event.
     */
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Semi-transparent black dims the image outside the crop window.
        overlayPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Widths are in pixels, scaled by density to 2dp for the border and 1dp for the
        // guidelines.
        borderPaint.setStrokeWidth(2 * density);
        guidelinePaint.setColor(0xAAFFFFFF);
        guidelinePaint.setStrokeWidth(density);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setOnCropListener(OnCropListener listener) {
        this.listener = listener;
    }

    public void setImageUriAsync(Uri uri) {
        new BitmapLoadTask(this, uri).execute();
    }

    public void onLoadComplete(BitmapLoadTask.LoadResult result) {
        // On error the listener is told, and any bitmap and window already shown stay as they
        // were.
        if (result.error != null) {
            if (listener != null) {
                listener.onCropResult(null, result.error);
            }
            return;
        }
        bitmap = result.bitmap;
        loadedUri = result.uri;
        // The sample size and rotation are kept so saving can go back to the full-size source.
        loadSampleSize = result.sampleSize;
        degreesRotated = result.degreesRotated;
        // The window starts 10% in from each side of the image.
        float dx = bitmap.getWidth() / 10f, dy = bitmap.getHeight() / 10f;
        // For a 1000x800 bitmap the window is (100,80)-(900,720).
        cropRect.set(dx, dy, bitmap.getWidth() - dx, bitmap.getHeight() - dy);
        invalidate();
    }

    /**
     * The crop window's corners (x,y pairs, clockwise from top left) in the shown bitmap.
     */
    public float[] getCropPoints() {
        // A new array is returned each time, so callers may scale it in place, as
        // saveCroppedImageAsync does.
        return new float[]{cropRect.left, cropRect.top, cropRect.right, cropRect.top,
                cropRect.right, cropRect.bottom, cropRect.left, cropRect.bottom};
    }

    /**
     * Crops, scales inside maxWidth x maxHeight (0 = no scaling) and saves to saveUri. A sampled
     * image is cropped again from its Uri at full size.
     */
    public void saveCroppedImageAsync(Uri saveUri, Bitmap.CompressFormat format, int quality, int maxWidth, int maxHeight) {
        // With nothing loaded, nothing is saved and the listener is not called.
        if (bitmap == null) {
            return;
        }
        // For example (1280,1280) gives RESIZE_INSIDE, while (0,1280) gives NONE.
        SizeOption option = maxWidth > 0 && maxHeight > 0 ? SizeOption.RESIZE_INSIDE : SizeOption.NONE;
        // The shown bitmap was decoded at 1/loadSampleSize. With a sample size of 4, a window left
        // edge at 100 becomes 400 in the source, and the source size is the shown size times 4.
        // The stored rotation is passed on for the task to apply.
        if (loadedUri != null && loadSampleSize > 1) {
            float[] points = getCropPoints();
            for (int i = 0; i < points.length; i++) {
                points[i] *= loadSampleSize;
            }
            new BitmapCropTask(this, loadedUri, points, degreesRotated, bitmap.getWidth() * loadSampleSize,
                    bitmap.getHeight() * loadSampleSize, false, 1, 1, maxWidth, maxHeight, false, false,
                    option, saveUri, format, quality).execute();
        } else {
            // The shown bitmap is already upright, so it is cropped with no further rotation.
            new BitmapCropTask(this, bitmap, getCropPoints(), 0, false, 1, 1, maxWidth, maxHeight, false, false,
                    option, saveUri, format, quality).execute();
        }
    }

    /**
     * Success and failure both go to the same listener callback.
     */
    public void onCropComplete(BitmapCropTask.CropResult result) {
        if (listener != null) {
            listener.onCropResult(result.uri, result.error);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // This runs on every draw, so the layout follows any change in view size.
        fitImage();
        RectF image = new RectF(offsetX, offsetY, offsetX + bitmap.getWidth() * scale, offsetY + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, image, null);

        float l = offsetX + cropRect.left * scale, t = offsetY + cropRect.top * scale;
        float r = offsetX + cropRect.right * scale, b = offsetY + cropRect.bottom * scale;
        // Four dark bands surround the window: full-width bands above and below it, then left and
        // right strips only between t and b, so no area is painted twice.
        canvas.drawRect(image.left, image.top, image.right, t, overlayPaint);
        canvas.drawRect(image.left, b, image.right, image.bottom, overlayPaint);
        canvas.drawRect(image.left, t, l, b, overlayPaint);
        canvas.drawRect(r, t, image.right, b, overlayPaint);
        if (guidelines == Guidelines.ON) {
            // i = 1 and 2 give the two thirds lines each way; for a 300px-wide window the vertical
            // lines fall at l+100 and l+200.
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(l + (r - l) * i / 3, t, l + (r - l) * i / 3, b, guidelinePaint);
                canvas.drawLine(l, t + (b - t) * i / 3, r, t + (b - t) * i / 3, guidelinePaint);
            }
        }
        canvas.drawRect(l, t, r, b, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        fitImage();
        // Touch positions in bitmap coordinates.
        float x = (event.getX() - offsetX) / scale, y = (event.getY() - offsetY) / scale;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The 24dp touch tolerance is converted to bitmap pixels: at density 2 and scale
                // 0.5 that is 96 bitmap pixels.
                float slop = 24 * getResources().getDisplayMetrics().density / scale;
                dragEdges = 0;
                // Left is tested before right, and top before bottom, so on a window narrower than
                // the tolerance the left or top edge wins. A corner touch sets one flag from each
                // pair.
                if (y > cropRect.top - slop && y < cropRect.bottom + slop) {
                    if (Math.abs(x - cropRect.left) < slop) dragEdges |= LEFT;
                    else if (Math.abs(x - cropRect.right) < slop) dragEdges |= RIGHT;
                }
                if (x > cropRect.left - slop && x < cropRect.right + slop) {
                    if (Math.abs(y - cropRect.top) < slop) dragEdges |= TOP;
                    else if (Math.abs(y - cropRect.bottom) < slop) dragEdges |= BOTTOM;
                }
                // Moving the whole window needs a touch inside it that is not near any edge; a
                // touch elsewhere leaves dragEdges at 0.
                if (dragEdges == 0 && cropRect.contains(x, y)) dragEdges = MOVE;
                break;
            // Other actions, such as the finger lifting, only update the last point; the next
            // touch-down resets dragEdges.
            case MotionEvent.ACTION_MOVE:
                moveWindow(x - lastX, y - lastY);
                invalidate();
                break;
        }
        // This runs on every action, including the touch-down, so the first move measures from the
        // down point.
        lastX = x;
        lastY = y;
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * The image is shown whole and centred, as large as the view allows.
     */
    private void fitImage() {
        // For a 1080x1920 view and a 2000x1000 bitmap, scale = min(0.54, 1.92) = 0.54. The image
        // is drawn at 1080x540, with offsetX 0 and offsetY (1920-540)/2 = 690.
        scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    private void moveWindow(float dx, float dy) {
        // The minimum window side is 40dp, converted to bitmap pixels.
        float min = 40 * getResources().getDisplayMetrics().density / scale;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        if (dragEdges == MOVE) {
            // The offset is clamped so the window stays inside the bitmap: with left at 50 and dx
            // = -80, dx becomes -50.
            dx = Math.max(-cropRect.left, Math.min(w - cropRect.right, dx));
            dy = Math.max(-cropRect.top, Math.min(h - cropRect.bottom, dy));
            cropRect.offset(dx, dy);
            return;
        }
        // Each edge stays within the bitmap and at least min away from its opposite edge. With
        // right at 500 and min 40, a left edge dragged to 480 stops at 460.
        if ((dragEdges & LEFT) != 0) cropRect.left = Math.max(0, Math.min(cropRect.right - min, cropRect.left + dx));
        if ((dragEdges & RIGHT) != 0) cropRect.right = Math.min(w, Math.max(cropRect.left + min, cropRect.right + dx));
        if ((dragEdges & TOP) != 0) cropRect.top = Math.max(0, Math.min(cropRect.bottom - min, cropRect.top + dy));
        if ((dragEdges & BOTTOM) != 0) cropRect.bottom = Math.min(h, Math.max(cropRect.top + min, cropRect.bottom + dy));
    }
}
