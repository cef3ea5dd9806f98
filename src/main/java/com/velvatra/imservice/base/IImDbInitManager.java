/*
 * Sets up the chat database module through a single initDatabase call, which receives all the
 * plug-ins the store uses. These are a last-contact parser, message and contact extension
 * interceptors, a virtual-contact source, a DBConfig, a message filter and a session-config
 * listener. The filter's shouldFilter decides, message by message, whether a message is filtered
 * out.
 */
package com.velvatra.imservice.base;

import com.velvatra.imservice.IMessage;
import com.velvatra.imservice.imdb.DBConfig;
import com.velvatra.imservice.imdb.IContactExtensionInterceptor;
import com.velvatra.imservice.imdb.ILastContactParser;
import com.velvatra.imservice.imdb.IMessageExtInterceptor;
import com.velvatra.imservice.imdb.IVirtualContact;
import com.velvatra.imservice.model.SessionConfigInfo;

import java.util.List;

/**
 * 聊天初始化相关接口
 */

public interface IImDbInitManager {

    /**
     * 过滤消息（重复消息，非法消息等处理）
     */
    interface IFilterMessage {
        /**
         * 过滤指定消息
         */
        boolean shouldFilter(IMessage iMessage);
    }



    /**
     * 初始化数据库模块
     */

    void initDatabase(ILastContactParser parser, IMessageExtInterceptor extensionInterceptor,
                      ISessionConfigChangeListener listener, IFilterMessage iFilterMessage, IContactExtensionInterceptor contactInterceptor,
                      IVirtualContact iVirtualContact, DBConfig config);

    /**
     * 会话
     */
    interface ISessionConfigChangeListener {

        /**
         * sdk发现需要对会话列表的数据进行个性化处理，则回调该方法
         *
         * @param list 会话配置列表
         */
        void onSessionConfigChanged(List<SessionConfigInfo> list);


        /**
         * Pull side of the listener: it returns the current session configs on request, while
         * onSessionConfigChanged pushes a changed list.
         */
        List<SessionConfigInfo> getSessionConfigs();
    }
}
