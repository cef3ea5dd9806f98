package com.velvatra.lux.widget.dialog.luxdialog;

/** What closed the dialog: the cancel button, the close icon, or a tap on the image. */
public enum LuxDialogDismissEventSource {
    CANCEL,
    CLOSEICON,
    IMAGE
}
