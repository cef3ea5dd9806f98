package com.velvatra.sona.component.connection.netease;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.velvatra.sona.component.ComponentMessage;
import com.velvatra.sona.driver.RoomDriver;

import java.util.List;

/**
 * The room as a NIM team: received messages go to the dispatcher, which keeps the team's own. The
 * team needs no entering, so connecting reports CONNECT_INIT_SUCCESS at once.
 */
public class TeamNeteaseConnection extends NeteaseConnection {

    private final Observer<List<IMMessage>> messageObserver = this::receiveMessage;

    public TeamNeteaseConnection(RoomDriver roomDriver) {
        super(roomDriver);
    }

    @Override
    public void connect() {
        super.connect();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, true);
        if (isActive()) {
            dispatchMessage(ComponentMessage.CONNECT_INIT_SUCCESS, null);
        }
    }

    @Override
    public void disconnect() {
        super.disconnect();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, false);
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.TEAM;
    }
}
