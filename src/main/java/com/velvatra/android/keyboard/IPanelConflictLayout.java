package com.velvatra.android.keyboard;

/**
 * A panel that lays itself out anew when shown in a window that draws behind the system bars.
 */
public interface IPanelConflictLayout {

    void adjustForFullscreen();
}
