package com.velvatra.imservice.base;

public interface IAudioStatusListener {
    void onAudioStatusChanged(String uuid, boolean played);
}
