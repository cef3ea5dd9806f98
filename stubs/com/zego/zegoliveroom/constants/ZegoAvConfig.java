// Stand-in for the Zego LiveRoom SDK (engine not served; not rebuilt): capture/encode settings chosen by a preset level.
package com.zego.zegoliveroom.constants;

public class ZegoAvConfig {
    private final int level;

    public ZegoAvConfig(int level) {
        this.level = level;
    }
}
