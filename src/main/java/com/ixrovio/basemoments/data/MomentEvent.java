/*
 * Pairs a list position with the FunInfo shown there, both fixed at construction, and exposes a
 * constant EVENT_CODE.
 */
package com.ixrovio.basemoments.data;

import com.ixrovio.basemoments.data.response.FunInfo;

public class MomentEvent {
    public static final int EVENT_CODE = 9000;

    private int position;
    private FunInfo funInfo;

    public MomentEvent(int position, FunInfo funInfo) {
        this.position = position;
        this.funInfo = funInfo;
    }

    public int getPosition() {
        return position;
    }


    public FunInfo getFunInfo() {
        return funInfo;
    }
}
