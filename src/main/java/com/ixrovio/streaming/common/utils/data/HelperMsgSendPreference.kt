/*
 * Keeps six on/off switches for kinds of live-room message, persisted through BaseSPUtil in the
 * store named in the constructor call. A single lazily created instance serves all callers. Each
 * property reads its key with a default of true, so a switch that has never been written counts as
 * enabled. Each assignment hands the new value to put under the same key.
 */
package com.ixrovio.streaming.common.utils.data

import com.velvatra.commonlib.utils.sp.BaseSPUtil
import com.velvatra.environment.EnvironmentService

/**
 * The private constructor means the only way to get an instance is getInstance.
 */
class HelperMsgSendPreference private constructor() :
    BaseSPUtil(EnvironmentService.getInstance().context, "xxq_live_helper") {


    companion object {
        /**
         * These strings are the stored key names, so renaming one makes earlier saved values
         * unreadable and the switch falls back to true.
         */
        private val pushMessageKey = "supportPushMessage"//推流的消息支持
        private val freeGiftMessageKey = "supportFreeGiftMessage"
        private val paidGiftMessageKey = "supportPaidGiftMessage"
        private val interactMessageKey = "supportInteractMessage"
        private val chatMessageKey = "supportChatMessage"
        private val enterMessageKey = "supportEnterMessage"
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still create just one
         * instance.
         */
        private val instanceLazy: Lazy<HelperMsgSendPreference> =
            lazy { HelperMsgSendPreference() }

        fun getInstance() = instanceLazy.value
    }

    var isPushMessageSupported: Boolean
        get() = get(pushMessageKey, true)
        set(newData) = put(pushMessageKey, newData)

    var isFreeGiftMessageSupported: Boolean
        get() = get(freeGiftMessageKey, true)
        set(newData) = put(freeGiftMessageKey, newData)

    var isPaidGiftMessageSupported: Boolean
        get() = get(paidGiftMessageKey, true)
        set(newData) = put(paidGiftMessageKey, newData)

    var isInteractMessageSupported: Boolean
        get() = get(interactMessageKey, true)
        set(newData) = put(interactMessageKey, newData)

    var isChatMessageSupported: Boolean
        get() = get(chatMessageKey, true)
        set(newData) = put(chatMessageKey, newData)

    var isEnterMessageSupported: Boolean
        get() = get(enterMessageKey, true)
        set(newData) = put(enterMessageKey, newData)


}
