/*
 * Connects Doric JavaScript, under the bridge name TimeBoxBridges, to the live-room event bus and
 * to the noble experience card requests. sendGift, startChat, settingChanged and receivedGift only
 * post a LiveEvent.TimeBoxPanelEvent, each with its own numeric code, and return nothing to the
 * script. useNobleExpCard runs a chain instead. It checks the card, shows a dialog on the current
 * activity, buys the card when the dialog is confirmed, and then shows a toast or
 * NobleReasonDialog. Both network steps are added to one CompositeDisposable that the plugin owns.
 */
package com.ixrovio.live.liveroom.pendantcontainer.box.doric

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.github.pengfeizhou.jscore.JSObject
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.NobleExperienceCardInfo
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GoodsCheckInfoBean
import com.ixrovio.live.liveroom.giftcontainer.gift.view.NobleReasonDialog
import com.ixrovio.network.ApiSubscriber
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.util.app.AppLifecycleManager

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo

import pub.doric.DoricContext
import pub.doric.extension.bridge.DoricMethod
import pub.doric.extension.bridge.DoricPlugin
import pub.doric.extension.bridge.DoricPromise
import pub.doric.plugin.DoricJavaPlugin

@DoricPlugin(name = "TimeBoxBridges")
class TimeBoxPlugin(doricContext: DoricContext?) : DoricJavaPlugin(doricContext) {

    /**
     * Holds the in-flight check and purchase requests. Removing a request from a
     * CompositeDisposable also disposes it.
     */
    private val disposable = CompositeDisposable()

    @DoricMethod(name = "sendGift")
    fun sendGift(argument: JSObject) {
        // The three values are put into the Bundle under the same keys as the script's property
        // names, so whoever receives the event must read those keys.
        val giftType: Int = argument.getProperty("giftType").s().c()
        val giftId: String = argument.getProperty("giftId").toString()
        val giftCount: Int = argument.getProperty("giftCount").s().c()

        val data = Bundle().apply {
            putInt("giftType", giftType)
            putString("giftId", giftId)
            putInt("giftCount", giftCount)
        }
        // Code 1 carries the Bundle as its payload.
        LiveHelper.postEvent(LiveEvent.TimeBoxPanelEvent(1, data))
    }

    @DoricMethod(name = "startChat")
    fun startChat(){
        // Reads no arguments and always posts code 2 with the payload 0.
        LiveHelper.postEvent(LiveEvent.TimeBoxPanelEvent(2, 0))
    }

    @DoricMethod(name = "settingChanged")
    fun settingChanged(argument: JSObject) {
        val isHidden: Boolean = argument.getProperty("isHidden").n()
        // Code 13 carries the flag itself as its payload.
        LiveHelper.postEvent(LiveEvent.TimeBoxPanelEvent(13, isHidden))
    }

    @DoricMethod(name = "receivedGift")
    fun receivedGift(argument: JSObject) {
        val boxId: String = argument.getProperty("boxId").toString()
        // Code 14 carries the box id string as its payload.
        LiveHelper.postEvent(LiveEvent.TimeBoxPanelEvent(14, boxId))
    }

    @DoricMethod(name = "useNobleExpCard")
    fun useNobleExpCard(argument: JSObject, promise: DoricPromise) {
        val giftId = argument.getProperty("giftId").s().c()
        val nobleLevel = argument.getProperty("type").s().c()
        val hasSeenNobleDesc = argument.getProperty("hasSeenNobleDesc").t().a()
        // Only starts the check request. Nothing here waits for the reply.
        useNobilityCar(giftId, nobleLevel, hasSeenNobleDesc)
        // The promise resolves at once, before the check returns. So the script learns nothing of
        // the dialog choice, of the purchase or of any request failure.
        promise.resolve()
    }

    /**
     * 判断贵族体验卡使用条件，并弹窗确认
     * @param giftId Int 贵族体验卡的giftid
     * @param nobleLevel Int 贵族等级
     * @param hasSeenNobleDesc Boolean 是否展示过贵族玩法介绍
     */
    private fun useNobilityCar(giftId: Int, nobleLevel: Int, hasSeenNobleDesc: Boolean) {
        // A null check result does nothing. The request is added to the shared disposable and
        // removes only itself when it ends.
        checkExperienceCard(giftId, nobleLevel) { bean ->
            bean?.let {
                // For example, layoutType 2 gives the single button 我知道了, and layoutType 1 gives
                // 确认 plus 取消. Any other value gives 确认 with an empty negative text.
                val layoutType = it.layoutType
                // layoutType 为 1 时带取消按钮，为 2 时仅作提示
                val positiveText = if (layoutType != 2) "确认" else "我知道了"
                val activity: Activity? = AppLifecycleManager.getInstance().getCurrentActivity()
                // If no activity is current when the check returns, the result is dropped and no
                // dialog is shown.
                if (activity != null) {
                    LuxAlertDialog.Builder(activity)
                        .setMessage(it.confirmText)
                        .setNegativeButton(if (layoutType == 1) "取消" else "", null)
                        .setPositiveButton(positiveText, DialogInterface.OnClickListener { dialog, _ ->
                            if (it.isValid == 1) {
                                // The purchase is sent only when the check reported isValid == 1.
                                // Any other value makes the positive button just close the dialog.
                                useNobleExperienceCard(giftId, nobleLevel, hasSeenNobleDesc)
                            } else {
                                dialog.dismiss()
                            }
                        })
                        .show()
                }
            }
        }.addTo(disposable)
    }

    /**
     * 使用贵族体验卡，成功后提示或展示贵族玩法介绍
     * @param giftId Int 贵族体验卡的giftid
     * @param nobleLevel Int 贵族等级
     * @param hasSeenNobleDesc Boolean 是否展示过贵族玩法介绍
     */
     private fun useNobleExperienceCard(giftId: Int, nobleLevel: Int, hasSeenNobleDesc: Boolean) {
        // The activity is looked up again at click time, because the current activity may have
        // changed since the dialog was shown.
        val activity: Activity? = AppLifecycleManager.getInstance().getCurrentActivity()
        // The activity must be a FragmentActivity, because NobleReasonDialog needs its
        // supportFragmentManager. Otherwise no purchase request is sent.
        if (activity is FragmentActivity) {
            useExperienceCard(giftId,nobleLevel) { cardInfo ->
                if (hasSeenNobleDesc) {
                    // A user who has already seen the description gets only a toast, even if the
                    // reply data is null.
                    LuxToast.showIconToast("使用成功")
                } else {
                    // A user who has not seen the description gets the dialog built from the
                    // reply, but only when the reply is non-null.
                    cardInfo?.let { NobleReasonDialog.newInstance(it).show(activity.supportFragmentManager) }
                }
            }.addTo(disposable)
        }
    }


    /**
     * 使用贵族体验卡
     * @param nobleLevel Int 贵族等级
     * @param onSuccess 使用成功回调
     */
    private fun useExperienceCard(
        giftId:Int,
        nobleLevel: Int,
        onSuccess: (NobleExperienceCardInfo?) -> Unit,
    ): Disposable {
        // Buys exactly one card. The noble level is sent as goodsType, and the room id is read
        // from LiveRepository when the request is made.
        return LiveApi
            .buyNobleExperienceCard(
                goodsId = giftId,
                num = 1,
                goodsType = nobleLevel,
                liveRoomId = LiveRepository.instance().liveRoomId
            ).subscribeWith(object : ApiSubscriber<NobleExperienceCardInfo>() {
                override fun onData(data: NobleExperienceCardInfo?) {
                    super.onData(data)
                    // Runs after the base subscriber's own handling, and receives the data even if
                    // it is null.
                    onSuccess(data)
                }
                override fun onFailure(t: Throwable) {
                    super.onFailure(t)
                    disposable.remove(this)
                }
            })
    }


    /**
     * Sends the same goodsId, num, goodsType and room id as the purchase, so the server validates
     * the same goods before the dialog is shown.
     */
    private fun checkExperienceCard(
        goodsId: Int,
        nobleLevel: Int,
        onSuccess: (GoodsCheckInfoBean?) -> Unit,
    ): Disposable {
        return LiveApi
            .checkGoodsInfo(
                goodsId = goodsId,
                num = 1,
                goodsType = nobleLevel,
                liveRoomId = LiveRepository.instance().liveRoomId
            ).subscribeWith(object : ApiSubscriber<GoodsCheckInfoBean>() {
                override fun onData(data: GoodsCheckInfoBean?) {
                    super.onData(data)
                    // The callback runs before the removal, so the dialog is built while this
                    // request is still tracked.
                    onSuccess.invoke(data)
                    disposable.remove(this)
                }

                override fun onFailure(t: Throwable) {
                    super.onFailure(t)
                    // On failure, onSuccess is never called, so no dialog appears. The only
                    // feedback is whatever the base subscriber does on failure.
                    disposable.remove(this)
                }
            })
    }
}
