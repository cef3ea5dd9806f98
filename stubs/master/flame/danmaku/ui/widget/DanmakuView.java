// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): a view that scrolls the added
// items from right to left, one line each, drawn by the context's cache stuffer.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    /** An item waiting for a line, or on screen in one. */
    private static final class Item {
        final BaseDanmaku danmaku;
        int line = -1;
        long shownAt;

        Item(BaseDanmaku danmaku) {
            this.danmaku = danmaku;
        }
    }

    private final List<Item> items = new ArrayList<>();
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    private DanmakuContext context;
    private DrawHandler.Callback callback;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private boolean shown = true;
    private long baseTime;
    private long pausedAt;

    /**
     * Frames are posted on the UI thread every frameUpdateRate milliseconds; the library drives
     * its frames from a DrawHandler on a thread of its own.
     */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (started && !paused) {
                timer.currMillisecond = getCurrentTime();
                if (callback != null) {
                    callback.updateTimer(timer);
                }
                invalidate();
                postDelayed(this, context != null ? context.frameUpdateRate : 16);
            }
        }
    };

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        this.context = context;
        if (parser != null) {
            IDanmakus first = parser.getDanmakus();
            if (first != null) {
                for (BaseDanmaku d : first.items()) {
                    items.add(new Item(d));
                }
            }
        }
        // Prepares at once and calls prepared() on the calling thread; DanmakuFlameMaster prepares
        // on its draw thread and reports later.
        prepared = true;
        if (callback != null) {
            callback.prepared();
        }
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        // Only switches the view's layer type here; in the library this turns on per-item bitmap
        // caching.
        setLayerType(enable ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        if (item != null) {
            items.add(new Item(item));
        }
    }

    @Override
    public long getCurrentTime() {
        if (!started) {
            return 0;
        }
        return (paused ? pausedAt : SystemClock.uptimeMillis()) - baseTime;
    }

    @Override
    public void start() {
        started = true;
        paused = false;
        baseTime = SystemClock.uptimeMillis();
        removeCallbacks(frame);
        post(frame);
    }

    @Override
    public void pause() {
        if (started && !paused) {
            paused = true;
            pausedAt = SystemClock.uptimeMillis();
            removeCallbacks(frame);
        }
    }

    @Override
    public void resume() {
        if (started && paused) {
            baseTime += SystemClock.uptimeMillis() - pausedAt;
            paused = false;
            post(frame);
        }
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void stop() {
        started = false;
        removeCallbacks(frame);
        clearDanmakusOnScreen();
    }

    @Override
    public void release() {
        stop();
        removeAllDanmakus(true);
        if (context != null && context.cacheStuffer != null) {
            context.cacheStuffer.clearCaches();
        }
        prepared = false;
    }

    @Override
    public void show() {
        shown = true;
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        shown = false;
        setVisibility(INVISIBLE);
    }

    @Override
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        Iterator<Item> it = items.iterator();
        while (it.hasNext()) {
            Item item = it.next();
            if (item.line < 0 || isClearDanmakusOnScreen) {
                release(item);
                it.remove();
            }
        }
        invalidate();
    }

    @Override
    public void clearDanmakusOnScreen() {
        Iterator<Item> it = items.iterator();
        while (it.hasNext()) {
            Item item = it.next();
            if (item.line >= 0) {
                release(item);
                it.remove();
            }
        }
        invalidate();
    }

    private void release(Item item) {
        if (context != null && context.cacheStuffer != null) {
            context.cacheStuffer.releaseResource(item.danmaku);
        }
    }

    private void measure(BaseDanmaku d) {
        paint.setTextSize(d.textSize > 0 ? d.textSize : 14 * getResources().getDisplayMetrics().scaledDensity);
        BaseCacheStuffer stuffer = context != null ? context.cacheStuffer : null;
        if (stuffer != null) {
            stuffer.measure(d, paint, false);
        } else {
            d.paintWidth = d.text == null ? 0 : paint.measureText(d.text.toString());
            d.paintHeight = paint.getFontSpacing();
        }
    }

    /** X of an item on screen: it enters at the right edge and leaves the left edge over its duration. */
    private float xOf(Item item, long now) {
        long duration = item.danmaku.duration > 0 ? item.danmaku.duration : 3800;
        return getWidth() - (getWidth() + item.danmaku.paintWidth) * (now - item.shownAt) / duration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started || !shown || context == null) {
            return;
        }
        long now = getCurrentTime();
        // Only the scrolling items' maximum lines and the margin are read; style, text scale,
        // duplicate merging and overlap settings are ignored, though the library applies them.
        Integer maxLines = context.maximumLines.get(BaseDanmaku.TYPE_SCROLL_RL);
        int margin = context.danmakuMargin;
        Iterator<Item> it = items.iterator();
        List<Item> onScreen = new ArrayList<>();
        while (it.hasNext()) {
            Item item = it.next();
            BaseDanmaku d = item.danmaku;
            if (d.getTime() > now) {
                continue;
            }
            if (!d.isMeasured()) {
                measure(d);
            }
            if (item.line < 0) {
                int line = freeLine(onScreen, d, now, maxLines, margin);
                if (line < 0) {
                    continue; // waits until a line has room
                }
                item.line = line;
                item.shownAt = now;
                if (context.cacheStuffer != null) {
                    context.cacheStuffer.prepare(d, false);
                }
                if (callback != null) {
                    callback.danmakuShown(d);
                }
            }
            // Every item scrolls right to left here whatever its type; the library keeps fixed-top
            // items still at the top.
            float x = xOf(item, now);
            if (x + d.paintWidth < 0) {
                release(item);
                it.remove();
                continue;
            }
            onScreen.add(item);
            float top = item.line * (d.paintHeight + margin);
            if (context.cacheStuffer != null) {
                context.cacheStuffer.drawDanmaku(d, canvas, x, top, false, null);
            } else {
                paint.setColor(d.textColor);
                canvas.drawText(d.text == null ? "" : d.text.toString(), x, top - paint.ascent(), paint);
            }
        }
        if (items.isEmpty() && callback != null) {
            callback.drawingFinished();
        }
    }

    /** The first line whose last item has fully entered the screen; -1 when every allowed line is busy. */
    private int freeLine(List<Item> onScreen, BaseDanmaku d, long now, Integer maxLines, int margin) {
        int lines = maxLines != null ? maxLines : Math.max(1, (int) (getHeight() / Math.max(1f, d.paintHeight + margin)));
        for (int line = 0; line < lines; line++) {
            boolean free = true;
            for (Item other : onScreen) {
                if (other.line == line && xOf(other, now) + other.danmaku.paintWidth > getWidth()) {
                    free = false;
                    break;
                }
            }
            if (free) {
                return line;
            }
        }
        return -1;
    }
}
