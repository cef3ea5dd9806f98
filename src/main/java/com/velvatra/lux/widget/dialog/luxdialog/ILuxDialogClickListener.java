/*
 * Receives dialog clicks: either a confirm, or a dismissal tagged with its source.
 */
package com.velvatra.lux.widget.dialog.luxdialog;

import android.view.View;

public interface ILuxDialogClickListener {
    void onDismiss(View clickedView, LuxDialogDismissEventSource source);
    void onConfirm(View clickedView);
}
