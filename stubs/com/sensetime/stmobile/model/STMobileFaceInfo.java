// Stand-in for the SenseTime STMobile SDK (vendor-distributed, not served): a renderer that passes frames through.
package com.sensetime.stmobile.model;

/** The actions (blink, open mouth, ...) detected on one face, as bit flags. */
public class STMobileFaceInfo {
    private final long faceAction;

    public STMobileFaceInfo(long faceAction) {
        this.faceAction = faceAction;
    }

    public long getFaceAction() { return faceAction; }
}
