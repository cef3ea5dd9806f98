/*
 * A DialogFragment that reads everything from a Builder, which Builder.show attaches before
 * showing it. onCreate sets the centred style. onCreateView picks a layout from the builder's
 * layout type, then has the factory's style fill it and wire its buttons back to this fragment as
 * the click listener. onConfirm and onDismiss run the matching builder listener and then close the
 * dialog, except after an image tap that has a listener. The builder lives only in the field, so a
 * fragment recreated by the system has none and closes itself.
 */
package com.velvatra.lux.widget.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.velvatra.lux.R;
import com.velvatra.lux.widget.dialog.luxdialog.ILuxDialogClickListener;
import com.velvatra.lux.widget.dialog.luxdialog.LuxDialogCreateFactory;
import com.velvatra.lux.widget.dialog.luxdialog.LuxDialogDismissEventSource;
import com.velvatra.lux.widget.dialog.luxdialog.LuxDialogLayoutType;

/**
 * The Lux alert: a text dialog, a picture dialog (setImage) or the caller's view (setCustomView),
 * built with a Builder and shown as a DialogFragment. Buttons close it after their listener runs.
 */
public class LuxDialog extends DialogFragment implements ILuxDialogClickListener {

    /**
     * Set only by Builder.show and not saved with the instance state.
     */
    private Builder builder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, or it has no effect.
        setStyle(STYLE_NO_TITLE, R.style.Lux_DialogCenterScale);
        if (builder == null) {
            // Recreated by the system without its builder: nothing to show.
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only a recreated fragment gets here, and onCreate has already dismissed it.
        if (builder == null) {
            return null;
        }
        LuxDialogLayoutType type = builder.layoutType();
        // A builder with both a custom view and an image url gets the custom layout, because
        // layoutType checks customView first.
        int layout = type == LuxDialogLayoutType.IMAGE ? R.layout.lux_dialog_image
                : type == LuxDialogLayoutType.CUSTOMEVIEW ? R.layout.lux_dialog_custom : R.layout.lux_dialog_normal;
        View view = inflater.inflate(layout, container, false);
        // The style fills the views and routes its button clicks to onConfirm or onDismiss on this
        // fragment.
        LuxDialogCreateFactory.create(type).apply(view, builder, this);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // A transparent window lets only the layout's own shape and corners show.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Controls whether back presses and outside touches close the dialog.
        setCancelable(builder.cancelable);
        return view;
    }

    @Override
    public void onConfirm(View clickedView) {
        // The fragment's Dialog is passed as the DialogInterface. With no listener, the click just
        // closes the dialog.
        if (builder.positiveListener != null) {
            builder.positiveListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(View clickedView, LuxDialogDismissEventSource source) {
        // A cancel or close-icon tap with no listener still falls through to dismiss.
        if (source == LuxDialogDismissEventSource.CANCEL && builder.negativeListener != null) {
            builder.negativeListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
        } else if (source == LuxDialogDismissEventSource.CLOSEICON && builder.closeListener != null) {
            builder.closeListener.onClick(clickedView);
        } else if (source == LuxDialogDismissEventSource.IMAGE && builder.imageListener != null) {
            builder.imageListener.onClick(clickedView);
            // An image tap with a listener leaves the dialog open, so the listener must close it
            // if it wants to. An image tap without a listener closes the dialog.
            return;
        }
        // The StateLoss variant does not throw if the activity's state has already been saved.
        dismissAllowingStateLoss();
    }

    /** Sizes for the custom layout: a positive maxHeight caps the custom view's height. */
    public static class DialogStyle {
        /**
         * Stays 0 by default, which means no cap.
         */
        public int maxHeight;
        public int messageGravity = android.view.Gravity.CENTER;
    }

    public static class Builder {
        public CharSequence title;
        public CharSequence message;
        public CharSequence confirmText;
        public CharSequence cancelText;
        public View customView;
        public boolean hideBottomBtn;
        public String imageUrl;
        public int placeholderResId;
        public boolean isShowCloseIcon;
        public boolean fitCenter;
        /**
         * Defaults to true, so dialogs close on back press or an outside touch unless told
         * otherwise.
         */
        public boolean cancelable = true;
        public DialogStyle dialogStyle;
        /**
         * Package-private, so these listeners can only be set through the Builder methods below.
         */
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;
        View.OnClickListener closeListener;
        View.OnClickListener imageListener;

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.confirmText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.cancelText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCustomView(View view, boolean hideBottomBtn) {
            this.customView = view;
            this.hideBottomBtn = hideBottomBtn;
            return this;
        }

        /** A picture dialog: the url (or the placeholder) shown; a tap on it goes to the listener. */
        public Builder setImage(String url, int placeholderResId, View.OnClickListener listener) {
            this.imageUrl = url;
            this.placeholderResId = placeholderResId;
            this.imageListener = listener;
            return this;
        }

        public Builder setCloseIcon(View.OnClickListener listener) {
            // The icon is shown even when the listener is null; a tap then just closes the dialog.
            this.isShowCloseIcon = true;
            this.closeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        LuxDialogLayoutType layoutType() {
            if (customView != null) {
                return LuxDialogLayoutType.CUSTOMEVIEW;
            }
            // A placeholder on its own, with no url, still selects the picture layout.
            if (imageUrl != null || placeholderResId != 0) {
                return LuxDialogLayoutType.IMAGE;
            }
            return LuxDialogLayoutType.NORMAL;
        }

        public LuxDialog show(FragmentManager manager) {
            LuxDialog dialog = new LuxDialog();
            dialog.builder = this;
            // Every dialog uses the same tag, so the fragment manager cannot tell two shown
            // dialogs apart by tag.
            dialog.show(manager, "LuxDialog");
            return dialog;
        }
    }
}
