/*
 * Wraps a native sticker engine so a camera frame's texture can get a sticker drawn onto it. init
 * creates the native instance, createTexture allocates the one output texture, and processFrame
 * renders into that texture while needSticker is true. processFrame returns the output texture on
 * success and the input texture otherwise. init and createTexture must run before processFrame is
 * called with stickers on, because processFrame reads textureIds[0]. The setters keep the chosen
 * sticker, the latest sensor event and a frame counter, which the next frame reads.
 */
package com.ixrovio.beauty.plugin;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.SensorEvent;
import android.opengl.GLES20;
import android.util.Log;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.sensetime.stmobile.STMobileStickerNative;
import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.model.STStickerInputParams;
import com.ixrovio.beauty.glutils.GLUtil;

public class StickerPlugin implements BaseRenderPlugin {

    private final STMobileStickerNative stickerNative;
    private boolean needSticker = false;
    private String currentSticker;
    private int stickerType = 0;
    private int textureIds[];
    /**
     * resetCounter sets this to 3, processFrame passes it to the engine, and a finished frame
     * clears it to 0.
     */
    private int frameCounter = 0;
    private SensorEvent sensorEvent;


    public StickerPlugin() {
        AppMethodBeat.i(22026);
        stickerNative = new STMobileStickerNative();
        AppMethodBeat.o(22026);
    }

    @Override
    public void init(Context context) {
        AppMethodBeat.i(22028);
        int result = stickerNative.createInstance(context);
        Log.i("STRenderer", "the result is for initSticker: "+ result);
        Log.i("STRenderer", "the result mNeedSticker: "+ needSticker);
        Log.i("STRenderer", "the result mCurrentSticker: "+ currentSticker);

        // Applies the sticker chosen earlier to the new instance, so a sticker set before a
        // re-init is kept.
        if (needSticker) {
            stickerNative.changeSticker(currentSticker);
        }

        Log.i("STRenderer", "the result for createInstance for human_action is " + result);
        AppMethodBeat.o(22028);
    }

    @Override
    public void release() {
        AppMethodBeat.i(22030);
        stickerNative.destroyInstance();

        // Nulling the array lets release run twice without error and lets createTexture allocate
        // again.
        if (textureIds != null) {
            GLES20.glDeleteTextures(1, textureIds, 0);
            textureIds = null;
        }
        AppMethodBeat.o(22030);
    }
    public void createTexture(int width, int height) {
        AppMethodBeat.i(22032);
        // Allocates only once: later calls with a new width or height change nothing until release
        // clears the array.
        if (textureIds == null) {
            textureIds = new int[1];
            GLUtil.initTextures(width, height, textureIds, GLES20.GL_TEXTURE_2D);
        }
        AppMethodBeat.o(22032);
    }

    public int processFrame(int textureId, int width, int height, int cameraFacing, int cameraRotation, STHumanAction stHumanAction) {
        AppMethodBeat.i(22034);
        if (needSticker) {
            // Takes a snapshot of the counter before rendering. For example, if resetCounter set 3
            // before this frame, 3 is sent and then cleared to 0; a reset made during rendering is
            // kept for the next frame.
            final int counter = frameCounter;
            STStickerInputParams input = null;
            // Sensor data goes in only when the event has more than three values; otherwise input
            // stays null and the engine renders without it.
            if (sensorEvent != null && sensorEvent.values != null && sensorEvent.values.length > 3) {
                input = new STStickerInputParams(sensorEvent.values,
                        cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT, counter);
            }
            int result = stickerNative.processTexture(textureId, stHumanAction, cameraRotation, 0,
                    width, height, false , input, textureIds[0]);
            // only clear the counter if it was not reset while rendering
            if (counter == frameCounter) {
                frameCounter = 0;
            }

            // Any nonzero result falls through, and the unchanged input texture is returned.
            if (result == 0) {
                AppMethodBeat.o(22034);
                return textureIds[0];
            }
        }

        AppMethodBeat.o(22034);
        return textureId;
    }

    public void setSticker(String path, int type) {
        AppMethodBeat.i(22037);
        currentSticker = path;
        stickerType = type;
        stickerNative.changeSticker(path);
        AppMethodBeat.o(22037);
    }

    public void setNeedSticker(boolean needSticker) {
        this.needSticker = needSticker;
    }

    public void setSensorEvent(SensorEvent event) {
        sensorEvent = event;
    }

    public void resetCounter() {
        frameCounter = 3;
    }

    public STMobileStickerNative getStickerNative() {
        return stickerNative;
    }

    public int getTextureId() {
        // 0 stands for no allocated texture, before createTexture or after release.
        if (textureIds == null) {
            return 0;
        }
        return textureIds[0];
    }

    public boolean isNeedSticker() {
        return needSticker;
    }

}
