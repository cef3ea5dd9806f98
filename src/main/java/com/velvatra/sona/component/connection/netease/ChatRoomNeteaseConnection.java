/*
 * Joins a Netease NIM chat room for the current Sona room and turns the SDK's chat-room callbacks
 * into component messages. connect first runs the base-class setup, which registers an account
 * online-status observer. It then registers three chat-room observers, for online status, incoming
 * messages and kick-outs, and asks the SDK to enter the room using room data, user data and
 * connect config obtained through acquire. Entry results, disconnects and kick-outs are reported
 * to SonaReport and, mostly only while isActive() holds, dispatched as ComponentMessage values.
 * disconnect exits the room and unregisters the same observer field instances, so those fields
 * must stay the same objects between the two calls.
 */
package com.velvatra.sona.component.connection.netease;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.imservice.IMService;
import com.velvatra.imservice.constant.StatusCodeEnum;
import com.velvatra.nimlib.utils.Preferences;
import com.velvatra.sona.component.ComponentMessage;
import com.velvatra.sona.component.connection.ConnectionError;
import com.velvatra.sona.data.ConnectSupplierEnum;
import com.velvatra.sona.data.entity.SonaRoomData;
import com.velvatra.sona.data.entity.UserData;
import com.velvatra.sona.driver.RoomDriver;
import com.velvatra.sona.plugin.config.ConnectConfig;
import com.velvatra.sona.plugin.entity.PluginEntity;
import com.velvatra.sona.report.SonaReport;
import com.velvatra.sona.report.SonaReportEvent;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomNeteaseConnection extends NeteaseConnection {

    public ChatRoomNeteaseConnection(RoomDriver roomDriver) {
        super(roomDriver);
    }

    @Override
    public void connect() {
        super.connect();
        // Observer
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(statusObserver, true);
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(messageObserver, true);
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, true);
        // Enter
        final SonaRoomData sonaRoomData = acquire(SonaRoomData.class);
        // Entry needs both room data and a non-empty room id for the Netease supplier; if either
        // is missing, the else branch reports -21002 and the SDK is never called.
        final String roomId = getRoomId(ConnectSupplierEnum.NETEASE.getValue());
        if (sonaRoomData != null && !TextUtils.isEmpty(roomId)) {
            EnterChatRoomData enterChatRoomData = new EnterChatRoomData(roomId);
            UserData userData = acquire(UserData.class);
            // Nick and avatar come from the user profile when there is one; guest data below may
            // overwrite both.
            if (userData != null) {
                enterChatRoomData.setNick(userData.getNickname());
                enterChatRoomData.setAvatar(userData.getAvatar());
            }
            // Guest mode applies only when both the guest id and the link address are non-empty;
            // it then overwrites the nick and avatar set above with getGuestName().
            if (!TextUtils.isEmpty(sonaRoomData.getGuestId()) && !TextUtils.isEmpty(sonaRoomData.getLinkAddress())) {
                enterChatRoomData.setNick(sonaRoomData.getGuestName());
                enterChatRoomData.setAvatar(sonaRoomData.getGuestName());
                // The provider ignores both of its arguments and returns a new list holding only
                // the link address; the two remaining independent-mode arguments are null.
                enterChatRoomData.setIndependentMode((o1, o2) -> {
                    List<String> list = new ArrayList<>();
                    list.add(sonaRoomData.getLinkAddress());
                    return list;
                }, null, null);
            }
            ConnectConfig connectConfig = acquire(ConnectConfig.class);
            // The same config extras are used for both the entry extension and the notify
            // extension.
            if (connectConfig != null && connectConfig.getExtras() != null) {
                enterChatRoomData.setExtension(connectConfig.getExtras());
                enterChatRoomData.setNotifyExtension(connectConfig.getExtras());
            }
            // The callback fires after connect has returned, so each branch checks isActive()
            // again before it dispatches anything.
            NIMClient.getService(ChatRoomService.class).enterChatRoomEx(enterChatRoomData, 1)
                    .setCallback(new RequestCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            // The success report is sent even when the component is no longer
                            // active; only the dispatch depends on isActive().
                            SonaReportEvent sonaReportEvent = new SonaReportEvent.Builder().withCode(21002)
                                    .withContent("云信进入聊天室成功")
                                    .withType(3)
                                    .build();
                            SonaReport.instance.reportEvent(sonaReportEvent);
                            if (isActive()) {
                                dispatchMessage(ComponentMessage.CONNECT_INIT_SUCCESS, null);
                            }
                        }

                        @Override
                        public void onFailed(int i) {
                            // Starts from the generic event and reason; only codes 408 and 415 are
                            // turned into the timeout case. For example, i = 408 reports
                            // ENTER_FAIL_TIMEOUT, while i = 404 keeps ENTER_FAILED_OTHER_REASON.
                            String eventCode = "ENTER_FAILED_OTHER_REASON";
                            String reason = "云信进入房间其他错误";
                            if (i == 408 || i == 415) {
                                eventCode = "ENTER_FAIL_TIMEOUT";
                                reason = "云信进房间超时";
                            }
                            SonaReportEvent sonaReportEvent = new SonaReportEvent.Builder().withCode(-21002)
                                    .withSdkCode(i)
                                    .withContent("云信进入聊天室失败")
                                    .withSupplier("NIM")
                                    .withEvent(eventCode)
                                    .withReason(reason)
                                    .withType(23)
                                    .build();
                            SonaReport.instance.reportEvent(sonaReportEvent);
                            if (isActive()) {
                                // The raw SDK code is put into the failure text, and a separate
                                // ERROR_MSG then carries connectionErrorCode (30001).
                                dispatchMessage(ComponentMessage.CONNECT_INIT_FAIL, "云信SDK进入聊天室失败（" + i + "）");
                                dispatchMessage(ComponentMessage.ERROR_MSG, ConnectionError.connectionErrorCode);
                            }
                            // Runs after every failed entry, whether or not the component is
                            // active.
                            loginImIfNeeded();
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            // An exception is always reported as the generic other-reason event;
                            // the content is the throwable's message when a throwable is given.
                            SonaReportEvent sonaReportEvent = new SonaReportEvent.Builder().withCode(-21002)
                                    .withContent((throwable != null) ? throwable.getMessage() : "云信进入聊天室异常")
                                    .withEvent("ENTER_FAILED_OTHER_REASON")
                                    .withSupplier("NIM")
                                    .withReason("云信进入房间其他错误")
                                    .withType(23)
                                    .build();
                            SonaReport.instance.reportEvent(sonaReportEvent);
                            if (isActive()) {
                                dispatchMessage(ComponentMessage.CONNECT_INIT_FAIL, "云信进入聊天室参数错误");
                                dispatchMessage(ComponentMessage.ERROR_MSG, ConnectionError.connectionErrorCode);
                            }
                            loginImIfNeeded();
                        }
                    });
        } else {
            // Reached when room data is null or the room id is empty: only CONNECT_INIT_FAIL is
            // dispatched, with no ERROR_MSG and no IM login attempt.
            SonaReportEvent sonaReportEvent = new SonaReportEvent.Builder().withCode(-21002)
                    .withContent("云信进入聊天室参数错误")
                    .withType(7)
                    .build();
            SonaReport.instance.reportEvent(sonaReportEvent);
            if (isActive()) {
                dispatchMessage(ComponentMessage.CONNECT_INIT_FAIL, "云信进入聊天室参数错误");
            }
        }
    }

    /**
     * UNLOGIN for this room may dispatch CONNECT_ERROR, NET_BROKEN is only reported, and every
     * other status is ignored.
     */
    private Observer<ChatRoomStatusChangeData> statusObserver = data -> {
        if (data.status == StatusCode.UNLOGIN) {
            // With no room id there is nothing to compare against, so the event is dropped.
            if (TextUtils.isEmpty(getRoomId(ConnectSupplierEnum.NETEASE.getValue()))) {
                return;
            }
            if (TextUtils.equals(data.roomId, getRoomId(ConnectSupplierEnum.NETEASE.getValue()))) {
                // For this room, the SDK's stored enter error code decides what happens; events
                // for other rooms are ignored.
                int code = NIMClient.getService(ChatRoomService.class).getEnterErrorCode(data.roomId);
                // Only these six codes count as a connection error; any other code after UNLOGIN
                // leads to neither a dispatch nor a report. For example, code 403 dispatches
                // CONNECT_ERROR with 403 and reports -21003.
                if (code == 414 || code == 403 || code == 503 || code == 13001 || code == 13002 || code == 13003) {
                    if (isActive()) {
                        dispatchMessage(ComponentMessage.CONNECT_ERROR, code);
                    }
                    SonaReportEvent sonaReportEvent = new SonaReportEvent.Builder().withCode(-21003)
                            .withContent("云信聊天室出错code = " + code)
                            .withEvent("ROOM_EXCEPTION_CONNECT")
                            .withReason("云信断连")
                            .withSupplier("NIM")
                            .withType(23)
                            .build();
                    SonaReport.instance.reportEvent(sonaReportEvent);
                }
            }
        } else if (data.status == StatusCode.NET_BROKEN) {
            // A network break is reported with the status in the content text, but nothing is
            // dispatched from here.
            SonaReportEvent sonaReportEvent = new SonaReportEvent.Builder().withCode(-21003)
                    .withContent("云信聊天室出错code = " + data.status)
                    .withEvent("ROOM_EXCEPTION_CONNECT")
                    .withReason("云信断连")
                    .withSupplier("NIM")
                    .withType(23)
                    .build();
            SonaReport.instance.reportEvent(sonaReportEvent);
        }
    };

    /**
     * The copy is needed because List<ChatRoomMessage> is not a List<IMMessage> in Java generics,
     * even though each element is an IMMessage.
     */
    private Observer<List<ChatRoomMessage>> messageObserver = messages -> {
        List<IMMessage> list = new ArrayList<>();
        list.addAll(messages);
        receiveMessage(list);
    };

    /**
     * Unlike the other callbacks, USER_KICK is dispatched without an isActive() check; missing
     * room or user data gives empty strings.
     */
    private Observer<ChatRoomKickOutEvent> kickOutObserver = event -> {
        SonaRoomData sonaRoomData = acquire(SonaRoomData.class);
        String roomId = sonaRoomData != null ? sonaRoomData.getRoomId() : "";
        UserData userData = acquire(UserData.class);
        String sender = userData != null ? userData.getUid() : "";
        // The reason is passed as its enum ordinal, so the number depends on the declaration order
        // of the SDK's reason enum.
        PluginEntity pluginEntity = new PluginEntity(sender, roomId, event.getReason().ordinal());
        dispatchMessage(ComponentMessage.USER_KICK, pluginEntity);
        SonaReportEvent sonaReportEvent = new SonaReportEvent.Builder().withCode(21005)
                .withContent("云信收到被踢")
                .withType(3)
                .build();
        SonaReport.instance.reportEvent(sonaReportEvent);
    };

    @Override
    public void disconnect() {
        // super.disconnect() unregisters the account observer and clears pending send
        // subscriptions before the room is exited.
        super.disconnect();
        // exitChatRoom runs only when a Netease room id is known, but the observers are
        // unregistered in every case.
        if (!TextUtils.isEmpty(getRoomId(ConnectSupplierEnum.NETEASE.getValue()))) {
            NIMClient.getService(ChatRoomService.class).exitChatRoom(getRoomId(ConnectSupplierEnum.NETEASE.getValue()));
        }
        // Observer
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(statusObserver, false);
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(messageObserver, false);
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, false);
    }

    @Override
    public void reconnect(String s) {
        // super.reconnect() does nothing; the real work is a full disconnect then connect, which
        // enters the room again with newly acquired data. The argument is not used.
        super.reconnect(s);
        this.disconnect();
        this.connect();
    }

    @Override
    public SessionTypeEnum getSessionType() {
        // Makes accept() in the base class require the ChatRoom session type on incoming messages.
        return SessionTypeEnum.CHATROOM;
    }

    private void loginImIfNeeded() {
        // Logs in with the account and token stored in Preferences, but only when the account
        // manager does not report LOGINED.
        if (IMService.getInstance().getAccountManager().getLoginStatus() != StatusCodeEnum.LOGINED) {
            Context context = EnvironmentService.getInstance().getContext();
            IMService.getInstance().getAccountManager().login(Preferences.getAccount(context), Preferences.getToken(context));
        }
    }
}
