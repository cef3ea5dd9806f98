/*
 * Connects the IM message store to the app's incoming-message stream. initDatabase passes the
 * parser and extension interceptor to IMDataService and the session-config listener to
 * ConfigFunctionLogic. It keeps the filter and adds storeIncoming as an observer on
 * MessageListenerManager. From then on, that observer writes each unfiltered P2P message into
 * IMDataService.
 */
package com.velvatra.nimlib.imdb;

import com.elralix.imdb.im.IMDataService;
import com.elralix.imdb.im.bussinesslogic.ConfigFunctionLogic;
import com.velvatra.imservice.IMessage;
import com.velvatra.imservice.base.IImDbInitManager;
import com.velvatra.imservice.constant.SessionTypeEnum;
import com.velvatra.imservice.imdb.DBConfig;
import com.velvatra.imservice.imdb.IContactExtensionInterceptor;
import com.velvatra.imservice.imdb.ILastContactParser;
import com.velvatra.imservice.imdb.IMessageExtInterceptor;
import com.velvatra.imservice.imdb.IVirtualContact;
import com.velvatra.imservice.sdk.IMObserver;
import com.velvatra.nimlib.MessageListenerManager;

import java.util.List;

/**
 * Hands the app's parsers and interceptors to the IM message store.
 */
public class IMDBInitManager implements IImDbInitManager {
    private static final IMDBInitManager INSTANCE = new IMDBInitManager();

    /**
     * Set by initDatabase and null before it runs.
     */
    public ILastContactParser messageParser;
    private IFilterMessage filter;

    /**
     * Incoming P2P messages go into the store unless the app's filter drops them.
     */
    private final IMObserver<List<IMessage>> storeIncoming = messages -> {
        for (IMessage message : messages) {
            // Messages of any other session type are skipped, and with a null filter every P2P
            // message is stored.
            if (message.getSessionType() == SessionTypeEnum.P2P && (filter == null || !filter.shouldFilter(message))) {
                IMDataService.getInstance().addMessage(message);
            }
        }
    };

    public static IMDBInitManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void initDatabase(ILastContactParser parser, IMessageExtInterceptor extensionInterceptor,
                             ISessionConfigChangeListener listener, IFilterMessage iFilterMessage,
                             IContactExtensionInterceptor contactInterceptor, IVirtualContact iVirtualContact, DBConfig config) {
        this.messageParser = parser;
        IMDataService.getInstance().init(parser, extensionInterceptor);
        ConfigFunctionLogic.getInstance().setListener(listener);
        this.filter = iFilterMessage;
        // Registered last, after the store is initialised and the filter is set, so the first
        // batch the observer handles meets a ready IMDataService.
        MessageListenerManager.getInstance().addObserver(storeIncoming);
    }
}
