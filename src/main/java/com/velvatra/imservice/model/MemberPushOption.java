/*
 * Forced push settings: the accounts to force, the text, and an on switch.
 */
package com.velvatra.imservice.model;

import java.util.List;

public class MemberPushOption {
    public List<String> forcePushList;
    public String forcePushContent;
    public boolean isForcePush;
}
