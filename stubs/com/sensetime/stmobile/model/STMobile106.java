// Stand-in for the SenseTime STMobile SDK (vendor-distributed, not served): a renderer that passes frames through.
package com.sensetime.stmobile.model;

/** One detected face with its 106 key points. */
public class STMobile106 {
    private final STPoint[] points_array;

    public STMobile106(STPoint[] points) {
        this.points_array = points;
    }

    public STPoint[] getPoints_array() { return points_array; }
}
