package com.velvatra.lib.reddot;

/**
 * What a badge shows now (RedDotManager.getRedDotInfo): its key, whether it shows, its type, its
 * text (or icon url for type 6), the side text, and the icon's size in px.
 */
public class RedDotInfo {
    public String key;
    public boolean show;
    public int type;
    public String text;
    public String sideText;
    public int width;
    public int height;
}
