/*
 * Reports a business empiric value for the current chatroom to the server. It skips the report
 * when the value is below 1, when there is no chatroom id, or when the user is not logged in.
 */
package com.ixrovio.live.liveroom.common.helper

import android.text.TextUtils
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.velvatra.accountservice.AccountService

object LiveEmpiricHelper {
    fun uploadEmpiricData(type: Int, value: Long) {
        AppMethodBeat.i(41262);
        val chatroomId = LiveRepository.instance.chatroomId
        if (value < 1 || TextUtils.isEmpty(chatroomId)) {
            AppMethodBeat.o(41262);
            return
        }

        val accountService = AccountService.getInstance()
        if (!accountService.isLogin) {
            AppMethodBeat.o(41262);
            return
        }
        val chatroom = chatroomId ?: ""
        // subscribe() with no callbacks ignores the result; the chatroom id is non-empty here
        // because of the earlier check.
        LiveApi.reportBizEmpiric(chatroom, type, value).subscribe()
        AppMethodBeat.o(41262);
    }

    init {
        AppMethodBeat.i(41263);
        AppMethodBeat.o(41263);
    }
}
