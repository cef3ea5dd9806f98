package com.velvatra.debug.bean;

/** One row of the debug menu: "title#requestCode#route" of the menu's string array, and its status. */
public class DebugItem {
    public String title;
    public int requestCode;
    public String route;
    public String status;
}
