// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served): an ImageView that steps an SVGADrawable through its
// frames at the movie's fps for the given loops (0 = forever), telling the callback each step and the end.
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    public int loops;
    public boolean clearsAfterStop = true;
    public boolean isAnimating;
    public SVGACallback callback;
    private ValueAnimator animator;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    private SVGADrawable drawable() {
        return getDrawable() instanceof SVGADrawable ? (SVGADrawable) getDrawable() : null;
    }

    public void startAnimation() {
        final SVGADrawable drawable = drawable();
        if (drawable == null) {
            return;
        }
        stopAnimation(false);
        final SVGAVideoEntity video = drawable.getVideoItem();
        final int frames = Math.max(video.frames, 1);
        animator = ValueAnimator.ofInt(0, frames - 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(Math.max(1, frames * 1000L / Math.max(video.FPS, 1)));
        animator.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        animator.addUpdateListener(animation -> {
            int frame = (int) animation.getAnimatedValue();
            drawable.setCurrentFrame(frame);
            if (callback != null) {
                callback.onStep(frame, (frame + 1) / (double) frames);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) {
                    callback.c();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                if (cancelled) {
                    return;
                }
                if (clearsAfterStop) {
                    setImageDrawable(null);
                }
                if (callback != null) {
                    callback.b();
                }
            }
        });
        isAnimating = true;
        animator.start();
    }

    /** startAnimation */
    public void b() {
        startAnimation();
    }

    public void stopAnimation(boolean clear) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        isAnimating = false;
        if (clear) {
            setImageDrawable(null);
        }
    }

    /** stopAnimation(clear) */
    public void a(boolean clear) {
        stopAnimation(clear);
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    /** stopAnimation */
    public void e() {
        stopAnimation();
    }

    public void stepToFrame(int frame, boolean andPlay) {
        SVGADrawable drawable = drawable();
        if (drawable == null) {
            return;
        }
        stopAnimation(false);
        drawable.setCurrentFrame(frame);
        if (andPlay) {
            startAnimation();
        }
    }
}
