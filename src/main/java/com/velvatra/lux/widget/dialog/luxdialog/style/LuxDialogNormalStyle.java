/*
 * Fills in the standard text dialog from the builder: confirm and cancel texts, title and message.
 * It adjusts the confirm button's weight by whether cancel is shown. It also removes the content
 * wrapper's top margin when only one of title or message is present. Confirm clicks go to
 * onConfirm, while cancel and close clicks go to onDismiss, each with its own source.
 */
package com.velvatra.lux.widget.dialog.luxdialog.style;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.lux.R;
import com.velvatra.lux.utils.LuxResourcesKt;
import com.velvatra.lux.widget.LuxIconFont;
import com.velvatra.lux.widget.button.LuxButton;
import com.velvatra.lux.widget.dialog.LuxDialog;
import com.velvatra.lux.widget.dialog.Utils;
import com.velvatra.lux.widget.dialog.luxdialog.ILuxDialogClickListener;
import com.velvatra.lux.widget.dialog.luxdialog.LuxDialogDismissEventSource;

public class LuxDialogNormalStyle implements ILuxDialogStyle {
    private static final float CONFIRM_WEIGHT_WITH_CANCEL = 0.47f;
    private static final float CONFIRM_WEIGHT_ALONE = 0.72f;

    @Override
    public void apply(View view, LuxDialog.Builder builder, ILuxDialogClickListener clickListener) {
        AppMethodBeat.i(21006);

        if (view == null || builder == null) {
            AppMethodBeat.o(21006);
            return;
        }

        LuxButton confirmButton = view.findViewById(R.id.btn_confirm);
        TextView cancelButton = view.findViewById(R.id.btn_cancel);
        TextView titleTextView = view.findViewById(R.id.tv_title);
        TextView messageTextView = view.findViewById(R.id.tv_message);
        FrameLayout contentWrapper = view.findViewById(R.id.content_wrapper);
        LuxIconFont closeIcon = view.findViewById(R.id.iv_close);

        // An empty confirm text leaves the button's visibility as the layout declares it; only
        // non-empty text changes it.
        if (!TextUtils.isEmpty(builder.confirmText)) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(builder.confirmText);
        }

        // With cancel text, confirm gets weight 0.47 and bias 1. Without it, confirm gets weight
        // 0.72 and bias 0.5.
        if (!TextUtils.isEmpty(builder.cancelText)) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(builder.cancelText);

            Utils.setBias(confirmButton, CONFIRM_WEIGHT_WITH_CANCEL, 1);

        } else {
            cancelButton.setVisibility(View.GONE);
            Utils.setBias(confirmButton, CONFIRM_WEIGHT_ALONE, 0.5f);

        }

        if (!TextUtils.isEmpty(builder.title)) {
            titleTextView.setText(builder.title);
            titleTextView.setVisibility(View.VISIBLE);
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(builder.message)) {
            messageTextView.setVisibility(View.VISIBLE);
            // messageGravity is applied only when a dialogStyle is set; otherwise the layout's
            // gravity stays.
            if(builder.dialogStyle != null) {
                messageTextView.setGravity(builder.dialogStyle.messageGravity);
            }
            messageTextView.setText(builder.message);
        } else {
            messageTextView.setVisibility(View.GONE);
        }

        confirmButton.setOnClickListener(v -> onConfirmClick(clickListener, v));
        cancelButton.setOnClickListener(v -> onCancelClick(clickListener, v));

        // Message without title: the message is drawn in colour lux_c2 and the top margin is
        // removed. Title without message also removes the margin. With both or neither, the margin
        // stays as laid out.
        if (!hasText(builder.title) && hasText(builder.message)) {
            messageTextView.setTextColor(LuxResourcesKt.getColor(R.color.lux_c2));
            clearTopMargin(contentWrapper);
        }

        if (hasText(builder.title) && !hasText(builder.message)) {
            clearTopMargin(contentWrapper);
        }

        // The close listener is attached only when the icon is shown.
        if (builder.isShowCloseIcon) {
            closeIcon.setVisibility(View.VISIBLE);
            closeIcon.setOnClickListener(v -> onCloseClick(clickListener, v));
        } else {
            closeIcon.setVisibility(View.GONE);
        }

        AppMethodBeat.o(21006);
    }

    private static void onConfirmClick(ILuxDialogClickListener clickListener, View view) {
        AppMethodBeat.i(21011);
        if (clickListener != null) {
            clickListener.onConfirm(view);
        }
        AppMethodBeat.o(21011);
    }

    private static void onCancelClick(ILuxDialogClickListener clickListener, View view) {
        AppMethodBeat.i(21010);
        if (clickListener != null) {
            clickListener.onDismiss(view, LuxDialogDismissEventSource.CANCEL);
        }
        AppMethodBeat.o(21010);
    }

    private static void onCloseClick(ILuxDialogClickListener clickListener, View view) {
        AppMethodBeat.i(21009);
        if (clickListener != null) {
            clickListener.onDismiss(view, LuxDialogDismissEventSource.CLOSEICON);
        }
        AppMethodBeat.o(21009);
    }

    /**
     * Treats null and empty alike as having no text.
     */
    private boolean hasText(CharSequence charSequence) {
        AppMethodBeat.i(21007);
        boolean b = !TextUtils.isEmpty(charSequence);
        AppMethodBeat.o(21007);
        return b;
    }

    /**
     * The wrapper's layout params must be MarginLayoutParams, or the cast throws
     * ClassCastException. Passing them back through setLayoutParams makes the changed margin take
     * effect.
     */
    private void clearTopMargin(View wrapper){
        AppMethodBeat.i(21008);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) wrapper.getLayoutParams();
        params.topMargin = 0;
        wrapper.setLayoutParams(params);
        AppMethodBeat.o(21008);
    }

}
