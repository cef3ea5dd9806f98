package com.velvatra.abtestservice.constant;

/**
 * Tracking ids of the event sent when a test group is read.
 */
public class Const {
    public static final String TRACK_PAGE_ID = "PageId-AbTest";
    public static final String TRACK_EVENT_ID = "ElementId-AbTestGroup";
}
