package com.velvatra.imservice.base;

import com.velvatra.imservice.constant.OnlineClientType;
import com.velvatra.imservice.constant.StatusCodeEnum;
import com.velvatra.imservice.login.LoginCallBack;
import com.velvatra.imservice.sdk.AbortableFuture;
import com.velvatra.imservice.sdk.IMObserver;

/**
 * 账号信息: 登录登出
 */

public interface IIMAccountManager {
    /**
     * 自定义登录
     *
     * @param accid 服务端分配的accid
     * @param from  客户端自定义的身份信息
     */
    AbortableFuture<BaseIMLoginInfo> login(String accid, String from);

    /**
     * 账号登出
     */
    void logout();

    /**
     * 设置登录回调
     */
    void setLoginCallback(LoginCallBack loginCallBack);

    /**
     * 观察者模式，监听登录状态
     */
    void observeLoginStatus(IMObserver<StatusCodeEnum> statusObserver, boolean regist);

    /**
     * 清除登录相关数据
     */
    void clearLoginData();

    /**
     * 观察者模式，监听登录设备
     */
    void observeOnlineClients(IMObserver<OnlineClientType> onlineClientTypeIMObserver, boolean regist);

    /**
     * 缓存当前账号和密码
     *
     * @param accountID  账号ID
     * @param tk         用户秘钥
     */
    void saveCredentials(String accountID, String tk);

    /**
     * 监听登录同步数据完成通知
     */
    void observeLoginSyncStatus(IMObserver<LoginSyncStatus> statusCodeEnumIMObserver, boolean regist);

    /**
     * 是否登录
     */
    boolean isLogined();
    
    /**
     * 获取登录状态
     */
    StatusCodeEnum getLoginStatus();
}
