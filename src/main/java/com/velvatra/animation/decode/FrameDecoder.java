package com.velvatra.animation.decode;

import android.graphics.Bitmap;

/**
 * Decodes the frames of an animated image. Frames are asked for in order, from 0 after reset.
 */
public abstract class FrameDecoder {

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getFrameCount();

    /**
     * How often the file says to play the frames; 0 for ever.
     */
    public abstract int getLoopCount();

    /**
     * Delay in ms after frame index.
     */
    public abstract int getDelay(int index);

    /**
     * The whole canvas as it shows at frame index, composed over the frames before it.
     */
    public abstract Bitmap getFrame(int index);
}
