/*
 * Adapts the IM SDK's chat room service to the app's IMChatRoomManager through one eager
 * singleton. Enter and send calls convert or unwrap the app's models and bridge SDK callbacks into
 * the app's future types. The query and update calls return futures that fail with
 * CODE_UNSUPPORTED once a callback is attached. Observer registration keeps a map from each app
 * observer to the SDK observer built for it, so that exact SDK object can later be unregistered. A
 * listener added in the constructor records each room's latest online status; getRoomStatus reads
 * it and exitChatRoom clears it.
 */
package com.velvatra.nimlib.chatroom;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.velvatra.imservice.chatroom.IMChatRoomManager;
import com.velvatra.imservice.chatroom.constant.MemberQueryType;
import com.velvatra.imservice.chatroom.model.ChatRoomInfo;
import com.velvatra.imservice.chatroom.model.ChatRoomKickOutEvent;
import com.velvatra.imservice.chatroom.model.ChatRoomMember;
import com.velvatra.imservice.chatroom.model.ChatRoomMemberUpdate;
import com.velvatra.imservice.chatroom.model.ChatRoomStatusChangeData;
import com.velvatra.imservice.chatroom.model.ChatRoomUpdateInfo;
import com.velvatra.imservice.chatroom.model.EnterChatRoomData;
import com.velvatra.imservice.chatroom.model.EnterChatRoomResultData;
import com.velvatra.imservice.chatroom.model.IChatRoomMessage;
import com.velvatra.imservice.chatroom.model.MemberOption;
import com.velvatra.imservice.constant.MsgTypeEnum;
import com.velvatra.imservice.constant.QueryDirectionEnum;
import com.velvatra.imservice.constant.StatusCodeEnum;
import com.velvatra.imservice.model.AttachmentProgress;
import com.velvatra.imservice.model.NimRobotInfo;
import com.velvatra.imservice.sdk.AbortableFuture;
import com.velvatra.imservice.sdk.Entry;
import com.velvatra.imservice.sdk.IMObserver;
import com.velvatra.imservice.sdk.InvocationFuture;
import com.velvatra.nimlib.common.AbortAbleFutureImpl;
import com.velvatra.nimlib.common.InvocationFutureImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Chat rooms on the IM SDK's ChatRoomService. Room members, properties and history are kept by
 * the rooms' own server; this SDK build answers those calls with CODE_UNSUPPORTED.
 */
public class ChatRoomManager implements IMChatRoomManager {

    /** Failure code of a call this SDK build does not carry. */
    public static final int CODE_UNSUPPORTED = 414;

    /**
     * Built at class initialisation, so the constructor, and with it the status listener
     * registration, runs once.
     */
    private static final ChatRoomManager INSTANCE = new ChatRoomManager();

    /**
     * Latest status per room id. The constructor's listener fills it, getRoomStatus reads it and
     * exitChatRoom removes entries. A concurrent map lets these calls come from different threads.
     */
    private final Map<String, StatusCodeEnum> roomStatus = new ConcurrentHashMap<>();
    /**
     * Keyed by the app observer through its equals and hashCode. The value is the exact SDK
     * Observer handed to the SDK at registration, so unregistration can pass the SDK that same
     * instance.
     */
    private final ConcurrentHashMap<Object, Object> observers = new ConcurrentHashMap<>();

    public static ChatRoomManager getInstance() {
        return INSTANCE;
    }

    private ChatRoomManager() {
        // Converts the SDK status to the app enum through its int value and stores it under the
        // room id. A later event for the same room overwrites the earlier one.
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(data ->
                roomStatus.put(data.roomId, StatusCodeEnum.statusOfValue(data.status.getValue())), true);
    }

    /**
     * The future reports failure only when a callback is attached. setCallback first stores the
     * callback through the superclass and then calls onFailed(CODE_UNSUPPORTED), so the failure is
     * raised after the callback is in place. If setCallback is never called, this code never fires
     * onFailed.
     */
    private static <T> InvocationFutureImpl<T> unsupported() {
        InvocationFutureImpl<T> future = new InvocationFutureImpl<T>() {
            @Override
            public void setCallback(com.velvatra.imservice.sdk.RequestCallback<T> callback) {
                super.setCallback(callback);
                onFailed(CODE_UNSUPPORTED);
            }
        };
        return future;
    }

    @Override
    public AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
        // Delegates with fetchMode 0, which reaches the SDK's enterChatRoomEx unchanged.
        return enterChatRoomWithRetry(data, 0);
    }

    @Override
    public AbortableFuture<EnterChatRoomResultData> enterChatRoomWithRetry(EnterChatRoomData data, int fetchMode) {
        // Copies room id, nick, avatar, extension and notify extension from the app model into the
        // SDK's enter data.
        com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData nimData = new com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData(data.roomId);
        nimData.setNick(data.nick);
        nimData.setAvatar(data.avatar);
        nimData.setExtension(data.extension);
        nimData.setNotifyExtension(data.notifyExtension);
        AbortAbleFutureImpl<EnterChatRoomResultData> future = new AbortAbleFutureImpl<>();
        com.netease.nimlib.sdk.AbortableFuture<com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData> nim =
                NIMClient.getService(ChatRoomService.class).enterChatRoomEx(nimData, fetchMode);
        // Aborting the app-side future is forwarded to the SDK request's abort.
        future.setAbortListener(nim::abort);
        nim.setCallback(new RequestCallback<com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData>() {
            @Override
            public void onSuccess(com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData param) {
                // The result the caller sees carries only the room id taken from the SDK result.
                EnterChatRoomResultData result = new EnterChatRoomResultData();
                result.roomId = param.getRoomId();
                future.onSuccess(result);
            }

            @Override
            public void onFailed(int code) {
                // Failure codes and exceptions from the SDK pass through unchanged.
                future.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                future.onException(exception);
            }
        });
        return future;
    }

    @Override
    public InvocationFuture<Void> sendChatRoomMessage(IChatRoomMessage message, boolean isRetry) {
        // The message must be a ChatRoomMessageImpl. The cast unwraps it to the SDK message, and
        // any other IChatRoomMessage implementation throws ClassCastException here. The future
        // itself is handed to the SDK as the callback, so it completes when the SDK reports the
        // send result.
        InvocationFutureImpl<Void> future = new InvocationFutureImpl<>();
        NIMClient.getService(ChatRoomService.class)
                .sendMessage(((ChatRoomMessageImpl) message).getChatRoomMessage(), isRetry)
                .setCallback(future);
        return future;
    }

    @Override
    public AbortableFuture<Void> resendChatRoomMessage(IChatRoomMessage message, boolean chatRoomResend) {
        // Resends the unwrapped SDK message with the SDK's isRetry flag set to true, using the
        // future as the SDK callback. The same ChatRoomMessageImpl cast rule applies.
        AbortAbleFutureImpl<Void> future = new AbortAbleFutureImpl<>();
        NIMClient.getService(ChatRoomService.class)
                .sendMessage(((ChatRoomMessageImpl) message).getChatRoomMessage(), true)
                .setCallback(future);
        return future;
    }

    @Override
    public InvocationFuture<List<IChatRoomMessage>> queryChatRoomMessages(String roomId, long uuid, int type) {
        // Each query and update from here on returns a fresh unsupported() future. Callers learn
        // of the lack of support through onFailed(CODE_UNSUPPORTED) on their callback, never
        // through an exception thrown here.
        return unsupported();
    }

    @Override
    public InvocationFuture<List<IChatRoomMessage>> queryChatRoomMessagesByDirection(String roomId, long uuid, int type, QueryDirectionEnum direction) {
        return unsupported();
    }

    @Override
    public InvocationFuture<List<IChatRoomMessage>> queryChatRoomMessagesByType(String roomId, long uuid, int limit, QueryDirectionEnum direction, MsgTypeEnum[] types) {
        return unsupported();
    }

    @Override
    public InvocationFuture<List<ChatRoomMember>> queryChatRoomMembers(String roomId, MemberQueryType queryMemberType, long offset, int limit) {
        return unsupported();
    }

    @Override
    public InvocationFuture<Void> updateChatRoomMember(String roomId, ChatRoomMemberUpdate update, boolean needMemberInfo, Map<String, Object> customExtension) {
        return unsupported();
    }

    @Override
    public InvocationFuture<Void> updateChatRoomInfo(String roomId, ChatRoomUpdateInfo info, boolean needNotify, Map<String, Object> customExtension) {
        return unsupported();
    }

    @Override
    public InvocationFuture<Entry<String, String>> getChatRoomProperty(String roomId, String key) {
        return unsupported();
    }

    @Override
    public InvocationFuture<Void> setChatRoomProperty(String roomId, String key, String propertyValue) {
        return unsupported();
    }

    @Override
    public InvocationFuture<Void> setChatRoomPropertyIfAbsent(String roomId, String key, String propertyValue, boolean oldValueLimit) {
        return unsupported();
    }

    @Override
    public InvocationFuture<Void> setChatRoomExtras(String roomId, String key, Map<String, Object> extension) {
        return unsupported();
    }

    @Override
    public InvocationFuture<List<ChatRoomMember>> getChatRoomMembersByIds(String roomId, List<String> listAccid) {
        return unsupported();
    }

    @Override
    public InvocationFuture<List<String>> updateChatRoomProperties(String roomId, List<Entry<String, String>> keys, boolean needNotify, Map<String, Object> userInfo) {
        return unsupported();
    }

    @Override
    public InvocationFuture<Void> updateMemberRole(boolean needNotify, long operatorExtension, MemberOption option) {
        return unsupported();
    }

    @Override
    public InvocationFuture<ChatRoomMember> getChatRoomMember(boolean needMemberInfo, MemberOption memberOption) {
        return unsupported();
    }

    @Override
    public InvocationFuture<ChatRoomMember> getChatRoomOwner(boolean needMemberInfo, MemberOption optionType) {
        return unsupported();
    }

    @Override
    public InvocationFuture<ChatRoomMember> getChatRoomAdmin(boolean needMemberInfo, MemberOption optionType) {
        return unsupported();
    }

    @Override
    public InvocationFuture<ChatRoomMember> getChatRoomGuest(boolean needMemberInfo, MemberOption optionType) {
        return unsupported();
    }

    @Override
    public InvocationFuture<ChatRoomInfo> getChatRoomInfo(String roomId) {
        return unsupported();
    }

    @Override
    public InvocationFuture<List<Entry<String, String>>> getChatRoomProperties(String roomId) {
        return unsupported();
    }

    @Override
    public InvocationFuture<Void> closeChatRoom(String roomId) {
        return unsupported();
    }

    @Override
    public InvocationFuture<List<NimRobotInfo>> getChatRoomRobots(String roomId) {
        return unsupported();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void observeChatRoomStatus(IMObserver<ChatRoomStatusChangeData> observer, boolean register) {
        ChatRoomServiceObserver service = NIMClient.getService(ChatRoomServiceObserver.class);
        if (register) {
            // Wraps the app observer in an SDK Observer. The wrapper maps the SDK status into
            // StatusCodeEnum by int value and passes the room id along.
            Observer<com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData> o = data -> observer.onEvent(
                    new ChatRoomStatusChangeData(StatusCodeEnum.statusOfValue(data.status.getValue()), data.roomId));
            // putIfAbsent makes registration idempotent. If this observer is already in the map,
            // the new wrapper is dropped and the SDK is not called again, so the SDK holds one
            // wrapper per app observer.
            if (observers.putIfAbsent(observer, o) != null) {
                return;
            }
            service.observeOnlineStatus(o, true);
        } else {
            // Removing first and unregistering only what was found makes unregistering an unknown
            // or already removed observer a no-op.
            Object o = observers.remove(observer);
            if (o != null) {
                service.observeOnlineStatus((Observer<com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData>) o, false);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void observeKickOutEvent(IMObserver<ChatRoomKickOutEvent> observer, boolean register) {
        ChatRoomServiceObserver service = NIMClient.getService(ChatRoomServiceObserver.class);
        if (register) {
            // The kick reason is mapped by constant name. valueOf throws IllegalArgumentException
            // if the SDK reports a reason the app enum does not have.
            Observer<com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent> o = event -> observer.onEvent(
                    new ChatRoomKickOutEvent(event.getRoomId(),
                            ChatRoomKickOutEvent.ChatRoomKickOutReason.valueOf(event.getReason().name()),
                            event.getExtension()));
            // The same putIfAbsent guard as in observeChatRoomStatus keeps the SDK from getting a
            // second wrapper for this observer.
            if (observers.putIfAbsent(observer, o) != null) {
                return;
            }
            service.observeKickOutEvent(o, true);
        } else {
            Object o = observers.remove(observer);
            if (o != null) {
                service.observeKickOutEvent((Observer<com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent>) o, false);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void observeChatRoomMessages(IMObserver<List<IChatRoomMessage>> observer, boolean register) {
        ChatRoomServiceObserver service = NIMClient.getService(ChatRoomServiceObserver.class);
        if (register) {
            // Converts each SDK batch into a new list of ChatRoomMessageImpl wrappers and hands
            // the whole list to the observer in one onEvent call. An empty batch still yields one
            // event with an empty list.
            Observer<List<ChatRoomMessage>> o = messages -> {
                List<IChatRoomMessage> list = new ArrayList<>();
                for (ChatRoomMessage m : messages) {
                    list.add(new ChatRoomMessageImpl(m));
                }
                observer.onEvent(list);
            };
            if (observers.putIfAbsent(observer, o) != null) {
                return;
            }
            service.observeReceiveMessage(o, true);
        } else {
            Object o = observers.remove(observer);
            if (o != null) {
                service.observeReceiveMessage((Observer<List<ChatRoomMessage>>) o, false);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void observeChatRoomMessage(IMObserver<IChatRoomMessage> observer, boolean register) {
        ChatRoomServiceObserver service = NIMClient.getService(ChatRoomServiceObserver.class);
        if (register) {
            // Unlike observeChatRoomMessages, each message in a batch gets its own onEvent call,
            // in batch order, and an empty batch produces no event.
            Observer<List<ChatRoomMessage>> o = messages -> {
                for (ChatRoomMessage m : messages) {
                    observer.onEvent(new ChatRoomMessageImpl(m));
                }
            };
            if (observers.putIfAbsent(observer, o) != null) {
                return;
            }
            service.observeReceiveMessage(o, true);
        } else {
            Object o = observers.remove(observer);
            if (o != null) {
                service.observeReceiveMessage((Observer<List<ChatRoomMessage>>) o, false);
            }
        }
    }

    @Override
    public void observeChatRoomAttachmentProgress(IMObserver<AttachmentProgress> observer, boolean register) {
    }

    @Override
    public void exitChatRoom(String roomId) {
        // Leaves the room in the SDK and drops the cached status. getRoomStatus then reports
        // UNLOGIN for that room until a new status event arrives.
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        roomStatus.remove(roomId);
    }

    @Override
    public int getRoomStatus(String roomId) {
        // Any room with no recorded status, such as one never entered or already exited, reports
        // UNLOGIN's int value.
        StatusCodeEnum status = roomStatus.get(roomId);
        return status == null ? StatusCodeEnum.UNLOGIN.getValue() : status.getValue();
    }
}
