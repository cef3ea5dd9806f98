// Stand-in for the Youtu liveness SDK's image record; no camera frames are taken here.
package com.tencent.youtu.ytagreflectlivecheck.jni.model;

public class YTImageInfo {
}
