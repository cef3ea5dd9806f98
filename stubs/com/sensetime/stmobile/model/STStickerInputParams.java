// Stand-in for the SenseTime STMobile SDK (vendor-distributed, not served): a renderer that passes frames through.
package com.sensetime.stmobile.model;

/** The device motion and camera facing handed to the sticker renderer with a frame. */
public class STStickerInputParams {
    public final float[] cameraQuaternion;
    public final boolean isFrontCamera;
    public final int customEvent;

    public STStickerInputParams(float[] cameraQuaternion, boolean isFrontCamera, int customEvent) {
        this.cameraQuaternion = cameraQuaternion;
        this.isFrontCamera = isFrontCamera;
        this.customEvent = customEvent;
    }
}
