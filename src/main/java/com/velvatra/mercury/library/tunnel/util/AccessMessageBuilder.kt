/*
 * Builds the outgoing AccessMessage frames the tunnel client sends: handshake, acks, test frames,
 * user-info and app-state pushes, probes, business payloads and IM frames. Every builder except
 * createEmpty sets type 0xf5 and subType 0x04, picks the command through flags, attaches typed
 * headers and puts the payload bytes in body. Fresh message ids come from the process-wide
 * MessageId counter, so ids stay distinct across all builders and threads. The object keeps no
 * state of its own, and each call returns a new AccessMessage.
 */
package com.velvatra.mercury.library.tunnel.util

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.velvatra.mercury.library.Common
import com.velvatra.mercury.library.core.Config
import com.velvatra.mercury.library.tunnel.model.AuthHeader
import com.velvatra.platform.mercury.common.domain.AccessMessage
import com.velvatra.platform.mercury.common.domain.Header
import com.velvatra.platform.mercury.common.global.CommandEnum
import com.velvatra.platform.mercury.common.global.NextHeaderEnum

internal object AccessMessageBuilder {
    /**
     * The only header is MSG_ID, carrying a fresh negative id as a decimal string such as "-42".
     * The body is the handshake params plus "t", the caller's last timestamp, and "b", which is 1
     * when Common.isEnabled is true and 0 otherwise.
     */
    fun createHandshake(lastTimestamp: Int): AccessMessage {
        val accessMessage = AccessMessage()
        accessMessage.type = 0xf5
        accessMessage.flags = CommandEnum.CLIENT_HAND_SHAKE.`getCommand`()
        accessMessage.subType = 0x04

        accessMessage.headers = listOf(
            Header(
                NextHeaderEnum.MSG_ID.type.toByte(),
                MessageId.nextId().toString()
            )
        )

        val body = JSONObject(Config.handshakeParams().toMap())
        // These keys are set after the params are copied in, so a param with the same name "t" or
        // "b" is overwritten here.
        body["t"] = lastTimestamp
        body["b"] = if (Common.isEnabled) 1 else 0

        accessMessage.body = JSON.toJSONString(body).toByteArray()
        return accessMessage
    }

    /**
     * 空消息.
     */
    fun createEmpty(): AccessMessage {
        // Only type is set; headers, flags and body keep whatever defaults AccessMessage has.
        return AccessMessage().apply { this.type = 0 }
    }

    /**
     * All ids go into a single ACK_MSG_ID header as a JSON array of strings, for example
     * ["-3","-4"], and an empty array gives "[]".
     */
    fun createAck(ids: Array<String>): AccessMessage {
        val accessMessage = AccessMessage()
        accessMessage.type = 0xf5
        accessMessage.flags = CommandEnum.CLIENT_ACK.`getCommand`()
        accessMessage.subType = 0x04

        accessMessage.headers = listOf(
            Header(
                /* type = */NextHeaderEnum.ACK_MSG_ID.type.toByte(),
                /* body = */JSON.toJSONString(JSONArray().apply {
                    ids.forEach { this.add(it) }
                }))
        )
        // The body is set to an empty byte array rather than left unset, since acks carry all
        // their data in the header.
        accessMessage.body = ByteArray(0)
        return accessMessage
    }

    /**
     * Builds a fixed test frame: the MSG_ID header is the constant "123456" instead of a counter
     * value, and the body is plain text.
     */
    fun createTestMessage(): AccessMessage {
        val accessMessage = AccessMessage()
        accessMessage.type = 0xf5
        accessMessage.flags = CommandEnum.CLIENT_TEST_CLONE.`getCommand`()
        accessMessage.subType = 0x04

        accessMessage.headers = listOf(
            Header(
                /* type = */NextHeaderEnum.MSG_ID.type.toByte(),
                /* body = */"123456"
            )
        )
        accessMessage.body = "hello server!".toByteArray()
        return accessMessage
    }

    /**
     * Same as the test frame, but flags is the literal 5 rather than a CommandEnum value, and an
     * extra ACK_LEVEL header "1" is added.
     */
    fun createTestAckMessage(): AccessMessage {
        val accessMessage = AccessMessage()
        accessMessage.type = 0xf5
        accessMessage.flags = 5
        accessMessage.subType = 0x04

        accessMessage.headers = listOf(
            Header(
                /* type = */ NextHeaderEnum.MSG_ID.type.toByte(), /* body = */"123456"
            ),
            Header(NextHeaderEnum.ACK_LEVEL.type.toByte(), "1")
        )
        accessMessage.body = "hello server!".toByteArray()
        return accessMessage
    }

    /**
     * User-info push with three headers: MSG_ID, ACK_LEVEL "1", and AUTH holding the access token
     * serialized from AuthHeader. The appId is written under the short key "a".
     */
    fun createUserInfo(
        uid: String,
        isLogout: Boolean,
        appId: Int,
        accId: String,
        accessToken: String
    ): AccessMessage {
        val accessMessage = AccessMessage()
        accessMessage.type = 0xf5
        accessMessage.flags = CommandEnum.CLIENT_PUSH.`getCommand`()
        accessMessage.subType = 0x04

        accessMessage.headers = listOf(
            Header(NextHeaderEnum.MSG_ID.type.toByte(), MessageId.nextId().toString()),
            Header(NextHeaderEnum.ACK_LEVEL.type.toByte(), "1"),
            Header(NextHeaderEnum.AUTH.type.toByte(), JSON.toJSONString(AuthHeader(accessToken)))
        )
        // {"type": "userinfo", "data": {"uid": "...", "isLogout": false,"a":2,"accId":"..."}}
        accessMessage.body = JSON.toJSONString(JSONObject().apply {
            this["type"] = "userinfo"
            this["data"] = JSONObject().apply {
                this["uid"] = uid
                this["isLogout"] = isLogout
                this["a"] = appId
                this["accId"] = accId
            }
        }).toByteArray()
        return accessMessage
    }

    /**
     * App-state push built like the user-info push, but with no AUTH header; only the foreground
     * flag goes in the data object.
     */
    fun createAppState(foreground: Boolean): AccessMessage {
        val accessMessage = AccessMessage()
        accessMessage.type = 0xf5
        accessMessage.flags = CommandEnum.CLIENT_PUSH.`getCommand`()
        accessMessage.subType = 0x04

        accessMessage.headers = listOf(
            Header(NextHeaderEnum.MSG_ID.type.toByte(), MessageId.nextId().toString()),
            Header(NextHeaderEnum.ACK_LEVEL.type.toByte(), "1")
        )
        // {"type": "appstate", "data": {"foreground": false}}
        accessMessage.body = JSON.toJSONString(JSONObject().apply {
            this["type"] = "appstate"
            this["data"] = JSONObject().apply {
                this["foreground"] = foreground
            }
        }).toByteArray()
        return accessMessage
    }

    /**
     * A probe has no headers, and its body is the empty JSON object "{}".
     */
    fun createProbe(): AccessMessage {
        val accessMessage = AccessMessage()
        accessMessage.type = 0xf5
        accessMessage.flags = CommandEnum.CLIENT_PROBE.`getCommand`()
        accessMessage.subType = 0x04
        accessMessage.headers = ArrayList()
        accessMessage.body = JSON.toJSONString(JSONObject()).toByteArray()
        return accessMessage
    }

    /**
     * The business name is wrapped as {"biz": biz} in a BIZ header. The caller's body string is
     * sent as-is, as UTF-8 bytes with no JSON wrapping.
     */
    fun createBiz(biz: String, body: String): AccessMessage {
        val accessMessage = AccessMessage()
        accessMessage.type = 0xf5
        accessMessage.flags = CommandEnum.CLIENT_BIZ.`getCommand`()
        accessMessage.subType = 0x04

        accessMessage.headers = listOf(
            Header(
                NextHeaderEnum.BIZ.type.toByte(),
                JSON.toJSONString(JSONObject().apply {
                    this["biz"] = biz
                })
            )
        )
        accessMessage.body = body.toByteArray()
        return accessMessage
    }

    fun createImSyncSessions(body: ByteArray, id: String, accessToken: String): AccessMessage {
        val accessMessage = AccessMessage()
        accessMessage.type = 0xf5
        accessMessage.flags = CommandEnum.CLIENT_IM_SYNC_SESSIONS.`getCommand`()
        accessMessage.subType = 0x04

        // Unlike the other builders, this REQ_RESP_ID header is built from the enum and raw id
        // bytes instead of a type byte and a string.
        accessMessage.headers = listOf(
            Header(NextHeaderEnum.REQ_RESP_ID, id.toByteArray()),
            Header(NextHeaderEnum.AUTH.type.toByte(), JSON.toJSONString(AuthHeader(accessToken)))
        )
        // The caller's byte array is used directly as the body, with no re-encoding.
        accessMessage.body = body
        return accessMessage
    }

    /**
     * IM peer-to-peer frame: no headers, and the caller's bytes are sent unchanged.
     */
    fun createImP2p(body: ByteArray): AccessMessage {
        val accessMessage = AccessMessage()
        accessMessage.type = 0xf5
        accessMessage.flags = CommandEnum.CLIENT_IM_P2P.`getCommand`()
        accessMessage.subType = 0x04

        accessMessage.headers = ArrayList()
        accessMessage.body = body
        return accessMessage
    }

    /**
     * IM receive-ack frame, built like the peer-to-peer frame but with its own command.
     */
    fun createImReceiveAck(body: ByteArray): AccessMessage {
        val accessMessage = AccessMessage()
        accessMessage.type = 0xf5
        accessMessage.flags = CommandEnum.CLIENT_IM_RECEIVE_ACK.`getCommand`()
        accessMessage.subType = 0x04

        accessMessage.headers = ArrayList()
        accessMessage.body = body
        return accessMessage
    }
}
