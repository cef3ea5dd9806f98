/*
 * Shows a queue-jumping prompt for the play-with queue as a managed dialog fragment. newInstance
 * packs every parameter into the arguments bundle, and initView reads them back and picks one of
 * three layouts from queueType: free jump, current queue position, or priority play with the host.
 * The close button dismisses the dialog. The confirm button calls the QueueJumpCallBack given to
 * setCallBack, then dismisses. The callback lives in a plain field rather than in the arguments,
 * so a fragment that Android recreates starts with it null until setCallBack is called again.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.dpToPx
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil

/**
 * 插队提示弹框
 */
class QueueJumpingDialog : ManagedDialogFragment() {


    companion object {
        /**
         * Build the dialog only through this factory, because initView reads everything from the
         * arguments bundle it fills.
         */
        fun newInstance(
            queueType: Int,
            queueIndex: Int,
            waitTime: Int,
            giftNumber: Int,
            giftPrice: Int,
            giftImgUrl: String,
            giftName: String,
            isVertical: Boolean = true
        ): QueueJumpingDialog {
            AppMethodBeat.i(46869);
            val dialog = QueueJumpingDialog()
            val bundle = Bundle()
            bundle.putInt(QUEUE_TYPE_KEY, queueType)
            bundle.putInt(QUEUE_INDEX_KEY, queueIndex)
            bundle.putInt(WAIT_TIME_KEY, waitTime)
            bundle.putString(GIFT_IMAGE_KEY, giftImgUrl)
            bundle.putInt(GIFT_PRICE_KEY, giftPrice)
            bundle.putInt(GIFT_NUMBER_KEY, giftNumber)
            bundle.putString(GIFT_NAME_KEY, giftName)
            bundle.putBoolean(IS_VERTICAL_KEY, isVertical)
            // Arguments must be attached before the fragment is shown so they exist when initView
            // runs.
            dialog.arguments = bundle
            AppMethodBeat.o(46869);
            return dialog
        }

        private const val QUEUE_TYPE_KEY = "queueType"
        private const val QUEUE_INDEX_KEY = "queueIndex"
        private const val WAIT_TIME_KEY = "waitTime"
        const val GIFT_IMAGE_KEY = "gift_image"
        const val GIFT_PRICE_KEY = "gift_price"
        const val GIFT_NUMBER_KEY = "gift_number"
        const val GIFT_NAME_KEY = "gift_name"
        const val IS_VERTICAL_KEY = "is_vertical"

        /**
         * Values for queueType; initView treats any value other than 0 or 1 like
         * TYPE_PRIORITY_HOST.
         */
        const val TYPE_FREE_GIFT = 0
        const val TYPE_QUEUE_POSITION = 1
        const val TYPE_PRIORITY_HOST = 2
    }

    override fun getLayoutId() = R.layout.live_queue_jumping_layout

    /**
     * Wires the close button first, then fills the texts and image from the arguments and wires
     * the confirm button.
     */
    override fun initView() {
        AppMethodBeat.i(46873);
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener { view ->
            dismiss()
            // The click is reported after dismiss() is called.
            AutoTrackerHelper.trackViewOnClick(view)
        }
        // With null arguments only the close button gets a listener, and the confirm button does
        // nothing.
        arguments?.let { bundle ->
            val queueType = bundle.getInt(QUEUE_TYPE_KEY, TYPE_PRIORITY_HOST)
            if (queueType == TYPE_FREE_GIFT) {
                // 免费插队
                val sb = SpannableStringBuilder("插队到第 1 位，你需要赠送")
                // Characters 5 to 6 are the "1" in the title, so only the target position is
                // coloured.
                sb.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF7340")),
                    5,
                    6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                requireView().findViewById<TextView>(R.id.tv_title).text = sb
                // The free layout hides the subtitle and the star price and shows the free-jump
                // logo instead.
                requireView().findViewById<TextView>(R.id.tv_title_sub).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_gift_name_number).setText(R.string.live_queue_jumping_gift_free_hint)
                requireView().findViewById<TextView>(R.id.tv_star_drill).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.freeJumpLogo).visibility = View.VISIBLE
                // The params are reused when they already support margins, otherwise wrapped in
                // MarginLayoutParams, and then assigned back so the 16dp top margin takes effect.
                val layoutParams = requireView().findViewById<YppImageView>(R.id.iv_gift).layoutParams
                val marginLayoutParams: ViewGroup.MarginLayoutParams = if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams
                } else {
                    ViewGroup.MarginLayoutParams(layoutParams)
                }
                marginLayoutParams.topMargin = dpToPx(requireContext(), 16f)
                requireView().findViewById<YppImageView>(R.id.iv_gift).layoutParams = marginLayoutParams
                requireView().findViewById<View>(R.id.dialog_bottom_bg).layoutParams.height = dpToPx(requireContext(), 190f)
            } else if (queueType == TYPE_QUEUE_POSITION) {
                requireView().findViewById<View>(R.id.iv_title_frame).background = resources.getDrawable(R.drawable.live_play_with_jumpqueue2)
                // Missing values default to position 6 and a wait of 0 minutes.
                val queueIndex = bundle.getInt(QUEUE_INDEX_KEY, 6)
                val waitTime = bundle.getInt(WAIT_TIME_KEY, 0)
                val sb: String = "排在第 $queueIndex 位，预计等待 $waitTime 分钟"
                val queueIndexStr = queueIndex.toString()
                val waitTimeStr = waitTime.toString()
                val spannableBuilder = SpannableStringBuilder(sb)
                val fSpan1 = ForegroundColorSpan(Color.parseColor("#FF7340"))
                val fSpan2 = ForegroundColorSpan(Color.parseColor("#FF7340"))
                // indexOf works because nothing before the index contains digits. lastIndexOf
                // keeps equal numbers apart: for position 3 and a 3-minute wait, "排在第 3 位，预计等待 3
                // 分钟" colours the first "3" as the position and the second as the wait.
                val fPosition = sb.indexOf(queueIndexStr)
                // 等待时间取最后一次出现的位置
                val ePosition = sb.lastIndexOf(waitTimeStr)
                spannableBuilder.setSpan(fSpan1, fPosition, fPosition + queueIndexStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableBuilder.setSpan(fSpan2, ePosition, ePosition + waitTimeStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                requireView().findViewById<TextView>(R.id.tv_title).text = spannableBuilder
                // 优先插队到第 1 个位置
                val sb2 = "赠送插队卡可排至第 1 位"
                val spannableBuilder2 = SpannableStringBuilder(sb2)
                // Characters 10 to 11 are the "1" in the subtitle text.
                spannableBuilder2.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF7340")),
                    10,
                    11,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                requireView().findViewById<TextView>(R.id.tv_title_sub).text = spannableBuilder2
                requireView().findViewById<TextView>(R.id.tv_title_sub).visibility = View.VISIBLE
                val giftNumber = bundle.getInt(GIFT_NUMBER_KEY, 0)
                // The gift line is set only when there is at least one gift and the name is
                // non-empty; otherwise the layout's own text stays.
                if (giftNumber > 0) {
                    val giftName = bundle.getString(GIFT_NAME_KEY, "")
                    if (!TextUtils.isEmpty(giftName)) {
                        requireView().findViewById<TextView>(R.id.tv_gift_name_number).text =
                            getString(R.string.live_queue_jumping_number, giftName, giftNumber.toString())
                    }
                }
                val giftPrice = bundle.getInt(GIFT_PRICE_KEY, 0)
                // The total price is unit price times count, for example 520 × 3 = 1560, shown
                // with the currency name; a product of zero or less leaves the layout's text.
                val starPrice = giftPrice * giftNumber
                if (starPrice > 0) {
                    requireView().findViewById<TextView>(R.id.tv_star_drill).text =
                        getString(R.string.live_queue_jumping_star_still, starPrice.toString(), CommonUtils.getCurrencyName())
                }
            } else {
                // 优先和主播玩
                val sb = SpannableStringBuilder("插队到第 1 位，优先和主播玩")
                sb.setSpan(ForegroundColorSpan(Color.parseColor("#FF7340")), 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                requireView().findViewById<TextView>(R.id.tv_title).text = sb
                val giftNumber = bundle.getInt(GIFT_NUMBER_KEY, 0)
                if (giftNumber > 0) {
                    val giftName = bundle.getString(GIFT_NAME_KEY, "")
                    if (!TextUtils.isEmpty(giftName)) {
                        requireView().findViewById<TextView>(R.id.tv_gift_name_number).text =
                            getString(R.string.live_queue_jumping_number, giftName, giftNumber.toString())
                    }
                }
                val giftPrice = bundle.getInt(GIFT_PRICE_KEY, 0)
                val starPrice = giftPrice * giftNumber
                if (starPrice > 0) {
                    requireView().findViewById<TextView>(R.id.tv_star_drill).text =
                        getString(R.string.live_queue_jumping_star_still, starPrice.toString(), CommonUtils.getCurrencyName())
                }
            }
            // The gift image is loaded in every branch; a missing key gives an empty URL.
            val url: String? = bundle.getString(GIFT_IMAGE_KEY, "")
            requireView().findViewById<YppImageView>(R.id.iv_gift).loadUrl(url)
            // The callback runs before dismiss(); if no callback was set, the button only
            // dismisses.
            requireView().findViewById<LuxButton>(R.id.btn_sure).setOnClickListener { view ->
                callBack?.onConfirm()
                dismiss()
                AutoTrackerHelper.trackViewOnClick(view)
            }
        }
        AppMethodBeat.o(46873);
    }

    /**
     * The width is the screen width less 76dp, for example 1080px minus 228px = 852px at a density
     * of 3.
     */
    override fun getDialogWidth(): Int {
        AppMethodBeat.i(46874);
        val i = ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(76f)
        AppMethodBeat.o(46874);
        return i
    }

    override fun cancelOnTouchOutside() = true

    override fun getGravity() = 0

    /**
     * Dims the content behind the dialog to 60%.
     */
    override fun getDimAmount() = 0.6f

    override fun onDestroyView() {
        AppMethodBeat.i(46879);
        super.onDestroyView()
        AppMethodBeat.o(46879);
    }

    /**
     * Stays null until setCallBack is called; it is read only when confirm is tapped.
     */
    private var callBack: QueueJumpCallBack? = null
    fun setCallBack(callBack: QueueJumpCallBack) {
        AppMethodBeat.i(46875);
        this.callBack = callBack
        AppMethodBeat.o(46875);
    }

    /**
     * onConfirm fires once per confirm tap, just before the dialog dismisses itself.
     */
    interface QueueJumpCallBack {
        fun onConfirm()
    }


}
