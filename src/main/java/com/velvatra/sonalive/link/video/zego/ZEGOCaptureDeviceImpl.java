/*
 * Implements a ZEGO capture device that has no camera of its own. Frames arrive through
 * pushTexture, are rotated on the GPU (and mirrored for the front camera), then go to the SDK
 * client. The SDK supplies the client in allocateAndStart, and stopAndDeAllocate releases it along
 * with the texture processor; while there is no client, pushed frames are dropped. The processor
 * is built lazily on the first frame and reused until setFrontCamFlag or stopAndDeAllocate clears
 * it, so rotation, facing and frame size are fixed when it is built. The other SDK control
 * callbacks all return 0 and change nothing.
 */
package com.velvatra.sonalive.link.video.zego;

import android.os.SystemClock;
import android.view.View;

import com.ixrovio.beauty.glutils.ProcessType;
import com.ixrovio.beauty.glutils.TextureCoordinateBuilder;
import com.ixrovio.beauty.glutils.TextureProcessor;
import com.velvatra.sonalive.capture.utils.Constants;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

import java.util.ArrayList;
import java.util.List;

public class ZEGOCaptureDeviceImpl extends ZegoVideoCaptureDevice {

    private Client client;
    private int frontCamFlag;
    private int rotation;
    private TextureProcessor textureProcessor;
    /**
     * Set when the built processor rotates by 90 or 270 degrees, so the width and height reported
     * to the client are exchanged.
     */
    private boolean swapSize;

    public ZEGOCaptureDeviceImpl(int frontCamFlag) {
        this.frontCamFlag = frontCamFlag;
    }

    @Override
    protected void allocateAndStart(Client client) {
        this.client = client;
    }

    @Override
    protected void stopAndDeAllocate() {
        if (client != null) {
            client.destroy();
            client = null;
        }
        if (textureProcessor != null) {
            textureProcessor.release();
            // Clearing the field lets a later pushTexture build a fresh processor.
            textureProcessor = null;
        }
    }

    @Override
    protected int startCapture() {
        return 0;
    }

    @Override
    protected int stopCapture() {
        return 0;
    }

    @Override
    protected int startPreview() {
        return 0;
    }

    @Override
    protected int stopPreview() {
        return 0;
    }

    @Override
    protected int supportBufferType() {
        // This tells the SDK which kind of frame buffer the device supplies; frames here are
        // delivered only as textures through onTextureCaptured.
        return 8;
    }

    public void setRotation(int rotation) {
        // The value is only stored; pushTexture reads it the next time it builds a processor.
        this.rotation = rotation;
    }

    @Override
    protected int setFrontCam(int frontCam) {
        return 0;
    }

    @Override
    protected int enableTorch(boolean enable) {
        return 0;
    }

    @Override
    protected int setCaptureRotation(int rotation) {
        return 0;
    }

    public void setFrontCamFlag(int frontCamFlag) {
        this.frontCamFlag = frontCamFlag;
        if (textureProcessor != null) {
            // Releasing the processor forces the next pushTexture to rebuild it, adding or
            // dropping the horizontal flip for the new facing.
            textureProcessor.release();
            textureProcessor = null;
        }
    }

    @Override
    protected int setViewRotation(int rotation) {
        return 0;
    }

    @Override
    protected int takeSnapshot() {
        return 0;
    }

    @Override
    protected int setFrameRate(int fps) {
        return 0;
    }

    @Override
    protected int setResolution(int width, int height) {
        return 0;
    }

    @Override
    protected int setPowerlineFreq(int frequency) {
        return 0;
    }

    @Override
    protected int setView(View view) {
        return 0;
    }

    @Override
    protected int setViewMode(int mode) {
        return 0;
    }

    public void pushTexture(int textureId, int width, int height) {
        if (client != null) {
            int outId = textureId;
            // The processor is built once per lifetime, and the rotation, facing and size below
            // are baked in at that point.
            if (textureProcessor == null) {
                textureProcessor = new TextureProcessor();
                TextureCoordinateBuilder builder = new TextureCoordinateBuilder();
                List<ProcessType> processTypeList = new ArrayList<>();
                processTypeList.add(toProcessType(rotation));
                // swapSize is computed together with the rotation step so the two always agree for
                // the current processor.
                swapSize = rotation == 90 || rotation == 270;
                // Only the front-camera mode adds a horizontal flip, applied after the rotation
                // step in the list.
                if (frontCamFlag == Constants.CAMERA_MODE_FRONT) {
                    processTypeList.add(ProcessType.FLIPPED_HORIZONTAL);
                }
                builder.setProcessTypes(processTypeList);
                textureProcessor.setTextureCoordinates(builder.build(), false);
                // The size comes from the first frame; later frames reuse this processor even if
                // their size differs.
                textureProcessor.setSize(width, height);
            }
            outId = textureProcessor.process(outId);
            // For example, a 1280x720 texture with rotation 90 is reported as width 720 and height
            // 1280. The timestamp is milliseconds since boot.
            client.onTextureCaptured(outId, swapSize ? height : width, swapSize ? width : height,
                    SystemClock.elapsedRealtime());
        }
    }

    /**
     * Any angle other than 90, 180 or 270 maps to no rotation; for example, 45 gives ROTATE_0 and
     * also leaves swapSize false.
     */
    private ProcessType toProcessType(int rotation) {
        switch (rotation) {
            case 90:
                return ProcessType.ROTATE_90;
            case 180:
                return ProcessType.ROTATE_180;
            case 270:
                return ProcessType.ROTATE_270;
            case 0:
            default:
                return ProcessType.ROTATE_0;
        }
    }

}
