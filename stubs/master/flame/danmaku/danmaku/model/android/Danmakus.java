// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): a list-backed set of comment items.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {
    /**
     * Unlike the library's time-sorted set, this list keeps insertion order and duplicates.
     */
    private final List<BaseDanmaku> list = new ArrayList<>();

    @Override
    public boolean addItem(BaseDanmaku item) {
        return list.add(item);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public List<BaseDanmaku> items() {
        return list;
    }
}
