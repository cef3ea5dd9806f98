// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): a set of comment items.
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {
    boolean addItem(BaseDanmaku item);

    int size();

    List<BaseDanmaku> items();
}
