// Stand-in for Qiniu PLDroid streaming's PLFourCC pixel formats (engine not served; not rebuilt).
package com.qiniu.pili.droid.streaming.av.common;

public class PLFourCC {
    public static final int FOURCC_NV21 = 0x3132564E;
}
