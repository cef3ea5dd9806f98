// Stand-in for the SenseTime STMobile SDK (vendor-distributed, not served): a renderer that passes frames through.
package com.sensetime.stmobile;

import com.sensetime.stmobile.model.STHumanAction;

import java.util.HashMap;
import java.util.Map;

/** Makeup. The stand-in binds materials to handles and leaves frames untouched (-1: not processed). */
public class STMobileMakeupNative {
    private final Map<Integer, String> materials = new HashMap<>();
    private final Map<Integer, Float> strengths = new HashMap<>();
    private int nextHandle = 1;

    public int createInstance() {
        return 0;
    }

    public int setMakeupForType(int type, String path) {
        int handle = nextHandle++;
        materials.put(handle, path);
        return handle;
    }

    public int removeMakeup(int handle) {
        return materials.remove(handle) != null ? 0 : -1;
    }

    public int setStrengthForType(int type, float strength) {
        strengths.put(type, strength);
        return 0;
    }

    public int updateInternalMask(STHumanAction humanAction, STHumanAction humanActionOut, int width, int height, int orientation) {
        return 0;
    }

    public int processTextureAndOutputBuffer(int textureIn, STHumanAction humanAction, int orientation, int width, int height,
                                             int textureOut, int outFormat, byte[] outBuffer) {
        return -1;
    }

    public void destroyInstance() {
        materials.clear();
        strengths.clear();
    }
}
