// Stand-in for the NetEase NIM SDK engine: one account, sessions, recent contacts and message
// history kept in memory. A sent P2P message is stored, marks its recent contact and goes to the
// message-status and recent-contact observers; a chat-room message sent in an entered room comes
// back to that room's receive-message observers. receive(...) puts a message from another account
// in, as the IM server would deliver it (a chat room's only while this account is in the room).
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.misc.MiscService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.robot.RobotService;
import com.netease.nimlib.sdk.robot.RobotServiceObserve;
import com.netease.nimlib.sdk.robot.model.NimRobotInfo;
import com.netease.nimlib.sdk.robot.model.RobotChangedNotify;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NimStandIn {

    /** Error code of a call that needs a login first. */
    public static final int CODE_NOT_LOGGED_IN = 1000;
    /** Error code of a login without account or token. */
    public static final int CODE_BAD_LOGIN = 302;
    /** Error code of a chat-room call for a room not entered. */
    public static final int CODE_NOT_IN_ROOM = 13002;

    private static NimStandIn instance = new NimStandIn();

    public static NimStandIn get() {
        return instance;
    }

    /** Starts over with no account, no messages and no observers. */
    public static void reset() {
        instance = new NimStandIn();
    }

    StatusCode status = StatusCode.UNLOGIN;
    boolean notificationOn = true;
    private String account;
    private final Map<String, Msg> messages = new LinkedHashMap<>();
    private final Map<String, Contact> contacts = new LinkedHashMap<>();
    private final Map<String, Integer> roomErrors = new HashMap<>();
    private final Set<String> rooms = new HashSet<>();
    private final Map<String, NimUserInfo> users = new HashMap<>();
    private MsgAttachmentParser parser;

    private final List<Observer<StatusCode>> onlineObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<IMMessage>> statusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<RecentContact>> recentDeletedObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<MessageReceipt>>> receiptObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AttachmentProgress>> progressObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<CustomNotification>> notificationObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<ChatRoomMessage>>> roomMessageObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<ChatRoomStatusChangeData>> roomStatusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<ChatRoomKickOutEvent>> kickOutObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<NimUserInfo>>> userObservers = new CopyOnWriteArrayList<>();

    private final Map<Class<?>, Object> services = new HashMap<>();

    private NimStandIn() {
        services.put(AuthService.class, new Auth());
        services.put(AuthServiceObserver.class, (AuthServiceObserver) (o, r) -> toggle(onlineObservers, o, r));
        services.put(MsgService.class, new Messages());
        services.put(MsgServiceObserve.class, new MessageObservers());
        services.put(ChatRoomService.class, new Rooms());
        services.put(ChatRoomServiceObserver.class, new RoomObservers());
        services.put(UserService.class, new Users());
        services.put(UserServiceObserve.class, (UserServiceObserve) (o, r) -> toggle(userObservers, o, r));
        services.put(RobotService.class, new Robots());
        // Robot observers given here are dropped and never kept, so they receive no robot change
        // event at all.
        services.put(RobotServiceObserve.class, (RobotServiceObserve) (o, r) -> { });
        // The one MiscService call always fails with CODE_NOT_LOGGED_IN, even after a login, where
        // the SDK would carry out the request for a logged-in account.
        services.put(MiscService.class, (MiscService) (partial, extra, desc) -> Future.failed(CODE_NOT_LOGGED_IN));
    }

    @SuppressWarnings("unchecked")
    <T> T service(Class<T> clazz) {
        Object s = services.get(clazz);
        if (s == null) {
            throw new IllegalArgumentException("no NIM service " + clazz.getName());
        }
        return (T) s;
    }

    void init(LoginInfo info) {
        if (info != null && info.getAccount() != null && info.getToken() != null) {
            login(info);
        }
    }

    public String getAccount() {
        return account;
    }

    private static <T> void toggle(List<T> list, T observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!list.contains(observer)) {
                list.add(observer);
            }
        } else {
            list.remove(observer);
        }
    }

    /**
     * Observers here run at once on the calling thread; the SDK posts its observer events to the
     * main thread.
     */
    private static <T> void fire(List<Observer<T>> list, T event) {
        for (Observer<T> o : list) {
            o.onEvent(event);
        }
    }

    private void setStatus(StatusCode code) {
        status = code;
        fire(onlineObservers, code);
    }

    /**
     * Any non-empty account and token are accepted with no check against a server, and the status
     * moves from LOGINING to LOGINED inside this call, where the SDK's login finishes later.
     */
    private boolean login(LoginInfo info) {
        if (info == null || isEmpty(info.getAccount()) || isEmpty(info.getToken())) {
            setStatus(StatusCode.UNLOGIN);
            return false;
        }
        account = info.getAccount();
        setStatus(StatusCode.LOGINING);
        setStatus(StatusCode.LOGINED);
        return true;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String key(String id, SessionTypeEnum type) {
        return type + "/" + id;
    }

    private List<Msg> sessionMessages(String id, SessionTypeEnum type) {
        List<Msg> list = new ArrayList<>();
        for (Msg m : messages.values()) {
            if (m.sessionType == type && m.sessionId != null && m.sessionId.equals(id)) {
                list.add(m);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(a.time, b.time));
        return list;
    }

    private Contact touchContact(Msg m, boolean incoming) {
        String k = key(m.sessionId, m.sessionType);
        Contact c = contacts.get(k);
        if (c == null) {
            c = new Contact(m.sessionId, m.sessionType);
            contacts.put(k, c);
        }
        c.last = m;
        if (incoming) {
            c.unread++;
        }
        return c;
    }

    private void store(Msg m, boolean incoming) {
        messages.put(m.uuid, m);
        Contact c = touchContact(m, incoming);
        fire(recentObservers, Collections.<RecentContact>singletonList(c));
    }

    /**
     * A message from another account arrives (as the IM server would deliver it). A chat-room
     * message reaches the room's observers, on the main thread as the SDK's do, while this account
     * is in the room.
     */
    public void receive(IMMessage message) {
        Msg m = (Msg) message;
        m.direct = MsgDirectionEnum.In;
        m.status = MsgStatusEnum.unread;
        if (m.sessionType == SessionTypeEnum.ChatRoom) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (rooms.contains(m.sessionId)) {
                    fire(roomMessageObservers, Collections.<ChatRoomMessage>singletonList((RoomMsg) m));
                }
            });
            return;
        }
        store(m, true);
        fire(receiveObservers, Collections.<IMMessage>singletonList(m));
    }

    /**
     * Parses a custom message's attachment with the parser the app registered.
     */
    public MsgAttachment parse(String attach) {
        return parser == null ? null : parser.parse(attach);
    }

    /**
     * The server ends this account's stay in a room.
     */
    public void kickOut(String roomId, ChatRoomKickOutEvent.ChatRoomKickOutReason reason) {
        rooms.remove(roomId);
        fire(kickOutObservers, new ChatRoomKickOutEvent(roomId, reason, null));
    }

    private void send(Msg m, Future<Void> f) {
        m.direct = MsgDirectionEnum.Out;
        m.fromAccount = account;
        if (m.time == 0) {
            m.time = System.currentTimeMillis();
        }
        if (status != StatusCode.LOGINED) {
            m.status = MsgStatusEnum.fail;
            fire(statusObservers, m);
            f.fail(CODE_NOT_LOGGED_IN);
            return;
        }
        m.status = MsgStatusEnum.success;
        if (m.attachment != null) {
            m.attachStatus = AttachStatusEnum.transferred;
        }
        store(m, false);
        fire(statusObservers, m);
        f.succeed(null);
    }

    // ---- futures ----

    /**
     * Holds the result of a call until a callback is set; then hands it over.
     */
    public static final class Future<T> implements AbortableFuture<T> {
        private boolean done;
        private T result;
        private int code;
        private Throwable error;
        private RequestCallback<T> callback;

        static <T> Future<T> of(T result) {
            Future<T> f = new Future<>();
            f.succeed(result);
            return f;
        }

        static <T> Future<T> failed(int code) {
            Future<T> f = new Future<>();
            f.fail(code);
            return f;
        }

        void succeed(T value) {
            done = true;
            result = value;
            deliver();
        }

        void fail(int failCode) {
            done = true;
            code = failCode;
            deliver();
        }

        /** Like the SDK, results reach the callback later, on the main thread. */
        private void deliver() {
            if (!done || callback == null) {
                return;
            }
            RequestCallback<T> c = callback;
            callback = null;
            T value = result;
            int failCode = code;
            Throwable e = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (e != null) {
                    c.onException(e);
                } else if (failCode != 0) {
                    c.onFailed(failCode);
                } else {
                    c.onSuccess(value);
                }
            });
        }

        @Override
        public void setCallback(RequestCallback<T> callback) {
            this.callback = callback;
            deliver();
        }

        /**
         * Every call in this stub has already finished, so abort cannot stop any work; it only
         * drops the callback. Afterwards done is false, so a callback set later gets no result.
         */
        @Override
        public boolean abort() {
            boolean was = !done;
            done = false;
            callback = null;
            return was;
        }
    }

    // ---- model ----

    /**
     * A P2P / team message.
     */
    public static class Msg implements IMMessage {
        final String uuid = UUID.randomUUID().toString();
        final String sessionId;
        final SessionTypeEnum sessionType;
        final MsgTypeEnum msgType;
        String fromAccount;
        String fromNick;
        MsgStatusEnum status = MsgStatusEnum.sending;
        MsgDirectionEnum direct = MsgDirectionEnum.Out;
        String content;
        long time;
        MsgAttachment attachment;
        AttachStatusEnum attachStatus = AttachStatusEnum.def;
        Map<String, Object> remoteExtension;
        Map<String, Object> localExtension;
        String pushContent;
        Map<String, Object> pushPayload;
        boolean remoteRead;

        public Msg(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType) {
            this.sessionId = sessionId;
            this.sessionType = sessionType;
            this.msgType = msgType;
        }

        @Override public String getUuid() { return uuid; }
        @Override public boolean isTheSame(IMMessage other) { return other != null && uuid.equals(other.getUuid()); }
        @Override public String getSessionId() { return sessionId; }
        @Override public SessionTypeEnum getSessionType() { return sessionType; }
        @Override public String getFromAccount() { return fromAccount; }
        @Override public void setFromAccount(String account) { fromAccount = account; }
        @Override public String getFromNick() { return fromNick; }
        public void setFromNick(String nick) { fromNick = nick; }
        /**
         * A fixed client type of 1 is given for every message, whoever sent it.
         */
        @Override public int getFromClientType() { return 1; }
        @Override public MsgTypeEnum getMsgType() { return msgType; }
        @Override public MsgStatusEnum getStatus() { return status; }
        @Override public void setStatus(MsgStatusEnum s) { status = s; }
        @Override public MsgDirectionEnum getDirect() { return direct; }
        @Override public void setDirect(MsgDirectionEnum d) { direct = d; }
        @Override public String getContent() { return content; }
        @Override public void setContent(String c) { content = c; }
        @Override public long getTime() { return time; }
        public void setTime(long t) { time = t; }
        @Override public MsgAttachment getAttachment() { return attachment; }
        @Override public void setAttachment(MsgAttachment a) { attachment = a; }
        @Override public String getAttachStr() { return attachment == null ? null : attachment.toJson(false); }
        @Override public AttachStatusEnum getAttachStatus() { return attachStatus; }
        @Override public void setAttachStatus(AttachStatusEnum s) { attachStatus = s; }
        @Override public Map<String, Object> getRemoteExtension() { return remoteExtension; }
        @Override public void setRemoteExtension(Map<String, Object> e) { remoteExtension = e; }
        @Override public Map<String, Object> getLocalExtension() { return localExtension; }
        @Override public void setLocalExtension(Map<String, Object> e) { localExtension = e; }
        @Override public String getPushContent() { return pushContent; }
        @Override public void setPushContent(String p) { pushContent = p; }
        @Override public Map<String, Object> getPushPayload() { return pushPayload; }
        @Override public void setPushPayload(Map<String, Object> p) { pushPayload = p; }
        /**
         * Nothing in this stub sets remoteRead, so it stays false. In the SDK it turns true once
         * the other side's read receipt arrives.
         */
        @Override public boolean isRemoteRead() { return remoteRead; }
    }

    /**
     * A chat-room message.
     */
    public static class RoomMsg extends Msg implements ChatRoomMessage {
        private final ChatRoomMessageExtension extension = new ChatRoomMessageExtension();
        private CustomChatRoomMessageConfig config;

        public RoomMsg(String roomId, MsgTypeEnum type) {
            super(roomId, SessionTypeEnum.ChatRoom, type);
        }

        @Override public ChatRoomMessageExtension getChatRoomMessageExtension() { return extension; }
        @Override public CustomChatRoomMessageConfig getChatRoomConfig() { return config; }
        @Override public void setChatRoomConfig(CustomChatRoomMessageConfig c) { config = c; }
        /**
         * Always false in this stub, whatever priority the message was sent with.
         */
        @Override public boolean isHighPriorityMessage() { return false; }
    }

    /**
     * A session of the recent list.
     */
    static final class Contact implements RecentContact {
        final String contactId;
        final SessionTypeEnum sessionType;
        Msg last;
        int unread;
        long tag;
        Map<String, Object> extension;

        Contact(String contactId, SessionTypeEnum sessionType) {
            this.contactId = contactId;
            this.sessionType = sessionType;
        }

        @Override public String getContactId() { return contactId; }
        @Override public String getFromAccount() { return last == null ? null : last.fromAccount; }
        @Override public String getFromNick() { return last == null ? null : last.fromNick; }
        @Override public SessionTypeEnum getSessionType() { return sessionType; }
        @Override public String getRecentMessageId() { return last == null ? null : last.uuid; }
        @Override public MsgTypeEnum getMsgType() { return last == null ? MsgTypeEnum.undef : last.msgType; }
        @Override public MsgStatusEnum getMsgStatus() { return last == null ? MsgStatusEnum.success : last.status; }
        @Override public void setMsgStatus(MsgStatusEnum s) { if (last != null) last.status = s; }
        @Override public int getUnreadCount() { return unread; }
        @Override public String getContent() { return last == null ? null : last.content; }
        @Override public long getTime() { return last == null ? 0 : last.time; }
        @Override public MsgAttachment getAttachment() { return last == null ? null : last.attachment; }
        @Override public void setTag(long t) { tag = t; }
        @Override public long getTag() { return tag; }
        @Override public Map<String, Object> getExtension() { return extension; }
        @Override public void setExtension(Map<String, Object> e) { extension = e; }
    }

    // ---- services ----

    private final class Auth implements AuthService {
        /**
         * Completes at once. A login refused for an empty account or token fails with
         * CODE_BAD_LOGIN.
         */
        @Override
        public AbortableFuture<LoginInfo> login(LoginInfo info) {
            return NimStandIn.this.login(info) ? Future.of(info) : Future.<LoginInfo>failed(CODE_BAD_LOGIN);
        }

        @Override
        public void logout() {
            account = null;
            rooms.clear();
            setStatus(StatusCode.UNLOGIN);
        }
    }

    private final class Messages implements MsgService {
        /**
         * The resend flag is ignored. The message is stored and reported as sent at once, with no
         * upload of the message or its attachment.
         */
        @Override
        public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
            Future<Void> f = new Future<>();
            send((Msg) message, f);
            return f;
        }

        @Override
        public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
            Msg m = (Msg) message;
            if (m.time == 0) {
                m.time = System.currentTimeMillis();
            }
            messages.put(m.uuid, m);
            Contact c = touchContact(m, false);
            if (notify) {
                fire(recentObservers, Collections.<RecentContact>singletonList(c));
            }
            return Future.of(null);
        }

        @Override
        public InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
            ((Msg) message).time = time;
            return saveMessageToLocal(message, notify);
        }

        /**
         * Only the login is checked. No receipt is sent anywhere, and the receipt observers never
         * fire in this stub.
         */
        @Override
        public InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
            if (status != StatusCode.LOGINED) {
                return Future.failed(CODE_NOT_LOGGED_IN);
            }
            return Future.of(null);
        }

        /**
         * Nothing goes to another account. The notification reaches this process's observers only
         * when it is addressed to the logged-in account itself; other targets are accepted
         * silently.
         */
        @Override
        public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
            if (status != StatusCode.LOGINED) {
                return Future.failed(CODE_NOT_LOGGED_IN);
            }
            notification.setFromAccount(account);
            notification.setTime(System.currentTimeMillis());
            if (account != null && account.equals(notification.getSessionId())) {
                fire(notificationObservers, notification);
            }
            return Future.of(null);
        }

        /**
         * The thumb flag is ignored and no file is fetched. The attachment is marked transferred
         * at once, and no progress events are raised, where the SDK downloads and reports
         * progress.
         */
        @Override
        public AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
            Msg m = (Msg) message;
            if (m.attachment == null) {
                return Future.failed(404);
            }
            m.attachStatus = AttachStatusEnum.transferred;
            fire(statusObservers, m);
            return Future.of(null);
        }

        @Override
        public InvocationFuture<List<IMMessage>> queryMessageListByUuid(List<String> uuids) {
            return Future.of(queryMessageListByUuidBlock(uuids));
        }

        @Override
        public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
            List<IMMessage> list = new ArrayList<>();
            if (uuids != null) {
                for (String id : uuids) {
                    Msg m = messages.get(id);
                    if (m != null) {
                        list.add(m);
                    }
                }
            }
            return list;
        }

        /**
         * The anchor only picks the session; its time is ignored, so the oldest matching messages
         * of that session come first. The SDK instead counts from the anchor.
         */
        @Override
        public InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum type, IMMessage anchor, int limit) {
            List<IMMessage> list = new ArrayList<>();
            for (Msg m : sessionMessages(anchor.getSessionId(), anchor.getSessionType())) {
                if (m.msgType == type && list.size() < limit) {
                    list.add(m);
                }
            }
            return Future.of(list);
        }

        @Override
        public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
            List<Msg> all = sessionMessages(anchor.getSessionId(), anchor.getSessionType());
            long t = anchor.getTime() == 0 ? Long.MAX_VALUE : anchor.getTime();
            List<IMMessage> list = new ArrayList<>();
            if (direction == QueryDirectionEnum.QUERY_OLD) {
                for (int i = all.size() - 1; i >= 0 && list.size() < limit; i--) {
                    if (all.get(i).time < t) {
                        list.add(all.get(i));
                    }
                }
                if (asc) {
                    Collections.reverse(list);
                }
            } else {
                for (Msg m : all) {
                    if (m.time > anchor.getTime() && list.size() < limit) {
                        list.add(m);
                    }
                }
                if (!asc) {
                    Collections.reverse(list);
                }
            }
            return Future.of(list);
        }

        @Override
        public InvocationFuture<List<RecentContact>> queryRecentContacts() {
            List<RecentContact> list = new ArrayList<RecentContact>(contacts.values());
            Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
            return Future.of(list);
        }

        @Override
        public RecentContact queryRecentContact(String contactId, SessionTypeEnum sessionType) {
            return contacts.get(key(contactId, sessionType));
        }

        @Override
        public void updateRecent(RecentContact contact) {
            Contact c = contacts.get(key(contact.getContactId(), contact.getSessionType()));
            if (c != null) {
                c.tag = contact.getTag();
                c.extension = contact.getExtension();
                fire(recentObservers, Collections.<RecentContact>singletonList(c));
            }
        }

        @Override
        public void deleteRecentContact(RecentContact contact) {
            if (contact != null && contacts.remove(key(contact.getContactId(), contact.getSessionType())) != null) {
                fire(recentDeletedObservers, contact);
            }
        }

        /**
         * Only the local recent entry is removed. No server-side roaming data exists in this stub.
         */
        @Override
        public void deleteRoamingRecentContact(String contactId, SessionTypeEnum sessionType) {
            RecentContact c = contacts.get(key(contactId, sessionType));
            deleteRecentContact(c);
        }

        @Override
        public void clearUnreadCount(String contactId, SessionTypeEnum sessionType) {
            Contact c = contacts.get(key(contactId, sessionType));
            if (c != null && c.unread != 0) {
                c.unread = 0;
                fire(recentObservers, Collections.<RecentContact>singletonList(c));
            }
        }

        @Override
        public void clearChattingHistory(String contactId, SessionTypeEnum sessionType) {
            for (Msg m : sessionMessages(contactId, sessionType)) {
                messages.remove(m.uuid);
            }
        }

        /**
         * Only local history is cleared, the same as clearChattingHistory; there is no server copy
         * to delete.
         */
        @Override
        public void clearServerHistory(String contactId, SessionTypeEnum sessionType) {
            clearChattingHistory(contactId, sessionType);
        }

        @Override
        public void deleteChattingHistory(IMMessage message) {
            messages.remove(message.getUuid());
        }

        @Override
        public void updateIMMessage(IMMessage message) {
            Msg m = messages.get(message.getUuid());
            if (m != null) {
                m.localExtension = message.getLocalExtension();
            }
        }

        @Override
        public void updateIMMessageStatus(IMMessage message) {
            Msg m = messages.get(message.getUuid());
            if (m != null) {
                m.status = message.getStatus();
                fire(statusObservers, m);
            }
        }

        @Override
        public void setChattingAccount(String contactId, SessionTypeEnum sessionType) {
            if (contactId != null) {
                clearUnreadCount(contactId, sessionType);
            }
        }

        @Override
        public void registerCustomAttachmentParser(MsgAttachmentParser p) {
            parser = p;
        }
    }

    private final class MessageObservers implements MsgServiceObserve {
        @Override public void observeReceiveMessage(Observer<List<IMMessage>> o, boolean r) { toggle(receiveObservers, o, r); }
        @Override public void observeMsgStatus(Observer<IMMessage> o, boolean r) { toggle(statusObservers, o, r); }
        @Override public void observeRecentContact(Observer<List<RecentContact>> o, boolean r) { toggle(recentObservers, o, r); }
        @Override public void observeRecentContactDeleted(Observer<RecentContact> o, boolean r) { toggle(recentDeletedObservers, o, r); }
        @Override public void observeMessageReceipt(Observer<List<MessageReceipt>> o, boolean r) { toggle(receiptObservers, o, r); }
        @Override public void observeAttachmentProgress(Observer<AttachmentProgress> o, boolean r) { toggle(progressObservers, o, r); }
        @Override public void observeCustomNotification(Observer<CustomNotification> o, boolean r) { toggle(notificationObservers, o, r); }
    }

    private final class Rooms implements ChatRoomService {
        /**
         * The retryCount is ignored and the room is entered at once with no server. Entry fails
         * only when this account is not logged in and the data carries no account of its own.
         */
        @Override
        public AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
            String roomId = data.getRoomId();
            if (status != StatusCode.LOGINED && data.getAccount() == null) {
                roomErrors.put(roomId, CODE_NOT_LOGGED_IN);
                return Future.failed(CODE_NOT_LOGGED_IN);
            }
            rooms.add(roomId);
            roomErrors.remove(roomId);
            fire(roomStatusObservers, new ChatRoomStatusChangeData(StatusCode.LOGINED, roomId));
            return Future.of(new EnterChatRoomResultData(roomId));
        }

        @Override
        public void exitChatRoom(String roomId) {
            rooms.remove(roomId);
        }

        @Override
        public int getEnterErrorCode(String roomId) {
            Integer code = roomErrors.get(roomId);
            return code == null ? 0 : code;
        }

        /**
         * The resend flag is ignored. The room's receive observers get the message synchronously
         * on this thread, and the message status observers are not told.
         */
        @Override
        public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
            RoomMsg m = (RoomMsg) message;
            m.fromAccount = account;
            m.direct = MsgDirectionEnum.Out;
            m.time = System.currentTimeMillis();
            if (!rooms.contains(m.sessionId)) {
                m.status = MsgStatusEnum.fail;
                return Future.failed(CODE_NOT_IN_ROOM);
            }
            m.status = MsgStatusEnum.success;
            fire(roomMessageObservers, Collections.<ChatRoomMessage>singletonList(m));
            return Future.of(null);
        }
    }

    private final class RoomObservers implements ChatRoomServiceObserver {
        @Override public void observeReceiveMessage(Observer<List<ChatRoomMessage>> o, boolean r) { toggle(roomMessageObservers, o, r); }
        @Override public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> o, boolean r) { toggle(roomStatusObservers, o, r); }
        @Override public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> o, boolean r) { toggle(kickOutObservers, o, r); }
    }

    private final class Users implements UserService {
        @Override
        public NimUserInfo getUserInfo(String acc) {
            return users.get(acc);
        }

        @Override
        public List<NimUserInfo> getUserInfoList(List<String> accounts) {
            List<NimUserInfo> list = new ArrayList<>();
            for (String a : accounts) {
                NimUserInfo u = users.get(a);
                if (u != null) {
                    list.add(u);
                }
            }
            return list;
        }

        @Override
        public List<NimUserInfo> getAllUserInfo() {
            return new ArrayList<>(users.values());
        }

        /**
         * No server is asked. An account not yet known gets a new NimUserInfo built from the
         * account alone, and that blank entry is returned.
         */
        @Override
        public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
            for (String a : accounts) {
                if (!users.containsKey(a)) {
                    users.put(a, new NimUserInfo(a));
                }
            }
            return Future.of(getUserInfoList(accounts));
        }

        /**
         * Of the given fields, only Name and AVATAR are stored; every other field is dropped
         * without error.
         */
        @Override
        public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
            if (status != StatusCode.LOGINED) {
                return Future.failed(CODE_NOT_LOGGED_IN);
            }
            NimUserInfo me = users.get(account);
            if (me == null) {
                me = new NimUserInfo(account);
                users.put(account, me);
            }
            for (Map.Entry<UserInfoFieldEnum, Object> e : fields.entrySet()) {
                String v = e.getValue() == null ? null : String.valueOf(e.getValue());
                if (e.getKey() == UserInfoFieldEnum.Name) {
                    me.setName(v);
                } else if (e.getKey() == UserInfoFieldEnum.AVATAR) {
                    me.setAvatar(v);
                }
            }
            fire(userObservers, Collections.singletonList(me));
            return Future.of(null);
        }
    }

    /**
     * No robots exist in this stub. Every query gives an empty list, null or false, and pulling
     * robots succeeds with an empty list.
     */
    private static final class Robots implements RobotService {
        @Override public List<NimRobotInfo> getAllRobots() { return new ArrayList<>(); }
        @Override public NimRobotInfo getRobotInfo(String a) { return null; }
        @Override public List<NimRobotInfo> getRobotInfoList(List<String> a) { return new ArrayList<>(); }
        @Override public boolean isRobot(String a) { return false; }
        @Override public InvocationFuture<List<NimRobotInfo>> pullAllRobots() { return Future.<List<NimRobotInfo>>of(new ArrayList<>()); }
    }
}
