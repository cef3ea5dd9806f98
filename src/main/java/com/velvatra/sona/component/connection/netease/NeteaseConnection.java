/*
 * Serves as the shared base for Netease-backed connections: it tracks the NIM account's online
 * status, sends room messages through the Sona API and filters incoming Netease messages for the
 * current room. connect registers the account status observer; disconnect unregisters it and
 * clears every pending send subscription held in disposables. Subclasses supply the session type,
 * which accept uses to decide whether a message belongs to the room. createMessageDispatcher wires
 * a NeteaseMessageDispatcher to this object, and the loggedIn flag makes disconnect and reconnect
 * messages go out once per change in login state.
 */
package com.velvatra.sona.component.connection.netease;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.elralix.net.exception.ApiException;
import com.velvatra.sona.api.ApiSubscriber;
import com.velvatra.sona.api.SonaApi;
import com.velvatra.sona.component.ComponentCallback;
import com.velvatra.sona.component.ComponentMessage;
import com.velvatra.sona.component.connection.IConnection;
import com.velvatra.sona.component.connection.MessageBridge;
import com.velvatra.sona.component.connection.MessageDispatcher;
import com.velvatra.sona.data.ConnectSupplierEnum;
import com.velvatra.sona.data.entity.SonaRoomData;
import com.velvatra.sona.driver.RoomDriver;
import com.velvatra.sona.report.SonaReport;
import com.velvatra.sona.report.SonaReportEvent;
import com.velvatra.sona.util.NumberParse;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class NeteaseConnection extends IConnection implements MessageBridge<IMMessage> {
    /**
     * Holds send subscriptions so that disconnect can cancel any still pending; clear() leaves the
     * container usable for later sends.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Starts true, so the first LOGINED after connect does not dispatch CONNECT_RECONNECT; it
     * turns false only when an active component sees a drop.
     */
    private boolean loggedIn = true;

    public NeteaseConnection(RoomDriver roomDriver) {
        super(roomDriver);
    }

    @Override
    public void connect() {
        super.connect();
        // Observer
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);
    }

    @Override
    public void disconnect() {
        super.disconnect();
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, false);
        disposables.clear();
    }

    public void onRoomSet(String s) {

    }

    /**
     * Does nothing here; ChatRoomNeteaseConnection calls it before doing its own disconnect and
     * connect.
     */
    @Override
    public void reconnect(String s) {

    }

    @Override
    public void sendMessage(String content, final ComponentCallback componentCallback) {
        // Sends through the Sona server API, not the NIM SDK; only a Boolean true result counts as
        // success, while false or null fails with 50012.
        final Disposable disposable = SonaApi.sendRawMessage(content)
                .subscribeWith(new ApiSubscriber<Boolean>() {
                    @Override
                    public void onSuccess(Boolean responseData) {
                        if (Boolean.TRUE.equals(responseData)) {
                            if (componentCallback != null) {
                                componentCallback.onSuccess();
                            }
                        } else {
                            if (componentCallback != null) {
                                componentCallback.onFailure(50012, "发送失败");
                            }
                        }
                        // Each handler disposes its own subscription when it finishes.
                        dispose();
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (componentCallback != null) {
                            // An ApiException code goes through NumberParse.parseIntOrDefault with
                            // 50012 as the default; any other throwable uses 50012, with its
                            // message, or a fixed text when t is null.
                            if ((t instanceof ApiException)) {
                                componentCallback.onFailure(NumberParse.parseIntOrDefault(((ApiException) t).getCode(), 50012), t.getMessage());
                            } else {
                                componentCallback.onFailure(50012, t == null ? "服务器错误" : t.getMessage());
                            }
                        }
                        dispose();
                    }
                });
        // Tracked so that clear() in disconnect can cancel the request.
        disposables.add(disposable);
    }

    @Override
    public void sendMessageWithFlag(String content, boolean enableChatRate, final ComponentCallback componentCallback) {
        // enableChatRate is ignored, so this behaves like a plain sendMessage.
        this.sendMessage(content, componentCallback);
    }

    /**
     * Create the dispatcher for the messages of the current room
     *
     * @return dispatcher, or {@code null} without room data
     */
    @Override
    protected MessageDispatcher createMessageDispatcher() {
        // Uses the Sona room id from SonaRoomData, while accept compares against the room id for
        // the Netease supplier.
        SonaRoomData sonaRoomData = acquire(SonaRoomData.class);
        if (sonaRoomData == null || TextUtils.isEmpty(sonaRoomData.getRoomId())) {
            return null;
        }
        // this is passed twice, once as the connection and once as the MessageBridge whose accept
        // filters the messages.
        return new NeteaseMessageDispatcher(sonaRoomData.getRoomId(), this, this, getHandlerThread());
    }

    /**
     * Determine whether the message should be accepted
     *
     * @param message The message
     * @return {@code true} if the session id matches the room id and the session type matches,
     * {@code false} otherwise
     */
    @Override
    public boolean accept(IMMessage message) {
        if (message == null) {
            return false;
        }
        String roomId = getRoomId(ConnectSupplierEnum.NETEASE.getValue());
        boolean accepted = false;
        // The room id and the message session id must match exactly, so an empty room id rejects
        // every message.
        if (!TextUtils.isEmpty(roomId) && TextUtils.equals(roomId, message.getSessionId())) {
            SessionTypeEnum sessionType = getSessionType();
            // TEAM returns its comparison at once and CHATROOM stores it in accepted, which gives
            // the same result; any other session type leaves accepted false.
            switch (sessionType) {
                case TEAM:
                    // The local SessionTypeEnum shares its simple name with the SDK enum, so the
                    // SDK one is written fully qualified.
                    return message.getSessionType() == com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.Team;
                case CHATROOM:
                    accepted = message.getSessionType() == com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.ChatRoom;
                    break;
            }
        }
        return accepted;
    }

    /**
     * Get session type
     *
     * @return The session type, Team or ChatRoom
     */
    public abstract SessionTypeEnum getSessionType();

    /**
     * Splits statuses into three cases: LOGINED, statuses whose wontAutoLogin() is false, and all
     * the rest.
     */
    private Observer<StatusCode> onlineStatusObserver = status -> {
        if (status == StatusCode.LOGINED) {
            // CONNECT_RECONNECT is dispatched only after a drop was seen while active; loggedIn
            // becomes true even when the component is inactive.
            if (isActive() && !loggedIn) {
                dispatchMessage(ComponentMessage.CONNECT_RECONNECT, null);
            }
            loggedIn = true;
            // Every LOGINED status is reported as 21004, including the first one after connect.
            SonaReportEvent sonaReportEvent = new SonaReportEvent.Builder().withCode(21004)
                    .withContent("云信重连成功")
                    .withType(3)
                    .build();
            SonaReport.instance.reportEvent(sonaReportEvent);
        } else if (!status.wontAutoLogin()) {
            // Only the first drop while active clears loggedIn and dispatches CONNECT_DISCONNECT;
            // later drops are still reported but not dispatched, and loggedIn is left as it is
            // while inactive.
            if (isActive() && loggedIn) {
                loggedIn = false;
                dispatchMessage(ComponentMessage.CONNECT_DISCONNECT, null);
            }
            String netBrokenReason = "";
            String netBrokenEvent = "";
            // Only NET_BROKEN gets an event name and reason; other statuses are reported with
            // empty strings.
            if (status.getValue() == StatusCode.NET_BROKEN.getValue()) {
                netBrokenEvent = "ROOM_EXCEPTION_CONNECT";
                netBrokenReason = "云信断连";
            }
            SonaReportEvent sonaReportEvent = new SonaReportEvent.Builder().withCode(-21004)
                    .withSdkCode(status.getValue())
                    .withContent("云信断开")
                    .withEvent(netBrokenEvent)
                    .withReason(netBrokenReason)
                    .withSupplier("NIM")
                    .withType(23)
                    .build();
            SonaReport.instance.reportEvent(sonaReportEvent);
        } else {
            // Statuses whose wontAutoLogin() is true dispatch CONNECT_ERROR with the raw status
            // value, with no report and no change to loggedIn.
            if (isActive()) {
                dispatchMessage(ComponentMessage.CONNECT_ERROR, status.getValue());
            }
        }
    };
}
