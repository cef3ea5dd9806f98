// Stand-in for mojito (net.mikaelzero.mojito, not served): what the viewer tells about the images.
package net.mikaelzero.mojito.interfaces;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

public interface MojitoCallback {
    /** onLongClick on the image at position, at x/y in the view */
    void a(FragmentActivity activity, View view, float x, float y, int position);
}
