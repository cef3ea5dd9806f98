package com.velvatra.imservice.constant;

/**
 * Another client of the same account that is online.
 */
public class OnlineClientType {
    public int clientType;
    public String os;
    public long loginTime;
}
