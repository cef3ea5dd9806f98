/*
 * Shows queued dialogs one at a time in priority order, where a lower priority number is shown
 * first. start() runs a background thread that takes the next live request, posts its display to
 * the main handler, and then blocks on noDialogShowing until signalDialogDismiss() wakes it.
 * Requests are held through WeakReference, so a collected request is skipped without any wait.
 * currentRequest and the queue are shared between callers and the looper thread.
 * requestShowDialog() reads currentRequest to decide whether the dialog on screen should be
 * dismissed or the looper released.
 */
package com.ixrovio.live.liveroom.common.dialog

import android.util.Log
import com.ixrovio.baselive.extension.mainHandler
import java.lang.ref.WeakReference
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.locks.ReentrantLock

object DialogManager {
    /**
     * Smallest number is the priority high.
     */
    const val TAG = "DialogManager"

    private var currentRequest: WeakReference<DialogRequest>? = null
    private val dialogReqs = PriorityBlockingQueue<WeakReference<DialogRequest>>(20,
        { first, second ->
            val firstReq = first.get()
            val secondReq = second.get()
            if (firstReq == null || secondReq == null) {
                -1
            } else {
                // Equal priorities also give 1, so no pair ever compares as 0. For example,
                // priorities 1 and 3 give -2, which maps to -1, so the request with priority 1 is
                // taken first.
                if ((firstReq.priority - secondReq.priority) >= 0) 1 else -1
            }
        })
    private val lock = ReentrantLock()
    private val noDialogShowing = lock.newCondition()
    private var dialogThread: Thread? = null

    /**
     * Each pass handles exactly one request. The loop ends when the thread is interrupted, for
     * example by start() replacing this thread.
     */
    private val mgrLooper: () -> Unit = {
        try {
            while (!Thread.interrupted()) {
                // take() blocks until a request is queued. If the referent is already collected,
                // get() returns null and the let block is skipped, so the loop does not wait.
                val dialogReq = dialogReqs.take().get()
                dialogReq?.let {
                    if (it.dismissCallback != null) {
                        // The dismiss callback runs on the main thread before showDialog is
                        // posted, so the show always comes 10 ms after the callback.
                        mainHandler.post {
                            it.dismissCallback!!.run()
                            mainHandler.postDelayed({ showDialog(dialogReq) }, 10)
                        }
                    } else {
                        mainHandler.postDelayed({ showDialog(dialogReq) }, 10)
                    }
                    // The looper waits here until signalDialogDismiss() signals the condition.
                    // Waiting does not depend on whether showDialog succeeded.
                    lock.lockInterruptibly()
                    try {
                        Log.e(TAG, " noDialogIsShowing.await()")
                        noDialogShowing.await()
                    } finally {
                        if (lock.isHeldByCurrentThread) {
                            try {
                                lock.unlock()
                                // Clearing the fragment makes a later showDialog for the same
                                // request call prepareDialog() again.
                                it.dialogFragment = null
                            } catch (ex: IllegalMonitorStateException) {
                                ex.printStackTrace()
                            }
                        }
                    }
                }

            }
        } catch (ex: InterruptedException) {
            // Restores the interrupt flag that the caught exception cleared.
            Thread.currentThread().interrupt()
            Log.e(TAG, "thread interrupt, abort!", ex)
        } catch (ex: IllegalMonitorStateException) {
            ex.printStackTrace()
            Log.e(TAG, "IllegalMonitorStateException", ex)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Returns true only after a fragment transaction is committed. A missing fragment or manager,
     * or saved state, signals the looper and returns false so the next request can proceed. An
     * exception is logged and returns false.
     */
    private fun showDialog(dialogReq: DialogRequest): Boolean {
        try {
            if (dialogReq.dialogFragment == null) {
                dialogReq.prepareDialog()
            }
            if (dialogReq.dialogFragment == null || dialogReq.fragmentMgr == null) {
                signalDialogDismiss()
                return false
            }
            if (dialogReq.fragmentMgr?.isStateSaved != true) {
                Log.e(TAG, "preDialogReq priority ${dialogReq.priority}")
                // Set before committing, so requestShowDialog can compare priorities against the
                // dialog being shown.
                currentRequest = WeakReference(dialogReq)
                val transaction = dialogReq.fragmentMgr!!.beginTransaction()
                // An existing fragment under the same tag is removed in the same transaction
                // before the new one is added.
                val prevFrg = dialogReq.fragmentMgr!!.findFragmentByTag(dialogReq.tag)
                if (prevFrg != null) {
                    transaction.remove(prevFrg)
                }
                transaction.add(dialogReq.dialogFragment!!, dialogReq.tag)
                transaction.commitAllowingStateLoss()
            } else {
                signalDialogDismiss()
                return false
            }
            return true;
        } catch (ex: Exception) {
            Log.e(TAG, "showDialog", ex)
            return false;
        }
    }

    /**
     * Compares the new request with the one on screen before queuing. For example, if the current
     * priority is 2: a new priority 2 dismisses it and clears currentRequest, a new priority 5
     * signals the looper, and a new priority 1 is only queued.
     */
    fun requestShowDialog(req: DialogRequest) {
        val preReq = currentRequest?.get()
        Log.d(TAG, "prePriority${preReq?.priority}, priority${req.priority}")
        preReq?.let {
            if (req.priority.equals(it.priority)) {
                it.dialogFragment?.dismiss()
                currentRequest = null
            } else if (req.priority > it.priority) {
                signalDialogDismiss()
            }
        }
        Log.e(TAG, "DialogManager requestShowDialog")
        dialogReqs.add(WeakReference(req))
    }

    /**
     * Only the looper thread waits on this condition, so signal() wakes at most that thread.
     */
    fun signalDialogDismiss() {
        Log.e(TAG, "DialogManager signalDialogDismiss")
        lock.lockInterruptibly()
        try {
            Log.e(TAG, "noDialogIsShowing.signal()")
            noDialogShowing.signal()
        } finally {
            if (lock.isHeldByCurrentThread) {
                try {
                    lock.unlock()
                } catch (ex: IllegalMonitorStateException) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * After detaching, every remaining request reaches the null fragmentMgr check in showDialog.
     * That check signals the looper instead of showing, so the queue drains without displaying
     * anything.
     */
    fun reset() {
        try {
            Log.e(TAG, "DialogManager reset")
            signalDialogDismiss()
            detachAllRequests()
        } catch (e: Exception) {
            Log.e(TAG, "thread start exception", e)
        }
    }

    private fun detachAllRequests() {
        currentRequest?.get()?.fragmentMgr = null
        dialogReqs.forEach {
            it.get()?.fragmentMgr = null
        }
    }

    /**
     * Interrupts any previous looper and empties the queue before starting a fresh thread.
     * Requests queued earlier are discarded.
     */
    fun start() {
        try {
            Log.e(TAG, "DialogManager start")
            dialogThread?.interrupt()
            dialogReqs.clear()
            dialogThread = Thread(mgrLooper, TAG).apply {
                start()
            }
        } catch (e: Exception) {
            Log.e(TAG, "thread start exception", e)
        }
    }
}
