/*
 * Callbacks that LiveService fires after it forwards a live-type, mic or speaker change.
 */
package com.velvatra.liveservice;

public interface ConfigListener {

    void onLiveTypeChanged(int currentType);

    void onMicStateChanged(boolean isMute);

    void onSpeakerStateChanged(boolean isOpen);
}
