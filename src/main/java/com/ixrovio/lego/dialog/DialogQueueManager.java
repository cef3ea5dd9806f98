/*
 * A process-wide singleton that shows queued dialogs one at a time, highest priority first, on
 * whichever FragmentActivity is current. enqueue adds an entry and either starts showing or, when
 * the newcomer outranks the visible dialog, dismisses the visible one with the requeue flag. That
 * dismissal reaches showNext through the listener DialogProxy installed, which puts the old entry
 * back and polls again. current is the dialog on screen and is null whenever nothing is showing.
 */
package com.ixrovio.lego.dialog;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.util.app.AppLifecycleManager;

import java.util.PriorityQueue;

public class DialogQueueManager {

    private static final DialogQueueManager INSTANCE;

    static {
        AppMethodBeat.i(18564);
        INSTANCE = new DialogQueueManager();
        AppMethodBeat.o(18564);
    }

    public static DialogQueueManager getInstance() {
        return INSTANCE;
    }

    private DialogQueueManager() {
        AppMethodBeat.i(18557);
        queue = new PriorityQueue<>();
        AppMethodBeat.o(18557);
    }

    private PriorityQueue<DialogProxy> queue;
    private DialogProxy current;

    public void enqueue(DialogProxy dialogProxy) {
        AppMethodBeat.i(18558);
        queue.add(dialogProxy);
        if (current == null) {
            // Nothing is showing, so the queue is polled at once, which may show an earlier higher
            // entry instead of this one.
            showNext(false);
        } else if (dialogProxy.getPriority() > current.getPriority()) {
            // Once the fragment's onDismiss runs, its listener calls showNext(true), which
            // requeues current and polls the newcomer; for example, with current at 1 and the new
            // entry at 3, the entry at 3 shows and the one at 1 waits.
            current.getFragment().dismissWithResult(true);
           if (current.getFragment().getDialogListener() != null) {
               current.getFragment().getDialogListener().onDismiss();
           }
        }
        AppMethodBeat.o(18558);
    }

    public void removeByTag(String tag) {
        AppMethodBeat.i(18559);
        for (DialogProxy proxy : queue) {
            // Only queued entries are searched, so the dialog now showing is not touched, and only
            // the first match is removed.
            if (proxy.getTag().equals(tag)) {
                queue.remove(proxy);
                break;
            }
        }
        AppMethodBeat.o(18559);
    }

    /**
     * When nothing can show the polled entry, it goes back into the queue and current stays null.
     * Returns null once the queue is empty or when nothing could be shown.
     */
    public DialogProxy showNext(boolean isFullDismiss) {
        AppMethodBeat.i(18561);
        // A dialog pushed aside goes back into the queue before polling, so it competes again with
        // the entries waiting there.
        if (isFullDismiss && current != null) {
            queue.add(current);
        }

        current = queue.poll();
        // Showing needs a live FragmentActivity whose state is not yet saved, because committing a
        // fragment after onSaveInstanceState throws IllegalStateException.
        if (getActiveFragmentManager() != null && current != null &&
                !getActiveFragmentManager().isStateSaved()) {
            current.getFragment().show(getActiveFragmentManager(), current.getTag());
        } else if (current != null) {
            queue.add(current);
            current = null;
        }

        DialogProxy result = current;
        AppMethodBeat.o(18561);
        return result;
    }

    private FragmentManager getActiveFragmentManager() {
        AppMethodBeat.i(18562);
        Activity resumeActivity = AppLifecycleManager.getInstance().getCurrentActivity();
        // No activity, a destroyed activity and a non-FragmentActivity all give null, and queued
        // dialogs then wait for a later showNext.
        if (resumeActivity == null || resumeActivity.isDestroyed()) {
            AppMethodBeat.o(18562);
            return null;
        }

        if (resumeActivity instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) resumeActivity).getSupportFragmentManager();
            AppMethodBeat.o(18562);
            return fragmentManager;
        }

        AppMethodBeat.o(18562);
        return null;
    }
}
