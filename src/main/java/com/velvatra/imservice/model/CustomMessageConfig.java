/*
 * Per-message switches for history, roaming, push and unread counting, all on by default.
 */
package com.velvatra.imservice.model;

public class CustomMessageConfig {
    public boolean enableHistory = true;
    public boolean enableRoaming = true;
    public boolean enablePush = true;
    public boolean enableUnreadCount = true;
}
