package com.velvatra.lux.widget.dialog.luxdialog;

/** The dialog layouts: text (title, message, buttons), a picture, or the caller's view. */
public enum LuxDialogLayoutType {
    NORMAL,
    IMAGE,
    CUSTOMEVIEW
}
