/*
 * Fills in a dialog that hosts a custom view supplied by the caller. apply finds the dialog's
 * parts by id and moves builder.customView into the content wrapper. It then shows or hides the
 * title, buttons, bottom bar and close icon according to the builder's fields. Clicks are passed
 * to the ILuxDialogClickListener: confirm as onConfirm, while close and cancel both arrive as
 * onDismiss, each with its own source.
 */
package com.velvatra.lux.widget.dialog.luxdialog.style;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.lux.R;
import com.velvatra.lux.utils.LuxScreenUtil;
import com.velvatra.lux.widget.LuxIconFont;
import com.velvatra.lux.widget.button.LuxButton;
import com.velvatra.lux.widget.dialog.LuxDialog;
import com.velvatra.lux.widget.dialog.Utils;
import com.velvatra.lux.widget.dialog.luxdialog.ILuxDialogClickListener;
import com.velvatra.lux.widget.dialog.luxdialog.LuxDialogDismissEventSource;

public class LuxDialogCustomViewStyle implements ILuxDialogStyle {

  /**
   * Weights passed to Utils.setBias for the confirm button. Which one is used depends on whether a
   * cancel button shares the row.
   */
  private static final float CONFIRM_WEIGHT_WITH_CANCEL = 0.47f;
  private static final float CONFIRM_WEIGHT_ALONE = 0.72f;

  @Override
  public void apply(View view, LuxDialog.Builder builder, ILuxDialogClickListener clickListener) {
    AppMethodBeat.i(20995);
    // A null view or builder leaves the dialog untouched, and o is still called so the trace pair
    // stays balanced.
    if (view == null || builder == null) {
      AppMethodBeat.o(20995);
      return;
    }

    LuxButton confirmButton = view.findViewById(R.id.btn_confirm);
    TextView cancelButton = view.findViewById(R.id.btn_cancel);
    TextView titleTextView = view.findViewById(R.id.tv_title);
    FrameLayout customViewWrapper = view.findViewById(R.id.content_wrapper);
    ConstraintLayout bottomWrapper = view.findViewById(R.id.bottom_wrapper);
    ConstraintLayout dialogWrapper = view.findViewById(R.id.dialog_wrap);
    LuxIconFont closeIcon = view.findViewById(R.id.iv_close);

    //最大为全屏幕的 3 / 4
    dialogWrapper.setMaxHeight((int) (LuxScreenUtil.getScreenHeight() * 3 / 4.0D));

    // A view can have only one parent, so the custom view is first detached from any earlier
    // container, such as one from a previous apply. Without this, addView throws
    // IllegalStateException.
    if(builder.customView.getParent() != null) {
      ((ViewGroup)builder.customView.getParent()).removeView(builder.customView);
    }
    // Clearing the wrapper first means repeated apply calls leave only the current custom view
    // inside it.
    customViewWrapper.removeAllViews();
    customViewWrapper.addView(builder.customView, new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT
    ));

    if (!TextUtils.isEmpty(builder.confirmText)) {
      confirmButton.setVisibility(View.VISIBLE);
      confirmButton.setText(builder.confirmText);
    } else {
      confirmButton.setVisibility(View.GONE);
    }

    // With cancel text, confirm gets weight 0.47 and bias 1. Without it, confirm gets weight 0.72
    // and bias 0.5.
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
      Utils.setPaddingTop(dialogWrapper,0);
    }

    // hideBottomBtn hides the whole button bar, whatever the button texts are, and also removes
    // the wrapper's bottom padding.
    if(builder.hideBottomBtn) {
      bottomWrapper.setVisibility(View.GONE);
      Utils.setPaddingBottom(dialogWrapper, 0);
    }

    // A positive dialogStyle.maxHeight caps only the content wrapper, through a cloned
    // ConstraintSet. The whole dialog stays capped at 3/4 of the screen height, for example 1800
    // px on a 2400 px screen.
    if(builder.dialogStyle != null && builder.dialogStyle.maxHeight > 0) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(dialogWrapper);
        constraintSet.constrainMaxHeight(customViewWrapper.getId(), builder.dialogStyle.maxHeight);
        constraintSet.applyTo(dialogWrapper);
    }

    if (builder.isShowCloseIcon) {
      closeIcon.setVisibility(View.VISIBLE);
    } else {
      closeIcon.setVisibility(View.GONE);
    }

    // Listeners are set even on hidden views. Each one forwards to a static helper that does
    // nothing when the listener is null.
    closeIcon.setOnClickListener(v -> onCloseClick(clickListener, v));
    confirmButton.setOnClickListener(v -> onConfirmClick(clickListener, v));
    cancelButton.setOnClickListener(v -> onCancelClick(clickListener, v));
    AppMethodBeat.o(20995);
  }

  private static void onCloseClick(ILuxDialogClickListener clickListener, View view) {
    AppMethodBeat.i(20999);
    if(clickListener != null) {
      clickListener.onDismiss(view, LuxDialogDismissEventSource.CLOSEICON);
    }
    AppMethodBeat.o(20999);
  }

  private static void onConfirmClick(ILuxDialogClickListener clickListener, View view) {
    AppMethodBeat.i(20998);
    if(clickListener != null) {
      clickListener.onConfirm(view);
    }
    AppMethodBeat.o(20998);
  }

  private static void onCancelClick(ILuxDialogClickListener clickListener, View view) {
    AppMethodBeat.i(20997);
    if(clickListener != null) {
      clickListener.onDismiss(view, LuxDialogDismissEventSource.CANCEL);
    }
    AppMethodBeat.o(20997);
  }

}
