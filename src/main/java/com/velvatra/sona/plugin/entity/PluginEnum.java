package com.velvatra.sona.plugin.entity;

/**
 * The plugins a room can carry.
 */
public enum PluginEnum {
    AUDIO, CONNECT, ADMIN, AMIX, APLAYER, VPLAYER, AUDIO_KTV, TF_NOISE_SUPPRESSION, GAME, GAME_AUDIO,
    REWARD, VIDEO, VIDEO_CHAT, VIDEO_PLAYER, VIDEO_TYPE
}
