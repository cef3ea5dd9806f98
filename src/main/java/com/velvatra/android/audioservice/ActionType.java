package com.velvatra.android.audioservice;

/** What a running audio session is asked to do. */
public enum ActionType {
    CLOSE,
    CLOSE_FORCE,
    PAUSE_ALL,
    PAUSE_AUDIO,
    PAUSE_VIDEO,
    RESUME_ALL,
    RESUME_AUDIO,
    RESUME_VIDEO,
    FLOATWINDOW_SHOW
}
