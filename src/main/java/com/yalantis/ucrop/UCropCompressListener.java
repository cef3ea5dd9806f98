/*
 * Receives the compressed image paths as a list of strings.
 */
package com.yalantis.ucrop;

import java.util.ArrayList;

public interface UCropCompressListener {
    void onCompressed(ArrayList<String> compressedList);
}
