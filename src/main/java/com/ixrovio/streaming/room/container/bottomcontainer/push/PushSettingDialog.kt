/*
 * Bottom dialog where the user turns push messages on or off as a whole and filters five message
 * kinds: free gift, paid gift, interaction, chat and enter. Each switch change is first checked
 * against the notification state. It is then written to HelperMsgSendPreference and to
 * PushFilterManager under a fixed key. The master switch drives updateSubSwitches, which either
 * enables and reloads the five sub switches or disables and clears them. syncingSubSwitches keeps
 * those programmatic changes out of the sub switch listeners.
 */
package com.ixrovio.streaming.room.container.bottomcontainer.push

import android.content.DialogInterface
import android.view.Gravity
import android.widget.Switch
import android.widget.TextView

import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.utils.NotificationAccess
import com.ixrovio.streaming.common.utils.data.HelperMsgSendPreference
import com.ixrovio.streaming.dialog.NotificPermissionDialog
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.toast.LuxToast

/**
 * 推送配置弹窗
 */
class PushSettingDialog : BaseDialogFragment() {

    /**
     * Read only by hasNotificationPermission: when false, a state of 2 counts as permitted, so a
     * closed message category neither blocks changes nor triggers the prompt.
     */
    private var pushEnabled = true

    fun getPushEnabled() = pushEnabled

    fun setPushEnabled(pushEnabled: Boolean) {
        this.pushEnabled = pushEnabled
    }

    /**
     * True only while updateSubSwitches sets sub switch states, so reloading or clearing them
     * writes nothing back to preferences or filters.
     */
    private var syncingSubSwitches = false

    override fun getDimAmount() = 0.1f

    override fun getGravity() = Gravity.BOTTOM

    override fun getLayoutId() = R.layout.screen_dialog_push_setting

    override fun getDialogStyle() = 2

    override fun initViews() {
        // Called without a switch, so no toast or dialog appears; it only forces the stored master
        // flag off, which loads the master switch unchecked below.
        if (!hasNotificationPermission()) {
            HelperMsgSendPreference.getInstance().isPushMessageSupported = false
        }
        requireView().findViewById<TextView>(R.id.btnSetting)?.setOnClickListener {
            NotificationAccess.openNotificationSettings(this, null)
        }
        requireView().findViewById<Switch>(R.id.swPushMessage).isChecked = HelperMsgSendPreference.getInstance().isPushMessageSupported
        // Runs before any listener is attached, so loading the initial states saves nothing.
        updateSubSwitches(requireView().findViewById<Switch>(R.id.swPushMessage).isChecked)
        requireView().findViewById<Switch>(R.id.swPushMessage).setOnCheckedChangeListener { _, isChecked ->
            if (hasNotificationPermission(requireView().findViewById(R.id.swPushMessage))) {
                HelperMsgSendPreference.getInstance().isPushMessageSupported = isChecked
                // The master switch sets the filter in the opposite sense: checked stores true and
                // disables the "push" filter, while unchecked enables it.
                PushFilterManager.getInstance().setFilterEnabled("push", !isChecked)
                if (!isChecked) {
                    context?.let {
                        LuxAlertDialog.Builder(it)
                            .setMessage("关闭所有推送之后，您在游戏中将不会收到任何消息")
                            .setPositiveButton("知道了", DialogInterface.OnClickListener { _, _ -> })
                            .show()
                    }
                }
                updateSubSwitches(isChecked)
            }
        }
        requireView().findViewById<Switch>(R.id.swFreeGiftMessage).setOnCheckedChangeListener { _, isChecked ->
            if (!syncingSubSwitches && hasNotificationPermission(requireView().findViewById(R.id.swFreeGiftMessage))) {
                // Sub switches use the opposite sense to the master: checked means the kind is
                // filtered. So the stored flag is the negation, and the filter follows isChecked
                // directly; the four listeners below repeat this with their own keys.
                HelperMsgSendPreference.getInstance().isFreeGiftMessageSupported = !isChecked
                PushFilterManager.getInstance().setFilterEnabled("freeGift", isChecked)
            }
        }
        requireView().findViewById<Switch>(R.id.swPaidGiftMessage).setOnCheckedChangeListener { _, isChecked ->
            if (!syncingSubSwitches && hasNotificationPermission(requireView().findViewById(R.id.swPaidGiftMessage))) {
                HelperMsgSendPreference.getInstance().isPaidGiftMessageSupported = !isChecked
                PushFilterManager.getInstance().setFilterEnabled("paidGift", isChecked)
            }
        }
        requireView().findViewById<Switch>(R.id.swInteractMessage).setOnCheckedChangeListener { _, isChecked ->
            if (!syncingSubSwitches && hasNotificationPermission(requireView().findViewById(R.id.swInteractMessage))) {
                HelperMsgSendPreference.getInstance().isInteractMessageSupported = !isChecked
                PushFilterManager.getInstance().setFilterEnabled("interact", isChecked)
            }
        }
        requireView().findViewById<Switch>(R.id.swChatMessage).setOnCheckedChangeListener { _, isChecked ->
            if (!syncingSubSwitches && hasNotificationPermission(requireView().findViewById(R.id.swChatMessage))) {
                HelperMsgSendPreference.getInstance().isChatMessageSupported = !isChecked
                PushFilterManager.getInstance().setFilterEnabled("chat", isChecked)
            }
        }
        requireView().findViewById<Switch>(R.id.swEnterMessage).setOnCheckedChangeListener { _, isChecked ->
            if (!syncingSubSwitches && hasNotificationPermission(requireView().findViewById(R.id.swEnterMessage))) {
                HelperMsgSendPreference.getInstance().isEnterMessageSupported = !isChecked
                PushFilterManager.getInstance().setFilterEnabled("enter", isChecked)
            }
        }

        requireView().findViewById<TextView>(R.id.btnClose).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Enabled state mirrors the master switch. When on, a sub switch is checked where its flag is
     * false, e.g. isChatMessageSupported false shows chat checked. When off, all five are disabled
     * and unchecked but preferences stay untouched, so switching the master back on restores
     * earlier choices.
     */
    private fun updateSubSwitches(isChecked: Boolean) {
        syncingSubSwitches = true
        if (isChecked) {
            requireView().findViewById<Switch>(R.id.swFreeGiftMessage).isEnabled = true
            requireView().findViewById<Switch>(R.id.swPaidGiftMessage).isEnabled = true
            requireView().findViewById<Switch>(R.id.swInteractMessage).isEnabled = true
            requireView().findViewById<Switch>(R.id.swChatMessage).isEnabled = true
            requireView().findViewById<Switch>(R.id.swEnterMessage).isEnabled = true
            requireView().findViewById<Switch>(R.id.swFreeGiftMessage).isChecked = !HelperMsgSendPreference.getInstance().isFreeGiftMessageSupported
            requireView().findViewById<Switch>(R.id.swPaidGiftMessage).isChecked = !HelperMsgSendPreference.getInstance().isPaidGiftMessageSupported
            requireView().findViewById<Switch>(R.id.swInteractMessage).isChecked = !HelperMsgSendPreference.getInstance().isInteractMessageSupported
            requireView().findViewById<Switch>(R.id.swChatMessage).isChecked = !HelperMsgSendPreference.getInstance().isChatMessageSupported
            requireView().findViewById<Switch>(R.id.swEnterMessage).isChecked = !HelperMsgSendPreference.getInstance().isEnterMessageSupported
        } else {
            requireView().findViewById<Switch>(R.id.swFreeGiftMessage).isEnabled = false
            requireView().findViewById<Switch>(R.id.swPaidGiftMessage).isEnabled = false
            requireView().findViewById<Switch>(R.id.swInteractMessage).isEnabled = false
            requireView().findViewById<Switch>(R.id.swChatMessage).isEnabled = false
            requireView().findViewById<Switch>(R.id.swEnterMessage).isEnabled = false
            requireView().findViewById<Switch>(R.id.swFreeGiftMessage).isChecked = false
            requireView().findViewById<Switch>(R.id.swPaidGiftMessage).isChecked = false
            requireView().findViewById<Switch>(R.id.swInteractMessage).isChecked = false
            requireView().findViewById<Switch>(R.id.swChatMessage).isChecked = false
            requireView().findViewById<Switch>(R.id.swEnterMessage).isChecked = false
        }
        // Reset only after all ten writes, since CompoundButton fires its change listener
        // synchronously from the isChecked setter.
        syncingSubSwitches = false
    }

    /**
     * 是否具有推送权限
     */
    private fun hasNotificationPermission(switchAssist: Switch? = null): Boolean {
        // Any state other than 0 yields false, unless pushEnabled is false and the state is 2. An
        // unchecked switch gets no prompt, so turning a switch off while notifications are blocked
        // is simply not saved.
        var hasPermission = true
        val permissionState = NotificationAccess.getHelperMessageState()
        // 0：通知权限已开启；2：类别消息被关闭
        when (permissionState) {
            0 -> {}
            else -> {
                hasPermission = false
                if (!pushEnabled && permissionState == 2) {
                    return true
                }
                // Only a switch the user just turned on is still checked here, so the revert,
                // toast and permission dialog follow enabling attempts only.
                switchAssist?.takeIf { it.isChecked }?.let {
                    it.isChecked = false
                    if (permissionState == 2) {
                        LuxToast.show("请打开类别消息")
                    }
                    // Shown on the parent fragment manager; its jump callback opens notification
                    // settings with this dialog as the caller.
                    NotificPermissionDialog.newInstance().apply {
                        listener = object : NotificPermissionDialog.ClickListener {
                            override fun onJumpClick() = NotificationAccess.openNotificationSettings(this@PushSettingDialog, null)
                        }
                    }.show(parentFragmentManager)
                }

            }
        }
        return hasPermission
    }

    companion object {

        /**
         * pushEnabled is set before the fragment is shown. With the default true, state 2 is
         * treated like any other non-zero state.
         */
        fun newInstance(pushEnabled: Boolean = true): PushSettingDialog {
            return PushSettingDialog().apply {
                setPushEnabled(pushEnabled)
            }
        }
    }
}
