/*
 * Shows a one-item action sheet that turns notifications for a P2P contact on or off.
 * showSwitchDialog first queries the recent contact to read its mute flag and builds the sheet's
 * text and color from it. A tap reports the old flag to the caller, then mutes or unmutes the
 * contact. Each instance keeps its last sheet so the click handler can dismiss it.
 */
package com.ixrovio.im.notification

import androidx.fragment.app.FragmentActivity
import com.ixrovio.im.R
import com.ixrovio.im.helper.SimpleRequestCallback
import com.mivomex.common.toastview.ToastUtil
import com.mivomex.common.util.ResourceUtil
import com.velvatra.imservice.IMService
import com.velvatra.imservice.constant.SessionTypeEnum
import com.velvatra.imservice.sdk.RecentContact
import com.velvatra.lux.widget.dialog.LuxActionSheet
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetListener
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetModel
import com.velvatra.nimlib.model.wrapper.P2PDBContactWrapper
import com.velvatra.util.app.AppLifecycleManager

/**
 * 消息通知开关菜单
 */
class NotifyOperationMenu {

    companion object {
        /**
         * Both factories build a new instance on every call, so no state is shared between
         * callers.
         */
        fun create() = NotifyOperationMenu()

        @JvmStatic
        fun getInstance() = NotifyOperationMenu()
    }

    /**
     * Set from the return value of show; the click listener reads it later to dismiss the sheet.
     */
    private var actionSheet: LuxActionSheet? = null


    fun showSwitchDialog(notifyContractId: String, menuItemClickListener: (freeDisturb: Boolean) -> Unit) {
        queryRecentContact(notifyContractId) {
            // A failed query, or a contact that is not a P2PDBContactWrapper, counts as not muted.
            val freeDisturb = if (it is P2PDBContactWrapper) it.freeDisturb() else false
            showSwitchActionSheet(freeDisturb) { switchStatus ->
                menuItemClickListener(switchStatus)
                // Inverts the old flag: with freeDisturb false the listener gets false and
                // setFreeDisturb(true) mutes the contact; with true it unmutes.
                setFreeDisturb(switchStatus.not(), notifyContractId)
            }
        }
    }

    fun queryRecentContact(sessionId: String?, resultRecentContact: (RecentContact?) -> Unit) {
        IMService.getInstance().contactManager
                .queryRecentContact(sessionId, SessionTypeEnum.P2P,
                        object : SimpleRequestCallback<RecentContact?>() {
                            override fun onSuccess(result: RecentContact?) {
                                super.onSuccess(result)
                                resultRecentContact(result)
                            }

                            override fun onFailed(code: Int) {
                                super.onFailed(code)
                                // Failure still calls back, with null, so showSwitchDialog goes on
                                // to show the sheet.
                                resultRecentContact(null)
                            }
                        }
                )
    }

    private fun showSwitchActionSheet(freeDisturb: Boolean, onSwitched: ((switchStatus: Boolean) -> Unit)) {
        // An unmuted contact gets the close-notification text in red; a muted one gets the
        // open-notification text.
        val switchGeneralText = if (freeDisturb.not()) {
            ResourceUtil.getString(R.string.im_close_notifiction_text)
        } else {
            ResourceUtil.getString(R.string.im_open_notification_text)
        }
        val textColor = if (freeDisturb.not()) {
            ResourceUtil.getColor(R.color.xxqui_FF2D55)
        } else {
            ResourceUtil.getColor(R.color.lux_c40)
        }
        // The sheet is shown on the current activity's fragment manager, which is null when that
        // activity is not a FragmentActivity.
        LuxActionSheet.Builder()
                .apply {
                    setModels(
                            mutableListOf(
                                    ActionSheetModel(switchGeneralText).apply {
                                        titleColor = textColor;
                                    }
                            )
                    )
                    setListener(object : ActionSheetListener {
                        override fun onItemClick(i: Int) {
                            actionSheet?.dismiss()
                            // Only index 0 exists, so a tap on the item triggers the switch;
                            // cancelling does nothing.
                            if (i == 0) {
                                ToastUtil.show(if (freeDisturb) "开启成功" else "关闭成功")
                                onSwitched(freeDisturb)
                            }
                        }

                        override fun onCancel() {
                        }

                    })
                }.show((AppLifecycleManager.getInstance()
                        .getCurrentActivity() as? FragmentActivity)?.supportFragmentManager).also {
                    actionSheet = it
                }
    }

    fun setFreeDisturb(freeDisturb: Boolean, notifyContractId: String) {
        IMService.getInstance().contactManager.run {
            // true maps to setMuted and false to unsetMuted, both without a callback.
            if (freeDisturb) setMuted(notifyContractId, null) else unsetMuted(notifyContractId, null)
        }
    }
}
