package com.velvatra.android.record;

import android.hardware.Camera;
import android.view.Surface;

/**
 * The camera behind a viewfinder, as the recorder drives it: which way it faces, handing the camera
 * to MediaRecorder, and the surface and rotation of the preview.
 */
public abstract class CameraViewImpl {

    /**
     * 0 for the back camera, 1 for the front one.
     */
    public abstract int getFacing();

    public abstract void setFacing(int facing);

    /**
     * Unlocks the open camera so that another process (MediaRecorder) may use it.
     *
     * @return false when no camera is open or it cannot be unlocked
     */
    public abstract boolean unlockCamera();

    public abstract Camera getCamera();

    public abstract int getOrientationHint();

    public abstract Surface getPreviewSurface();
}
