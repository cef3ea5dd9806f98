// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): one comment item: its text, look, start time and
// tags, and the size its cache stuffer measured.
package master.flame.danmaku.danmaku.model;

import android.util.SparseArray;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_TOP = 5;

    public final int type;
    public CharSequence text;
    public float textSize;
    public int textColor;
    public int textShadowColor;
    public Object tag;
    public float paintWidth = -1;
    public float paintHeight = -1;
    public int priority;
    public boolean isLive;
    /**
     * A plain millisecond count here, unlike DanmakuFlameMaster, whose items hold a Duration
     * object.
     */
    public long duration;
    private long time;
    private final SparseArray<Object> tags = new SparseArray<>();

    public BaseDanmaku(int type, long duration) {
        this.type = type;
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public boolean isMeasured() {
        return paintWidth >= 0 && paintHeight >= 0;
    }

    public void setTag(int key, Object value) {
        tags.put(key, value);
    }

    public Object getTag(int key) {
        return tags.get(key);
    }
}
