/*
 * Exposes native live-room actions to Doric scripts under the bridge name CommonBridge. Each
 * annotated method reads fields from the script's JSObject argument, then does one thing: posts a
 * LiveEvent through LiveHelper, shows a LuxToast, opens a LuxAlertDialog, requests recharge or
 * changes follow state. The two dialog methods build their dialog on the UI thread and answer
 * through the DoricPromise; the other methods return nothing. The companion's unwrapContext
 * supplies the Context the dialogs are built with, and no state is kept between calls.
 */
package com.ixrovio.live.liveroom.common.doric

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.ContextThemeWrapper
import com.github.pengfeizhou.jscore.JSObject
import com.github.pengfeizhou.jscore.JavaValue
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.user.UserRelationManager
import com.ixrovio.live.LiveModule
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import pub.doric.DoricContext
import pub.doric.extension.bridge.DoricMethod
import pub.doric.extension.bridge.DoricPlugin
import pub.doric.extension.bridge.DoricPromise
import pub.doric.plugin.DoricJavaPlugin

@DoricPlugin(name = "CommonBridge")
class CommonPlugin(doricContext: DoricContext) : DoricJavaPlugin(doricContext) {

    companion object {
        /**
         * Activity extends ContextThemeWrapper, so an Activity is checked first and returned
         * itself; any other wrapper yields its base context. Any other context, or a null
         * DoricContext, yields null.
         */
        fun unwrapContext(context: DoricContext?): Context? {
            val base = context?.f()
            return when {
                base is Activity -> base
                base is ContextThemeWrapper -> base.baseContext
                else -> null
            }
        }
    }

    /**
     * 关闭半屏容器
     * json: """{"type":"TYPE"}"""
     */
    @DoricMethod(name = "dismissHalfContainer")
    fun dismissHalfContainer(argument: JSObject) {
        // The type string picks one panel event to post; a type not listed, or a case mismatch
        // such as "whiteboard", posts nothing because the when has no else branch.
        val type = argument.getProperty("type").toString();
        when(type){
            //时间宝箱
            "timeBox" -> {
                LiveHelper.postEvent(LiveEvent.TimeBoxPanelEvent(12, 0))
            }
            //时光宝箱
            "timeRewardBox" -> {
                LiveHelper.postEvent(LiveEvent.TimeBoxPanelEvent(0, 0))
            }
            "strawberry" -> {
                LiveHelper.postEvent(LiveEvent.StrawberryPanelEvent(3))
            }
            "invite" -> {
                LiveHelper.postEvent(LiveEvent.RTPPanelEvent(3))
            }
            "adventure" -> {
                LiveHelper.postEvent(LiveEvent.AdventurePanelEvent(3))
            }
            "flappyboke_reward" -> {
                LiveHelper.postEvent(LiveEvent.FlappyBokePanelEvent(2))
            }
            "flappyboke" -> {
                LiveHelper.postEvent(LiveEvent.FlappyBokePanelEvent(3))
            }
            //白板
            "WhiteBoard" -> {
                LiveHelper.postEvent(LiveEvent.DoodleClickEvent(2))
            }
            //派对
            "RoundRoom" -> {
                LiveHelper.postEvent(LiveEvent.MicSequencePanelEvent(2))
            }
            //宠物
            "BokePetDialog" -> {
                LiveHelper.postEvent(LiveEvent.BokePetEvent(12, 0))
            }
            "BokePetAudienceHome" -> {
                // The audience and anchor home types post the identical BokePetEvent(2, 0), so a
                // change to one makes the two callers behave differently.
                LiveHelper.postEvent(LiveEvent.BokePetEvent(2, 0))
            }
            "BokePetAnchorHome" -> {
                LiveHelper.postEvent(LiveEvent.BokePetEvent(2, 0))
            }
        }
    }

    /**
     * 显示 toast
     * json: """{"text":"TEXT"}"""
     */
    @DoricMethod(name = "showToast")
    fun showToast(argument: JSObject) {
        // The text goes to LuxToast unchanged; showSuccess and showFailure differ from this only
        // in the LuxToast method they call.
        val text = argument.getProperty("text").toString()
        LuxToast.show(text)
    }

    /**
     * 显示 成功 提示
     * json: """{"text":"TEXT"}"""
     */
    @DoricMethod(name = "showSuccess")
    fun showSuccess(argument: JSObject) {
        val text = argument.getProperty("text").toString()
        LuxToast.showSuccess(text)
    }

    /**
     * 显示 失败 提示
     * json: """{"text":"TEXT"}"""
     */
    @DoricMethod(name = "showFailure")
    fun showFailure(argument: JSObject) {
        val text = argument.getProperty("text").toString()
        LuxToast.showFailure(text)
    }

    /**
     * 显示 alert 对话框
     * json: """{"msg":"MSG","title":"TITLE","confirmText":"CONFIRM_TEXT"}"""
     */
    @DoricMethod(name = "showAlert")
    fun showAlert(argument: JSObject, promise: DoricPromise) {
        // All builder calls and show() run inside the runOnUiThread block, and the script learns
        // the outcome only through the promise.
        runOnUiThread {
            val builder = LuxAlertDialog.Builder(unwrapContext(doricContext))
            // Title and message are set only when their property passes the l() check, otherwise
            // those setters are skipped; e.g. {"msg":"Hi"} sets a message and no title.
            argument.getProperty("title").takeIf { !it.l() }?.toString()?.let {
                builder.setTitle(it)
            }
            argument.getProperty("msg").takeIf { !it.l() }?.toString()?.let {
                builder.setMessage(it)
            }
            // This first call fixes the label, either confirmText or the fallback 确定, with no
            // listener; the listener is attached by the next call.
            builder.setPositiveButton(argument.getProperty("confirmText").takeIf { !it.l() }?.toString()
                ?: "确定", null)
            // Empty text keeps the label set above. The promise resolves when the dialog closes,
            // by the button, back or an outside tap.
            builder.setPositiveButton("", DialogInterface.OnClickListener { diag, which ->
                AutoTrackerHelper.trackDialogClick(diag, which)
            }).setOnDismissListener { promise.a(JavaValue(true)) }.setCancelable(true)
                .show()
        }
    }

    /**
     * 显示 确认 对话框
     * json: """{"msg":"MSG","title":"TITLE","confirmText":"CONFIRM_TEXT","cancelText":"CANCEL_TEXT"}"""
     */
    @DoricMethod(name = "showConfirm")
    fun showConfirm(argument: JSObject, promise: DoricPromise) {
        runOnUiThread {
            val builder = LuxAlertDialog.Builder(unwrapContext(doricContext))
            argument.getProperty("title").takeIf { !it.l() }?.toString()?.let {
                builder.setTitle(it)
            }
            argument.getProperty("msg").takeIf { !it.l() }?.toString()?.let {
                builder.setMessage(it)
            }
            builder.setPositiveButton(argument.getProperty("confirmText").takeIf { !it.l() }?.toString()
                ?: "确定", null)
            // Uses the same two-call pattern as showAlert: confirm passes JavaValue(true) and
            // cancel (cancelText or 取消) passes JavaValue(false). Unlike showAlert there is no
            // dismiss listener, so only these two buttons reach the promise.
            builder.setPositiveButton("", DialogInterface.OnClickListener { diag, which ->
                promise.a(JavaValue(true))
                AutoTrackerHelper.trackDialogClick(diag, which)
            }).setNegativeButton(argument.getProperty("cancelText").takeIf { !it.l() }?.toString() ?: "取消",
                DialogInterface.OnClickListener { diag, which ->
                    promise.a(JavaValue(false))
                    AutoTrackerHelper.trackDialogClick(diag, which)
                })
                .show()
        }
    }

    /**
     * 显示 充值 页面
     */
    @DoricMethod(name = "showRecharge")
    fun showRecharge() {
        // Takes no argument; the call goes straight to LiveModule.requestRecharge.
        LiveModule.requestRecharge()
    }

    /**
     * 显示 用户卡片
     * json: """{"uid":"UID"}"""
     */
    @DoricMethod(name = "showUserCard")
    fun showUserCard(argument: JSObject) {
        // Only the uid is forwarded; opening the card is left to whoever observes UserClickEvent
        // on LiveHelper.
        val uid = argument.getProperty("uid").u().a()
        LiveHelper.postEvent(LiveEvent.UserClickEvent(uid))
    }

    /**
     * 关注/取关用户
     * json: """{"uid":"UID","isFollow":true/false}"""
     */
    @DoricMethod(name = "follow")
    fun follow(argument: JSObject) {
        val uid = argument.getProperty("uid").u().a()
        val isFollow = argument.getProperty("isFollow").t().a()
        // Both fields are read before the branch; true adds and false removes the uid through the
        // shared UserRelationManager instance.
        if (isFollow) {
            UserRelationManager.getInstance().addFollow(uid)
        } else {
            UserRelationManager.getInstance().removeFollow(uid)
        }
    }

    /**
     * 转发直播
     * json: """{"type":"TYPE"}"""
     */
    @DoricMethod(name = "forwardLive")
    fun forwardLive(argument: JSObject) {
        // Only "BokePetAudienceHome" acts, and the type string itself goes into
        // OpenShareDialogEvent; every other type, including BokePetAnchorHome, is ignored.
        val type = argument.getProperty("type").toString();
        when(type){
            "BokePetAudienceHome"->{
                LiveHelper.postEvent(LiveEvent.OpenShareDialogEvent(type));
            }
        }}
}
