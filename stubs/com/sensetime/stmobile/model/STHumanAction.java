// Stand-in for the SenseTime STMobile SDK (vendor-distributed, not served): a renderer that passes frames through.
package com.sensetime.stmobile.model;

/** The result of one detection: the faces found in a frame. The stand-in detector finds none. */
public class STHumanAction {
    private STMobileFaceInfo[] faceInfos = new STMobileFaceInfo[0];
    private STMobile106[] mobileFaces = new STMobile106[0];

    public STMobileFaceInfo[] getFaceInfos() { return faceInfos; }

    public STMobile106[] getMobileFaces() { return mobileFaces; }
}
