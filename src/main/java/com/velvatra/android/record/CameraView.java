/*
 * Wraps a SurfaceView and an android.hardware.Camera whose life follows the host's onResume and
 * onPause calls. The preview needs both an open camera and a valid surface, so it is tried from
 * onResume and again from surfaceCreated, and only the later of the two succeeds. cameraImpl
 * exposes the same camera and surface through CameraViewImpl. Its setFacing goes back through this
 * view, so switching sides reopens the camera.
 */
package com.velvatra.android.record;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * A camera viewfinder: opens the camera of the facing set on onResume, shows its preview and
 * releases it on onPause. getCameraImpl hands the open camera to YppMediaRecorder.
 */
public class CameraView extends FrameLayout {

    private final SurfaceView preview;
    private Camera camera;
    private int facing = 1;
    /**
     * Index of the camera matched by facing. It stays -1 when no camera matched and Camera.open()
     * was used instead.
     */
    private int cameraId = -1;

    private final CameraViewImpl cameraImpl = new CameraViewImpl() {
        @Override
        public int getFacing() {
            return facing;
        }

        @Override
        public void setFacing(int facing) {
            CameraView.this.setFacing(facing);
        }

        @Override
        public boolean unlockCamera() {
            if (camera == null) {
                return false;
            }
            // Camera.unlock throws a RuntimeException when the camera cannot be handed to another
            // process; that case is reported as false.
            try {
                camera.unlock();
                return true;
            } catch (RuntimeException e) {
                return false;
            }
        }

        @Override
        public Camera getCamera() {
            return camera;
        }

        @Override
        public int getOrientationHint() {
            // Without a matched index the sensor rotation is unknown, so 0 degrees is used.
            if (cameraId < 0) {
                return 0;
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            return info.orientation;
        }

        @Override
        public Surface getPreviewSurface() {
            return preview.getHolder().getSurface();
        }
    };

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new SurfaceView(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        preview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Starts the preview for a camera that was opened before the surface existed.
                startPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only the preview stops here; the camera stays open until onPause.
                if (camera != null) {
                    camera.stopPreview();
                }
            }
        });
    }

    public CameraViewImpl getCameraImpl() {
        return cameraImpl;
    }

    /** 0 for the back camera, 1 for the front one; an open camera is reopened on the new side. */
    public void setFacing(int facing) {
        if (this.facing == facing) {
            return;
        }
        this.facing = facing;
        // When the camera is closed, the new side is only stored for the next onResume.
        if (camera != null) {
            onPause();
            onResume();
        }
    }

    /** Opens the camera of the facing set; throws when it cannot be opened. */
    public void onResume() {
        // Calling onResume twice keeps the camera that is already open.
        if (camera != null) {
            return;
        }
        // Any facing other than 1 asks for the back camera. The first camera found on that side is
        // used.
        int wanted = facing == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        cameraId = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                cameraId = i;
                break;
            }
        }
        // When no camera faces the wanted way, Camera.open() takes the default back camera, and it
        // returns null if there is none.
        camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
        if (camera == null) {
            throw new IllegalStateException("no camera");
        }
        startPreview();
    }

    public void onPause() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        // Returns quietly until both the camera and the surface are ready; the other caller then
        // completes the start.
        if (camera == null || preview.getHolder().getSurface() == null || !preview.getHolder().getSurface().isValid()) {
            return;
        }
        try {
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            // A camera whose preview cannot be bound is released. The view then stays closed until
            // the next onResume.
            camera.release();
            camera = null;
        }
    }
}
