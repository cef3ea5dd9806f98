/*
 * Profile of one robot account: name, avatar, intro and bot id.
 */
package com.velvatra.imservice.model;

public class NimRobotInfo {
    public String account;
    public String name;
    public String avatar;
    public String intro;
    public String botId;
}
