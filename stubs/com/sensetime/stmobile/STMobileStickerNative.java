// Stand-in for the SenseTime STMobile SDK (vendor-distributed, not served): a renderer that passes frames through.
package com.sensetime.stmobile;

import android.content.Context;

import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.model.STStickerInputParams;

/** Stickers. The stand-in remembers the sticker and leaves frames untouched (-1: not processed). */
public class STMobileStickerNative {
    private String sticker;

    public int createInstance(Context context) {
        return 0;
    }

    public int changeSticker(String path) {
        sticker = path;
        return 0;
    }

    public int updateInternalMask(STHumanAction humanAction, STHumanAction humanActionOut, int width, int height, int orientation) {
        return 0;
    }

    public int processTexture(int textureIn, STHumanAction humanAction, int rotate, int frontRotate, int width, int height,
                              boolean needsMirroring, STStickerInputParams inputParams, int textureOut) {
        return -1;
    }

    public void destroyInstance() {
        sticker = null;
    }
}
