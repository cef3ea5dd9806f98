package com.velvatra.lux.widget.filtertab.taggroup;

/**
 * 标签数据：the text a tag shows and whether it is selected.
 */
public class TagGroupModel {
    public String text;
    public boolean selected;
}
