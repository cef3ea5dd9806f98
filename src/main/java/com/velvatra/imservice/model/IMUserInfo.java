/*
 * Profile of an IM user: account, name, avatar and an extension map.
 */
package com.velvatra.imservice.model;

import java.util.Map;

public class IMUserInfo {
    public String account;
    public String name;
    public String avatar;
    public Map<String, Object> extension;
}
