/*
 * Renders the unlocked login screen from StartTest.startLogin into an ARGB bitmap the size of its
 * window's decor view and saves it as a PNG. Native graphics mode and the fixed 360x640dp xhdpi
 * qualifier make the drawing real and its pixel size fixed.
 */
package com.velsavik;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The README's start: the backend replacement in-process, the launcher screen once login is unlocked, saved as target/start.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartShot extends AppTest {
    @Test
    public void start() throws Exception {
        View screen = StartTest.startLogin().getWindow().getDecorView();
        // The decor view has already been laid out by the activity setup, so its width and height
        // are non-zero here.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
