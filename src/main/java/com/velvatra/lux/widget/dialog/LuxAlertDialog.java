/*
 * Builds a themed Material alert dialog from settings collected in the nested Builder and
 * optionally shows it. The private constructor does all the work: it resolves the Activity behind
 * the Builder's context, creates the dialog with title, message and buttons, routes button, show
 * and dismiss callbacks to the Builder's listeners, and colors the positive button with the theme
 * color. Builder.show builds with autoShow true and discards the result, while Builder.create
 * builds with autoShow false and returns the dialog unshown.
 */
package com.velvatra.lux.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.velvatra.lux.R;
import com.velvatra.lux.utils.LuxResourcesKt;
import com.velvatra.lux.utils.LuxScreenUtil;

/**
 * 使用MaterialDialog封装
 */
public class LuxAlertDialog {

    /**
     * Assigned at the end of construction; stays null when no Activity could be resolved, in which
     * case Builder.create returns null.
     */
    private AlertDialog dialog;

    public AlertDialog getDialog() {
        return dialog;
    }

    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    private LuxAlertDialog(final Builder b) {
        this(b, true);
    }


    /**
     * Returns before building anything when the context yields no Activity.
     */
    private LuxAlertDialog(final Builder b, boolean autoShow) {
        AppMethodBeat.i(20942);
        Activity activity = LuxScreenUtil.getActivity(b.context);
        if (activity == null) {
            AppMethodBeat.o(20942);
            return;
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(b.context, R.style.Lux_MaterialAlertDialog);
        builder.setCancelable(b.cancelable);
        if (!TextUtils.isEmpty(b.title)) {
            builder.setTitle(b.title);
        }
        if (!TextUtils.isEmpty(b.message)) {
            builder.setMessage(b.message);
        }
        if (!TextUtils.isEmpty(b.negativeText)) {
            // The negative button exists only with non-empty text, while the positive button is
            // always added, using the default confirm text unless the Builder replaced it.
            builder.setNegativeButton(b.negativeText, (dialog, which) -> onNegativeClick(b, dialog, which));
        }
        AlertDialog dialog = builder.setPositiveButton(b.positiveText, (dialog1, which) -> onPositiveClick(b, dialog1, which)).create();
        dialog.setOnShowListener(dialog1 -> dispatchShow(b, dialog1));
        dialog.setOnDismissListener(dialog1 -> dispatchDismiss(b, dialog1));
        if (dialog.getWindow() != null) {
            // Width -1 is match parent and height -2 is wrap content.
            dialog.getWindow().setLayout(-1, -2);
        }

        /**
         * 更换确认按钮颜色
         */
        dialog.create();
        // getButton only returns a button once the dialog has been created, hence the create call
        // just above; a resolved theme color of 0 is treated as missing and the button keeps its
        // default color.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            int dialogPositiveTextColor = LuxResourcesKt.resolveThemeAttrInt(R.attr.lux_themeColor, b.context);
            if (dialogPositiveTextColor != 0) {
                positiveButton.setTextColor(dialogPositiveTextColor);
            }
        }
        // Stored before the show check so create() can return the dialog even when it is not
        // shown.
        setDialog(dialog);
        // Shows only when autoShow is set and the Activity is neither destroyed nor finishing.
        if (!isInvalidActivity(activity) && autoShow) {
            dialog.show();
        }
        AppMethodBeat.o(20942);
    }

    private static void onNegativeClick(Builder b, DialogInterface dialog, int which) {
        AppMethodBeat.i(20947);
        if (b.negativeListener != null) {
            b.negativeListener.onClick(dialog, which);
        }
        AppMethodBeat.o(20947);
    }

    private static void onPositiveClick(Builder b, DialogInterface dialog, int which) {
        AppMethodBeat.i(20946);
        if (b.positiveListener != null) {
            b.positiveListener.onClick(dialog, which);
        }
        AppMethodBeat.o(20946);
    }

    /**
     * Show and dismiss listeners are plain Runnables, so the DialogInterface argument is not
     * passed on.
     */
    private static void dispatchShow(Builder b, DialogInterface dialog) {
        AppMethodBeat.i(20945);
        if (b.showListener != null) {
            b.showListener.run();
        }
        AppMethodBeat.o(20945);
    }

    private static void dispatchDismiss(Builder b, DialogInterface dialog) {
        AppMethodBeat.i(20944);
        if (b.dismissListener != null) {
            b.dismissListener.run();
        }
        AppMethodBeat.o(20944);
    }

    /**
     * True when the Activity is null, destroyed or finishing.
     */
    private boolean isInvalidActivity(Activity activity) {
        AppMethodBeat.i(20943);
        boolean isInvalid = false;
        if (activity == null) {
            isInvalid = true;
        } else if (activity.isDestroyed()) {
            isInvalid = true;
        } else if (activity.isFinishing()) {
            isInvalid = true;
        }
        AppMethodBeat.o(20943);
        return isInvalid;
    }

    public static class Builder {
        private Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private Runnable showListener, dismissListener;
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        private boolean cancelable;

        /**
         * Defaults to the confirm string from resources as the positive label and to not
         * cancelable.
         */
        public Builder(Context context) {
            AppMethodBeat.i(20929);
            this.context = context;
            this.positiveText = LuxResourcesKt.getStringById(R.string.lux_btn_confirm);
            this.cancelable = false;
            AppMethodBeat.o(20929);
        }

        public Builder setTitle(@Nullable CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence text) {
            this.message = text;
            return this;
        }

        /**
         * Empty or null text keeps the current label, but the listener is always replaced, even by
         * null.
         */
        public Builder setPositiveButton(@Nullable CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
            AppMethodBeat.i(20931);
            if (!TextUtils.isEmpty(text)) {
                this.positiveText = text;
            }
            this.positiveListener = listener;
            AppMethodBeat.o(20931);
            return this;
        }

        public Builder setNegativeButton(@Nullable CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnShowListener(Runnable showListener) {
            this.showListener = showListener;
            return this;
        }

        public Builder setOnDismissListener(Runnable dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        /**
         * Builds and shows at once; the dialog is not returned.
         */
        public void show() {
            AppMethodBeat.i(20935);
            new LuxAlertDialog(this);
            AppMethodBeat.o(20935);
        }

        /**
         * Builds without showing and returns the dialog, or null when no Activity was found for
         * the context.
         */
        public AlertDialog create() {
            AppMethodBeat.i(20937);
            LuxAlertDialog luxAlertDialog = new LuxAlertDialog(this, false);
            AlertDialog dialog = luxAlertDialog.getDialog();
            AppMethodBeat.o(20937);
            return dialog;
        }
    }
}
