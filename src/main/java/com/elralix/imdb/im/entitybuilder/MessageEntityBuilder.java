/*
 * Maps an IM message and the signed-in account into a MessageEntity row, and builds the extension
 * JSON for outgoing messages. build copies the ids, type, content, extension, time and states in
 * one pass. The extension goes through the IMDataService interceptor when one is registered.
 */
package com.elralix.imdb.im.entitybuilder;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elralix.imdb.db.entity.MessageEntity;
import com.elralix.imdb.im.IMDataService;
import com.elralix.imdb.util.AccountUtil;
import com.velvatra.imservice.IMessage;
import com.velvatra.imservice.constant.MsgDirectionEnum;
import com.velvatra.imservice.constant.MsgStatusEnum;
import com.velvatra.imservice.constant.MsgTypeEnum;
import com.velvatra.imservice.imdb.IMessageExtInterceptor;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns an IM message into the row the store keeps.
 */
public class MessageEntityBuilder {

    public static MessageEntity build(IMessage message) {
        MessageEntity entity = new MessageEntity();
        entity.msgId = message.getUuid();
        entity.yxMessageId = message.getYxMessageId();
        entity.sessionId = message.getSessionId();
        entity.senderAccId = message.getFromAccount();
        MsgDirectionEnum direct = message.getDirect();
        // Only outgoing messages get the sender uid; incoming ones leave it unset.
        if (direct == MsgDirectionEnum.Out) {
            entity.senderUid = AccountUtil.getUid();
        }
        MsgTypeEnum type = message.getMsgType();
        // A null type is stored as undef.
        entity.msgType = type == null ? MsgTypeEnum.undef.getValue() : type.getValue();
        // Text is stored as {"msg": content}; other types store their attachment's JSON, and with
        // no attachment msgContent stays unset.
        if (type == MsgTypeEnum.text) {
            JSONObject content = new JSONObject();
            content.put("msg", message.getContent());
            entity.msgContent = content.toJSONString();
        } else if (message.getAttachment() != null) {
            entity.msgContent = message.getAttachment().toJson(false);
        }
        // A copy, so the interceptor can change it without touching the message's own extension
        // map.
        Map<String, Object> ext = message.getRemoteExtension() == null ? new HashMap<>() : new HashMap<>(message.getRemoteExtension());
        IMessageExtInterceptor interceptor = IMDataService.getInstance().getExtInterceptor();
        if (interceptor != null) {
            ext = interceptor.intercept(ext, direct);
        }
        // A null or empty result is stored as "" rather than "{}".
        entity.ext = ext == null || ext.isEmpty() ? "" : JSON.toJSONString(ext);
        entity.msgTimestamp = message.getTime();
        MsgStatusEnum status = message.getStatus();
        // sending maps to 0 and fail to 2; any other status, null included, maps to 1.
        entity.msgSendState = status == MsgStatusEnum.sending ? 0 : status == MsgStatusEnum.fail ? 2 : 1;
        entity.msgReadState = status == MsgStatusEnum.read ? 1 : 0;
        return entity;
    }

    /**
     * The extension of a message this account sends: the given one with our own nickname and uid.
     */
    public static String buildExt(String ext) {
        // Empty input starts a new object; the nickname and uid keys overwrite any the given JSON
        // had.
        JSONObject object = TextUtils.isEmpty(ext) ? null : JSON.parseObject(ext);
        if (object == null) {
            object = new JSONObject();
        }
        object.put("nickname", AccountUtil.getMyNickname());
        object.put("uid", AccountUtil.getUid());
        return object.toJSONString();
    }
}
