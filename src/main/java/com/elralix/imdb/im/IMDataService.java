package com.elralix.imdb.im;

import com.elralix.imdb.db.entity.MessageEntity;
import com.elralix.imdb.db.entity.SessionEntity;
import com.elralix.imdb.im.apimodel.SessionEntityAndLastMsg;
import com.elralix.imdb.im.bussinesslogic.MessageAttachmentStatusLogic;
import com.elralix.imdb.im.entitybuilder.MessageEntityBuilder;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvatra.imservice.IMessage;
import com.velvatra.imservice.attchment.AttachmentUpdateListener;
import com.velvatra.imservice.base.IIMContactManager;
import com.velvatra.imservice.base.IIMMessageManager;
import com.velvatra.imservice.constant.AttachStatusEnum;
import com.velvatra.imservice.constant.MsgDirectionEnum;
import com.velvatra.imservice.constant.MsgTypeEnum;
import com.velvatra.imservice.constant.SessionTypeEnum;
import com.velvatra.imservice.imdb.ILastContactParser;
import com.velvatra.imservice.imdb.IMessageExtInterceptor;
import com.velvatra.imservice.model.MessageConfig;
import com.velvatra.imservice.model.UnreadConfig;
import com.velvatra.imservice.model.VirtualSessionConfig;
import com.velvatra.imservice.sdk.RequestCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM message store: P2P messages and the sessions (conversation list rows) they make, kept for
 * the process. Every call answers on the caller's thread.
 */
public class IMDataService {
    private static final IMDataService INSTANCE = new IMDataService();

    private final Map<String, MessageEntity> messages = new LinkedHashMap<>();
    private final Map<String, SessionEntity> sessions = new LinkedHashMap<>();
    private final Set<String> chattingSessions = new HashSet<>();
    private final List<AttachmentUpdateListener> attachmentListeners = new CopyOnWriteArrayList<>();
    private final List<MessageAttachmentStatusLogic.IAudioEntityStatusListener> audioListeners = new CopyOnWriteArrayList<>();
    private RequestCallback<SessionEntityAndLastMsg> sessionObserver;
    private RequestCallback<Integer> unreadObserver;
    private IIMMessageManager.IMsgIncrementListener incrementListener;
    private ILastContactParser lastContactParser;
    private IMessageExtInterceptor extInterceptor;
    private int maxSessions = Integer.MAX_VALUE;

    public static IMDataService getInstance() {
        return INSTANCE;
    }

    public void init(ILastContactParser parser, IMessageExtInterceptor interceptor) {
        this.lastContactParser = parser;
        this.extInterceptor = interceptor;
    }

    public IMessageExtInterceptor getExtInterceptor() {
        return extInterceptor;
    }

    // ---- messages ----

    public void addMessage(IMessage message) {
        sendMessage(message, true, null);
    }

    /**
     * Writes the message (new or updated) and refreshes its session; notify tells whether session
     * and unread observers hear of it.
     */
    public synchronized void sendMessage(IMessage message, boolean notify, ResponseCallback<Boolean> callback) {
        MessageEntity entity = MessageEntityBuilder.build(message);
        boolean added = put(entity, message);
        if (incrementListener != null) {
            if (added) {
                incrementListener.onMessageAdded(entity.msgId);
            } else {
                incrementListener.onMessageUpdated(entity.msgId);
            }
        }
        if (notify) {
            notifySession(entity.sessionId);
        }
        if (callback != null) {
            callback.onResponse(true);
        }
    }

    public void storeMessage(ChannelMessageWrapper wrapper, ResponseCallback<Boolean> callback) {
        sendMessage(wrapper.message, true, callback);
    }

    public synchronized void updateMessage(ChannelMessageWrapper wrapper, ResponseCallback<Boolean> callback) {
        MessageEntity entity = wrapper.toEntity();
        boolean known = messages.containsKey(entity.msgId);
        if (known) {
            put(entity, wrapper.message);
            if (incrementListener != null) {
                incrementListener.onMessageUpdated(entity.msgId);
            }
            notifySession(entity.sessionId);
        }
        if (callback != null) {
            callback.onResponse(known);
        }
    }

    private boolean put(MessageEntity entity, IMessage message) {
        MessageEntity old = messages.put(entity.msgId, entity);
        SessionEntity session = sessions.get(entity.sessionId);
        if (session == null) {
            session = new SessionEntity();
            session.sessionId = entity.sessionId;
            session.accId = entity.sessionId;
            sessions.put(entity.sessionId, session);
            trimSessions();
        }
        session.hidden = false;
        if (entity.msgTimestamp >= session.time) {
            session.time = entity.msgTimestamp;
            session.lastMsgId = entity.msgId;
            session.content = lastContactParser != null ? lastContactParser.parseContent(message) : message.getContent();
            session.msgStatus = entity.msgSendState == 2 ? 0 : 1;
        }
        boolean incoming = message.getDirect() == MsgDirectionEnum.In;
        if (incoming && !android.text.TextUtils.isEmpty(entity.ext)) {
            session.extension = entity.ext;
        } else if (session.extension == null && !android.text.TextUtils.isEmpty(entity.ext)) {
            JSONObject ext = JSON.parseObject(entity.ext);
            JSONObject user = new JSONObject();
            user.put("nickname", ext.get("nameTo"));
            user.put("avatar", ext.get("avatarTo"));
            session.extension = user.toJSONString();
        }
        if (old == null && incoming && entity.msgReadState == 0 && !chattingSessions.contains(entity.sessionId)) {
            session.unreadCount++;
        }
        return old == null;
    }

    public synchronized MessageEntity getMessage(String uuid) {
        return uuid == null ? null : messages.get(uuid);
    }

    public synchronized void setMessageExtra(String uuid, String ext) {
        MessageEntity entity = getMessage(uuid);
        if (entity != null) {
            entity.ext = ext;
            changed(entity);
        }
    }

    /**
     * Read state: 0 unread, 1 read.
     */
    public synchronized void setMessageStatus(String uuid, int readState) {
        MessageEntity entity = getMessage(uuid);
        if (entity != null) {
            entity.msgReadState = readState;
            changed(entity);
        }
    }

    /**
     * Send state: 0 sending, 1 success, 2 fail.
     */
    public synchronized void setSendState(String uuid, int sendState) {
        MessageEntity entity = getMessage(uuid);
        if (entity != null) {
            entity.msgSendState = sendState;
            SessionEntity session = sessions.get(entity.sessionId);
            if (session != null && entity.msgId.equals(session.lastMsgId)) {
                session.msgStatus = sendState == 2 ? 0 : 1;
            }
            changed(entity);
            notifySession(entity.sessionId);
        }
    }

    public void updateAttachStatus(IMessage message, AttachStatusEnum status) {
        MessageEntity entity;
        synchronized (this) {
            entity = getMessage(message.getUuid());
            if (entity == null) {
                return;
            }
            entity.attachStatus = status == AttachStatusEnum.transferring ? 1 : status == AttachStatusEnum.transferred ? 2
                    : status == AttachStatusEnum.fail ? 3 : status == AttachStatusEnum.cancel ? 4 : 0;
        }
        for (AttachmentUpdateListener listener : attachmentListeners) {
            listener.onAttachmentUpdated(message);
        }
        if (entity.msgType == MsgTypeEnum.audio.getValue()) {
            for (MessageAttachmentStatusLogic.IAudioEntityStatusListener listener : audioListeners) {
                listener.onAudioEntityStatusChanged(entity);
            }
        }
        changed(entity);
    }

    private void changed(MessageEntity entity) {
        if (incrementListener != null) {
            incrementListener.onMessageUpdated(entity.msgId);
        }
    }

    /**
     * The session's messages, newest first, sent before anchor (0: from the newest), at most limit.
     * With config.unread the session's unread count is cleared.
     */
    public void loadMessagePage(long anchor, int limit, String sessionId, MessageConfig config, ResponseCallback<PageResult<MessageEntity>> callback) {
        PageResult<MessageEntity> result = new PageResult<>();
        synchronized (this) {
            List<MessageEntity> all = sessionMessages(sessionId);
            result.list = new ArrayList<>();
            for (MessageEntity entity : all) {
                if (anchor <= 0 || entity.msgTimestamp < anchor) {
                    result.list.add(entity);
                }
            }
            result.end = result.list.size() <= limit;
            if (!result.end) {
                result.list = new ArrayList<>(result.list.subList(0, limit));
            }
            if (!result.list.isEmpty()) {
                result.anchor = String.valueOf(result.list.get(result.list.size() - 1).msgTimestamp);
            }
        }
        if (config != null && config.unread) {
            resetSessionUnread(sessionId, null);
        }
        callback.onResponse(result);
    }

    public void loadMessages(String sessionId, int count, ResponseCallback<List<MessageEntity>> callback) {
        List<MessageEntity> list;
        synchronized (this) {
            list = sessionMessages(sessionId);
            if (list.size() > count) {
                list = new ArrayList<>(list.subList(0, count));
            }
        }
        callback.onResponse(list);
    }

    public void loadMessageRange(String sessionId, long from, long to, ResponseCallback<List<MessageEntity>> callback) {
        List<MessageEntity> list = new ArrayList<>();
        synchronized (this) {
            for (MessageEntity entity : sessionMessages(sessionId)) {
                if (entity.msgTimestamp >= from && entity.msgTimestamp <= to) {
                    list.add(entity);
                }
            }
        }
        callback.onResponse(list);
    }

    /**
     * The session's last message, or null.
     */
    public void fetchMessage(String sessionId, ResponseCallback<MessageEntity> callback) {
        getMessageEntity(sessionId, 0, callback);
    }

    /**
     * The session's index-th message counted from the newest, or null.
     */
    public void getMessageEntity(String sessionId, int index, ResponseCallback<MessageEntity> callback) {
        MessageEntity entity;
        synchronized (this) {
            List<MessageEntity> list = sessionMessages(sessionId);
            entity = index >= 0 && index < list.size() ? list.get(index) : null;
        }
        callback.onResponse(entity);
    }

    public void deleteMessages(String sessionId, ResponseCallback<Boolean> callback) {
        List<MessageEntity> removed;
        synchronized (this) {
            removed = sessionMessages(sessionId);
            for (MessageEntity entity : removed) {
                messages.remove(entity.msgId);
            }
            SessionEntity session = sessions.get(sessionId);
            if (session != null) {
                session.lastMsgId = null;
                session.content = "";
                session.unreadCount = 0;
            }
        }
        for (MessageEntity entity : removed) {
            if (incrementListener != null) {
                incrementListener.onMessageDeleted(entity.msgId);
            }
        }
        notifySession(sessionId);
        if (callback != null) {
            callback.onResponse(!removed.isEmpty());
        }
    }

    private List<MessageEntity> sessionMessages(String sessionId) {
        List<MessageEntity> list = new ArrayList<>();
        for (MessageEntity entity : messages.values()) {
            if (entity.sessionId != null && entity.sessionId.equals(sessionId)) {
                list.add(entity);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.msgTimestamp, a.msgTimestamp));
        return list;
    }

    public void setIncrementListener(IIMMessageManager.IMsgIncrementListener listener) {
        this.incrementListener = listener;
    }

    public void addAttachmentListener(AttachmentUpdateListener listener) {
        attachmentListeners.add(listener);
    }

    public void removeAttachmentListener(AttachmentUpdateListener listener) {
        attachmentListeners.remove(listener);
    }

    public void addAudioStatusListener(MessageAttachmentStatusLogic.IAudioEntityStatusListener listener) {
        audioListeners.add(listener);
    }

    // ---- sessions ----

    /**
     * Visible sessions, pinned first, then newest first; page counts from 0.
     */
    public void loadSessionPage(int pageSize, int page, ResponseCallback<PageResult<SessionEntityAndLastMsg>> callback) {
        callback.onResponse(page(null, Math.max(page, 0) * pageSize, pageSize));
    }

    /**
     * The next page of the sessions of one type (e.g. the stranger folder); anchor is where the
     * previous page ended ("" for the first page).
     */
    public void loadSessionPageForAccount(String anchor, int pageSize, int sessionType, ResponseCallback<PageResult<SessionEntityAndLastMsg>> callback) {
        int from = android.text.TextUtils.isEmpty(anchor) ? 0 : Integer.parseInt(anchor);
        callback.onResponse(page(sessionType, from, pageSize));
    }

    private synchronized PageResult<SessionEntityAndLastMsg> page(Integer sessionType, int from, int pageSize) {
        List<SessionEntity> rows = new ArrayList<>();
        for (SessionEntity session : sessions.values()) {
            if (!session.hidden && (sessionType == null || sessionType == session.sessionType)) {
                rows.add(session);
            }
        }
        Collections.sort(rows, (a, b) -> a.topFlag != b.topFlag ? b.topFlag - a.topFlag : Long.compare(b.time, a.time));
        from = Math.min(from, rows.size());
        int to = Math.min(from + pageSize, rows.size());
        PageResult<SessionEntityAndLastMsg> result = new PageResult<>();
        result.list = new ArrayList<>();
        for (SessionEntity session : rows.subList(from, to)) {
            result.list.add(withLastMsg(session));
        }
        result.end = to >= rows.size();
        result.anchor = String.valueOf(to);
        return result;
    }

    public void loadSession(String sessionId, SessionTypeEnum type, ResponseCallback<SessionEntityAndLastMsg> callback) {
        SessionEntityAndLastMsg result;
        synchronized (this) {
            SessionEntity session = sessions.get(sessionId);
            result = session == null ? null : withLastMsg(session);
        }
        callback.onResponse(result);
    }

    private SessionEntityAndLastMsg withLastMsg(SessionEntity session) {
        return new SessionEntityAndLastMsg(session, session.lastMsgId == null ? null : messages.get(session.lastMsgId));
    }

    private interface SessionEdit {
        void apply(SessionEntity session);
    }

    private void editSession(String sessionId, ResponseCallback<Boolean> callback, SessionEdit edit) {
        boolean found;
        synchronized (this) {
            SessionEntity session = sessionId == null ? null : sessions.get(sessionId);
            found = session != null;
            if (found) {
                edit.apply(session);
            }
        }
        if (found) {
            notifySession(sessionId);
        }
        if (callback != null) {
            callback.onResponse(found);
        }
    }

    public void setSessionStatus(String sessionId, int status, ResponseCallback<Boolean> callback) {
        editSession(sessionId, callback, session -> session.msgStatus = status);
    }

    public void setSessionFlag(String sessionId, int flag, ResponseCallback<Boolean> callback) {
        editSession(sessionId, callback, session -> session.sessionType = flag);
    }

    public void clearMessageFlag(String sessionId, int flag, ResponseCallback<Boolean> callback) {
        editSession(sessionId, callback, session -> {
            if (session.sessionType == flag) {
                session.sessionType = 0;
            }
        });
    }

    public void resetSessionUnread(String sessionId, ResponseCallback<Boolean> callback) {
        editSession(sessionId, callback, session -> session.unreadCount = 0);
    }

    public void setSessionHidden(String sessionId, ResponseCallback<Boolean> callback) {
        editSession(sessionId, callback, session -> session.hidden = true);
    }

    public void pinSession(String sessionId, ResponseCallback<Boolean> callback) {
        editSession(sessionId, callback, session -> session.topFlag = 1);
    }

    public void setSessionTop(String sessionId, boolean top, ResponseCallback<Boolean> callback) {
        editSession(sessionId, callback, session -> session.topFlag = top ? 1 : 0);
    }

    public void setSessionFreeDisturb(String sessionId, boolean on, ResponseCallback<Boolean> callback) {
        editSession(sessionId, callback, session -> session.freeDisturbFlag = on ? 1 : 0);
    }

    public void setUnreadConfig(UnreadConfig config, RequestCallback<Integer> callback) {
        if (config != null) {
            editSession(config.sessionId, null, session -> session.unreadCount = config.unreadCount);
        }
        if (callback != null) {
            callback.onSuccess(totalUnread());
        }
    }

    /**
     * Drops the session and its messages.
     */
    public void removeSession(String sessionId, ResponseCallback<Boolean> callback) {
        deleteMessages(sessionId, null);
        boolean removed;
        synchronized (this) {
            removed = sessions.remove(sessionId) != null;
        }
        notifyUnread();
        if (callback != null) {
            callback.onResponse(removed);
        }
    }

    /**
     * Empty sessions for the configured ids that the store doesn't hold yet.
     */
    public void createVirtualSession(VirtualSessionConfig config, ResponseCallback<Boolean> callback) {
        synchronized (this) {
            for (String id : config.sessionIds) {
                if (id != null && !sessions.containsKey(id)) {
                    SessionEntity session = new SessionEntity();
                    session.sessionId = id;
                    session.accId = id;
                    sessions.put(id, session);
                }
            }
            trimSessions();
        }
        if (callback != null) {
            callback.onResponse(true);
        }
    }

    public synchronized void setMaxSessions(int max) {
        maxSessions = max > 0 ? max : Integer.MAX_VALUE;
        trimSessions();
    }

    private void trimSessions() {
        while (sessions.size() > maxSessions) {
            SessionEntity oldest = null;
            for (SessionEntity session : sessions.values()) {
                if (session.topFlag == 0 && (oldest == null || session.time < oldest.time)) {
                    oldest = session;
                }
            }
            if (oldest == null) {
                return;
            }
            sessions.remove(oldest.sessionId);
        }
    }

    /**
     * The store is this process's own, so it is always in sync.
     */
    public void addContactSyncListener(IIMContactManager.IContactSyncStatusListener listener) {
        listener.onSyncFinished();
    }

    /**
     * While a session's chat is open its incoming messages count as read.
     */
    public synchronized void registerSessionTrigger(String sessionId) {
        chattingSessions.add(sessionId);
    }

    public synchronized void unregisterSessionTrigger(String sessionId) {
        chattingSessions.remove(sessionId);
    }

    public void observeSessionChanges(RequestCallback<SessionEntityAndLastMsg> observer) {
        this.sessionObserver = observer;
    }

    public void observeUnreadCount(RequestCallback<Integer> observer) {
        this.unreadObserver = observer;
        if (observer != null) {
            observer.onSuccess(totalUnread());
        }
    }

    private synchronized int totalUnread() {
        int total = 0;
        for (SessionEntity session : sessions.values()) {
            if (session.freeDisturbFlag == 0) {
                total += session.unreadCount;
            }
        }
        return total;
    }

    private void notifySession(String sessionId) {
        SessionEntityAndLastMsg row;
        synchronized (this) {
            SessionEntity session = sessions.get(sessionId);
            row = session == null ? null : withLastMsg(session);
        }
        RequestCallback<SessionEntityAndLastMsg> observer = sessionObserver;
        if (row != null && observer != null) {
            observer.onSuccess(row);
        }
        notifyUnread();
    }

    private void notifyUnread() {
        RequestCallback<Integer> observer = unreadObserver;
        if (observer != null) {
            observer.onSuccess(totalUnread());
        }
    }
}
