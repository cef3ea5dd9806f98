package com.velvatra.commonlib.utils.app;

/**
 * The apps of the platform by their numeric id; this app (XXQ) reports 7, the app code its
 * crash report and Soraka setup use too.
 */
public enum AppId {
    XXQ(7);

    private final int id;

    AppId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
