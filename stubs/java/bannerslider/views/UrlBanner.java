package bannerslider.views;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

/** A banner image downloaded from a URL (BannerSlider stand-in). */
public class UrlBanner extends Banner {
    private final String url;

    public UrlBanner(String url) {
        this.url = url;
    }

    @Override
    void show(ImageView image) {
        UrlImageViewHelper.setUrlDrawable(image, url, (Drawable) null);
    }
}
