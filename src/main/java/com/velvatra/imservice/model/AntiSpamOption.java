/*
 * Per-message anti-spam switch, with a content string and a config id.
 */
package com.velvatra.imservice.model;

public class AntiSpamOption {
    public boolean enable;
    public String content;
    public String antiSpamConfigId;
}
