package com.velvatra.imservice.constant;

/**
 * QUERY_OLD: messages before the anchor; QUERY_NEW: after it.
 */
public enum QueryDirectionEnum {
    QUERY_OLD, QUERY_NEW
}
