/*
 * Bottom-anchored dialog with one master push switch and five sub-switches (free gift, paid gift,
 * interact, chat, enter). Each switch is mirrored into HelperMsgSendPreference and into the
 * matching named filter of PushFilterManager.instance. A checked sub-switch stores support false
 * and enables its filter. The master switch works the other way: checked stores support true and
 * disables the "push" filter. Turning the master off greys out and unchecks the sub-switches, and
 * their saved values are kept.
 */
package com.ixrovio.streaming.screen.room.container.bottomcontainer.push

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.ixrovio.streaming.screen.common.utils.NotificationAccess
import com.ixrovio.streaming.screen.common.utils.data.HelperMsgSendPreference
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.lux.widget.button.LuxSwitch
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * 直播间推流消息设置对话框
 */
class PushSettingDialog : BaseDialogFragment() {

    companion object {


        /**
         * Each call builds a fresh dialog with an empty argument bundle. All switch state is read
         * from HelperMsgSendPreference once the view is set up.
         */
        fun newInstance(): PushSettingDialog {
            AppMethodBeat.i(44364);
            val dialog = PushSettingDialog()
            val args = Bundle()
            dialog.setArguments(args)
            AppMethodBeat.o(44364);
            return dialog
        }
    }

    /**
     * True only while the disabled branch of setSwitchesEnabled unchecks the sub-switches. It is
     * reset in that same branch, so later user taps are written normally.
     */
    private var suppressSubSwitchWrites = false

    override fun getDimAmount(): Float {
        return 0.1f
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getDialogStyle(): Int {
        return 2
    }

    override fun getLayoutResId(): Int {
        return R.layout.screen_dialog_push_setting
    }

    /**
     * initSwitchStates runs before any listener is attached. Its setChecked calls therefore only
     * move the switches and write no preference or filter state.
     */
    override fun initView() {
        AppMethodBeat.i(44390);
        // 初始化开关状态
        initSwitchStates()

        // 设置推流消息开关监听
        findViewById<LuxSwitch>(R.id.swPushMessage)?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            // Turning this switch on runs the enabled branch of setSwitchesEnabled, which restores
            // each sub-switch from its saved preference. Turning it off greys out and unchecks
            // them without touching their stored values.
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                AppMethodBeat.i(44367);
                HelperMsgSendPreference.getInstance().setSupportPushMessage(isChecked)
                PushFilterManager.instance.setFilterEnabled("push", !isChecked)
                setSwitchesEnabled(isChecked)
                AutoTrackerHelper.trackViewSelected(button)
                AppMethodBeat.o(44367);

            }

        })

        // 设置免费礼物开关监听
        findViewById<LuxSwitch>(R.id.swFreeGiftMessage)?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                // The check comes before the trace entry marker, so this early return leaves no
                // unpaired marker. Checking stores support false and enables "freeGift";
                // unchecking does the reverse.
                if (suppressSubSwitchWrites) return
                AppMethodBeat.i(44369);
                HelperMsgSendPreference.getInstance().setSupportFreeGiftMessage(!isChecked)

                PushFilterManager.instance
                    .setFilterEnabled("freeGift", isChecked)
                AutoTrackerHelper.trackViewSelected(button)
                AppMethodBeat.o(44369);
            }
        })

        // 设置付费礼物开关监听
        findViewById<LuxSwitch>(R.id.swPaidGiftMessage)?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            // Same inverted mapping as free gift. The interact, chat and enter listeners below
            // follow it with their own preference and filter name.
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                if (suppressSubSwitchWrites) return
                AppMethodBeat.i(44374);
                HelperMsgSendPreference.getInstance().setSupportPaidGiftMessage(!isChecked)

                PushFilterManager.instance
                    .setFilterEnabled("paidGift", isChecked)
                AutoTrackerHelper.trackViewSelected(button)
                AppMethodBeat.o(44374);

            }
        })

        // 设置互动消息开关监听
        findViewById<LuxSwitch>(R.id.swInteractMessage)?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                if (suppressSubSwitchWrites) return
                AppMethodBeat.i(44378);
                HelperMsgSendPreference.getInstance().setSupportInteractMessage(!isChecked)

                PushFilterManager.instance
                    .setFilterEnabled("interact", isChecked)
                AutoTrackerHelper.trackViewSelected(button)
                AppMethodBeat.o(44378);

            }
        })

        // 设置聊天消息开关监听
        findViewById<LuxSwitch>(R.id.swChatMessage)?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                if (suppressSubSwitchWrites) return
                AppMethodBeat.i(44382);
                HelperMsgSendPreference.getInstance().setSupportChatMessage(!isChecked)

                PushFilterManager.instance
                    .setFilterEnabled("chat", isChecked)
                AutoTrackerHelper.trackViewSelected(button)
                AppMethodBeat.o(44382);
            }
        })

        // 设置进场消息开关监听
        findViewById<LuxSwitch>(R.id.swEnterMessage)?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                if (suppressSubSwitchWrites) return
                AppMethodBeat.i(44385);
                HelperMsgSendPreference.getInstance().setSupportEnterMessage(!isChecked)

                PushFilterManager.instance
                    .setFilterEnabled("enter", isChecked)
                AutoTrackerHelper.trackViewSelected(button)
                AppMethodBeat.o(44385);
            }
        })

        findViewById<TextView>(R.id.btnClose)?.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.btnSetting)?.setOnClickListener { NotificationAccess.openNotificationSettings(this, null) }
        AppMethodBeat.o(44390);
    }

    /**
     * 设置开关的启用状态
     */
    private fun setSwitchesEnabled(enabled: Boolean) {
        AppMethodBeat.i(44391);
        // Once the listeners are attached, the setChecked calls in the enabled branch fire them when
        // a state changes, which writes preferences and filter states as a side effect. The
        // sub-switch listeners ignore the unchecking in the other branch, so saved choices are kept.
        when{
            // For example, if isSupportChatMessage() is false and the chat switch was left
            // unchecked by the disabled branch, setChecked(true) fires its listener. The listener
            // stores false again and enables "chat". A switch already in the right state fires
            // nothing.
            enabled ->{
                findViewById<LuxSwitch>(R.id.swFreeGiftMessage)?.setEnabled(true)
                findViewById<LuxSwitch>(R.id.swPaidGiftMessage)?.setEnabled(true)
                findViewById<LuxSwitch>(R.id.swInteractMessage)?.setEnabled(true)
                findViewById<LuxSwitch>(R.id.swChatMessage)?.setEnabled(true)
                findViewById<LuxSwitch>(R.id.swEnterMessage)?.setEnabled(true)
                findViewById<LuxSwitch>(R.id.swFreeGiftMessage)?.setChecked(!HelperMsgSendPreference.getInstance().isSupportFreeGiftMessage())
                findViewById<LuxSwitch>(R.id.swPaidGiftMessage)?.setChecked(!HelperMsgSendPreference.getInstance().isSupportPaidGiftMessage())
                findViewById<LuxSwitch>(R.id.swInteractMessage)?.setChecked(!HelperMsgSendPreference.getInstance().isSupportInteractMessage())
                findViewById<LuxSwitch>(R.id.swChatMessage)?.setChecked(!HelperMsgSendPreference.getInstance().isSupportChatMessage())
                findViewById<LuxSwitch>(R.id.swEnterMessage)?.setChecked(!HelperMsgSendPreference.getInstance().isSupportEnterMessage())
            }
            else ->{
                findViewById<LuxSwitch>(R.id.swFreeGiftMessage)?.setEnabled(false)
                findViewById<LuxSwitch>(R.id.swPaidGiftMessage)?.setEnabled(false)
                findViewById<LuxSwitch>(R.id.swInteractMessage)?.setEnabled(false)
                findViewById<LuxSwitch>(R.id.swChatMessage)?.setEnabled(false)
                findViewById<LuxSwitch>(R.id.swEnterMessage)?.setEnabled(false)
                // Set after greying out and before the unchecks, then reset right after, so only
                // these five programmatic unchecks are ignored. For example, chat support stays
                // false and "chat" stays enabled while the switch shows unchecked.
                suppressSubSwitchWrites = true
                findViewById<LuxSwitch>(R.id.swFreeGiftMessage)?.setChecked(false)
                findViewById<LuxSwitch>(R.id.swPaidGiftMessage)?.setChecked(false)
                findViewById<LuxSwitch>(R.id.swInteractMessage)?.setChecked(false)
                findViewById<LuxSwitch>(R.id.swChatMessage)?.setChecked(false)
                findViewById<LuxSwitch>(R.id.swEnterMessage)?.setChecked(false)
                suppressSubSwitchWrites = false
            }
        }
        AppMethodBeat.o(44391);

    }

    /**
     * 初始化开关状态
     */
    private fun initSwitchStates() {
        AppMethodBeat.i(44393);
        // Once listeners are attached, a change here fires the master listener. That listener
        // rewrites the same preference, resets the "push" filter and calls setSwitchesEnabled, and
        // the next line then calls it again with the same value.
        findViewById<LuxSwitch>(R.id.swPushMessage)?.setChecked(HelperMsgSendPreference.getInstance().isSupportPushMessage())
        // The !! throws if the dialog view does not exist, since the local findViewById returns
        // null in that case.
        setSwitchesEnabled(findViewById<LuxSwitch>(R.id.swPushMessage)!!.isChecked)
        AppMethodBeat.o(44393);

    }

    /**
     * 刷新开关状态（由外部调用）
     */
    fun refreshSwitchStates() {
        AppMethodBeat.i(44394);
        // Skips dialogs that are not attached. PushComponent calls this when the floating window
        // is switched on or off.
        if (isAdded) {
            initSwitchStates()
        }
        AppMethodBeat.o(44394);

    }

    /**
     * No view references are held here. Every lookup goes through findViewById below, which
     * returns null once the view is gone.
     */
    override fun onDestroyView() {
        AppMethodBeat.i(44404);
        super.onDestroyView()
        AppMethodBeat.o(44404);

    }

    /**
     * 在对话框视图中查找控件，视图尚未创建时返回 null
     */
    private fun <T : View> findViewById(id: Int): T? {
        // Looks the view up on every call rather than caching it.
        return view?.findViewById<T>(id)
    }


}
