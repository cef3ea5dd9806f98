/*
 * Inflates a loading layout holding one image view and, once given a nonzero APNG resource id,
 * plays that animation in it. The drawable is stopped when the view is detached or hidden, and
 * restarted when made visible again. setAPNGDrawableResId works on the image view that initView
 * found, so it relies on the layout containing loadingIv.
 */
package com.velvatra.paginglist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.animation.apng.APNGDrawable;
import com.velvatra.paginglist.R;

/**
 * 加载中动画默认View
 */
public class CommonLoadingView extends FrameLayout {

    private ImageView loadingImageView;
    /**
     * Null until setAPNGDrawableResId receives a nonzero id, so the lifecycle overrides below do
     * nothing before then.
     */
    private APNGDrawable apngDrawable;
    private int apngDrawableResId;

    public CommonLoadingView(Context context) {
        this(context, null);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(32321);
        initView(context);
        AppMethodBeat.o(32321);
    }

    private void initView(Context context){
        AppMethodBeat.i(32323);
        LayoutInflater.from(context).inflate(R.layout.paginglist_common_loading_layout, this);
        loadingImageView = (ImageView) findViewById(R.id.loadingIv);
        AppMethodBeat.o(32323);
    }

    public void setAPNGDrawableResId(int resId) {
        AppMethodBeat.i(32324);
        this.apngDrawableResId = resId;
        // A zero id only records the id: no drawable is built, and any drawable set earlier stays
        // on the image view.
        if(resId != 0) {
            apngDrawable = APNGDrawable.fromResource(getContext(), apngDrawableResId);
            apngDrawable.setLoopLimit(0);
            loadingImageView.setImageDrawable(apngDrawable);
        }
        AppMethodBeat.o(32324);
    }

    @Override
    protected void onDetachedFromWindow() {
        AppMethodBeat.i(32325);
        super.onDetachedFromWindow();
        // Stops playback when the view leaves the window.
        if(apngDrawable != null){
            apngDrawable.stop();
        }
        AppMethodBeat.o(32325);
    }

    @Override
    public void setVisibility(int visibility) {
        AppMethodBeat.i(32326);
        super.setVisibility(visibility);
        if(apngDrawable != null) {
            if (visibility == VISIBLE) {
                // Starts only when not already running, so repeated VISIBLE calls do not restart
                // an animation that is playing.
                if (!apngDrawable.isRunning()) {
                    apngDrawable.stop();
                    apngDrawable.start();
                }
            } else {
                apngDrawable.stop();
            }
        }
        AppMethodBeat.o(32326);
    }
}
