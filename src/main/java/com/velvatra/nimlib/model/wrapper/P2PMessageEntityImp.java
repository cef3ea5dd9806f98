/*
 * Exposes one stored one-to-one MessageEntity through the IMessage interface. Ids, session,
 * timestamp and sender are read straight from entity columns, direction comes from
 * MessageUtil.isSelfSent, and status combines the read-state and send-state columns. setStatus
 * writes the entity column and also forwards the change to IMService's message manager.
 * Attachment, attach status and remote extension are decoded lazily from entity columns and cached
 * in fields; setters replace those caches, and only setRemoteExtension also writes the column
 * back. Push, anti-spam, ack and team-count members return fixed defaults or do nothing. The
 * entity is dereferenced without null checks, so the constructor needs a non-null one.
 */
package com.velvatra.nimlib.model.wrapper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.elralix.imdb.db.entity.MessageEntity;
import com.elralix.imdb.im.entitybuilder.MessageEntityBuilder;
import com.elralix.imdb.util.AccountUtil;
import com.elralix.imdb.util.IMDBLogUtil;
import com.elralix.imdb.util.MessageUtil;
import com.velvatra.imservice.IMService;
import com.velvatra.imservice.IMessage;
import com.velvatra.imservice.attchment.MsgAttachment;
import com.velvatra.imservice.constant.AttachStatusEnum;
import com.velvatra.imservice.constant.MsgDirectionEnum;
import com.velvatra.imservice.constant.MsgStatusEnum;
import com.velvatra.imservice.constant.MsgTypeEnum;
import com.velvatra.imservice.constant.SessionTypeEnum;
import com.velvatra.imservice.model.AntiSpamOption;
import com.velvatra.imservice.model.CustomMessageConfig;
import com.velvatra.imservice.model.MemberPushOption;
import com.velvatra.nimlib.attachment.AudioAttachmentImpl;
import com.velvatra.nimlib.attachment.ImageAttachmentImpl;
import com.velvatra.nimlib.attachment.LocationAttachmentImpl;
import com.velvatra.nimlib.parser.BaseAttachmentParser;

import java.util.HashMap;
import java.util.Map;

public class P2PMessageEntityImp implements IMessage {
    private final String TAG = "P2PMessageEntityImp";
    /**
     * Cache filled either by setAttachment or by the first successful decode in getAttachment.
     */
    private MsgAttachment attachment;
    /**
     * Stays null until getAttachStatus first maps the stored column or setAttachStatus assigns it.
     */
    private AttachStatusEnum attachStatus = null;
    private MessageEntity entity;
    /**
     * Parsed form of entity.ext, built on first getRemoteExtension call.
     */
    private Map<String, Object> remoteExtension = null;

    @Override
    public MemberPushOption getMemberPushOption() {
        return null;
    }

    @Override
    public boolean hasSendAck() {
        return false;
    }

    @Override
    public boolean isRemoteRead() {
        AppMethodBeat.i(3613);
        // True only for outgoing messages whose read-state column is 1.
        boolean remoteRead = getDirect() == MsgDirectionEnum.Out && this.entity.msgReadState == 1;
        AppMethodBeat.o(3613);
        return remoteRead;
    }

    @Override
    public void setClientAntiSpam(boolean z) {
    }

    @Override
    public void setConfig(CustomMessageConfig customMessageConfig) {
    }

    @Override
    public void setForceUploadFile(boolean z) {
    }

    @Override
    public void setMemberPushOption(MemberPushOption memberPushOption) {
    }

    @Override
    public void setMsgAck() {
    }

    @Override
    public void setNIMAntiSpamOption(AntiSpamOption antiSpamOption) {
    }

    public P2PMessageEntityImp(MessageEntity messageEntity) {
        this.entity = messageEntity;
    }

    @Override
    public String getUuid() {
        return this.entity.msgId;
    }

    /**
     * Matches first by uuid, then by yx message id, each only when both sides are non-empty and
     * equal. For example, uuids "" and "" but yx ids "a" and "a" give true, while two empty yx ids
     * give false.
     */
    @Override
    public boolean isTheSame(IMessage iMessage) {
        AppMethodBeat.i(3590);
        String uuid = iMessage.getUuid();
        if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(getUuid()) && TextUtils.equals(uuid, getUuid())) {
            AppMethodBeat.o(3590);
            return true;
        } else if (TextUtils.isEmpty(iMessage.getYxMessageId()) || TextUtils.isEmpty(getYxMessageId()) || !TextUtils.equals(iMessage.getYxMessageId(), getYxMessageId())) {
            AppMethodBeat.o(3590);
            return false;
        } else {
            AppMethodBeat.o(3590);
            return true;
        }
    }

    @Override
    public String getSessionId() {
        return this.entity.sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }

    @Override
    public String getFromNick() {
        AppMethodBeat.i(3591);
        // A missing sender is only logged; isSelfSent still decides which nickname is returned.
        if (TextUtils.isEmpty(this.entity.senderAccId)) {
            IMDBLogUtil.log("P2PMessageEntityImp", "getFromNick s accId null : " + this.entity.msgId);
        }
        if (MessageUtil.isSelfSent(this.entity)) {
            String myNickname = AccountUtil.getMyNickname();
            AppMethodBeat.o(3591);
            return myNickname;
        }
        String otherNickname = getOtherNickname();
        AppMethodBeat.o(3591);
        return otherNickname;
    }

    /**
     * Reads "nickname" from the ext JSON. An empty ext or a null parse result gives "", and an
     * absent key gives null from getString.
     */
    private String getOtherNickname() {
        AppMethodBeat.i(3593);
        if (TextUtils.isEmpty(this.entity.ext)) {
            AppMethodBeat.o(3593);
            return "";
        }
        JSONObject parseObject = JSON.parseObject(this.entity.ext);
        if (parseObject == null) {
            AppMethodBeat.o(3593);
            return "";
        }
        String string = parseObject.getString("nickname");
        AppMethodBeat.o(3593);
        return string;
    }

    /**
     * Only acts when the account equals the current user's account id; any other value is ignored.
     * The sender uid and the rebuilt ext are filled in alongside.
     */
    @Override
    public void setFromAccount(String str) {
        AppMethodBeat.i(3603);
        if (TextUtils.equals(str, AccountUtil.getAccId())) {
            this.entity.senderAccId = str;
            this.entity.senderUid = AccountUtil.getUid();
            this.entity.ext = MessageEntityBuilder.buildExt(this.entity.ext);
        }
        AppMethodBeat.o(3603);
    }

    @Override
    public MsgTypeEnum getMsgType() {
        AppMethodBeat.i(3594);
        MsgTypeEnum msgTypeOfValue = MsgTypeEnum.msgTypeOfValue(this.entity.msgType);
        AppMethodBeat.o(3594);
        return msgTypeOfValue;
    }

    /**
     * Outgoing: read state 1 gives read, otherwise the send-state column is mapped by
     * statusOfValue. Incoming: read state 1 gives read, anything else success.
     */
    @Override
    public MsgStatusEnum getStatus() {
        AppMethodBeat.i(3596);
        if (getDirect() == MsgDirectionEnum.Out) {
            if (this.entity.msgReadState == 1) {
                MsgStatusEnum msgStatusEnum = MsgStatusEnum.read;
                AppMethodBeat.o(3596);
                return msgStatusEnum;
            }
            MsgStatusEnum statusOfValue = MsgStatusEnum.statusOfValue(this.entity.msgSendState);
            AppMethodBeat.o(3596);
            return statusOfValue;
        } else if (this.entity.msgReadState == 1) {
            MsgStatusEnum readStatus = MsgStatusEnum.read;
            AppMethodBeat.o(3596);
            return readStatus;
        } else {
            MsgStatusEnum successStatus = MsgStatusEnum.success;
            AppMethodBeat.o(3596);
            return successStatus;
        }
    }

    @Override
    public void setStatus(MsgStatusEnum msgStatusEnum) {
        AppMethodBeat.i(3598);
        // Read and unread set the read-state column to 1 or 0 and go to updateLocalMessage.
        // Sending, success and fail set the send-state column and go to setMessageStatus. Any
        // other status changes nothing.
        if (msgStatusEnum == MsgStatusEnum.unread || msgStatusEnum == MsgStatusEnum.read) {
            this.entity.msgReadState = msgStatusEnum == MsgStatusEnum.read ? 1 : 0;
            IMService.getInstance().getMessageManager().updateLocalMessage(getUuid(), msgStatusEnum);
        } else if (msgStatusEnum == MsgStatusEnum.sending || msgStatusEnum == MsgStatusEnum.success || msgStatusEnum == MsgStatusEnum.fail) {
            fillSendState(this.entity, msgStatusEnum);
            IMService.getInstance().getMessageManager().setMessageStatus(getUuid(), msgStatusEnum);
        }
        AppMethodBeat.o(3598);
    }

    // stored send state: 0 sending, 1 success, 2 fail
    private void fillSendState(MessageEntity messageEntity, MsgStatusEnum msgStatusEnum) {
        if (msgStatusEnum == MsgStatusEnum.sending) {
            messageEntity.msgSendState = 0;
        } else if (msgStatusEnum == MsgStatusEnum.success) {
            messageEntity.msgSendState = 1;
        } else if (msgStatusEnum == MsgStatusEnum.fail) {
            messageEntity.msgSendState = 2;
        }
    }

    @Override
    public void setAttachment(MsgAttachment msgAttachment) {
        this.attachment = msgAttachment;
    }

    @Override
    public String getYxMessageId() {
        return this.entity.yxMessageId;
    }

    @Override
    public void setDirect(MsgDirectionEnum msgDirectionEnum) {
    }

    @Override
    public String getDbMsgId() {
        return this.entity.msgId;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        AppMethodBeat.i(3600);
        if (TextUtils.isEmpty(this.entity.senderAccId)) {
            IMDBLogUtil.log("P2PMessageEntityImp", "getDirect s uid null : " + this.entity.msgId);
        }
        // Direction is decided by isSelfSent on the entity; a missing sender has already been
        // logged above.
        if (MessageUtil.isSelfSent(this.entity)) {
            MsgDirectionEnum msgDirectionEnum = MsgDirectionEnum.Out;
            AppMethodBeat.o(3600);
            return msgDirectionEnum;
        }
        MsgDirectionEnum inDirection = MsgDirectionEnum.In;
        AppMethodBeat.o(3600);
        return inDirection;
    }

    @Override
    public String getContent() {
        AppMethodBeat.i(3601);
        // Only text messages carry content here: the "msg" field of the JSON in msgContent. Other
        // types, or text without that key, give null.
        if (this.entity.msgType == MsgTypeEnum.text.getValue()) {
            JSONObject parseObject = JSON.parseObject(this.entity.msgContent);
            if (parseObject.containsKey("msg")) {
                String string = parseObject.getString("msg");
                AppMethodBeat.o(3601);
                return string;
            }
        }
        AppMethodBeat.o(3601);
        return null;
    }

    @Override
    public void setContent(String str) {
    }

    @Override
    public long getTime() {
        return this.entity.msgTimestamp;
    }

    @Override
    public String getFromAccount() {
        return this.entity.senderAccId;
    }

    @Override
    public MsgAttachment getAttachment() {
        AppMethodBeat.i(3605);
        // Once cached, the stored content is not decoded again, and an attachment set by
        // setAttachment wins over the stored one.
        if (this.attachment != null) {
            MsgAttachment msgAttachment = this.attachment;
            AppMethodBeat.o(3605);
            return msgAttachment;
        }
        try {
            JSONObject parseObject = JSONObject.parseObject(this.entity.msgContent);
            // Types 1, 2 and 4 build image, audio and location attachments from named JSON fields.
            // Type 100 is handed to the shared parser. Any other type leaves the cache null, so
            // decoding is tried again on the next call.
            switch (this.entity.msgType) {
                case 1:
                    ImageAttachment imageAttachment = new ImageAttachment();
                    imageAttachment.setWidth(parseObject.getIntValue("w"));
                    imageAttachment.setHeight(parseObject.getIntValue("h"));
                    imageAttachment.setUrl(parseObject.getString("url"));
                    imageAttachment.setPath(parseObject.getString("path"));
                    this.attachment = new ImageAttachmentImpl(imageAttachment);
                    break;
                case 2:
                    AudioAttachment audioAttachment = new AudioAttachment();
                    audioAttachment.setDuration(parseObject.getLongValue("dur"));
                    audioAttachment.setUrl(parseObject.getString("url"));
                    audioAttachment.setPath(parseObject.getString("path"));
                    this.attachment = new AudioAttachmentImpl(audioAttachment);
                    break;
                case 4:
                    LocationAttachment locationAttachment = new LocationAttachment();
                    // A "title" key takes precedence over "address" as the location's address.
                    if (parseObject.containsKey("title")) {
                        locationAttachment.setAddress(parseObject.getString("title"));
                    } else {
                        locationAttachment.setAddress(parseObject.getString("address"));
                    }
                    locationAttachment.setLatitude(parseObject.getDoubleValue("lat"));
                    locationAttachment.setLongitude(parseObject.getDoubleValue("lng"));
                    this.attachment = new LocationAttachmentImpl(locationAttachment);
                    break;
                case 100:
                    // Passes this message along with the raw content, so the parser can read other
                    // fields of the message.
                    this.attachment = BaseAttachmentParser.getInstance().parse(this, this.entity.msgContent);
                    break;
            }
        } catch (Exception e) {
            // On a decode error it logs the type and raw content, then returns whatever the cache
            // holds, which is null unless it was set earlier.
            IMDBLogUtil.log("P2PMessageEntityImp", "attach error msgType=" + this.entity.msgType + ",content=" + this.entity.msgContent + e.getMessage());
        }
        MsgAttachment parsedAttachment = this.attachment;
        AppMethodBeat.o(3605);
        return parsedAttachment;
    }

    @Override
    public int getFromClientType() {
        return 0;
    }

    @Override
    public CustomMessageConfig getConfig() {
        return null;
    }

    @Override
    public Map<String, Object> getPushPayload() {
        return null;
    }

    @Override
    public String getPushContent() {
        return null;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        AppMethodBeat.i(3608);
        if (this.remoteExtension == null) {
            // An empty ext yields a fresh HashMap. The cached map is returned itself, so callers'
            // edits persist in memory but reach entity.ext only through setRemoteExtension.
            this.remoteExtension = TextUtils.isEmpty(this.entity.ext) ? new HashMap<>() : JSON.parseObject(this.entity.ext);
        }
        Map<String, Object> map = this.remoteExtension;
        AppMethodBeat.o(3608);
        return map;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> map) {
        AppMethodBeat.i(3609);
        this.remoteExtension = map;
        // A null or empty map clears ext to "". Otherwise the map is serialised as JSON into ext.
        if (map == null || map.isEmpty()) {
            this.entity.ext = "";
            AppMethodBeat.o(3609);
            return;
        }
        this.entity.ext = JSON.toJSONString(this.remoteExtension);
        AppMethodBeat.o(3609);
    }

    /**
     * A new empty map is returned on every call, so edits to it are discarded.
     */
    @Override
    public Map<String, Object> getLocalExtension() {
        AppMethodBeat.i(3610);
        HashMap<String, Object> hashMap = new HashMap<>();
        AppMethodBeat.o(3610);
        return hashMap;
    }

    @Override
    public void setLocalExtension(Map<String, Object> map) {
    }

    @Override
    public int getTeamMsgAckCount() {
        return 0;
    }

    @Override
    public int getTeamMsgUnAckCount() {
        return 0;
    }

    @Override
    public boolean needMsgAck() {
        return false;
    }

    @Override
    public AntiSpamOption getNIMAntiSpamOption() {
        return null;
    }

    @Override
    public boolean isInBlackList() {
        return false;
    }

    @Override
    public void setPushPayload(Map<String, Object> map) {
    }

    @Override
    public void setPushContent(String str) {
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        if (this.attachStatus != null) {
            return this.attachStatus;
        }
        // Stored codes 1 to 4 map to transferring, transferred, fail and cancel; any other value
        // maps to def. setAttachStatus changes only this cache, not the entity column.
        switch (this.entity.attachStatus) {
            case 1:
                this.attachStatus = AttachStatusEnum.transferring;
                break;
            case 2:
                this.attachStatus = AttachStatusEnum.transferred;
                break;
            case 3:
                this.attachStatus = AttachStatusEnum.fail;
                break;
            case 4:
                this.attachStatus = AttachStatusEnum.cancel;
                break;
            default:
                this.attachStatus = AttachStatusEnum.def;
                break;
        }
        return this.attachStatus;
    }

    @Override
    public void setAttachStatus(AttachStatusEnum attachStatusEnum) {
        this.attachStatus = attachStatusEnum;
    }
}
