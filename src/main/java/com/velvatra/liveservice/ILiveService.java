/*
 * ARouter provider contract for reading and setting the live type, mic mute and speaker state, and
 * for passing an extra string.
 */
package com.velvatra.liveservice;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ILiveService extends IProvider {

    int getLiveType();

    void setLiveType(int type);

    boolean isMicMuted();

    void setMicMuted(boolean isMute);

    boolean isSpeakerOn();

    void setSpeakerOn(boolean isOn);

    void setLiveExtra(String extra);
}
