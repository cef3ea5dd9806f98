// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served): what an SVGAImageView tells about its animation.
package com.opensource.svgaplayer;

public interface SVGACallback {
    /** onPause */
    void a();

    /** onFinished */
    void b();

    /** onRepeat */
    void c();

    void onStep(int frame, double percentage);
}
