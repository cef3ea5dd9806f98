package com.velvatra.tracker.model;

/**
 * A page view or a click.
 */
public enum EventType {
    PV,
    CLICK
}
