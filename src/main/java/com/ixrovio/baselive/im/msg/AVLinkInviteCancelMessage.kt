/*
 * Models the cancellation of a link invite, type 10215.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject

/**
 * @desc  :连麦邀请取消消息
 */

class AVLinkInviteCancelMessage : AbsCRoomMessage(10215){

    var inviteId : String ? = null
    var inviterUid :String? = null


    override fun parseData(data: JSONObject) {
        // Unlike the end and error messages, super.parseData is not called here, so only inviteId
        // and uid are read.
        inviteId = data.getLong("inviteId").toString()
        inviterUid = data.getString("uid")
    }

    override fun needFilter(): Boolean {
       return true
    }
}
