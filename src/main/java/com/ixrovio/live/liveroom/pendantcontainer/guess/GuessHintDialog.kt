/*
 * Shows a guess's title at the bottom with a join button and closes itself after five seconds.
 * newInstance passes the GuessInfo through the fragment arguments but keeps the join callback only
 * in a field of that instance. initView reads the arguments, wires the button and starts the
 * timer, and onDestroyView disposes the timer.
 */
package com.ixrovio.live.liveroom.pendantcontainer.guess

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.GuessInfo
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.mivomex.common.util.RxSchedulers
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.live_dialog_guess_hint_layout.*
import java.util.concurrent.TimeUnit

class GuessHintDialog : ManagedDialogFragment() {

    companion object {
        private const val GUESS_INFO_KEY = "guess_info"

        /**
         * The callback is set on the new instance directly rather than stored in the Bundle, so
         * only the info is held in the arguments.
         */
        fun newInstance(guessInfo: GuessInfo, onJoinClick: () -> Unit): GuessHintDialog {
            AppMethodBeat.i(49328)
            return GuessHintDialog().apply {
                setOnJoinClick(onJoinClick)
                arguments = (Bundle().apply {
                    putParcelable(GUESS_INFO_KEY, guessInfo)
                })
            }.also {
                AppMethodBeat.o(49328)
            }
        }
    }

    private var timerDisposable: Disposable? = null
    private var onJoinClick: (() -> Unit)? = null

    fun setOnJoinClick(block: () -> Unit) {
        AppMethodBeat.i(49332)
        onJoinClick = block
        AppMethodBeat.o(49332)
    }

    /**
     * Without arguments, or without a GuessInfo under the key, nothing is wired: the button gets
     * no listener and no auto-close timer starts.
     */
    override fun initView() {
        AppMethodBeat.i(49333)
        arguments?.run {
            val guessInfo = this[GUESS_INFO_KEY] as? GuessInfo
            guessInfo?.let { info ->
                btnJoinGuess.setOnClickListener {
                    AppMethodBeat.i(49329)
                    // Runs the join callback before dismissing. With no callback set, a click only
                    // dismisses.
                    onJoinClick?.invoke()
                    dismiss()
                    AutoTrackerHelper.trackViewSelected(it)
                    AppMethodBeat.o(49329)
                }

                // An empty or null title leaves whatever text the layout already has.
                if (!TextUtils.isEmpty(info.title)) {
                    tvGuessContent.text = info.title
                }
                // close the dialog automatically after five seconds
                timerDisposable = Flowable.timer(5L, TimeUnit.SECONDS)
                    .compose(RxSchedulers.getSchedulersTransformer())
                    .subscribe(Consumer<Long> {
                        AppMethodBeat.i(49330)
                        AppMethodBeat.i(49331)
                        dismiss()
                        AppMethodBeat.o(49331)
                        AppMethodBeat.o(49330)
                    })
                AppMethodBeat.o(49333)
                return
            }
        }
        AppMethodBeat.o(49333)
    }

    override fun getLayoutId(): Int = R.layout.live_dialog_guess_hint_layout

    override fun onDestroyView() {
        AppMethodBeat.i(49334)
        // Disposing the timer here stops dismiss() from being called after the view is gone, for
        // example when the dialog is closed before the five seconds pass.
        timerDisposable?.dispose()
        super.onDestroyView()
        AppMethodBeat.o(49334)
    }

    /**
     * Values handed to ManagedDialogFragment: a dim amount of zero and bottom gravity.
     */
    override fun getDimAmount(): Float = 0f

    override fun getGravity(): Int = Gravity.BOTTOM

}
