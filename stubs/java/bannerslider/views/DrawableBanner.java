package bannerslider.views;

import android.widget.ImageView;

/** A banner from a drawable resource of the app (BannerSlider stand-in). */
public class DrawableBanner extends Banner {
    private final int drawable;

    public DrawableBanner(int drawable) {
        this.drawable = drawable;
    }

    @Override
    void show(ImageView image) {
        image.setImageResource(drawable);
    }
}
