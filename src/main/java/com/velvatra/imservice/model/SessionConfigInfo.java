package com.velvatra.imservice.model;

/**
 * Per-session settings kept by the local db (type, pin, do-not-disturb).
 */
public class SessionConfigInfo {
    public String sessionId;
    public int sessionType;
    public boolean top;
    public boolean noDisturb;
}
