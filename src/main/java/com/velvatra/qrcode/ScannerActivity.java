/*
 * Shows the camera preview on a full-screen SurfaceView and decodes every preview frame until one
 * holds a QR code. The camera opens in onResume, or after the permission is granted, and is
 * released in onPause. The preview starts once the camera is open and the surface exists,
 * whichever comes second; surfaceReady tracks the surface. A decoded text releases the camera,
 * sets the result and finishes the activity. A camera that cannot open or attach to the surface
 * also finishes it, with no result set.
 */
package com.velvatra.qrcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.List;

/**
 * Scans a QR code with the back camera: each preview frame (NV21) is decoded with zxing, and the
 * first text found is handed back to the caller as result {@link #SCAN_RESULT_CODE}, the text under
 * {@link #SCAN_RESULT_KEY}.
 */
public class ScannerActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final int SCAN_RESULT_CODE = 161;
    public static final String SCAN_RESULT_KEY = "scan_result";

    private static final int REQUEST_CAMERA = 1;

    /**
     * One reader is reused for every frame, and decode resets it after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceHolder holder;
    private boolean surfaceReady;
    Camera camera;
    private int previewWidth;
    private int previewHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        holder = preview.getHolder();
        holder.addCallback(this);
        // Without permission the request is made here. onResume's openCamera then returns early,
        // and onRequestPermissionsResult opens the camera instead.
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (hasCameraPermission()) {
            openCamera();
        } else {
            finish();
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void openCamera() {
        // Returns early when a camera is already held, so calls from both onResume and the
        // permission result don't open it twice.
        if (camera != null || !hasCameraPermission()) {
            return;
        }
        try {
            // Camera.open throws when the camera is busy or unavailable, and returns null when
            // there is no back camera. Both cases end in the failure branch below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // The preview size is read once here and used to interpret every frame's bytes in
        // onPreviewFrame.
        Camera.Size size = parameters.getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        // This rotates only what is drawn on the surface. The frame bytes handed to onPreviewFrame
        // keep the sensor's orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        // If the surface was created first, surfaceCreated found no camera, so the preview is
        // started here.
        if (surfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
        surfaceReady = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        String text = decode(data, previewWidth, previewHeight);
        if (text != null) {
            // Releasing first stops further frames, so no later frame sets a second result.
            releaseCamera();
            setResult(SCAN_RESULT_CODE, new Intent().putExtra(SCAN_RESULT_KEY, text));
            finish();
        }
    }

    /** The QR code's text in a frame whose first width x height bytes are its luminance (NV21's Y plane), or null. */
    private String decode(byte[] data, int width, int height) {
        try {
            // The crop is the whole frame. For a 640x480 preview, the first 307200 bytes (the Y
            // plane) are read as luminance, and the chroma bytes after them are ignored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
