/*
 * Shows the rate level string from its arguments in a bottom-anchored dialog with no dim, and
 * closes itself after 5000 ms. newInstance puts the level into arguments and sets both listeners,
 * initViews starts the timer and wires the button, and onDismiss reports the shared `result` flag.
 * The flag stays true on a button dismissal and is set to false only by the timeout callback
 * before it dismisses.
 */
package com.ixrovio.streaming.room.container.popupcontainer.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.mivomex.common.view.BaseDialogFragment

class ChangeRateDialog : BaseDialogFragment() {

    init {
        AppMethodBeat.i(23119)
        AppMethodBeat.o(23119)
    }

    private var clickListener: (() -> Unit)? = null
    private var dismissListener: ((Boolean) -> Unit)? = null
    /**
     * Value passed to the dismiss listener; only the timeout callback sets it to false.
     */
    private var result = true

    companion object {
        fun newInstance(rateLevel: String, clickListener: () -> Unit, dismissListener: ((Boolean) -> Unit)?): ChangeRateDialog {
            AppMethodBeat.i(24254)
            return ChangeRateDialog().also {
                // This key must match the one read back in initViews, or the label keeps its
                // layout text.
                it.arguments = Bundle().apply { putString("rateLevel", rateLevel) }
                it.setClickListener(clickListener)
                it.setDismissListener(dismissListener)
            }.also {
                AppMethodBeat.o(24254)
            }
        }
    }

    fun setClickListener(listener: (() -> Unit)?) {
        clickListener = listener
    }

    fun getClickListener() = clickListener

    fun setDismissListener(listener: ((Boolean) -> Unit)?) {
        dismissListener = listener
    }

    fun getDismissListener() = dismissListener

    // Dismisses the dialog automatically after a timeout, reporting false to the dismiss listener
    private val handler = Handler(Handler.Callback {
        AppMethodBeat.i(25742)
        result = false
        dismiss()
        AppMethodBeat.o(25742)
        // Returning false also passes the message to the Handler's own handleMessage, which does
        // nothing here.
        false
    })

    override fun onDismiss(dialog: DialogInterface) {
        AppMethodBeat.i(23117)
        super.onDismiss(dialog)
        // Clears the pending timeout so that, after a button dismissal, the callback can no longer
        // overwrite result or call dismiss again.
        handler.removeCallbacksAndMessages(null)
        dismissListener?.invoke(result)
        AppMethodBeat.o(23117)
    }

    override fun getLayoutId(): Int = R.layout.screen_dialog_change_rate

    override fun initViews() {
        AppMethodBeat.i(23118)
        // Message code 0 is arbitrary, because the callback acts on any message.
        handler.sendEmptyMessageDelayed(0, 5000)
        val changeBnt = view?.findViewById<TextView>(R.id.changeBnt)
        changeBnt?.setOnClickListener {
            AppMethodBeat.i(23867)
            // result is untouched on this path, so the dismiss listener gets true.
            dismiss()
            clickListener?.invoke()
            AppMethodBeat.o(23867)
        }
        arguments?.getString("rateLevel")?.let {
            view?.findViewById<TextView>(R.id.changeRate)?.text = it
        }
        AppMethodBeat.o(23118)
    }

    override fun getDimAmount(): Float = 0f

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun onDestroyView() {
        AppMethodBeat.i(23123)
        super.onDestroyView()
        AppMethodBeat.o(23123)
    }
}
