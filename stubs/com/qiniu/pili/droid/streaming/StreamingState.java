// Stand-in for Qiniu PLDroid streaming's StreamingState (engine not served; not rebuilt).
package com.qiniu.pili.droid.streaming;

public enum StreamingState { READY, STREAMING, SHUTDOWN }
