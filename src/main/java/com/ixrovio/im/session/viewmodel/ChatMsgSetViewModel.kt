/*
 * Drives the chat settings screen. It loads a session's settings into chatSetInfo, switches
 * pinning and do-not-disturb through the IM session service, and blocks or unblocks a user through
 * the business API. Network calls use ApiSubscriber objects handed to addDisposable. Session
 * switches use SimpleRequestCallback objects. In both cases the LiveData fields change only inside
 * success callbacks, so observers see only state the call reported back. Every public method wraps
 * its body in a matching AppMethodBeat i/o pair with its own number.
 */
package com.ixrovio.im.session.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.im.R
import com.ixrovio.im.data.api.IMApi
import com.ixrovio.im.data.api.IMBusinessApi
import com.ixrovio.im.data.bean.ChatSetInfo
import com.ixrovio.im.helper.SimpleRequestCallback
import com.ixrovio.network.ApiSubscriber
import com.mivomex.common.toastview.SnackBarUtil
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.viewmodel.RxViewModel
import com.velvatra.android.message.data.BlackEvent
import com.velvatra.imservice.IMService
import org.greenrobot.eventbus.EventBus

class ChatMsgSetViewModel(application: Application) : RxViewModel(application) {

    /**
     * Value of aswitch that means "turn on" in setNoDisturb and setStickTop. Any other value, such
     * as 0 or 2, turns the setting off.
     */
    val enableType = 1

    var status = 0
        private set

    /**
     * 聊天信息页面数据
     */
    val chatSetInfo = MutableLiveData<ChatSetInfo>()

    /**
     * 消息置顶是否开启
     */
    val topState = MutableLiveData<Boolean>()

    /**
     * 消息免打扰是否开启
     */
    val noDisturbState = MutableLiveData<Boolean>()

    /**
     * 获取聊天配置
     */
    fun loadChatSetInfo(sessionId: String?) {
        AppMethodBeat.i(17241)
        // A null or empty session id sends no request. o(17241) is called before returning so the
        // i/o pair still matches on this exit.
        if (TextUtils.isEmpty(sessionId)) {
            AppMethodBeat.o(17241)
            return
        }
        // The subscription is passed to addDisposable from the RxViewModel base rather than kept
        // in a field here.
        addDisposable(IMApi.getChatSetting(sessionId).subscribeWith(object : ApiSubscriber<ChatSetInfo>() {
            override fun onData(t: ChatSetInfo?) {
                AppMethodBeat.i(17225)
                super.onData(t)
                // Publishes whatever onData receives, so observers of chatSetInfo must cope with
                // null.
                chatSetInfo.value = t
                AppMethodBeat.o(17225)
            }
        }))
        AppMethodBeat.o(17241)
    }

    /**
     * 添加黑名单
     */
    fun addBlackList(uid: String, contractId: String?) {
        AppMethodBeat.i(17242)
        addDisposable(IMBusinessApi.blockUser(uid).subscribeWith(object : ApiSubscriber<Any>() {
            override fun onData(t: Any?) {
                AppMethodBeat.i(17224)
                super.onData(t)
                // Runs only on success: it shows the confirmation, then posts BlackEvent(101)
                // carrying the contract id, which may be null, to other EventBus subscribers.
                SnackBarUtil.show(ResourceUtil.getString(R.string.im_added_black_list_text))
                val event = BlackEvent(101)
                event.setContractId(contractId)
                EventBus.getDefault().post(event)
                AppMethodBeat.o(17224)
            }
        }))
        AppMethodBeat.o(17242)
    }

    /**
     * 解除黑名单
     */
    fun unBlackList(uid: String) {
        AppMethodBeat.i(17243)
        // No handlers are overridden, so both result and error get only the default ApiSubscriber
        // handling and no LiveData changes here.
        addDisposable(IMBusinessApi.unblockUser(uid).subscribeWith(object : ApiSubscriber<Any>() {})
        )
        AppMethodBeat.o(17243)
    }

    fun setNoDisturb(aswitch: Int, sessionId: String?) {
        AppMethodBeat.i(17244)
        // Example: aswitch 1 calls enableNoDisturb and sets noDisturbState to true on success;
        // aswitch 0 calls disableNoDisturb and sets it to false. If a call fails, noDisturbState
        // keeps its previous value.
        if (aswitch == enableType) {
            IMService.getInstance().getSessionService().enableNoDisturb(sessionId, object : SimpleRequestCallback<Boolean?>() {
                override fun onSuccess(`object`: Boolean?) {
                    AppMethodBeat.i(17231)
                    super.onSuccess(`object`)
                    noDisturbState.value = true
                    AppMethodBeat.o(17231)
                }
            })
        } else {
            IMService.getInstance().getSessionService().disableNoDisturb(sessionId, object : SimpleRequestCallback<Boolean?>() {
                override fun onSuccess(`object`: Boolean?) {
                    AppMethodBeat.i(17235)
                    super.onSuccess(`object`)
                    noDisturbState.value = false
                    AppMethodBeat.o(17235)
                }
            })
        }
        AppMethodBeat.o(17244)
    }

    fun setStickTop(aswitch: Int, sessionId: String?) {
        AppMethodBeat.i(17245)
        // Follows the same switch rule as setNoDisturb: 1 pins the session and sets topState to
        // true on success, and any other value unpins it and sets topState to false.
        if (aswitch == enableType) {
            IMService.getInstance().getSessionService().stickTop(sessionId, object : SimpleRequestCallback<Boolean?>() {
                override fun onSuccess(`object`: Boolean?) {
                    AppMethodBeat.i(17227)
                    super.onSuccess(`object`)
                    topState.value = true
                    AppMethodBeat.o(17227)
                }
            })
        } else {
            IMService.getInstance().getSessionService().cancelStickTop(sessionId, object : SimpleRequestCallback<Boolean?>() {
                override fun onSuccess(`object`: Boolean?) {
                    AppMethodBeat.i(17229)
                    super.onSuccess(`object`)
                    topState.value = false
                    AppMethodBeat.o(17229)
                }
            })
        }
        AppMethodBeat.o(17245)
    }

    init {
        AppMethodBeat.i(17246)
        AppMethodBeat.o(17246)
    }
}
