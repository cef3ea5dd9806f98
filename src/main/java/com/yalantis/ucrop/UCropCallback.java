/*
 * Contract for a crop host: it is told when loading starts or stops, and receives the cropped
 * image URIs together with a listener to report compression results.
 */
package com.yalantis.ucrop;

import java.util.List;

public interface UCropCallback {
    void onLoadingChanged(boolean isLoading);
    void onImagesCropped(List<String> resultUris,UCropCompressListener listener);
}
