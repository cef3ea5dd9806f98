// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): draws each comment item through an item view: the
// holder is bound to the item, measured, laid out and drawn onto the danmaku canvas.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.View;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class ViewCacheStuffer<VH extends ViewCacheStuffer.ViewHolder> extends BaseCacheStuffer {
    public static abstract class ViewHolder {
        protected final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public void measure(int widthMeasureSpec, int heightMeasureSpec) {
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        public int getMeasureWidth() {
            return itemView.getMeasuredWidth();
        }

        public int getMeasureHeight() {
            return itemView.getMeasuredHeight();
        }

        public void layout(int l, int t, int r, int b) {
            itemView.layout(l, t, r, b);
        }

        public void draw(Canvas canvas, AndroidDisplayer.DisplayerConfig displayerConfig) {
            itemView.draw(canvas);
        }
    }

    private VH holder;

    public abstract VH onCreateViewHolder(int viewType);

    public abstract void onBindViewHolder(int viewType, VH viewHolder, BaseDanmaku danmaku,
                                          AndroidDisplayer.DisplayerConfig displayerConfig, TextPaint paint);

    private VH holder() {
        if (holder == null) {
            // Always view type 0 with one shared holder; the library picks a type per item through
            // getItemViewType and keeps holders per type.
            holder = onCreateViewHolder(0);
        }
        return holder;
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        VH vh = holder();
        onBindViewHolder(0, vh, danmaku, null, paint);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        vh.measure(unspecified, unspecified);
        danmaku.paintWidth = vh.getMeasureWidth();
        danmaku.paintHeight = vh.getMeasureHeight();
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top,
                            boolean fromWorkerThread, AndroidDisplayer.DisplayerConfig displayerConfig) {
        VH vh = holder();
        onBindViewHolder(0, vh, danmaku, displayerConfig, null);
        int w = (int) danmaku.paintWidth;
        int h = (int) danmaku.paintHeight;
        vh.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        vh.layout(0, 0, w, h);
        int save = canvas.save();
        canvas.translate(left, top);
        vh.draw(canvas, displayerConfig);
        canvas.restoreToCount(save);
    }

    @Override
    public void clearCaches() {
        holder = null;
    }
}
