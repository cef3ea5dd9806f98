/*
 * Shows a rate level string in an undimmed dialog that closes itself after 5 seconds and reports
 * how it closed. newInstance puts the level into arguments and sets both listeners, and initView
 * starts the timer, fills in the text and wires the button. onDismiss cancels the timer and passes
 * result to resultListener, which is false only when the timeout closed the dialog and true
 * otherwise.
 */
package com.ixrovio.streaming.room.popupcontainer.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.widget.TextView
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.streaming.R

class ChangeRateDialog : ManagedDialogFragment() {
    var clickListener: (() -> Unit)? = null
    var resultListener: ((Boolean) -> Unit)? = null
    /**
     * Runs on the timeout message, and result is set before dismiss so that onDismiss reports
     * false.
     */
    private val handler = Handler(Handler.Callback {
        result = false
        dismiss()
        return@Callback false
    })
    private var result = true

    companion object {
        fun newInstance(
                rateLevel: String,
                clickListener: () -> Unit,
                resultListener: ((Boolean) -> Unit)?): ChangeRateDialog {
            val dialog = ChangeRateDialog()
            val bundle = Bundle()
            bundle.putString("rateLevel", rateLevel)
            dialog.arguments = bundle
            dialog.clickListener = clickListener
            dialog.resultListener = resultListener
            return dialog
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Drops a still-pending timeout so it cannot dismiss the dialog again after a button
        // press.
        handler.removeCallbacksAndMessages(null)
        resultListener?.invoke(result)
    }

    override fun getLayoutId(): Int {
        return R.layout.stm_dialog_change_rate
    }

    override fun getDimAmount(): Float {
        return 0f
    }

    override fun getGravity(): Int {
        return 80
    }

    override fun initView() {
        // 5秒后自动关闭
        handler.sendEmptyMessageDelayed(0, 5000)
        view?.findViewById<TextView>(R.id.changeBnt)?.setOnClickListener {
            dismiss()
            clickListener?.invoke()
        }
        arguments?.getString("rateLevel")?.let {
            view?.findViewById<TextView>(R.id.changeRate)?.text = it
        }
    }
}
