// Stand-in for the Zego LiveRoom SDK (engine not served; not rebuilt): external video capture device base.
package com.zego.zegoavkit2;

import android.view.View;

/**
 * Only abstract hooks for an app-supplied capture device; nothing in this stub calls them, so no
 * engine drives capture.
 */
public abstract class ZegoVideoCaptureDevice {
    public interface Client {
        void destroy();

        void onTextureCaptured(int textureId, int width, int height, double referenceTimeMs);
    }

    protected abstract void allocateAndStart(Client client);

    protected abstract void stopAndDeAllocate();

    protected abstract int startCapture();

    protected abstract int stopCapture();

    protected abstract int startPreview();

    protected abstract int stopPreview();

    protected abstract int supportBufferType();

    protected abstract int setFrontCam(int frontCam);

    protected abstract int enableTorch(boolean enable);

    protected abstract int setCaptureRotation(int rotation);

    protected abstract int setViewRotation(int rotation);

    protected abstract int takeSnapshot();

    protected abstract int setFrameRate(int fps);

    protected abstract int setResolution(int width, int height);

    protected abstract int setPowerlineFreq(int frequency);

    protected abstract int setView(View view);

    protected abstract int setViewMode(int mode);
}
