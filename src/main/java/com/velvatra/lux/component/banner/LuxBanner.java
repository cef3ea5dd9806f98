/*
 * setData copies the urls into banners, tells the ViewPager's inline adapter, and refreshes the
 * "current/total" text. The adapter builds one ImageView per page, loads its url with Glide and
 * reports clicks by page position. Auto-play is a single Runnable, next, that advances the pager
 * and posts itself again every CAROUSEL_DELAY ms. The playing flag tracks whether next is queued,
 * so startCarousel and stopCarousel can be called repeatedly. start(owner) and
 * onDetachedFromWindow tie that loop to the lifecycle and to the window.
 */
package com.velvatra.lux.component.banner;

import android.content.Context;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * An image carousel: the image urls page by themselves every few seconds while playing, with a
 * "current/total" indicator at the bottom (left, centre or right) and rounded corners.
 */
public class LuxBanner extends FrameLayout {
    /**
     * These are this view's own codes for setIndicatorGravity, not Gravity flags. Any value other
     * than LEFT or RIGHT centres the indicator.
     */
    public static final int INDICATOR_LEFT = 10;
    public static final int INDICATOR_CENTER = 11;
    public static final int INDICATOR_RIGHT = 12;
    private static final long CAROUSEL_DELAY = 3000;

    public interface OnBannerClickListener {
        void onBannerClick(int position);
    }

    private final ViewPager pager;
    private final TextView indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> banners = new ArrayList<>();
    private OnBannerClickListener clickListener;
    private boolean autoPlay = true;
    private boolean playing;
    /**
     * next re-posts itself every time it runs, so once it is queued it ticks every 3000 ms until
     * stopCarousel removes it. With zero or one banner it keeps ticking without moving. Example
     * with 3 banners on item 2: (2 + 1) % 3 = 0, so it smooth-scrolls back to the first.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (banners.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % banners.size(), true);
            }
            handler.postDelayed(this, CAROUSEL_DELAY);
        }
    };

    public LuxBanner(@NonNull Context context) {
        this(context, null);
    }

    public LuxBanner(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuxBanner(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(image).load(banners.get(position)).into(image);
                // The lambda captures the page's own position, so a click reports the page that
                // was tapped, not the pager's current item.
                image.setOnClickListener(v -> {
                    if (clickListener != null) {
                        clickListener.onBannerClick(position);
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            // POSITION_NONE makes the notifyDataSetChanged in setData destroy and rebuild every
            // page. Without it, pages could keep images for urls that were replaced.
            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }
        });
        addView(pager);
        indicator = new TextView(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // This keeps the indicator in step with both user swipes and carousel moves.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public void setData(List<String> data) {
        banners.clear();
        if (data != null) {
            banners.addAll(data);
        }
        pager.getAdapter().notifyDataSetChanged();
        updateIndicator();
    }

    private void updateIndicator() {
        // Example: item 0 of 4 shows "1/4". An empty list shows blank text.
        indicator.setText(banners.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + banners.size());
    }

    public void setBannerRadius(final int radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // The outline is always installed, but it only clips when radius > 0. Passing 0 turns
        // clipping off again.
        setClipToOutline(radius > 0);
    }

    /** INDICATOR_LEFT, INDICATOR_CENTER or INDICATOR_RIGHT */
    public void setIndicatorGravity(int gravity) {
        int horizontal = gravity == INDICATOR_LEFT ? Gravity.START
                : gravity == INDICATOR_RIGHT ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | horizontal;
        indicator.requestLayout();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Turning auto-play back on does not restart the loop; startCarousel or a later ON_RESUME
        // has to do that.
        if (!autoPlay) {
            stopCarousel();
        }
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    public void startCarousel() {
        // Without the playing check, a second call would queue next twice and the pages would
        // advance twice as often.
        if (autoPlay && !playing) {
            playing = true;
            handler.postDelayed(next, CAROUSEL_DELAY);
        }
    }

    public void stopCarousel() {
        playing = false;
        handler.removeCallbacks(next);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Plays while the owner is resumed. */
    public void start(LifecycleOwner owner) {
        // Each call adds another observer. ON_RESUME starts the loop, and ON_PAUSE or ON_DESTROY
        // stops it.
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_RESUME) {
                startCarousel();
            } else if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_DESTROY) {
                stopCarousel();
            }
        });
        // The playing guard ensures that this direct start and any ON_RESUME the new observer
        // receives together queue next at most once.
        if (owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            startCarousel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // This removes the queued callback so the main-thread handler stops ticking a view that is
        // off the window.
        stopCarousel();
        super.onDetachedFromWindow();
    }
}
