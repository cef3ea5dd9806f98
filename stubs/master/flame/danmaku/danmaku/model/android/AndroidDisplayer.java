// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): the displayer; only its config type is named.
package master.flame.danmaku.danmaku.model.android;

public class AndroidDisplayer {
    public static class DisplayerConfig {
    }
}
