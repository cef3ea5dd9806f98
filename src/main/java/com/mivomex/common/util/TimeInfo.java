package com.mivomex.common.util;

/**
 * A time range in millis, from beginTime to endTime, as DateUtil's day ranges give it.
 */
public class TimeInfo {
    private long beginTime;
    private long endTime;

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
