// Stand-in for the SenseTime STMobile SDK (vendor-distributed, not served): a renderer that passes frames through.
package com.sensetime.stmobile;

/** Colour filters (LUT styles). The stand-in keeps the style and leaves frames untouched (-1: not processed). */
public class STMobileStreamFilterNative {
    private String style;
    private float strength;

    public int createInstance() {
        return 0;
    }

    public int setStyle(String path) {
        style = path;
        return 0;
    }

    public int setParam(int type, float value) {
        strength = value;
        return 0;
    }

    public int processTexture(int textureIn, int width, int height, int textureOut) {
        return -1;
    }

    public void destroyInstance() {
        style = null;
    }
}
