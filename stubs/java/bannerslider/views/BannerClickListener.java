package bannerslider.views;

/** Told which banner of a BannerSlider (stand-in) was tapped. */
public interface BannerClickListener {
    void onBannerClick(int position);
}
