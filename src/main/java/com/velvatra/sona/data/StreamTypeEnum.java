/*
 * Kinds of stream a room can carry: audio, video or screen.
 */
package com.velvatra.sona.data;

public enum StreamTypeEnum {
    AUDIO, VIDEO, SCREEN
}
