/*
 * A dialog fragment that records how it was dismissed and hands that flag, once, to a single
 * listener when the dismissal completes; dismissWithResult stores the flag before dismissing and
 * onDismiss reports it.
 */
package com.ixrovio.lego.dialog;

import com.mivomex.common.view.BaseDialogFragment;

public abstract class BaseQueueDialogFragment extends BaseDialogFragment {

    interface OnDismissListener {
        void onDismissed(boolean isFullDismiss);
    }

    private OnDismissListener dismissListener;

    // true when the dialog was dismissed to make way for another one and should be queued again
    private boolean pendingResult;

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void dismissWithResult(boolean isFullDismiss) {
        this.pendingResult = isFullDismiss;
        super.dismiss();
    }

    @Override
    protected void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismissed(pendingResult);
            // The listener fires at most once per registration, and pendingResult resets to false
            // so a plain dismiss later reports false.
            dismissListener = null;
        }
        pendingResult = false;

        super.onDismiss();
    }
}
