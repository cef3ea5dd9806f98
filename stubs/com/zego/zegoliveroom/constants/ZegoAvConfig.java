// Stand-in for the Zego LiveRoom SDK (engine not served; not rebuilt): capture/encode settings chosen by a preset level.
package com.zego.zegoliveroom.constants;

public class ZegoAvConfig {
    private static final int[][] SIZES = {{240, 320}, {360, 640}, {480, 640}, {540, 960}, {720, 1280}, {1080, 1920}};
    private static final int[] BITRATES = {300000, 400000, 600000, 1200000, 1500000, 3000000};

    private final int width;
    private final int height;
    private final int bitrate;
    private final int fps = 15;

    /** level 0 (very low) to 5 (super high); out-of-range levels are clamped. */
    public ZegoAvConfig(int level) {
        int i = Math.max(0, Math.min(SIZES.length - 1, level));
        width = SIZES[i][0];
        height = SIZES[i][1];
        bitrate = BITRATES[i];
    }

    public int getVideoEncodeResolutionWidth() {
        return width;
    }

    public int getVideoEncodeResolutionHeight() {
        return height;
    }

    public int getVideoBitrate() {
        return bitrate;
    }

    public int getVideoFPS() {
        return fps;
    }
}
