/*
 * A Material BottomSheetDialog whose collapsed peek height and window height can be set before or
 * after creation. The setters only store values until onCreate marks the dialog created and
 * applies them; later setter calls then apply at once. Values of zero or below are ignored. The
 * sheet's BottomSheetBehavior is found through the design_bottom_sheet view and cached, and a
 * callback on it dismisses the dialog when the sheet is hidden.
 */
package com.elralix.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class CustomHeightBottomSheetDialog extends BottomSheetDialog {

    public CustomHeightBottomSheetDialog(@NonNull Context context) {
        super(context);
        AppMethodBeat.i(36185);
        // The window is taken once in each constructor and used later for the layout and for the
        // sheet lookup.
        window = getWindow();
        AppMethodBeat.o(36185);
    }


    public CustomHeightBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
        AppMethodBeat.i(36186);
        window = getWindow();
        AppMethodBeat.o(36186);
    }

    protected CustomHeightBottomSheetDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        AppMethodBeat.i(36187);
        window = getWindow();
        AppMethodBeat.o(36187);
    }

    public void setDismissible(boolean isDismissible){

    }

    private Window window;
    /**
     * Peek height in pixels; 0, the default, leaves the behavior's own peek height untouched.
     */
    private int peekHeight;
    /**
     * Window height in pixels; 0 or below keeps the window layout as the dialog sets it.
     */
    private int height;
    /**
     * Set in onCreate so the setters know whether to apply now or wait for onCreate.
     */
    private boolean created;
    /**
     * Filled lazily by getBottomSheetBehavior; stays null while the sheet view cannot be found.
     */
    private BottomSheetBehavior behavior;
    private final BottomSheetBehavior.BottomSheetCallback callback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            AppMethodBeat.i(36184);
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
                BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                // Putting the behavior back to collapsed means it is not left in the hidden state
                // when the same dialog is shown again.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
            AppMethodBeat.o(36184);
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AppMethodBeat.i(36188);
        super.onCreate(savedInstanceState);
        // created is set and the values applied only after super.onCreate, so the window and sheet
        // views it sets up are there to work on.
        created = true;
        applyPeekHeight();
        applyDialogHeight();
        attachBottomSheetCallback();
        AppMethodBeat.o(36188);
    }

    public void setPeekHeight(int peekHeight) {
        AppMethodBeat.i(36189);
        this.peekHeight = peekHeight;
        if (created) {
            applyPeekHeight();
        }
        AppMethodBeat.o(36189);
    }

    public void setDialogHeight(int height) {
        AppMethodBeat.i(36190);
        this.height = height;
        if (created) {
            applyDialogHeight();
        }
        AppMethodBeat.o(36190);
    }

    private void applyPeekHeight() {
        AppMethodBeat.i(36191);
        // Example: with peekHeight still 0 the method returns here and the behavior is never
        // fetched.
        if (peekHeight <= 0) {
            AppMethodBeat.o(36191);
            return;
        }
        BottomSheetBehavior behavior = getBottomSheetBehavior();
        // A missing sheet view gives null here, and the peek height is skipped without error.
        if (behavior != null) {
            behavior.setPeekHeight(peekHeight);
        }
        AppMethodBeat.o(36191);
    }

    private void applyDialogHeight() {
        AppMethodBeat.i(36192);
        if (height <= 0){
            AppMethodBeat.o(36192);
            return;
        }
        // Example: height 600 gives a full-width window 600 px tall, and bottom gravity pins it to
        // the lower screen edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        window.setGravity(Gravity.BOTTOM);
        AppMethodBeat.o(36192);
    }

    private BottomSheetBehavior getBottomSheetBehavior() {
        AppMethodBeat.i(36193);
        if (behavior != null) {
            AppMethodBeat.o(36193);
            return behavior;
        }
        View view = window.findViewById(R.id.design_bottom_sheet);
        if (view == null) {
            AppMethodBeat.o(36193);
            return null;
        }
        // Cached only when found, so a failed lookup is retried on the next call.
        behavior = BottomSheetBehavior.from(view);
        AppMethodBeat.o(36193);
        return behavior;
    }

    private void attachBottomSheetCallback() {
        AppMethodBeat.i(36194);
        BottomSheetBehavior behavior = getBottomSheetBehavior();
        if (behavior != null) {
            // Runs from onCreate, so the callback is registered only if the sheet view exists by
            // then.
            behavior.addBottomSheetCallback(callback);
        }
        AppMethodBeat.o(36194);
    }

}
