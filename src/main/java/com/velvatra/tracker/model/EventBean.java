/*
 * Plain holder with public mutable fields and no checks. toString prints every field, including
 * nulls.
 */
package com.velvatra.tracker.model;

import java.util.Map;

/**
 * One tracking event as DataCenter sends it.
 */
public class EventBean {
    public EventType type;
    public String page;
    public String refer_page;
    public String elementId;
    public long time;
    /**
     * May be null; toString then prints null for it.
     */
    public Map<String, String> ext;

    @Override
    public String toString() {
        return "EventBean{type=" + type + ", page=" + page + ", refer_page=" + refer_page
                + ", elementId=" + elementId + ", time=" + time + ", ext=" + ext + "}";
    }
}
