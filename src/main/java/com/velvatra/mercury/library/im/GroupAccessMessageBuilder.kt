/*
 * Builds the access message that carries a group payload. It sets a fixed type, the group command
 * as flags and a fixed sub-type, adds one chatroom header naming the group, and uses the raw bytes
 * as the body. When a tunnel exists, the message goes through the version policy before it is
 * returned.
 */
package com.velvatra.mercury.library.im

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.mercury.library.core.Mercury
import com.velvatra.mercury.library.tunnel.policy.VersionPolicy
import com.velvatra.platform.mercury.common.domain.AccessMessage
import com.velvatra.platform.mercury.common.domain.Header
import com.velvatra.platform.mercury.common.global.CommandEnum
import com.velvatra.platform.mercury.common.global.NextHeaderEnum

object GroupAccessMessageBuilder {

    fun buildGroupAccessMessage(groupId: String, data: ByteArray): AccessMessage {
        AppMethodBeat.i(29508);
        val accessMessage = AccessMessage()
        accessMessage.type = 245
        accessMessage.flags = CommandEnum.CLIENT_IM_GROUP.command
        accessMessage.subType = 4
        val headers = arrayOf(
                Header(
                        NextHeaderEnum.CHATROOM,
                        JSON.toJSONString(JSONObject().apply {
                            // The header value is a one-key JSON string, for example
                            // {"groupid":"42"} for group id "42".
                            put("groupid", groupId)
                        }))
        )
        accessMessage.headers = listOf(*headers)
        accessMessage.body = data
        // With no tunnel set, the message is returned without the version-policy step.
        Mercury.tunnel?.let {
            VersionPolicy.process(accessMessage, it)
        }
        AppMethodBeat.o(29508);
        return accessMessage
    }
}
