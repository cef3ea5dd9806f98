/*
 * Callback contract for game audio, mirroring the audio observer without its mixing callbacks:
 * start and stop, per-user speaker updates and stops, sound level lists and user status changes.
 */
package com.velvatra.sona.plugin.observer;

import com.velvatra.sona.plugin.entity.SoundLevelInfoEntity;
import com.velvatra.sona.plugin.entity.SpeakEntity;

import java.util.List;

public interface GameAudioPluginObserver extends PluginObserver {

    void onGameAudioStarted();

    void onGameAudioStopped();

    void onGameSpeakerUpdated(int userId, SpeakEntity speakInfo);

    void onGameSpeakerStopped(int userId, SpeakEntity speakInfo);

    void onGameSoundLevelUpdated(List<SoundLevelInfoEntity> soundLevels);

    void onGameUserStatusChanged(int userId);

}
