/*
 * Holds a listener interface with cancel and confirm callbacks for dialogs.
 */
package com.mivomex.common.dialog;

public class DialogHelper {
    public interface CallBackListener {

        void onCancel();

        void onConfirm();

    }
}
