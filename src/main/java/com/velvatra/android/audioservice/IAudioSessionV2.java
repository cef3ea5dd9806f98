package com.velvatra.android.audioservice;

/** An audio session that also takes actions (close, pause, resume, show its float window) and answers each. */
public interface IAudioSessionV2 extends IAudioSession {
    void doAction(IAudioSessionActionResult result);
}
