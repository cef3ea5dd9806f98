/*
 * Callback contract for audio events: start and stop, mixing state and mixed buffers, per-user
 * speaker updates and stops, batched sound levels as a list, and a user status change identified
 * only by user id.
 */
package com.velvatra.sona.plugin.observer;

import com.velvatra.sona.component.audio.AudioMixBuffer;
import com.velvatra.sona.plugin.entity.SoundLevelInfoEntity;
import com.velvatra.sona.plugin.entity.SpeakEntity;

import java.util.List;

public interface AudioPluginObserver extends PluginObserver {

    void onAudioStarted();

    void onAudioStopped();

    void onMixStateChanged(boolean gameMusicFillOut);

    void onAudioMixed(AudioMixBuffer audioMixBuffer);

    void onSpeakerUpdated(int userId, SpeakEntity speakEntity);

    void onSpeakerStopped(int userId, SpeakEntity speakEntity);

    void onSoundLevelUpdated(List<SoundLevelInfoEntity> soundLevels);

    void onUserStatusChanged(int userId);
}
