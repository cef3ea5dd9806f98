/*
 * ARouter provider contract for the IM layer. It offers getters for the separate managers and
 * message builders, a generic getService lookup for other business services, and two SDK
 * initialisation entry points that take the same context, login info and options. It also offers
 * logout. IMService implements it by forwarding each call to another implementation found through
 * ARouter.
 */
package com.velvatra.imservice;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.velvatra.imservice.base.IIMAccountManager;
import com.velvatra.imservice.base.IIMContactManager;
import com.velvatra.imservice.base.IIMMediaManager;
import com.velvatra.imservice.base.IIMMessageManager;
import com.velvatra.imservice.base.IIMUserInfoManager;
import com.velvatra.imservice.base.IIMiscManager;
import com.velvatra.imservice.base.IImDbInitManager;
import com.velvatra.imservice.base.IRobotManager;
import com.velvatra.imservice.chatroom.IMChatRoomManager;
import com.velvatra.imservice.chatroom.IMChatRoomMessageBuilder;
import com.velvatra.imservice.model.LoginInfo;
import com.velvatra.imservice.sdk.IMessageBuilder;
import com.velvatra.imservice.sdk.SDKOptions;

/**
 * Because it extends IProvider, an implementation can be registered with ARouter and looked up by
 * this interface type, which is how IMService finds its delegate.
 */
public interface IIMService extends IProvider {

    /**
     * @return 获取初始化管理器
     */
    IImDbInitManager getDbInitManager();

    /**
     * @return 获取会话管理器
     */
    IIMContactManager getContactManager();

    /**
     * @return 获取用户管理器
     */
    IIMAccountManager getAccountManager();

    /**
     * @return 获取消息管理器
     */
    IIMMessageManager getMessageManager();

    /**
     * @return 获取用户信息管理器
     */
    IIMUserInfoManager getUserInfoManager();

    /**
     * @return 获取多媒体管理器
     */
    IIMMediaManager getMediaManager();

    /**
     * @return 获取机器人管理器
     */
    IRobotManager getRobotManager();

    /**
     * @return 获取消息构造器
     */
    IMessageBuilder getMessageBuilder();

    /**
     * @return 获取聊天室管理器
     */
    IMChatRoomManager getChatRoomManager();

    /**
     * 获取聊天室消息构造器
     *
     * @return IMChatRoomMessageBuilder
     */
    IMChatRoomMessageBuilder getChatRoomMessageBuilder();

    /**
     * @return 获取其它管理器
     */
    IIMiscManager getMiscManager();

    /**
     * 获取IM的业务实现
     */
    <T> T getService(Class<T> serviceClass);

    /**
     * 初始化SDK
     */
    void initSdk(Context context, LoginInfo loginInfo, SDKOptions sdkOptions);

    /**
     * 另一种方式初始化SDK
     */
    void initSdkInBackground(Context context, LoginInfo loginInfo, SDKOptions sdkOptions);

    /**
     * 下线
     */
    void logout();

}
