/*
 * Shows an anchor behaviour notice from an AnchorBehaviorMessage in a centred dialog that a tap
 * outside cannot close. newInstance stores the message in the arguments. initView reads it back,
 * fills the title and content, starts a countdown on the confirm button and wires its click. A
 * click reports the message id to clickListener and dismisses; the countdown dismisses on its own
 * when time runs out, and onDismiss stops the timer.
 */
package com.ixrovio.streaming.room.dialogcontainer

import android.content.DialogInterface
import android.os.Bundle
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.jakewharton.rxbinding2.view.RxView
import com.ixrovio.baselive.im.msg.AnchorBehaviorMessage
import com.ixrovio.streaming.R
import com.mivomex.common.view.BaseDialogFragment
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

class AnchorBehaviorDialog : BaseDialogFragment() {
    companion object {
        private const val DATA_KEY = "data"
        fun newInstance(message: AnchorBehaviorMessage): AnchorBehaviorDialog {
            AppMethodBeat.i(39439);
            val args = Bundle()
            args.putSerializable(DATA_KEY, message)
            val fragment = AnchorBehaviorDialog()
            fragment.arguments = args
            AppMethodBeat.o(39439);
            return fragment
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.stm_dialog_anchor_behavior
    }

    override fun getAnimationStyle(): Int {
        return R.style.MenuCenterDialogAnimation
    }

    override fun getDimAmount(): Float {
        return 0.4f
    }

    override fun cancelOnTouchOutside(): Boolean {
        return false
    }

    override fun initView() {
        AppMethodBeat.i(39446);
        // The safe cast yields null if the arguments are missing or hold another type, and then
        // nothing is bound and no countdown starts.
        val message = arguments?.getSerializable(DATA_KEY) as? AnchorBehaviorMessage
        message?.let {
            view?.findViewById<TextView>(R.id.titleTex)?.text = it.title
            view?.findViewById<TextView>(R.id.contentTex)?.text = it.contentDialog
            // A null button label falls back to the built-in default text.
            startCountdown(it.duration, it.button ?: "我要继续直播")
            // throttleFirst passes the first tap and drops further taps for the next two seconds,
            // so the listener and dismiss run once per burst.
            val observable = RxView.clicks(requireView().findViewById<TextView>(R.id.btnSure)).throttleFirst(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            observable.subscribeBy(onNext = { _ ->
                AppMethodBeat.i(39441);
                this.clickListener?.invoke(it.messageId)
                dismiss()
                AppMethodBeat.o(39441);
            })
        }
        AppMethodBeat.o(39446);
    }

    override fun onDismiss(dialog: DialogInterface) {
        AppMethodBeat.i(39447);
        super.onDismiss(dialog)
        // Stops the countdown so no later tick calls dismiss or touches the view after the dialog
        // is gone.
        timerDisposable?.dispose()
        AppMethodBeat.o(39447);
    }

    private var timerDisposable: Disposable? = null

    /**
     * Receives the message id on a confirm click; while null, a click only dismisses.
     */
    var clickListener: ((String) -> Unit)? = null

    fun setOnClickListener(listener: ((String) -> Unit)?) {
        clickListener = listener
    }

    // Counts down once per second on the confirm button and dismisses when it reaches zero.
    private fun startCountdown(duration: Int, content: String) {
        AppMethodBeat.i(39448);
        // Disposing any earlier timer first keeps a second call from running two countdowns
        // against the same button.
        timerDisposable?.dispose()
        var count = duration
        view?.findViewById<TextView>(R.id.btnSure)?.text = "$content (${count}S) "
        // With duration 3, the button starts at (3S) and shows (2S) and (1S) on the next two
        // ticks; the third tick brings count to 0 and dismisses. A duration of 0 or less dismisses
        // on the first tick.
        Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    fun tick(l: Long) {
                        AppMethodBeat.i(39443);
                        count--
                        if (count > 0) {
                            view?.findViewById<TextView>(R.id.btnSure)?.text = "$content (${count}S) "
                        } else if (count <= 0) {
                            dismiss()
                        }
                        AppMethodBeat.o(39443);
                    }

                    override
                    fun onComplete() {
                    }

                    override
                    fun onSubscribe(d: Disposable) {
                        AppMethodBeat.i(39442);
                        // onSubscribe runs before the first tick, so timerDisposable is set before
                        // dismiss or a repeat call needs it.
                        timerDisposable = d
                        AppMethodBeat.o(39442);
                    }

                    override
                    fun onNext(t: Long) {
                        AppMethodBeat.i(39444);
                        tick(t)
                        AppMethodBeat.o(39444);
                    }

                    override
                    fun onError(e: Throwable) {
                        AppMethodBeat.i(39445);
                        dismiss()
                        AppMethodBeat.o(39445);
                    }
                })
        AppMethodBeat.o(39448);
    }

    override fun onDestroyView() {
        AppMethodBeat.i(39452);
        super.onDestroyView()
        AppMethodBeat.o(39452);
    }
}
