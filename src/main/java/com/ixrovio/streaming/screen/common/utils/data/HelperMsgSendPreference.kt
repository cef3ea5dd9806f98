/*
 * Stores six on/off switches in the "xxq_live_helper" preference file through BaseSPUtil's get and
 * put: push, free gift, paid gift, interaction, chat and entry messages. One lazily built instance
 * is reached through getInstance. Each getter reads its own key with a default of true, so a
 * switch that has never been written counts as on. Each setter overwrites that same key. The
 * switches do not depend on each other, so they can be read and written in any order.
 */
package com.ixrovio.streaming.screen.common.utils.data

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.commonlib.utils.sp.BaseSPUtil
import com.velvatra.environment.EnvironmentService

/**
 *  描述： 主播助手消息相关配置
 */
class HelperMsgSendPreference private constructor() : BaseSPUtil(EnvironmentService.getInstance().context, "xxq_live_helper") {

    companion object {

        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls still get one shared
         * instance, and the preference file is opened only on first use.
         */
        private val instanceLazy = lazy { HelperMsgSendPreference() }

        /**
         * Every caller, including code outside this class, must go through this method because the
         * constructor is private.
         */
        fun getInstance(): HelperMsgSendPreference {
            AppMethodBeat.i(44107)
            val helperPreference = instanceLazy.value
            AppMethodBeat.o(44107)
            return helperPreference
        }

        //push消息
        private const val pushMessageKey = "supportPushMessage"

        //普通礼物消息
        private const val freeGiftMessageKey = "supportFreeGiftMessage"

        //付费礼物消息
        private const val paidGiftMessageKey = "supportPaidGiftMessage"

        //互动消息,比如点赞，关注等
        private const val interactMessageKey = "supportInteractMessage"

        //聊天消息
        private const val chatMessageKey = "supportChatMessage"

        //进场消息
        private const val enterMessageKey = "supportEnterMessage"
    }


    /**
     * 是否支持Push消息
     */
    fun isSupportPushMessage(): Boolean {
        AppMethodBeat.i(44110)
        // The default of true applies only while the key is missing: on a fresh install this
        // returns true, and after setSupportPushMessage(false) it returns false until the key is
        // written again.
        var supported = get<Boolean>(pushMessageKey, true)
        AppMethodBeat.o(44110)
        return supported
    }

    /**
     * 设置是否支持Push消息
     */
    fun setSupportPushMessage(supported: Boolean) {
        AppMethodBeat.i(44111)
        // Writes under the same key the getter reads, so the next isSupportPushMessage call sees
        // this value.
        put(pushMessageKey, supported)
        AppMethodBeat.o(44111)
    }

    /**
     * 是否选择了普通礼物消息
     */
    fun isSupportFreeGiftMessage(): Boolean {
        AppMethodBeat.i(44113)
        // As with the other getters, an unset key yields true, so free gift messages start out
        // enabled.
        var supported = get<Boolean>(freeGiftMessageKey, true)
        AppMethodBeat.o(44113)
        return supported
    }

    /**
     * 设置是否选择普通礼物消息
     */
    fun setSupportFreeGiftMessage(supported: Boolean) {
        AppMethodBeat.i(44115)
        put(freeGiftMessageKey, supported)
        AppMethodBeat.o(44115)
    }

    /**
     * 是否选择了付费礼物消息
     */
    fun isSupportPaidGiftMessage(): Boolean {
        AppMethodBeat.i(44116)
        // Paid gift messages use a separate key from free gifts, so each of the two can be turned
        // off without affecting the other.
        var supported = get<Boolean>(paidGiftMessageKey, true)
        AppMethodBeat.o(44116)
        return supported
    }

    /**
     * 设置是否选择付费礼物消息
     */
    fun setSupportPaidGiftMessage(supported: Boolean) {
        AppMethodBeat.i(44117)
        put(paidGiftMessageKey, supported)
        AppMethodBeat.o(44117)
    }

    /**
     * 是否选择了互动消息,比如点赞，关注等
     */
    fun isSupportInteractMessage(): Boolean {
        AppMethodBeat.i(44119)
        // The interaction switch covers events such as likes and follows; when never set, it reads
        // as enabled.
        var supported = get<Boolean>(interactMessageKey, true)
        AppMethodBeat.o(44119)
        return supported
    }

    /**
     * 设置是否选择互动消息,比如点赞，关注等
     */
    fun setSupportInteractMessage(supported: Boolean) {
        AppMethodBeat.i(44121)
        put(interactMessageKey, supported)
        AppMethodBeat.o(44121)
    }

    /**
     * 是否选择了聊天消息
     */
    fun isSupportChatMessage(): Boolean {
        AppMethodBeat.i(44122)
        // Chat messages default to enabled when the key is absent.
        var supported = get<Boolean>(chatMessageKey, true)
        AppMethodBeat.o(44122)
        return supported
    }

    /**
     * 设置是否选择聊天消息
     */
    fun setSupportChatMessage(supported: Boolean) {
        AppMethodBeat.i(44123)
        put(chatMessageKey, supported)
        AppMethodBeat.o(44123)
    }

    /**
     * 是否选择了进场消息
     */
    fun isSupportEnterMessage(): Boolean {
        AppMethodBeat.i(44125)
        // Entry messages also default to enabled; this is the last of the six independent keys.
        var supported = get<Boolean>(enterMessageKey, true)
        AppMethodBeat.o(44125)
        return supported
    }

    /**
     * 设置是否选择进场消息
     */
    fun setSupportEnterMessage(supported: Boolean) {
        AppMethodBeat.i(44127)
        // Overwrites any earlier value, and the change persists in the shared preference file.
        put(enterMessageKey, supported)
        AppMethodBeat.o(44127)
    }
}
