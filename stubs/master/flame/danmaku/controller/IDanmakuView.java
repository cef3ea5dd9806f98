// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): the danmaku view's controls.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Method declarations only; an implementing view supplies the prepare, start, pause, resume, stop
 * and release behaviour.
 */
public interface IDanmakuView {
    void prepare(BaseDanmakuParser parser, DanmakuContext context);

    boolean isPrepared();

    void setCallback(DrawHandler.Callback callback);

    void enableDanmakuDrawingCache(boolean enable);

    void addDanmaku(BaseDanmaku item);

    long getCurrentTime();

    void start();

    void pause();

    void resume();

    boolean isPaused();

    void stop();

    void release();

    void show();

    void hide();

    void removeAllDanmakus(boolean isClearDanmakusOnScreen);

    void clearDanmakusOnScreen();

    void setVisibility(int visibility);
}
