/*
 * Only the paging and a fixed four-second auto-slide are imitated here; the library view's slide
 * indicators and its own XML attributes are not.
 */
package bannerslider.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the banner slider library's BannerSlider view (not served): a ViewPager of
 * full-size banner images that pages on a swipe and moves on by itself every few seconds.
 */
public class BannerSlider extends FrameLayout {
    private static final long SLIDE_MILLIS = 4000;
    private final ViewPager pager;
    private final List<Banner> banners = new ArrayList<>();
    private BannerClickListener clickListener;
    private final Runnable slide = new Runnable() {
        public void run() {
            if (banners.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % banners.size());
            postDelayed(this, SLIDE_MILLIS);
        }
    };

    public BannerSlider(Context context) {
        this(context, null);
    }

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(new BannerAdapter());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBanners(List<? extends Banner> list) {
        banners.clear();
        banners.addAll(list);
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0);
    }

    public void setOnBannerClickListener(BannerClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(slide, SLIDE_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(slide);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            banners.get(position).show(image);
            image.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (clickListener != null) clickListener.onBannerClick(position);
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
