package com.velvatra.sona.driver;

/**
 * The media components a room driver can load.
 */
public enum ComponentType {
    AUDIO, VIDEO, VIDEO_CHAT, GAME, GAME_AUDIO
}
