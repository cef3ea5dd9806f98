/*
 * Builds a progress dialog from a layout and style resource and returns it without showing it. The
 * back key can cancel it, but a touch outside cannot.
 */
package com.yalantis.ucrop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.yalantis.ucrop.R;

public class BXDialogHelp {

    public static Dialog createProgressDialog(Context context) {
        // Inflated with a null parent, because the dialog's own window becomes the container
        // through setContentView.
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.ypplib_dialog_progress, null);
        Dialog dialog = new Dialog(context, R.style.YpplibLoadingDialogStyle);
        dialog.setContentView(dialogLayout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
