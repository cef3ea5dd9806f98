// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): makes comment items with the duration of their type.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    public static final long DEFAULT_DURATION = 3800;
    public float scrollSpeedFactor = 1f;

    /** Scrolling items last longer as the speed factor grows (slower scrolling). */
    public BaseDanmaku createDanmaku(int type) {
        long duration = type == BaseDanmaku.TYPE_SCROLL_RL ? (long) (DEFAULT_DURATION * scrollSpeedFactor) : DEFAULT_DURATION;
        return new BaseDanmaku(type, duration);
    }
}
