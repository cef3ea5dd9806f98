// Stand-in for mojito (net.mikaelzero.mojito, not served), the image viewer: a full-screen dialog paging through the
// images (loaded with Glide) from the given position, with the indicator over it; a tap closes it, a long press is
// handed to the callback. No drag-to-close transition.
package net.mikaelzero.mojito;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.mikaelzero.mojito.interfaces.IIndicator;
import net.mikaelzero.mojito.interfaces.MojitoCallback;

public class Mojito {
    public static Builder a(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> urls = new ArrayList<>();
        private int position;
        private IIndicator indicator;
        private MojitoCallback callback;

        Builder(Context context) {
            this.context = context;
        }

        /** the image urls */
        public Builder a(List<String> images) {
            urls.clear();
            urls.addAll(images);
            return this;
        }

        /** the position shown first */
        public Builder a(int position) {
            this.position = position;
            return this;
        }

        /** the source views (for the transition, which is not drawn here) */
        public Builder a(View... views) {
            // The views are ignored; mojito animates from them into the viewer.
            return this;
        }

        public Builder a(IIndicator indicator) {
            this.indicator = indicator;
            return this;
        }

        public Builder a(MojitoCallback callback) {
            this.callback = callback;
            return this;
        }

        /** start: shows the viewer */
        public Dialog a() {
            // Shown as a Dialog over the caller; mojito opens its own activity for the viewer.
            final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            FrameLayout frame = new FrameLayout(context);
            frame.setBackgroundColor(Color.BLACK);
            final ViewPager pager = new ViewPager(context);
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return urls.size();
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    return view == object;
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, final int index) {
                    final ImageView image = new ImageView(context);
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    Glide.with(context).load(urls.get(index)).into(image);
                    final float[] touch = new float[2];
                    image.setOnTouchListener((v, event) -> {
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            touch[0] = event.getX();
                            touch[1] = event.getY();
                        }
                        return false;
                    });
                    image.setOnClickListener(v -> dialog.dismiss());
                    image.setOnLongClickListener(v -> {
                        if (callback != null) {
                            callback.a(activity(), v, touch[0], touch[1], index);
                        }
                        return true;
                    });
                    container.addView(image);
                    return image;
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int index, @NonNull Object object) {
                    container.removeView((View) object);
                }
            });
            frame.addView(pager);
            pager.setCurrentItem(position, false);
            if (indicator != null) {
                indicator.a(frame);
                indicator.a(pager);
            }
            dialog.setContentView(frame);
            dialog.show();
            return dialog;
        }

        private FragmentActivity activity() {
            Context c = context;
            while (c instanceof ContextWrapper) {
                if (c instanceof FragmentActivity) {
                    return (FragmentActivity) c;
                }
                c = ((ContextWrapper) c).getBaseContext();
            }
            return null;
        }
    }
}
