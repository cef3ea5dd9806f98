/*
 * Builds the access messages for the whiteboard commands create, join, send, leave and dismiss.
 * Every builder sets type 245, subType 4 and an empty header list, and selects the command through
 * flags. All builders except send encode their arguments as a small JSON object, and the bytes of
 * that JSON become the body.
 */
package com.velvatra.mercury.library.whiteboard

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.platform.mercury.common.domain.AccessMessage
import com.velvatra.platform.mercury.common.global.CommandEnum

object RTSAccessMessageBuilder {

    fun buildCreateMessage(name: String, uid: String, ext: String): AccessMessage {
        AppMethodBeat.i(30818)
        val message = AccessMessage()
        message.type = 245
        message.flags = CommandEnum.CLIENT_WHITEBOARD_CREATE.command
        message.subType = 4
        message.headers = mutableListOf()

        val accessBody = JSONObject()
        // Short keys are used: n carries the name, u the uid and e the ext string. toByteArray
        // encodes the JSON text as UTF-8.
        accessBody["n"] = name
        accessBody["u"] = uid
        accessBody["e"] = ext
        message.body = JSON.toJSONString(accessBody).toByteArray()

        AppMethodBeat.o(30818)
        return message
    }

    fun buildJoinMessage(name: String, uid: String): AccessMessage {
        AppMethodBeat.i(30819)
        val message = AccessMessage()
        message.type = 245
        message.flags = CommandEnum.CLIENT_WHITEBOARD_JOIN.command
        message.subType = 4
        message.headers = mutableListOf()

        // Join sends only the name and the uid, so a body for name r1 and uid 7 holds just the
        // keys n and u with those values.
        val accessBody = JSONObject()
        accessBody["n"] = name
        accessBody["u"] = uid
        message.body = JSON.toJSONString(accessBody).toByteArray()

        AppMethodBeat.o(30819)
        return message
    }

    fun buildSendMessage(byteArray: ByteArray): AccessMessage {
        AppMethodBeat.i(30821)
        val message = AccessMessage()
        message.type = 245
        message.flags = CommandEnum.CLIENT_WHITEBOARD_SEND.command
        message.subType = 4
        message.headers = mutableListOf()
        // The caller's bytes go out as the body as given, with no JSON wrapping.
        message.body = byteArray
        AppMethodBeat.o(30821)
        return message
    }

    fun buildLeaveMessage(name: String): AccessMessage {
        AppMethodBeat.i(30854)
        val message = AccessMessage()
        message.type = 245
        message.flags = CommandEnum.CLIENT_WHITEBOARD_LEAVE.command
        message.subType = 4
        message.headers = mutableListOf()

        val accessBody = JSONObject()
        // Leave and dismiss carry only the name, so the name r1 gives the body {"n":"r1"}.
        accessBody["n"] = name
        message.body = JSON.toJSONString(accessBody).toByteArray()

        AppMethodBeat.o(30854)
        return message
    }

    fun buildDismissMessage(name: String): AccessMessage {
        AppMethodBeat.i(30855)
        val message = AccessMessage()
        message.type = 245
        message.flags = CommandEnum.CLIENT_WHITEBOARD_DISMISS.command
        message.subType = 4
        message.headers = mutableListOf()

        val accessBody = JSONObject()
        accessBody["n"] = name
        message.body = JSON.toJSONString(accessBody).toByteArray()

        AppMethodBeat.o(30855)
        return message
    }
}
