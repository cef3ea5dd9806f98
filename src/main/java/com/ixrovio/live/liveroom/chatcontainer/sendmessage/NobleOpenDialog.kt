/*
 * Shows a small popup that invites the user to open, upgrade or renew noble status, using three
 * integers that newInstance places in the argument bundle. initViews reads level, barrage boundary
 * and noble state back from the arguments, then uses them both to pick the action button's label
 * and to choose which noble page that button routes to. onStart hides the system bars once the
 * dialog window exists.
 */
package com.ixrovio.live.liveroom.chatcontainer.sendmessage

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.Provider
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.AccountInfo
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.accountservice.AccountService
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class NobleOpenDialog : BaseDialogFragment() {

    override fun onStart() {
        AppMethodBeat.i(33947)
        super.onStart()
        // Runs after super.onStart so the dialog window is present; the immersive flag keeps the
        // status and navigation bars hidden until the user swipes them back.
        dialog?.window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
        AppMethodBeat.o(33947)
    }

    override fun getAnimationStyle(): Int {
        return R.style.LivePopupDialogAnimation
    }

    override fun initViews() {
        AppMethodBeat.i(33948)

        val level = requireArguments().getInt(LEVEL_KEY)
        // Fallbacks of 3 and 0 apply only when the keys are missing, since newInstance writes both
        // keys every time.
        val barrageBoundary = requireArguments().getInt(BARRAGE_BOUNDARY_KEY, 3)
        val nobleState = requireArguments().getInt(NOBLE_NAME_KEY, 0)
        IconFontUtils.applyIconFont(requireView().findViewById(R.id.tvCloseNobleDialog))
        requireView().findViewById<TextView>(R.id.tvCloseNobleDialog).setOnClickListener {
            AppMethodBeat.i(33945)
            dismiss()
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(33945)
        }
        requireView().findViewById<LuxButton>(R.id.btnNoble).setOnClickListener {
            AppMethodBeat.i(33946)
            val accountService = AccountService.getInstance()
            // The click is tracked only for logged-in users; the noble level is sent as text,
            // falling back to "0" when the account info, its noble, or its level is null.
            if (accountService.isLogin()) {
                val accountInfo = Provider.INSTANCE.acquire(AccountInfo::class.java)
                YppTracker.trackPage("ElementId-65658GA6", "PageId-H89A69BG", "nobleLevel", accountInfo?.noble?.level?.toString() ?: "0")
            }
            // For example, state 2 with level 5 and boundary 3 opens the noble scheme, while state
            // 2 with level 2 opens the level page for boundary 3.
            if (nobleState == 2 && level >= barrageBoundary){
                RouterUtils.openNobleScheme()
            }else{
                RouterUtils.openNobleLevel(barrageBoundary)
            }
            dismiss()
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(33946)
        }
        // 如果没开通贵族
        if (nobleState == 0) {
            val btnText = "开通贵族"
            requireView().findViewById<LuxButton>(R.id.btnNoble).text = btnText
        } else if (nobleState != 0 && level < barrageBoundary) {
            val btnText = "升级贵族"
            requireView().findViewById<LuxButton>(R.id.btnNoble).text = btnText
        } else if (nobleState == 2 && level >= barrageBoundary) {
            val btnText = "续费贵族"
            requireView().findViewById<LuxButton>(R.id.btnNoble).text = btnText
        }
        AppMethodBeat.o(33948)
    }

    override fun getDimAmount(): Float {
        return 0.4f
    }

    override fun getDialogWidth(): Int {
        AppMethodBeat.i(33949)
        // 270 dp is converted to pixels for the current screen density.
        val width = LuxScreenUtil.dp2px(270F)
        AppMethodBeat.o(33949)
        return width
    }

    override fun getLayoutRes(): Int {
        return R.layout.live_dialog_noble_open
    }

    companion object {

        const val LEVEL_KEY = "level"
        //弹幕分界线等级
        const val BARRAGE_BOUNDARY_KEY = "barrageBoundary"
        //贵族状态
        const val NOBLE_NAME_KEY = "nobleName"

        init {
            AppMethodBeat.i(33950)
            AppMethodBeat.o(33950)
        }


        /**
         * A null noble state is stored as 0, which initViews treats as not opened.
         */
        fun newInstance(level: Int, barrageBoundary: Int, nobleState: Int?): NobleOpenDialog {

            AppMethodBeat.i(33944)

            val result = NobleOpenDialog()
            val bundle = Bundle()
            bundle.putInt(LEVEL_KEY, level)
            bundle.putInt(BARRAGE_BOUNDARY_KEY, barrageBoundary)
            bundle.putInt(NOBLE_NAME_KEY, nobleState ?: 0)
            result.arguments = bundle

            AppMethodBeat.o(33944)

            return result
        }
    }
}
