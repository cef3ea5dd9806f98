/*
 * Callback that the image browser calls when the user taps a photo.
 */
package com.ixrovio.album.interfaces;

public interface OnFinishActivityListener {

    void onFinish();
}
