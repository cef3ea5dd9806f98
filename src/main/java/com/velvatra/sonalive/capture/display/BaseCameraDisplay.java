/*
 * Base GLSurfaceView renderer for the camera preview. The constructor binds itself to the view as
 * a GLES 2 renderer that draws only on request. Surface created and changed events are forwarded
 * to the render listener. Subclasses own the camera and implement preview start, stop, switch,
 * release and the per-frame draw.
 */
package com.velvatra.sonalive.capture.display;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the camera preview into a GLSurfaceView and hands each frame to a render listener,
 * which returns the texture that was drawn.
 */
public abstract class BaseCameraDisplay implements GLSurfaceView.Renderer {

    public interface ISurfaceRenderListener {
        /**
         * previewWidth is the requested preview width, passed apart from the frame's own width and
         * height.
         */
        void onPreviewFrame(byte[] data, int width, int height, int previewWidth);

        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);

        /**
         * Returns the texture id the listener drew into.
         */
        int onDrawFrame(int textureId, int previewWidth, int previewHeight);
    }

    protected final Context context;
    protected final ChangePreviewSizeListener sizeListener;
    protected final GLSurfaceView glSurfaceView;
    protected ISurfaceRenderListener renderListener;
    /**
     * Default preview size is portrait, 720 wide by 1280 high. Subclasses read it when they
     * configure the camera.
     */
    protected int previewWidth = 720;
    protected int previewHeight = 1280;
    protected boolean frontCamera = true;

    public BaseCameraDisplay(Context context, ChangePreviewSizeListener sizeListener, GLSurfaceView glSurfaceView) {
        this.context = context;
        this.sizeListener = sizeListener;
        this.glSurfaceView = glSurfaceView;
        // With a null view no renderer is attached, so none of the GL callbacks below ever run.
        if (glSurfaceView != null) {
            glSurfaceView.setEGLContextClientVersion(2);
            glSurfaceView.setRenderer(this);
            // In this mode a frame is drawn only after requestRender, so a subclass must request
            // each frame itself.
            glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }
    }

    public void setRenderListener(ISurfaceRenderListener listener) {
        renderListener = listener;
    }

    public abstract void startPreview();

    public abstract void stopPreview();

    public abstract void switchCamera();

    public abstract void release();

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on the GL thread after a subclass has done its own setup and called super.
        if (renderListener != null) renderListener.onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (renderListener != null) renderListener.onSurfaceChanged(width, height);
    }
}
