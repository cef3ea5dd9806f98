// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served), the SVGA animation player: a decoded movie's
// parameters (view box, fps, frame count). The sprites are not decoded; nothing is drawn.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    public final float width;
    public final float height;
    public final int FPS;
    public final int frames;

    public SVGAVideoEntity(float width, float height, int fps, int frames) {
        this.width = width;
        this.height = height;
        this.FPS = fps;
        this.frames = frames;
    }
}
