/*
 * A DialogFragment whose dialog is a CustomHeightBottomSheetDialog. onCreateDialog hands off to
 * the public createBottomSheetDialog, which builds the dialog from the fragment's own context and
 * theme.
 */
package com.elralix.ui.widget;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * 实现dialog高度自定义
 */

public class CustomHeightBottomSheetDialogFragment extends AppCompatDialogFragment {

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AppMethodBeat.i(36196);
        CustomHeightBottomSheetDialog customHeightBottomSheetDialog = createBottomSheetDialog(savedInstanceState);
        AppMethodBeat.o(36196);
        return customHeightBottomSheetDialog;
    }

    /**
     * Called from onCreateDialog each time the fragment builds its dialog; the dialog returned has
     * no peek or window height set, so both stay at their defaults until setPeekHeight or
     * setDialogHeight is called on it.
     */
    public CustomHeightBottomSheetDialog createBottomSheetDialog(@Nullable Bundle savedInstanceState) {
        AppMethodBeat.i(36195);
        // getContext() and getTheme() fill the constructor's context and theme parameters. savedInstanceState is
        // not used.
        CustomHeightBottomSheetDialog customBottomSheetDialog = new CustomHeightBottomSheetDialog(getContext(), getTheme());
        AppMethodBeat.o(36195);
        return customBottomSheetDialog;
    }

}
