package com.velvatra.lux.widget.dialog.actionsheet;

/** One row of an action sheet: its title, optional tips under it, colours and sizes (0 keeps the layout's). */
public class ActionSheetModel {
    public String title;
    public String titleTips;
    public int titleColor;
    public int titleSize;
    public int tipsColor;
    public int tipsSize;
    public boolean enable = true;

    public ActionSheetModel(String title) {
        this.title = title;
    }

    public ActionSheetModel(String title, String titleTips) {
        this.title = title;
        this.titleTips = titleTips;
    }
}
