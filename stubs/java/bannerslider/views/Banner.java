package bannerslider.views;

import android.widget.ImageView;

/** One page of the BannerSlider stand-in: it puts its picture into the page's image view. */
public abstract class Banner {
    abstract void show(ImageView image);
}
