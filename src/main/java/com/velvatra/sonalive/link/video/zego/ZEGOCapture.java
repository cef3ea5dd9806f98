/*
 * Serves as the ZEGO SDK's video capture factory and as a MediaDataDriver that forwards frames
 * from the app's pipeline into the SDK. The SDK calls create to obtain a ZEGOCaptureDeviceImpl and
 * destroy to drop it. Between those calls pushVideoFrame hands textures to that device, and frames
 * pushed while no device exists are dropped. cameraFacing and rotation are kept on the factory so
 * that a device created later starts with the latest values. Audio skips the device and goes
 * straight to ZegoExternalAudioDevice.
 */
package com.velvatra.sonalive.link.video.zego;

import com.velvatra.sonalive.link.video.CustomMediaDataFactory;
import com.velvatra.sonalive.link.video.ICustomMediaData;
import com.velvatra.sonalive.link.video.MediaDataDriver;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.ZegoVideoCaptureFactory;
import com.zego.zegoavkit2.audiodevice.ZegoExternalAudioDevice;
import com.zego.zegoavkit2.entities.ZegoAudioFrame;

import java.nio.ByteBuffer;

public class ZEGOCapture extends ZegoVideoCaptureFactory implements MediaDataDriver {


    private ZEGOCaptureDeviceImpl captureDevice;
    private int cameraFacing;
    private int rotation;
    private ICustomMediaData mediaData;

    public ZEGOCapture(int cameraFacing) {

        // The audio frames this object creates must be ZegoAudioFrame instances, because
        // pushAudioFrame casts them to that type.
        mediaData = CustomMediaDataFactory.INSTANCE.createMediaData(3);
        this.cameraFacing = cameraFacing;
    }

    @Override
    public ZegoVideoCaptureDevice create(String deviceId) {
        captureDevice = new ZEGOCaptureDeviceImpl(cameraFacing);
        captureDevice.setRotation(rotation);
        return captureDevice;
    }

    public void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
        if (captureDevice != null) {
            // Passing the facing to the live device makes it release its texture processor, so the
            // mirror setting is rebuilt on the next frame.
            captureDevice.setFrontCamFlag(cameraFacing);
        }
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
        if (captureDevice != null) {
            // The device reads rotation only when it builds a new texture processor, so this value
            // shows up once that processor is next rebuilt.
            captureDevice.setRotation(rotation);
        }
    }

    @Override
    public void destroy(ZegoVideoCaptureDevice device) {
        captureDevice = null;
    }

    @Override
    public void pushVideoFrame(int textureId, int width, int height, boolean mirror, boolean switchCameraInPreviewFlag) {
        // The mirror and switchCameraInPreviewFlag arguments are not used here; mirroring comes
        // from the device's own camera facing.
        if (captureDevice != null) {
            captureDevice.pushTexture(textureId, width, height);
        }
    }

    @Override
    public void pushAudioFrame(ByteBuffer buffer, int len) {
        // Each call wraps len bytes of the buffer in an SDK audio frame and records it
        // immediately, whether or not a video device exists.
        ZegoExternalAudioDevice.onRecordAudioFrame((ZegoAudioFrame) mediaData.createAudioFrame(buffer, len));
    }

}
