/*
 * A bottom-anchored dialog that offers two choices and reports the one tapped to a caller-supplied
 * callback as a Boolean: true from the PC text view, false from the App text view. Either choice,
 * and the cancel button, then dismisses the dialog.
 */
package com.ixrovio.live.liveroom.corecontainer.roundroom

import android.view.Gravity
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import kotlinx.android.synthetic.main.live_dialog_shuffling_prepare_bottom.*

/**
 * describe: 准备弹窗（选择 App 或 PC）
 */
class ShufflingMicroPrepareDialog : ManagedDialogFragment() {

    // Stays null until setCallback is called. While it is null, the option taps still dismiss the
    // dialog but report nothing.
    private var callback:((Boolean) -> Unit)? = null

    override fun getLayoutRes(): Int = R.layout.live_dialog_shuffling_prepare_bottom

    override fun initView() {
        tv_shuffling_prepare_dialog_app.setOnClickListener{
            callback?.invoke(false)
            dismiss()
        }
        tv_shuffling_prepare_dialog_pc.setOnClickListener{
            callback?.invoke(true)
            dismiss()
        }
        btn_shuffling_prepare_dialog_cancel.setOnClickListener {
            dismiss()
        }
    }

    // Returns this so the call can be chained, for example newInstance().setCallback { ... }.
    fun setCallback(function:((Boolean) -> Unit)):ShufflingMicroPrepareDialog{
        this.callback = function
        return this
    }

    override fun getGravity(): Int = Gravity.BOTTOM

    companion object{
        fun newInstance():ShufflingMicroPrepareDialog{
            return ShufflingMicroPrepareDialog()
        }
    }

}
