// Stand-in for the slkmedia edit engine's MediaTranscoderGL (not served by any registry): the code
// only makes and releases one, so it holds nothing to free.
package android.slkmedia.mediaeditengine;

import android.content.Context;

public class MediaTranscoderGL {

    public MediaTranscoderGL(Context context) {
    }

    public void release() {
    }
}
