/*
 * Drives one camera through the camera2 API, streaming preview frames both to a caller's
 * SurfaceTexture and to a YUV ImageReader. The constructor starts a background handler thread, and
 * device callbacks, session callbacks and image-available events all run on it. The expected order
 * is getCameraId, openCamera, setPreviewSize and setSurfaceTextureAndListener, then startPreview
 * once stateCallback has stored the opened device. closeCamera tears down the session, the device,
 * the reader and the thread. The device, session and reader fields are shared between the caller's
 * thread and the background callbacks.
 */
package com.velvatra.sonalive.capture.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;

import androidx.core.app.ActivityCompat;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.Arrays;

public class CameraV2Proxy {
    public static final String TAG = "CameraV2Proxy";
    private Activity activity;
    /**
     * The stateCallback to interact with the camera device
     */
    public CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            AppMethodBeat.i(34605);
            // The opened device is only recorded here, and startPreview dereferences this field,
            // so it must not run before this callback fires on the background thread.
            CameraV2Proxy.this.cameraDevice = cameraDevice;
            AppMethodBeat.o(34605);
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            AppMethodBeat.i(34607);
            // On disconnect the device is closed and the field cleared, so closeCamera's null
            // checks skip it afterwards.
            cameraDevice.close();
            CameraV2Proxy.this.cameraDevice = null;
            AppMethodBeat.o(34607);
        }

        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            AppMethodBeat.i(34609);
            // The error code is ignored; the device is closed and cleared exactly as on
            // disconnect.
            cameraDevice.close();
            CameraV2Proxy.this.cameraDevice = null;
            AppMethodBeat.o(34609);
        }
    };
    /**
     * Set asynchronously by stateCallback; it is null before opening and after a disconnect, an
     * error or closeCamera.
     */
    private CameraDevice cameraDevice;
    /**
     * Assigned only once the session reports configured; closeCaptureSession skips it while it is
     * null.
     */
    private CameraCaptureSession captureSession;
    private CaptureRequest.Builder previewRequestBuilder;
    private CaptureRequest previewRequest;
    /**
     * Null until getCameraId finds a front-facing lens; openCamera and getSensorOrientation pass
     * it to CameraManager as is.
     */
    private String cameraId;
    /**
     * Bound to backgroundThread's looper, so every callback posted through it runs serially off
     * the caller's thread; null after closeCamera.
     */
    private Handler backgroundHandler;
    private HandlerThread backgroundThread;
    private Size previewSize;
    private SurfaceTexture surfaceTexture;
    private ImageReader imageReader;
    private ImageReader.OnImageAvailableListener imageAvailableListener;
    private Context context;

    public CameraV2Proxy(Context context) {
        AppMethodBeat.i(34617);
        this.context = context;
        // Starting the thread here means a handler exists before openCamera, which restarts it
        // only when closeCamera has cleared it.
        startBackgroundThread();
        AppMethodBeat.o(34617);
    }

    public String getCameraId() {
        AppMethodBeat.i(34619);
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            // If no id reports a front lens, cameraId keeps its previous value, which is null on a
            // fresh instance.
            for (String camId : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(camId);
                // The last front facing camera found is used.
                if (characteristics.get(CameraCharacteristics.LENS_FACING).intValue() == CameraCharacteristics.LENS_FACING_FRONT) {
                    this.cameraId = camId;
                }
            }
        } catch (CameraAccessException e) {
            // Access failures are only printed; the method still returns whatever cameraId held.
            e.printStackTrace();
        }
        String str = cameraId;
        AppMethodBeat.o(34619);
        return str;
    }

    public void startBackgroundThread() {
        AppMethodBeat.i(34621);
        backgroundThread = new HandlerThread("CameraThread");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        AppMethodBeat.o(34621);
    }

    public boolean openCamera() {
        AppMethodBeat.i(34624);
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Without the granted CAMERA permission, false is returned before any camera call is
            // made.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                AppMethodBeat.o(34624);
                return false;
            }
            // closeCamera nulls the thread, so a reopen after closing recreates both the thread
            // and its handler here.
            if (null == backgroundThread) {
                startBackgroundThread();
            }
            // Opening is asynchronous: true only means the request was issued, and the device
            // arrives later through stateCallback.
            cameraManager.openCamera(cameraId, stateCallback, backgroundHandler);
            AppMethodBeat.o(34624);
            return true;
        } catch (CameraAccessException e) {
            // Access errors fall through to the final return of false.
            e.printStackTrace();
        }

        AppMethodBeat.o(34624);
        return false;
    }

    /**
     * Both values are only stored; startPreview reads them, so this must be called before it.
     */
    public void setSurfaceTextureAndListener(SurfaceTexture surfaceTexture, ImageReader.OnImageAvailableListener listener) {
        this.surfaceTexture = surfaceTexture;
        this.imageAvailableListener = listener;
    }

    public void startPreview() {
        AppMethodBeat.i(34628);
        // setPreviewSize must have run first; the texture buffer gets the same size as the reader,
        // for example 1280x720 for both.
        surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        Surface previewSurface = new Surface(surfaceTexture);
        try {
            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            // A reader left by an earlier startPreview is closed before it is replaced, so
            // repeated calls do not keep old readers open.
            if (null != imageReader) {
                imageReader.close();
            }
            // At most 2 images can be held at once, so the listener has to close each frame it
            // acquires for new frames to arrive.
            imageReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(),
                    ImageFormat.YUV_420_888, 2);
            // The listener is invoked on the background thread, not the caller's.
            imageReader.setOnImageAvailableListener(imageAvailableListener, backgroundHandler);
            // Set up Surface for the camera preview
            previewRequestBuilder.addTarget(imageReader.getSurface());
            // Both surfaces are targets, so each repeated frame goes to the reader and to the
            // preview texture; each target must also appear in the session's surface list below.
            previewRequestBuilder.addTarget(previewSurface);

            // Here, we create a CameraCaptureSession for camera preview.
            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                    AppMethodBeat.i(34613);
                    // When the session is ready, we start displaying the preview.
                    try {
                        // The request is built only after configuration, from the builder that
                        // already holds both targets.
                        previewRequest = previewRequestBuilder.build();
                        // Storing the session here is what lets closeCaptureSession stop it later.
                        captureSession = cameraCaptureSession;

                        // Finally, we start displaying the camera preview.
                        captureSession.setRepeatingRequest(previewRequest, null, backgroundHandler);

                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                    AppMethodBeat.o(34613);
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                }
            }, backgroundHandler);

        } catch (CameraAccessException e) {
            // Failures creating the request or session are only printed; no preview starts and the
            // caller is not told.
            e.printStackTrace();
        }
        AppMethodBeat.o(34628);
    }

    public void setPreviewSize(int previewWidth, int previewHeight) {
        AppMethodBeat.i(34630);
        // Only stored; it takes effect at the next startPreview, which sizes both the texture
        // buffer and the reader from it.
        previewSize = new Size(previewWidth, previewHeight);
        AppMethodBeat.o(34630);
    }

    public Handler getBackgroundHandler() {
        return backgroundHandler;
    }

    public CameraDevice getCameraDevice() {
        return cameraDevice;
    }

    public int getSensorOrientation() {
        AppMethodBeat.i(34635);
        int orientation;
        try {
            CameraCharacteristics characteristics = ((CameraManager) context.getSystemService(
                    Context.CAMERA_SERVICE)).getCameraCharacteristics(cameraId);
            // The value is the sensor's clockwise rotation in degrees, one of 0, 90, 180 or 270,
            // while -1 below signals an access failure.
            orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            AppMethodBeat.o(34635);
            return -1;
        }
        AppMethodBeat.o(34635);
        return orientation;
    }

    public void closeCamera() {
        AppMethodBeat.i(34637);
        // The session is stopped first, while the device is still non-null, because
        // closeCaptureSession checks both fields.
        closeCaptureSession();
        if (null != cameraDevice) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (null != imageReader) {
            imageReader.close();
            imageReader = null;
        }
        if (null != backgroundThread) {
            // quitSafely lets already-queued messages finish before the looper stops; nulling the
            // thread lets openCamera start a new one later.
            backgroundThread.quitSafely();
            backgroundThread = null;
            backgroundHandler = null;
        }

        AppMethodBeat.o(34637);
    }

    private void closeCaptureSession() {
        AppMethodBeat.i(34640);
        // Skipped when the device is already null, for example after stateCallback handled a
        // disconnect or an error.
        if (null != captureSession && null != cameraDevice) {
            try {
                // Repeating frames are stopped and in-flight captures discarded before the session
                // itself is closed.
                captureSession.stopRepeating();
                captureSession.abortCaptures();
                captureSession.close();
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
        AppMethodBeat.o(34640);
    }
}
