/*
 * Callback that receives an audio message whose status changed.
 */
package com.velvatra.imservice.base;

import com.velvatra.imservice.IMessage;

public interface IAudioStatusListener {
    void onAudioStatusChanged(IMessage message);
}
