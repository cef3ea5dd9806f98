/*
 * Wraps a queued dialog fragment with its priority and tag, and orders proxies so a PriorityQueue
 * polls the highest priority first. On construction it installs a dismiss listener on the fragment
 * that asks the shared DialogQueueManager to show the next entry. It passes along whether the
 * dialog was pushed aside and should be queued again.
 */
package com.ixrovio.lego.dialog;

import com.bx.soraka.trace.core.AppMethodBeat;

public class DialogProxy implements Comparable {

    private String tag;
    private BaseQueueDialogFragment fragment;
    private int priority;

    public DialogProxy(BaseQueueDialogFragment fragment, int priority, String tag) {
        AppMethodBeat.i(18546);
        this.fragment = fragment;
        this.priority = priority;
        this.tag = tag;
        bindDismissListener();
        AppMethodBeat.o(18546);
    }

    private void bindDismissListener() {
        AppMethodBeat.i(18548);
        fragment.setOnDismissListener(new BaseQueueDialogFragment.OnDismissListener() {
            @Override
            public void onDismissed(boolean isFullDismiss) {
                AppMethodBeat.i(18544);
                DialogQueueManager.getInstance().showNext(isFullDismiss);
                AppMethodBeat.o(18544);
            }
        });
        AppMethodBeat.o(18548);
    }

    public BaseQueueDialogFragment getFragment() {
        return fragment;
    }

    public int getPriority() {
        return priority;
    }

    public String getTag() {
        return tag;
    }

    public int comparePriority(DialogProxy dialogProxy) {
        AppMethodBeat.i(18552);
        // A null other sorts after this proxy.
        if (dialogProxy == null) {
            AppMethodBeat.o(18552);
            return -1;
        }

        // The arguments are reversed so that a higher priority sorts first: with this at 5 and the
        // other at 3, compare(3, 5) gives -1, which puts this ahead.
        int result = Integer.compare(dialogProxy.priority, this.priority);
        AppMethodBeat.o(18552);
        return result;
    }

    @Override
    public int compareTo(Object o) {
        AppMethodBeat.i(18553);
        // Any argument that is not a DialogProxy fails the cast with ClassCastException.
        int result = comparePriority((DialogProxy) o);
        AppMethodBeat.o(18553);
        return result;
    }
}
