/*
 * Shows a centered, full-width dialog with a customized gift's price breakdown: the gift count,
 * the total and base prices, and a list of add-on items. newInstance places a
 * CustomizationBasicInfo in the fragment arguments, and initViews reads it back to fill the views
 * and the PriceDetailAdapter list. The remaining overrides set the layout, position, dim level and
 * width that BaseDialogFragment asks for.
 */
package com.ixrovio.live.liveroom.giftcontainer.custommade.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.easyBackground
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.giftcontainer.custommade.dialog.adapter.PriceDetailAdapter
import com.ixrovio.live.liveroom.giftcontainer.custommade.dialog.bean.CustomizationBasicInfo
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.SpanUtils
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import kotlinx.android.synthetic.main.live_customization_price_detail_dialog.*

/**
 * @Description 定制礼物 基础版弹窗
 */
class CustomizationPriceBasicDialog : BaseDialogFragment() {


    companion object {
        private const val INFO_KEY = "info"

        /**
         * Passes the info through the arguments Bundle rather than a constructor parameter, so the
         * fragment can be recreated with its data. Callers should use this method instead of the
         * bare constructor.
         */
        fun newInstance(priceInfo: CustomizationBasicInfo): CustomizationPriceBasicDialog {
            AppMethodBeat.i(46332)
            val dialog = CustomizationPriceBasicDialog()
            val bundle = Bundle()
            bundle.putParcelable(INFO_KEY, priceInfo)

            dialog.arguments = bundle
            AppMethodBeat.o(46332)
            return dialog
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.live_customization_price_detail_dialog
    }


    // Does nothing if the arguments or the parcelable are missing. In that case the views keep
    // their layout defaults and the close button gets no click listener.
    override fun initViews() {
        AppMethodBeat.i(46334)

        val bundle = arguments
        if (bundle != null) {
            val info = bundle.getParcelable<CustomizationBasicInfo>(INFO_KEY)
            if (info != null) {

                tvCount.text = info.giftCount.toString()
                // One 12 px-dimension size is reused for both price icons so that they render at
                // the same size.
                val px12 = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_12)
                val totalSpan = SpanUtils()
                // Each price is drawn as the icon, a space, then the number. For example, a
                // totalPrice of 520 becomes icon + " 520".
                totalSpan.appendImage(R.drawable.live_basics_price_icon, 2)
                    .setImageWidth(px12)
                    .setImageHeight(px12)
                    .append(" ${info.totalPrice.toString()}")
                tvTotalPrice.text = totalSpan.create()


                val basicSpan = SpanUtils()
                basicSpan.appendImage(R.drawable.live_basics_price_icon, 2)
                    .setImageWidth(px12)
                    .setImageHeight(px12)
                    .append(" ${info.giftPrice.toString()}")

                tvBasicsPrice.text = basicSpan.create()

                //init list
                rvPriceDetail.adapter =
                    PriceDetailAdapter(info.priceArray)

                containerView.easyBackground(14F, R.color.lux_c12)


                IconFontUtils.applyIconFont(tvClose)
                // A tap closes the dialog first and then reports the click to the tracker.
                tvClose.setOnClickListener {
                    AppMethodBeat.i(46333)
                    dismiss()
                    AutoTrackerHelper.trackViewClick(it)
                    AppMethodBeat.o(46333)
                }
            }
        }

        AppMethodBeat.o(46334)

    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getDimAmount(): Float {
        return 0.4F
    }

    override fun getDialogWidth(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    override fun onDestroyView() {
        AppMethodBeat.i(46338)
        super.onDestroyView()
        AppMethodBeat.o(46338)
    }
}
