/*
 * Shows a loading dialog around a Flowable and dismisses it once the stream first reacts.
 * canShowDialog gates every dismissal. The transformer shows the dialog when apply runs, then
 * wraps the upstream in Flowable.create and forwards each signal to the emitter after trying to
 * dismiss. The dialog reference belongs to the apply call and is shared by every subscription of
 * the returned Flowable.
 */
package com.elralix.verification

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.lux.widget.toast.LuxToast
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.FlowableSubscriber
import io.reactivex.FlowableTransformer
import org.reactivestreams.Publisher
import org.reactivestreams.Subscription

fun canShowDialog(context: Context, dialog: Dialog?): Boolean {
    AppMethodBeat.i(12500);
    // True only for an Activity context that is neither finishing nor destroyed, with a non-null
    // dialog, so dismiss is never tried on a window that is gone.
    var canshow =  context is Activity && !context.isFinishing && !context.isDestroyed && dialog != null;
    AppMethodBeat.o(12500)
    return canshow;
}

/**
 * Wraps a Flowable so that a loading dialog is shown and then dismissed at the first onNext,
 * onError or onComplete, or at a cancel.
 */
fun <T> loadingDialogTransformer(context: Context): FlowableTransformer<T, T> {
    AppMethodBeat.i(12502)
    return object : FlowableTransformer<T, T> {
        override fun apply(flow: Flowable<T>): Publisher<T>{
            AppMethodBeat.i(12497)
            var dialog: Dialog? = null;
            try {
                // Shown when the transformer is applied, not at subscribe time. A failure to show
                // is swallowed, and the stream then runs with dialog null, so every dismissal
                // check fails.
                dialog = LuxToast.showLoadingToast(context)
            } catch (e: Exception) {
            }
            var flowable = Flowable.create(object : FlowableOnSubscribe<T> {
                override fun subscribe(emitter: FlowableEmitter<T>) {
                    AppMethodBeat.i(12492)
                    flow.subscribe(object : FlowableSubscriber<T> {
                        override fun onSubscribe(subscription: Subscription) {
                            AppMethodBeat.i(12487)
                            // A downstream cancel or dispose cancels the upstream and dismisses a
                            // dialog still showing; unlike the signal handlers, it leaves the
                            // reference set.
                            emitter.setCancellable {
                                subscription.cancel()
                                if (canShowDialog(context, dialog) && dialog!!.isShowing) {
                                    dialog!!.dismiss()
                                }
                            }
                            // Asks for Int.MAX_VALUE items at once so the upstream is not
                            // throttled by downstream demand; the BUFFER strategy queues whatever
                            // downstream has not yet requested.
                            subscription.request(Int.MAX_VALUE.toLong())
                            AppMethodBeat.o(12487)
                        }

                        override fun onNext(t: T) {
                            AppMethodBeat.i(12488)
                            if (canShowDialog(context, dialog)) {
                                if (dialog!!.isShowing) {
                                    dialog!!.dismiss()
                                    // Nulling the shared reference makes every later check fail,
                                    // including those of another subscriber to the same returned
                                    // Flowable.
                                    dialog = null;
                                }
                            }
                            emitter.onNext(t)
                            AppMethodBeat.o(12488)
                        }

                        override fun onError(throwable: Throwable) {
                            AppMethodBeat.i(12489)
                            if (canShowDialog(context, dialog)) {
                                if (dialog!!.isShowing) {
                                    dialog!!.dismiss()
                                    dialog = null;
                                }
                            }
                            emitter.onError(throwable)
                            AppMethodBeat.o(12489)
                        }

                        override fun onComplete() {
                            AppMethodBeat.i(12491)
                            if (canShowDialog(context, dialog)) {
                                if (dialog!!.isShowing) {
                                    dialog!!.dismiss()
                                    dialog = null;
                                }
                            }
                            emitter.onComplete()
                            AppMethodBeat.o(12491)
                        }

                    })
                    AppMethodBeat.o(12492)
                }
            }, BackpressureStrategy.BUFFER);
            AppMethodBeat.o(12497)
            return flowable
        }
    }.also {
        AppMethodBeat.o(12502)
    }
}
