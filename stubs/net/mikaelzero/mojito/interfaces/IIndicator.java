// Stand-in for mojito (net.mikaelzero.mojito, not served), the image viewer: an indicator drawn over the viewer.
package net.mikaelzero.mojito.interfaces;

import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

public interface IIndicator {
    /** attach to the viewer's frame */
    void a(FrameLayout parent);

    /** the viewer shows its pager */
    void a(ViewPager viewPager);

    /** the image is dragged */
    void a(float moveX, float moveY);

    /** the finger is released: whether the indicator stays visible */
    void a(boolean isVisible, boolean immediately);
}
