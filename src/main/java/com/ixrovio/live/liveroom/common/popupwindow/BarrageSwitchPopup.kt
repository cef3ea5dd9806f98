/*
 * Popup with switches for barrage categories: entry messages, speech, noble barrage and gift
 * animation, plus an "all" switch. The constructor seeds each switch from its arguments, and every
 * click flips a switch and reports the new state through OnSwitchListener. The "all" switch is
 * kept equal to the logical AND of the four others. Clicking it pushes its own state to all four,
 * so it behaves as a master toggle.
 */
package com.ixrovio.live.liveroom.common.popupwindow

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.view.SwitchMenuView
import com.velvatra.configservice.ConfigService
import com.velvatra.popup.BasePopupWindow
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * 弹幕开关菜单
 */
class BarrageSwitchPopup constructor(
    context: Context,
    viewX: Int,
    entryMsg: Boolean,
    showSpeech: Boolean,
    showGiftAnimation: Boolean,
    showNobleBarrage: Boolean,
) :
    BasePopupWindow(context) {

    /**
     * Stays null until setListener is called; clicks made before that change the menus but report
     * nothing.
     */
    private var listener: OnSwitchListener? = null

    /**
     * These views are looked up by id in the init block, so each id must exist in the layout
     * inflated by createView.
     */
    private val entryMsgMenu: SwitchMenuView
    private val speechMenu: SwitchMenuView
    private val giftMenu: SwitchMenuView
    private val allMenu: SwitchMenuView
    private val nobleBarrageMenu: SwitchMenuView

    /**
     * Starting states from the constructor; they are read only by syncMenuStates and are not
     * updated by clicks.
     */
    private var entryMsgEnabled = entryMsg
    private var speechEnabled = showSpeech
    private var giftAnimationEnabled = showGiftAnimation
    private var nobleBarrageEnabled = showNobleBarrage

    init {
        AppMethodBeat.i(41514);
        // Anchored to the top, with a transparent background, since the color's alpha byte is
        // zero.
        setPopupGravity(Gravity.TOP)
        setBackground(ColorDrawable(0x00FFFFFF))
        // Shifts the popup left by half of viewX, e.g. viewX 200 gives an offset of -100.
        setOffsetX(-viewX / 2)

        entryMsgMenu = findViewById(R.id.menuEntryMsg)
        speechMenu = findViewById(R.id.menuSpeech)
        nobleBarrageMenu = findViewById(R.id.menuNobleBarrage)
        giftMenu = findViewById(R.id.menuGift)
        allMenu = findViewById(R.id.menuAll)
        // The noble menu shows only when the nobilitySwitch config value is true; a missing value
        // counts as false.
        val unableNoblilty =
            !ConfigService.getInstance().getBoolean("nobilitySwitch", false)
        if (unableNoblilty) {
            nobleBarrageMenu.setVisibility(View.GONE)
        }else{
            nobleBarrageMenu.setVisibility(View.VISIBLE)
        }
        // Runs after all five views are found, since it writes to each of them.
        syncMenuStates()

        //进场消息
        entryMsgMenu.setOnClickListener {
            AppMethodBeat.i(41499)
            // Each single switch follows the same order: flip itself, recompute "all", then
            // notify.
            entryMsgMenu.menuSelected = !entryMsgMenu.menuSelected
            allMenu.menuSelected = isAllSelected()
            listener?.onEntryMsgSwitch(entryMsgMenu.menuSelected)
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(41499)
        }

        //发言
        speechMenu.setOnClickListener {
            AppMethodBeat.i(41502)
            speechMenu.menuSelected = !speechMenu.menuSelected
            allMenu.menuSelected = isAllSelected()
            listener?.onSpeechSwitch(speechMenu.menuSelected)
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(41502)
        }
        //贵族
        nobleBarrageMenu.setOnClickListener {
            AppMethodBeat.i(41504)
            nobleBarrageMenu.menuSelected = !nobleBarrageMenu.menuSelected
            allMenu.menuSelected = isAllSelected()
            listener?.onNobleBarrageSwitch(nobleBarrageMenu.menuSelected)
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(41504)
        }
        //礼物动画
        giftMenu.setOnClickListener {
            AppMethodBeat.i(41506)
            giftMenu.menuSelected = !giftMenu.menuSelected
            allMenu.menuSelected = isAllSelected()
            listener?.onGiftAnimationSwitch(giftMenu.menuSelected)
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(41506)
        }
        //全部
        allMenu.setOnClickListener {
            AppMethodBeat.i(41508)
            // For example, three switches on and gift off leaves "all" off; a click turns it on
            // and sets all four on.
            allMenu.menuSelected = !allMenu.menuSelected

            giftMenu.menuSelected = allMenu.menuSelected
            entryMsgMenu.menuSelected = allMenu.menuSelected
            nobleBarrageMenu.menuSelected = allMenu.menuSelected
            speechMenu.menuSelected = allMenu.menuSelected

            // The listener gets four calls, in the order entry, gift, speech, noble, even for
            // switches that were already in that state.
            listener?.onEntryMsgSwitch(allMenu.menuSelected)
            listener?.onGiftAnimationSwitch(allMenu.menuSelected)
            listener?.onSpeechSwitch(allMenu.menuSelected)
            listener?.onNobleBarrageSwitch(allMenu.menuSelected)
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(41508)
        }
        AppMethodBeat.o(41514);
    }

    /**
     * Copies the constructor values into the views and derives the "all" state from them.
     */
    private fun syncMenuStates() {
        AppMethodBeat.i(41510);
        entryMsgMenu.menuSelected = entryMsgEnabled
        speechMenu.menuSelected = speechEnabled
        nobleBarrageMenu.menuSelected = nobleBarrageEnabled
        giftMenu.menuSelected = giftAnimationEnabled
        allMenu.menuSelected = computeAllSelected()
        AppMethodBeat.o(41510);
    }

    /**
     * True only when all four switches are on, the noble one included, even when its menu is
     * hidden.
     */
    private fun computeAllSelected(): Boolean {
        AppMethodBeat.i(41512);
        val result =
            entryMsgMenu.menuSelected && speechMenu.menuSelected &&
                nobleBarrageMenu.menuSelected && giftMenu.menuSelected
        AppMethodBeat.o(41512);
        return result
    }

    private fun isAllSelected(): Boolean {
        AppMethodBeat.i(41516);
        val result = computeAllSelected()
        AppMethodBeat.o(41516);
        return result
    }

    /**
     * Supplies the popup's content view from live_layout_barrage_switch.
     */
    override fun createView(): View {
        AppMethodBeat.i(41513);
        val view = inflateView(R.layout.live_layout_barrage_switch)
        AppMethodBeat.o(41513);
        return view
    }

    /**
     * Passing null stops further reports.
     */
    fun setListener(listener: OnSwitchListener?) {
        this.listener = listener
    }
}
