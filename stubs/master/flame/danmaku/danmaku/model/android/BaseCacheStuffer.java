// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): measures and draws one comment item.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {
    /** Hooks around an item's drawing: before its first draw and when it leaves the screen. */
    public abstract static class Proxy {
        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(BaseDanmaku danmaku);
    }

    protected Proxy proxy;

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    /** Sets the item's paintWidth and paintHeight. */
    public abstract void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread);

    public abstract void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top,
                                     boolean fromWorkerThread, AndroidDisplayer.DisplayerConfig displayerConfig);

    public abstract void clearCaches();

    public void prepare(BaseDanmaku danmaku, boolean fromWorkerThread) {
        if (proxy != null) {
            proxy.prepareDrawing(danmaku, fromWorkerThread);
        }
    }

    public void releaseResource(BaseDanmaku danmaku) {
        if (proxy != null) {
            proxy.releaseResource(danmaku);
        }
    }
}
