package com.velvatra.lux.widget.dialog.luxdialog.style;

import android.view.View;

import com.velvatra.lux.widget.dialog.LuxDialog;
import com.velvatra.lux.widget.dialog.luxdialog.ILuxDialogClickListener;

/** Fills a dialog layout from the builder and wires its buttons to the listener. */
public interface ILuxDialogStyle {
    void apply(View view, LuxDialog.Builder builder, ILuxDialogClickListener clickListener);
}
