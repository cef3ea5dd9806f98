/*
 * Dialog that shows three anchor avatars with exit and stay buttons. newInstance puts the URLs in
 * the arguments bundle and sets the listener directly on the instance. initView then reads the
 * bundle, loads the images and wires each button to call the listener and then dismiss. The
 * listener is held in a field, not in the bundle, so a fragment rebuilt from its arguments alone
 * has no listener, and its buttons only dismiss.
 */
package com.ixrovio.live.liveroom.headercontainer.recommendmore.helper

import android.os.Bundle
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.util.base.ScreenUtil

/**
 *  @Name: DetainJudgeDialog
 *  @Explain: 挽留弹窗
 */
class DetainJudgeDialog : ManagedDialogFragment() {

    /**
     * Set only through newInstance.
     */
    private var listener: OnChoiceListener? = null

    companion object {

        /**
         * These keys are shared by newInstance and initView and must match.
         */
        private const val ARG_URL_LEFT = "url_left"
        private const val ARG_URL_CENTER = "url_center"
        private const val ARG_URL_RIGHT = "url_right"

        fun newInstance(
            centerUrl: String,
            leftUrl: String,
            rightUrl: String,
            listener: OnChoiceListener
        ): DetainJudgeDialog {
            val dialog = DetainJudgeDialog()
            val args = Bundle()
            args.putString(ARG_URL_CENTER, centerUrl)
            args.putString(ARG_URL_LEFT, leftUrl)
            args.putString(ARG_URL_RIGHT, rightUrl)
            dialog.arguments = args
            dialog.setOnChoiceListener(listener)
            return dialog
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.live_view_recommend_more_detain_dialog
    }

    /**
     * If arguments are null, nothing is loaded and no button is wired.
     */
    override fun initView() {
        arguments?.let {
            val left = it.getString(ARG_URL_LEFT)
            val center = it.getString(ARG_URL_CENTER)
            val right = it.getString(ARG_URL_RIGHT)

            requireView().findViewById<YppImageView>(R.id.recommendDetailDialogImgLeft)
                .loadUrl(left)

            requireView().findViewById<YppImageView>(R.id.recommendDetailDialogImgRight)
                .loadUrl(right)

            // The center image gets a 2 dp white stroke that sets it apart from the side images.
            requireView().findViewById<YppImageView>(R.id.recommendDetailDialogImgCenter)
                .setStroke(LuxScreenUtil.dp2px(2F), R.color.white)
                .loadUrl(center)

            // The listener is called before dismiss; a null listener leaves only the dismiss.
            requireView().findViewById<LuxButton>(R.id.recommendDetailDialogExit).setOnClickListener {
                listener?.onExit()
                this.dismiss()
            }

            requireView().findViewById<LuxButton>(R.id.recommendDetailDialogStay).setOnClickListener {
                listener?.onStay()
                this.dismiss()
            }

        }
    }

    /**
     * Touching outside does not close the dialog.
     */
    override fun cancelOnTouchOutside(): Boolean {
        return false
    }

    override fun getPriorityOverride(): Int? {
        return 0
    }

    /**
     * Width is the screen width minus the qb_px_68 dimension; for example, 1080 px minus 136 px
     * gives 944 px, and toInt truncates any fraction.
     */
    override fun getDialogWidth(): Int {
        val windowWidth = ScreenUtil.getScreenWidth(requireContext())
        val widgetWidth = resources.getDimension(R.dimen.qb_px_68)  // 两侧的各体积占位
        return (windowWidth - widgetWidth).toInt()
    }

    /**
     * Private, so only newInstance can attach a listener.
     */
    private fun setOnChoiceListener(listener: OnChoiceListener) {
        this.listener = listener
    }

    interface OnChoiceListener {
        fun onExit()

        fun onStay()
    }
}
