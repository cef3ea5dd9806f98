/*
 * Parses a type 10290 message holding a username and an integer result, and derives from them
 * whether to show a hint and what its text is.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.intOrZero

/**
 *   desc   :非合约公会-邀请订单 用户处理结果消息
 */

class UnContractInviteResultMessage :
    AbsCRoomMessage(10290) {

    var result: Int? = 0


    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(26814)
        super.parseData(data)
        username = data.getString("username")
        result = data.getIntValue("result")
        AppMethodBeat.o(26814)
    }

    /**
     * 获取提示内容
     */
    fun hint(): String {
        AppMethodBeat.i(26815)
        val hint = "$username\u5df2\u62d2\u7edd\u9080\u8bf7"
        AppMethodBeat.o(26815)
        return hint
    }

    /**
     * 是否需要提示
     */
    fun needHint(): Boolean {
        AppMethodBeat.i(26816)
        // Only results above 1 need a hint: 2 gives true, while 0 or 1 give false. A missing key
        // reads as 0 through getIntValue.
        val needHint = result.intOrZero() > 1
        AppMethodBeat.o(26816)
        return needHint
    }

    override fun needFilter() = true
}
