/*
 * Shows a pop-up that invites the user back into a live room. It reads a WakeUpBean from the
 * fragment arguments and fills the title, the cover image, the hot value, the anchor name and an
 * enter button. The enter button dismisses the dialog and then routes through ARouter using the
 * bean's scheme. An APNG animation sits next to the anchor name: initViews first attaches it,
 * onStop removes it, and onStart attaches it again. The arguments must be set through newInstance,
 * since every later step reads the bean from them.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.lego.iconfont.IconFontDrawableView
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.WakeUpBean
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class PlayWithBackDialog : ManagedDialogFragment() {

    /**
     * Created on the first call to startAnchorAnimation and kept for the life of this fragment
     * instance, so each stop/start cycle reuses one drawable instead of loading the resource
     * again.
     */
    private var apngDrawable: APNGDrawable? = null

    override fun getLayoutRes(): Int = R.layout.live_dialog_playwith_back

    override fun getThemeResId(): Int = R.style.MenuCenterDialogAnimation

    override fun getDialogWidth(): Int {
        AppMethodBeat.i(49583)
        // The dialog is 80 dp narrower than the screen. For example, if dp2px(80f) returns 240, a
        // 1080 px screen gives a width of 840.
        val width = LuxScreenUtil.getScreenWidth() - LuxScreenUtil.dp2px(80f)
        AppMethodBeat.o(49583)
        return width
    }

    override fun initViews() {
        AppMethodBeat.i(49584)
        // The bean can be null if no arguments were set. Every read below uses safe calls, so
        // missing fields leave views empty or hidden instead of throwing.
        val data = arguments?.getParcelable<WakeUpBean>(DATA_KEY)
        IconFontUtils.applyIconFontWithResId(requireView().findViewById(R.id.ifClose), R.string.lego_font_icon_close)
        requireView().findViewById<TextView>(R.id.ifClose).setOnClickListener {
            AppMethodBeat.i(49581)
            dismiss()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(49581)
        }
        requireView().findViewById<TextView>(R.id.tvTitle).text = data?.popupTip
        requireView().findViewById<YppImageView>(R.id.ivLiveCover).setRadius(LuxScreenUtil.dp2px(8f))
            .loadUrl(data?.liveRoomVO?.coverImg)
        if (data?.liveRoomVO?.hotValue?.toString().isNullOrEmpty()) {
            requireView().findViewById<IconFontDrawableView>(R.id.tvHotValue)?.visibility = View.GONE

        } else {
            requireView().findViewById<IconFontDrawableView>(R.id.tvHotValue)?.visibility = View.VISIBLE
            requireView().findViewById<IconFontDrawableView>(R.id.tvHotValue)?.setContentText(data?.liveRoomVO?.hotValue.toString())
            requireView().findViewById<IconFontDrawableView>(R.id.tvHotValue)?.contentTv
                ?.let { DinFontUtils.applyAlternateTypeface(it) }
        }
        if (data?.liveRoomVO?.anchorName.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvAnchorName)?.visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvAnchorName)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvAnchorName)?.text = data?.liveRoomVO?.anchorName
            // The animation runs only while the anchor name is shown. onStart checks the same
            // condition.
            startAnchorAnimation()
        }
        requireView().findViewById<LuxButton>(R.id.tvEnterLive).setText(data?.button?.title)
        requireView().findViewById<LuxButton>(R.id.tvEnterLive).setOnClickListener {
            AppMethodBeat.i(49582)
            dismiss()
            // The dialog is always dismissed first. Navigation happens only when the scheme is
            // non-empty, so an empty scheme just closes the dialog.
            if (!data?.button?.scheme.isNullOrEmpty()) {
                ARouter.getInstance().build(data?.button?.scheme).navigation();
            }
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(49582)
        }
        AppMethodBeat.o(49584)
    }

    private fun startAnchorAnimation() {
        AppMethodBeat.i(49585)
        if (apngDrawable == null) {
            apngDrawable = APNGDrawable.fromResource(context, R.raw.live_accompany_type_img)
        }
        // Comparing against the current drawable means two calls in a row reset the animation only
        // once. The second call finds the drawable already attached and leaves it playing.
        if (view?.findViewById<ImageView>(R.id.ivAnchorIcon)?.drawable != apngDrawable) {
            apngDrawable?.reset()
            view?.findViewById<ImageView>(R.id.ivAnchorIcon)?.setImageDrawable(apngDrawable)
        }
        AppMethodBeat.o(49585)
    }

    private fun clearAnchorIcon() {
        AppMethodBeat.i(49586)
        // Removing the drawable makes the next startAnchorAnimation see a mismatch, so it calls
        // reset and plays the animation again from the start.
        view?.findViewById<ImageView>(R.id.ivAnchorIcon)?.setImageDrawable(null)
        AppMethodBeat.o(49586)
    }

    override fun onStart() {
        super.onStart()
        // Re-attaches the animation that onStop cleared, under the same rule as initViews.
        if (!arguments?.getParcelable<WakeUpBean>(DATA_KEY)?.liveRoomVO?.anchorName.isNullOrEmpty()) {
            startAnchorAnimation()
        }
    }

    override fun onStop() {
        AppMethodBeat.i(49587)
        // The icon is cleared before super.onStop, so the APNG is detached by the time the base
        // class stops.
        clearAnchorIcon()
        super.onStop()
        AppMethodBeat.o(49587)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(49591)
        super.onDestroyView()
        AppMethodBeat.o(49591)
    }

    fun isPersistent(): Boolean {
        return false
    }

    companion object {
        private const val DATA_KEY = "data"
        /**
         * Stores the bean under DATA_KEY, where initViews and onStart read it back. A dialog built
         * with the bare constructor shows no content.
         */
        fun newInstance(data: WakeUpBean): PlayWithBackDialog {
            AppMethodBeat.i(49580)
            return PlayWithBackDialog().apply {
                val bundle = Bundle()
                bundle.putParcelable(DATA_KEY, data)
                arguments = bundle
            }.also { AppMethodBeat.o(49580) }
        }
    }
}
