package com.velsavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.velsavik.cropper.CropImageActivity;
import com.velsavik.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ImagePicker;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropperTest extends AppTest {

    /** Opens the picker as the screens do and answers its gallery/camera chooser with the image. */
    private CropImageActivity open(File image) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePicker.create((Uri) null).setGuidelines(CropImageView.c.ON).start(host, 101);
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        return activity;
    }

    @Test
    public void cropsTheWindowAtFullSizeAndReturnsItsUri() throws Exception {
        // 1400x1000 is shown sampled by 2, so the crop is taken again from the file at full size.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "slip.png");
        Bitmap bitmap = Bitmap.createBitmap(1400, 1000, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final CropImageActivity activity = open(image);
        final CropImageView view = (CropImageView) activity.findViewById(R.id.crop_image_view);
        await(() -> view.getCropPoints()[2] > 0);
        activity.findViewById(R.id.btn_crop).performClick();
        await(activity::isFinishing);

        ImagePicker.PickResult result = ImagePicker.getPickResult(shadowOf(activity).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(result.getUri().getPath());
        // The window starts 10% in from each side.
        assertEquals(1120, cropped.getWidth());
        assertEquals(800, cropped.getHeight());
    }

    @Test
    public void unreadableImageReturnsError204() throws Exception {
        final CropImageActivity activity = open(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png"));
        await(activity::isFinishing);

        assertEquals(ImagePicker.ERROR_CODE, shadowOf(activity).getResultCode());
        assertNotNull(ImagePicker.getPickResult(shadowOf(activity).getResultIntent()).getError());
    }
}
