// Stand-in for the SenseTime STMobile SDK (vendor-distributed, not served): a renderer that passes frames through.
package com.sensetime.stmobile;

import com.sensetime.stmobile.model.STHumanAction;

import java.util.HashMap;
import java.util.Map;

/** Skin and shape beautification. The stand-in keeps the parameters and leaves frames untouched (-1: not processed). */
public class STBeautifyNative {
    private final Map<Integer, Float> params = new HashMap<>();
    private boolean created;

    public int createInstance() {
        created = true;
        return 0;
    }

    public int setParam(int type, float value) {
        params.put(type, value);
        return created ? 0 : -1;
    }

    public int processTexture(int textureIn, int width, int height, int orientation, STHumanAction humanAction,
                              int textureOut, STHumanAction humanActionOut) {
        return -1;
    }

    public void destroyBeautify() {
        created = false;
        params.clear();
    }
}
