package com.velvatra.sonalive.capture.display;

/** Told the camera preview size once the display has chosen it. */
public interface ChangePreviewSizeListener {
    void onPreviewSizeChanged(int width, int height);
}
