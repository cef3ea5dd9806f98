package com.velvatra.nimlib;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.velvatra.imservice.IMessage;
import com.velvatra.imservice.sdk.IMObserver;
import com.velvatra.nimlib.utils.ConvertUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One IM SDK observer of incoming messages, handing them on to every app observer. It listens
 * while there is at least one observer.
 */
public class MessageListenerManager {

    private static final MessageListenerManager INSTANCE = new MessageListenerManager();

    private final CopyOnWriteArrayList<IMObserver<List<IMessage>>> observers = new CopyOnWriteArrayList<>();

    private final Observer<List<IMMessage>> incoming = messages -> {
        List<IMessage> list = ConvertUtils.toIMessageList(messages);
        for (IMObserver<List<IMessage>> o : observers) {
            o.onEvent(list);
        }
    };

    public static MessageListenerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addObserver(IMObserver<List<IMessage>> observer) {
        if (observer == null || observers.contains(observer)) {
            return;
        }
        observers.add(observer);
        if (observers.size() == 1) {
            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, true);
        }
    }

    public synchronized void removeObserver(IMObserver<List<IMessage>> observer) {
        if (observers.remove(observer) && observers.isEmpty()) {
            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, false);
        }
    }
}
