/*
 * Presents one stored one-to-one session row, plus an optional last message, through the
 * RecentContact interface. Session data such as id, time, unread count, flags and extension JSON
 * comes from the entity. Sender, message type, uuid and attachment come from the message. Either
 * may be null, and each getter then falls back to an empty string, zero, undef, null or success.
 * Content and the two contact-type getters also consult the init manager's message parser and the
 * per-session config held by ConfigFunctionLogic. The tag, status and extension setters do
 * nothing, so a wrapper stays read-only over what it was built with.
 */
package com.velvatra.nimlib.model.wrapper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.imdb.db.entity.SessionEntity;
import com.elralix.imdb.im.bussinesslogic.ConfigFunctionLogic;
import com.elralix.imdb.util.IMDBLogUtil;
import com.velvatra.imservice.IMessage;
import com.velvatra.imservice.attchment.MsgAttachment;
import com.velvatra.imservice.constant.MsgStatusEnum;
import com.velvatra.imservice.constant.MsgTypeEnum;
import com.velvatra.imservice.constant.SessionTypeEnum;
import com.velvatra.imservice.model.ContactUser;
import com.velvatra.imservice.model.SessionConfigInfo;
import com.velvatra.imservice.sdk.RecentContact;
import com.velvatra.nimlib.imdb.IMDBInitManager;
import com.velvatra.nimlib.imdb.util.ContactUtil;
import com.velvatra.util.log.LogUtil;

import java.util.Map;

public class P2PDBContactWrapper implements RecentContact {
    private SessionEntity entity;
    private IMessage message;

    public P2PDBContactWrapper(SessionEntity sessionEntity, IMessage message) {
        this.entity = sessionEntity;
        this.message = message;
    }

    /**
     * Parses the entity's extension JSON into a ContactUser. If parsing throws, it logs and
     * returns the empty ContactUser created first; a result of null is possible and is handled by
     * getUser.
     */
    private ContactUser get(SessionEntity sessionEntity) {
        AppMethodBeat.i(3556);
        ContactUser contactUser = new ContactUser();
        try {
            contactUser = JSON.parseObject(sessionEntity.extension, ContactUser.class);
        } catch (Exception e) {
            IMDBLogUtil.log("P2PDBContactWrapper get ContactUser", e.getMessage());
        }
        AppMethodBeat.o(3556);
        return contactUser;
    }

    @Override
    public String getContactId() {
        if (this.entity != null) {
            return this.entity.sessionId;
        }
        return "";
    }

    @Override
    public void setTag(long j) {
    }

    @Override
    public long getTag() {
        return 0;
    }

    @Override
    public String getFromAccount() {
        AppMethodBeat.i(3558);
        if (this.message == null) {
            String str = "";
            AppMethodBeat.o(3558);
            return str;
        }
        String fromAccount = this.message.getFromAccount();
        AppMethodBeat.o(3558);
        return fromAccount;
    }

    @Override
    public String getFromNick() {
        AppMethodBeat.i(3559);
        if (this.message == null) {
            String str = "";
            AppMethodBeat.o(3559);
            return str;
        }
        String fromNick = this.message.getFromNick();
        AppMethodBeat.o(3559);
        return fromNick;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }

    @Override
    public String getRecentMessageId() {
        AppMethodBeat.i(3561);
        String str = "";
        if (this.message != null) {
            str = this.message.getUuid();
        }
        AppMethodBeat.o(3561);
        return str;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        AppMethodBeat.i(3563);
        if (this.message == null) {
            MsgTypeEnum msgTypeEnum = MsgTypeEnum.undef;
            AppMethodBeat.o(3563);
            return msgTypeEnum;
        }
        MsgTypeEnum msgType = this.message.getMsgType();
        AppMethodBeat.o(3563);
        return msgType;
    }

    @Override
    public MsgStatusEnum getMsgStatus() {
        // A null entity or a stored msgStatus of 1 reads as success; any other stored value, for
        // example 0 or 2, reads as fail.
        if (this.entity == null || this.entity.msgStatus == 1) {
            return MsgStatusEnum.success;
        }
        return MsgStatusEnum.fail;
    }

    @Override
    public void setMsgStatus(MsgStatusEnum msgStatusEnum) {
    }

    @Override
    public int getUnreadCount() {
        if (this.entity != null) {
            return this.entity.unreadCount;
        }
        return 0;
    }

    /**
     * Stored content is the fallback. For example, a stored "hi" with a parser that renders
     * "Hello" returns "Hello". A parser that renders an empty string returns "", not "hi", because
     * content was overwritten. If the parser throws, content still holds "hi" and that is
     * returned.
     */
    @Override
    public String getContent() {
        String content;
        AppMethodBeat.i(3568);
        String result = "";
        if (this.entity != null) {
            content = this.entity.content;
        } else {
            content = result;
        }
        try {
            // prefer the text rendered from the last message when a parser is available
            if (IMDBInitManager.getInstance().messageParser != null && this.message != null) {
                content = IMDBInitManager.getInstance().messageParser.parseContent(this.message);
            }
            if (!TextUtils.isEmpty(content)) {
                result = content;
            }
        } catch (Exception e) {
            LogUtil.error("P2PDBContactWrapper getcontent e :" + e.getMessage());
            result = content;
        }
        AppMethodBeat.o(3568);
        return result;
    }

    @Override
    public long getTime() {
        if (this.entity != null) {
            return this.entity.time;
        }
        return 0;
    }

    @Override
    public MsgAttachment getAttachment() {
        AppMethodBeat.i(3570);
        if (this.message == null) {
            AppMethodBeat.o(3570);
            return null;
        }
        MsgAttachment attachment = this.message.getAttachment();
        AppMethodBeat.o(3570);
        return attachment;
    }

    @Override
    public Map<String, Object> getExtension() {
        AppMethodBeat.i(3574);
        // Parses the extension again on every call, so edits to the returned map are not kept in
        // the entity.
        if (this.entity == null || TextUtils.isEmpty(this.entity.extension)) {
            AppMethodBeat.o(3574);
            return null;
        }
        JSONObject jsonObject = JSON.parseObject(this.entity.extension, JSONObject.class);
        AppMethodBeat.o(3574);
        return jsonObject;
    }

    @Override
    public void setExtension(Map<String, Object> map) {
    }

    @Override
    public IMessage getLastMessage() {
        return this.message;
    }

    /**
     * Fields come from the extension JSON. A non-empty accId column on the entity then overrides
     * the parsed accId, and a null parse result is replaced by an empty ContactUser before that
     * override.
     */
    @Override
    public ContactUser getUser() {
        ContactUser contactUser;
        AppMethodBeat.i(3577);
        if (this.entity != null) {
            contactUser = get(this.entity);
        } else {
            contactUser = new ContactUser();
        }
        if (!(this.entity == null || TextUtils.isEmpty(this.entity.accId))) {
            if (contactUser == null) {
                contactUser = new ContactUser();
            }
            contactUser.accId = this.entity.accId;
        }
        AppMethodBeat.o(3577);
        return contactUser;
    }

    private String getAccId() {
        AppMethodBeat.i(3578);
        ContactUser user = getUser();
        String str = user == null ? "" : user.accId;
        AppMethodBeat.o(3578);
        return str;
    }

    @Override
    public String getCustomExtension() {
        if (this.entity == null) {
            return "";
        }
        return this.entity.customExtension;
    }

    /**
     * A per-session config entry's sessionType takes precedence over the entity's own sessionType;
     * without an entity the result is 0.
     */
    @Override
    public int getContactSetType() {
        AppMethodBeat.i(3579);
        if (this.entity == null) {
            AppMethodBeat.o(3579);
            return 0;
        }
        SessionConfigInfo sessionConfigInfo = ConfigFunctionLogic.getInstance().getSessionConfigInfo(this.entity.sessionId);
        if (sessionConfigInfo == null) {
            AppMethodBeat.o(3579);
            return this.entity.sessionType;
        }
        int i = sessionConfigInfo.sessionType;
        AppMethodBeat.o(3579);
        return i;
    }

    /**
     * Uses the same per-session config lookup as getContactSetType: CONFIGURED exactly when an
     * entry exists for this session id.
     */
    @Override
    public int getContactType() {
        AppMethodBeat.i(3580);
        if (this.entity != null && ConfigFunctionLogic.getInstance().getSessionConfigInfo(this.entity.sessionId) != null) {
            AppMethodBeat.o(3580);
            return RecentContact.Type.CONFIGURED;
        }
        AppMethodBeat.o(3580);
        return RecentContact.Type.NORMAL;
    }

    /**
     * Flags are stored as ints; only the value 1 counts as set.
     */
    public boolean freeDisturb() {
        return this.entity != null && this.entity.freeDisturbFlag == 1;
    }

    public String getTimeString() {
        String str;
        AppMethodBeat.i(3583);
        if (this.entity != null) {
            str = ContactUtil.formatTime(this.entity.time);
        } else {
            str = "";
        }
        AppMethodBeat.o(3583);
        return str;
    }

    @Override
    public boolean isTop() {
        return this.entity != null && this.entity.topFlag == 1;
    }

    /**
     * Compares the ten displayed values rather than object identity, so a list can skip redrawing
     * unchanged rows. getContent may run the message parser on both sides. Any exception,
     * including a null argument failing at its getContactId call, yields false.
     */
    public boolean isSame(P2PDBContactWrapper p2PDBContactWrapper) {
        AppMethodBeat.i(3586);
        try {
            if (getContactId().equals(p2PDBContactWrapper.getContactId()) && getSessionType() == p2PDBContactWrapper.getSessionType() && getMsgStatus() == p2PDBContactWrapper.getMsgStatus() && getUnreadCount() == p2PDBContactWrapper.getUnreadCount() && getContent().equals(p2PDBContactWrapper.getContent()) && getTime() == p2PDBContactWrapper.getTime() && getContactSetType() == p2PDBContactWrapper.getContactSetType() && getContactType() == p2PDBContactWrapper.getContactType() && freeDisturb() == p2PDBContactWrapper.freeDisturb() && isTop() == p2PDBContactWrapper.isTop()) {
                AppMethodBeat.o(3586);
                return true;
            }
            AppMethodBeat.o(3586);
            return false;
        } catch (Exception e) {
            AppMethodBeat.o(3586);
            return false;
        }
    }
}
