/*
 * Shows a message with one or two text buttons, all read from fragment arguments that newInstance
 * sets. Button taps are forwarded to an optional DialogViewClick. Build it through newInstance so
 * the arguments exist before initViews reads them; setViewClickListener can be chained on
 * afterwards. Each tap dismisses the dialog first, then calls the listener, then records the tap.
 */
package com.ixrovio.login.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.login.R
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import kotlinx.android.synthetic.main.login_dialog_sim_remind.*

class RemindDialog : BaseRemindDialog() {

    // Nullable, so taps still dismiss the dialog when no listener was set.
    private var viewClickListener: DialogViewClick? = null

    override fun getLayoutId(): Int {
        return R.layout.login_dialog_sim_remind
    }

    // Returns this so the call can be chained onto newInstance.
    fun setViewClickListener(viewClickListener: DialogViewClick): RemindDialog {
        AppMethodBeat.i(1274);
        this.viewClickListener = viewClickListener
        AppMethodBeat.o(1274);
        return this
    }

    override fun initViews() {
        AppMethodBeat.i(1275);
        // Bundle.getString with a default also returns "" for a stored null. A left value of null
        // from the two-argument factory therefore arrives here as empty.
        val content = arguments?.getString(contentKey, "")
        val left = arguments?.getString(leftKey, "")
        val right = arguments?.getString(rightKey, "")

        tvContent.setText(content)
        // With no left text, both the left button and its divider are hidden, leaving only the
        // right button. isEmpty also covers the null produced when arguments are missing.
        if (TextUtils.isEmpty(left)) {
            tvLeft.visibility = View.GONE
            tvLine.visibility = View.GONE
        } else {
            tvLeft.visibility = View.VISIBLE
            tvLine.visibility = View.VISIBLE
            tvLeft.setText(left)
        }
        tvRight.setText(right)

        tvLeft.setOnClickListener { view ->
            dismiss()
            viewClickListener?.onLeftClick()
            AutoTrackerHelper.trackViewSelected(view);
        }
        tvRight.setOnClickListener { view ->
            dismiss()
            viewClickListener?.onRightClick()
            AutoTrackerHelper.trackViewSelected(view);
        }
        AppMethodBeat.o(1275);
    }

    // Uses 80% of the base width, truncated: a base of 900 px gives 720 px.
    override fun getDialogWidth(): Int {
        AppMethodBeat.i(1276);
        var dialogWidth = super.getDialogWidth()
        dialogWidth = (dialogWidth * 0.8).toInt()
        AppMethodBeat.o(1276);
        return dialogWidth
    }

    override fun onDestroyView() {
        AppMethodBeat.i(1280);
        super.onDestroyView()
        AppMethodBeat.o(1280);
    }

    companion object {

        const val contentKey = "dialog_content"
        const val rightKey = "dialog_right"
        const val leftKey = "dialog_left"

        /**
         * Single-button form that passes null for the left text, so only the right button shows.
         */
        fun newInstance(content: String, right: String): RemindDialog {
            AppMethodBeat.i(1270);
            val remindDialog = newInstance(content, null, right)
            AppMethodBeat.o(1270);
            return remindDialog
        }

        fun newInstance(content: String, left: String?, right: String): RemindDialog {
            AppMethodBeat.i(1271);
            val args = Bundle()
            args.putString(contentKey, content)
            // A null left is stored as-is; initViews reads it back as an empty string and hides
            // the left button.
            args.putString(leftKey, left)
            args.putString(rightKey, right)
            val fragment = RemindDialog()
            fragment.setArguments(args)
            AppMethodBeat.o(1271);
            return fragment
        }
    }
}
