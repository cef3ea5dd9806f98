package com.velvatra.android.h5container.widget;

import com.velvatra.android.h5container.H5ActivityDelegate;

/** A screen hosting an H5 page through an H5ActivityDelegate. */
public interface IH5Activity {
    H5ActivityDelegate getH5ActivityDelegate();

    /** Told when the page's input dialog shows and goes, to set how the window meets the keyboard. */
    InputStateHandler getInputStateHandler();

    interface InputStateHandler {
        void onInputDialogShow();

        void onInputDialogDismiss();
    }
}
