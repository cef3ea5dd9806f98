/*
 * Drives playback with one Runnable that posts itself again. start posts it; each run shows a
 * frame and posts itself again after that frame's delay; stop, or the end of the last loop,
 * removes it. Frames come from the decoder a subclass makes in createDecoder, and are optionally
 * cached per index when the DecodeOption asks to save CPU. Loop counting, callbacks and auto play
 * all depend on the running flag.
 */
package com.velvatra.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.velvatra.animation.decode.DecodeOption;
import com.velvatra.animation.decode.FrameDecoder;
import com.velvatra.animation.loader.Loader;

import java.util.ArrayList;
import java.util.List;

/**
 * A Drawable that plays the frames of a FrameDecoder on the main thread. The decoder is made on
 * first use; a file that fails to decode draws nothing and ends at once.
 */
public abstract class FrameAnimationDrawable extends Drawable implements Animatable2Compat {
    private static final String TAG = "FrameAnimationDrawable";

    private final Loader loader;
    private final DecodeOption option;
    private FrameDecoder decoder;
    /**
     * Set after the first createDecoder failure, so later ticks and draws do not try again.
     */
    private boolean decodeFailed;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationCallback> callbacks = new ArrayList<>();
    private Bitmap[] cache;
    private Bitmap current;
    private int frameIndex;
    private int loop;
    /**
     * -1 means the file's own loop count decides.
     */
    private int loopLimit = -1;
    private boolean running;
    private boolean recyclable;
    private boolean autoPlay = true;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            FrameDecoder d = decoder();
            int count = d == null ? 0 : d.getFrameCount();
            // With no decoder or no frames, the animation ends on its first tick.
            if (count == 0) {
                finish();
                return;
            }
            // Past the last frame, one loop is done. With a limit of 2 the frames play twice:
            // after the first pass loop is 1 and playback restarts, and after the second it is 2
            // and finish runs.
            if (frameIndex >= count) {
                loop++;
                int limit = loopLimit >= 0 ? loopLimit : d.getLoopCount();
                if (limit > 0 && loop >= limit) {
                    finish();
                    return;
                }
                frameIndex = 0;
            }
            current = frame(frameIndex);
            invalidateSelf();
            // The next tick is posted before the index moves on. Delays under 10 ms, including 0,
            // are raised to 10 ms.
            handler.postDelayed(this, Math.max(10, d.getDelay(frameIndex)));
            frameIndex++;
        }
    };

    protected FrameAnimationDrawable(Loader loader, DecodeOption option) {
        this.loader = loader;
        this.option = option == null ? new DecodeOption() : option;
    }

    /**
     * Makes the decoder of the loader's bytes.
     */
    protected abstract FrameDecoder createDecoder(Loader loader) throws Exception;

    private FrameDecoder decoder() {
        // After recycle clears the decoder, the next use makes a new one from the loader. Once
        // creation has failed, no new decoder is made.
        if (decoder == null && !decodeFailed) {
            try {
                decoder = createDecoder(loader);
            } catch (Exception e) {
                decodeFailed = true;
                Log.e(TAG, "decode failed", e);
            }
        }
        return decoder;
    }

    private Bitmap frame(int index) {
        // Without the cache, a frame is decoded on every tick. This method is reached only after
        // decoder() has returned a decoder.
        if (!option.optimizeCPU) {
            return decoder.getFrame(index);
        }
        // The cache trades memory for CPU: every decoded frame stays held, and later loops only
        // read it.
        if (cache == null) {
            cache = new Bitmap[decoder.getFrameCount()];
        }
        if (cache[index] == null) {
            cache[index] = decoder.getFrame(index);
        }
        return cache[index];
    }

    private void finish() {
        running = false;
        handler.removeCallbacks(nextFrame);
        // Callbacks run on a copy of the list, so a callback may unregister itself while it is
        // being called.
        for (AnimationCallback callback : new ArrayList<>(callbacks)) {
            callback.onAnimationEnd(this);
        }
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        for (AnimationCallback callback : new ArrayList<>(callbacks)) {
            callback.onAnimationStart(this);
        }
        // The first frame appears on the next pass of the main looper. start resumes at the frame
        // and loop where playback stopped. After the animation has finished, call reset before
        // start, or playback ends again at once.
        handler.post(nextFrame);
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(nextFrame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * Goes back to the first frame and the first loop.
     */
    public void reset() {
        frameIndex = 0;
        loop = 0;
    }

    /**
     * Loops to play before the animation ends; 0 plays for ever. Unset, the file's own count holds.
     */
    public void setLoopLimit(int limit) {
        loopLimit = limit;
    }

    @Override
    public void registerAnimationCallback(AnimationCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public boolean unregisterAnimationCallback(AnimationCallback callback) {
        return callbacks.remove(callback);
    }

    @Override
    public void clearAnimationCallbacks() {
        callbacks.clear();
    }

    /**
     * Marks the drawable as one whose frames its holder may free with recycle().
     */
    public void markRecyclable() {
        recyclable = true;
    }

    public boolean isRecyclable() {
        return recyclable;
    }

    /**
     * Stops and drops the decoded frames.
     */
    public void recycle() {
        stop();
        cache = null;
        current = null;
        decoder = null;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = current;
        // A drawable that was never started shows its first frame, decoding it if needed. A
        // running one draws nothing until its first tick.
        if (bitmap == null && !running) {
            FrameDecoder d = decoder();
            if (d != null && d.getFrameCount() > 0) {
                bitmap = current = frame(0);
            }
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // The first size query may create the decoder. -1 tells the view there is no intrinsic
        // size.
        FrameDecoder d = decoder();
        return d == null ? -1 : d.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        FrameDecoder d = decoder();
        return d == null ? -1 : d.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** With auto play on (the default), the animation starts whenever the drawable becomes visible. */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // Hiding always stops playback. Showing starts it only when auto play is on, even if the
        // visibility did not change.
        boolean changed = super.setVisible(visible, restart);
        if (!visible) {
            stop();
        } else if (autoPlay && !running) {
            start();
        }
        return changed;
    }
}
