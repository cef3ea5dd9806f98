/*
 * Camera preview drawn through one external OES texture. onSurfaceCreated makes the texture and
 * its SurfaceTexture and gives both frame paths to the camera proxy. Each GPU frame triggers
 * requestRender, and each CPU image is copied and passed to the listener. startPreview opens the
 * camera, but the preview itself begins in onDrawFrame once the proxy reports a camera device. The
 * opened and previewing flags are shared between the UI-thread calls and the GL-thread callbacks.
 */
package com.velvatra.sonalive.capture.display;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.Image;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.velvatra.sonalive.capture.camera.CameraV2Proxy;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Camera display with one OES texture: the camera draws into it, every new frame asks the view
 * to render, and the render listener gets the texture and the luma bytes of each frame.
 */
public class CameraDisplaySingleBuffer extends BaseCameraDisplay {
    private final CameraV2Proxy camera;
    private SurfaceTexture surfaceTexture;
    private int textureId;
    private boolean opened, previewing;

    public CameraDisplaySingleBuffer(Context context, ChangePreviewSizeListener sizeListener, GLSurfaceView glSurfaceView) {
        super(context, sizeListener, glSurfaceView);
        camera = new CameraV2Proxy(context);
        // The size is set before any open, so the first preview uses the default 720 by 1280.
        camera.setPreviewSize(previewWidth, previewHeight);
    }

    @Override
    public void startPreview() {
        // opened keeps a repeated startPreview from opening the camera twice.
        if (!opened) {
            camera.getCameraId();
            opened = camera.openCamera();
        }
        if (glSurfaceView != null) glSurfaceView.onResume();
    }

    @Override
    public void stopPreview() {
        if (glSurfaceView != null) glSurfaceView.onPause();
        // The GL thread is paused first, so onDrawFrame cannot run while the camera is closing.
        camera.closeCamera();
        opened = false;
        // Clearing previewing makes the next onDrawFrame start the camera preview again after a
        // reopen.
        previewing = false;
    }

    @Override
    public void switchCamera() {
        // The flag flips before the restart, and the stop/start pair closes and reopens the
        // camera.
        frontCamera = !frontCamera;
        stopPreview();
        startPreview();
    }

    @Override
    public void release() {
        // Closes the camera before releasing the SurfaceTexture it was drawing into.
        stopPreview();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on the GL thread with a fresh context, so a new texture name is made each time the
        // surface is created.
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        textureId = tex[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // The surface can be created again, for example after the context is lost, so the previous
        // SurfaceTexture is released first.
        if (surfaceTexture != null) surfaceTexture.release();
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(st -> {
            // The view renders only when dirty, so each camera frame has to request a draw.
            if (glSurfaceView != null) glSurfaceView.requestRender();
        });
        camera.setSurfaceTextureAndListener(surfaceTexture, reader -> {
            // Takes only the newest image and drops older ones; returns null when nothing is
            // queued.
            Image image = reader.acquireLatestImage();
            if (image == null) return;
            ByteBuffer luma = image.getPlanes()[0].getBuffer();
            // Copies plane 0 into a new array, so the Image can be closed before the listener
            // runs.
            byte[] data = new byte[luma.remaining()];
            luma.get(data);
            int width = image.getWidth();
            int height = image.getHeight();
            // Closing returns the buffer to the reader; unclosed images would stop further
            // acquires.
            image.close();
            if (renderListener != null) renderListener.onPreviewFrame(data, width, height, previewWidth);
        });
        // Reports the preview size each time the surface is created.
        if (sizeListener != null) sizeListener.onPreviewSizeChanged(previewWidth, previewHeight);
        super.onSurfaceCreated(gl, config);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Null before onSurfaceCreated and after release, so no draw happens then.
        if (surfaceTexture == null) return;
        // The device arrives asynchronously after openCamera, so the preview starts on the first
        // frame request that finds it.
        if (opened && !previewing && camera.getCameraDevice() != null) {
            camera.startPreview();
            previewing = true;
        } else if (opened && !previewing && glSurfaceView != null) {
            // The camera is open but its device has not arrived yet, so another render is
            // requested to check again on the next frame.
            glSurfaceView.requestRender();
        }
        // Latches the newest camera frame into the OES texture. It must run on the GL thread that
        // owns the context.
        surfaceTexture.updateTexImage();
        if (renderListener != null) renderListener.onDrawFrame(textureId, previewWidth, previewHeight);
    }
}
