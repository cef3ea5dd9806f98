package com.velvatra.imservice.base;

import com.velvatra.imservice.constant.SessionTypeEnum;
import com.velvatra.imservice.model.ClearUnreadConfig;
import com.velvatra.imservice.model.ContactResult;
import com.velvatra.imservice.model.UnreadConfig;
import com.velvatra.imservice.model.VirtualSessionConfig;
import com.velvatra.imservice.sdk.RecentContact;
import com.velvatra.imservice.sdk.RequestCallback;

import java.util.List;

/**
 * 联系人管理
 */

public interface IIMContactManager {
    /**
     * Interface fields are implicitly public static final. This is a compile-time constant, so
     * callers get the literal copied in when they compile. Changing it only reaches code that is
     * recompiled.
     */
    String separator = ";";

    /**
     * 设置过滤类型，过滤仅展示的消息类型
     */
    void setFilterType(int filterType);

    /**
     * 查询联系人列表
     *
     * @param page          页码
     * @param pageSize      分页大小
     */
    void queryContacts(int page, int pageSize, RequestCallback<ContactResult> requestCallback);

    /**
     * Registers a receiver for the three sync stages declared in IContactSyncStatusListener below.
     */
    void addSyncStatusListener(IContactSyncStatusListener listener);

    /**
     * 清除未读数
     */
    void clearUnread(ClearUnreadConfig config, RequestCallback<Boolean> requestCallback);

    /**
     *  对消息做特殊处理，是否计数未读数，是否显示通知
     */
    void setUnreadConfig(UnreadConfig unreadConfig,RequestCallback<Integer> requestCallback);

    /**
     * 设置虚拟会话
     */
    void setVirtualSession(VirtualSessionConfig config,RequestCallback<Boolean> requestCallback);

    /**
     * 查询所有会话列表
     */
    void queryRecentContacts(RequestCallback<RecentContact> requestCallback);

    /**
     * Marks the session's chat as open: its incoming messages count as read until stopChatting.
     */
    void startChatting(String sessionId);

    /**
     * 查询指定联系人列表的分页结果
     *
     * @param sessionId       会话ID
     * @param contactType   联系人类型
     */
    void queryContactsPage(String sessionId, int contactType, int page, RequestCallback<ContactResult> requestCallback);

    /**
     * 设置联系人类型
     */
    void setContactType(String sessionTypeEnum, int contactType, RequestCallback<Boolean> requestCallback);

    /**
     * 更新群成员列表(所有成员列表)
     *
     * @param sessionId   会话ID：P2P单聊会话：对方的accountid，群聊会话：群id，AI机器人会话：AI机器人id
     * @param contactType 联系人类型
     * @param addresses   变更的数据列表，每个数据为accountID或则uuid
     */
    void addContactsToGroup(String sessionId, int contactType, List<String> addresses, RequestCallback<Boolean> requestCallback);

    /**
     * 查询session对应的RecentContact
     *
     * @param contactId   会话ID：P2P单聊会话：对方的accountid，群聊会话：群id，AI机器人会话：AI机器人id
     * @param sessionType 会话类型(P2P,群，AI机器人)
     */
    void queryRecentContact(String contactId, SessionTypeEnum sessionType, RequestCallback<RecentContact> requestCallback);

    /**
     * 添加好友
     */
    void addFriend(String account, RequestCallback<Boolean> requestCallback);

    /**
     * 查询所有会话未读数
     */
    void queryUnreadCount(RequestCallback<Integer> resultCallback);

    /**
     * Marks the session's chat as closed again (see startChatting).
     */
    void stopChatting(String sessionId);

    /**
     * 删除好友
     */
    void removeFriend(String account, RequestCallback<Boolean> requestCallback);

    /**
     * 更新联系人类型
     */
    void updateContactType(String currentAccid, int contactType, RequestCallback<Boolean> requestCallback);

    /**
     * 添加至黑名单
     */
    void addToBlacklist(String account, RequestCallback<Boolean> requestCallback);

    /**
     * 设置消息标记位
     *
     * @param flag      标志位组合
     */
    void setContactFlag(String contactId, int flag, RequestCallback<Boolean> requestCallback);

    /**
     * 删除会话及其消息
     */
    void deleteRecentContact(String contactId, RequestCallback<Boolean> requestCallback);

    /**
     * 从黑名单移除
     */
    void removeFromBlacklist(String account, RequestCallback<Boolean> requestCallback);

    /**
     * 消息免打扰
     */
    void setMuted(String account, RequestCallback<Boolean> requestCallback);

    /**
     * 消息关闭免打扰模式
     */
    void unsetMuted(String account, RequestCallback<Boolean> requestCallback);

    /**
     * 聊天置顶
     */
    void setStickTop(String contactId, RequestCallback<Boolean> requestCallback);

    /**
     * 聊天取消置顶
     */
    void unsetStickTop(String contactId, RequestCallback<Boolean> requestCallback);

    /**
     * One callback per sync stage. A listener that handles only onSyncFinished never hears about
     * failures, so a caller waiting for sync to end should also react to onSyncFailed.
     */
    interface IContactSyncStatusListener {
        /**
         * 通知开始同步
         */
        void onSyncStarted();

        /**
         * 通知同步完成
         */
        void onSyncFinished();

        /**
         * 通知同步失败
         */
        void onSyncFailed();
    }
}
