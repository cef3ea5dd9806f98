package com.velvatra.animation.decode;

/**
 * Decoding settings. optimizeCPU keeps every composed frame after its first showing, so later
 * loops draw without decoding again (more memory, less CPU).
 */
public class DecodeOption {
    public boolean optimizeCPU;
}
