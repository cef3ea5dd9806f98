package com.velvatra.sona.component.connection;

/**
 * Item of a room connection message within its group; value is the item name the server sends.
 */
public enum MessageItemEnum {
    UNKNOWN, GAME_RECEIVE_INVITE, GAME_ACCEPT_OR_REJECT_INVITE, GAME_TEAM_COMPLETE, GAME_TEAM_LEAVE,
    GAME_GAME_AGAIN, GAME_GAME_OVER, XXQ_VIDEO_LINK, XXQ_VIDEO_LINK_END, HD_HOT_SWITCH,
    STREAM_START_PUSH, STREAM_STOP_PUSH, STREAM_SILENT_MATCH, STREAM_SILENT_SET_CANCEL;

    public String getValue() {
        return name();
    }

    public static MessageItemEnum of(String value) {
        for (MessageItemEnum e : values()) {
            if (e.name().equalsIgnoreCase(value)) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
