package com.velvatra.nimlib.imdb;

import com.elralix.imdb.im.IMDataService;
import com.elralix.imdb.im.bussinesslogic.ConfigFunctionLogic;
import com.velvatra.imservice.base.IImDbInitManager;
import com.velvatra.imservice.imdb.DBConfig;
import com.velvatra.imservice.imdb.IContactExtensionInterceptor;
import com.velvatra.imservice.imdb.ILastContactParser;
import com.velvatra.imservice.imdb.IMessageExtInterceptor;
import com.velvatra.imservice.imdb.IVirtualContact;

/**
 * Hands the app's parsers and interceptors to the IM message store.
 */
public class IMDBInitManager implements IImDbInitManager {
    private static final IMDBInitManager INSTANCE = new IMDBInitManager();

    public ILastContactParser messageParser;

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
    }
}
