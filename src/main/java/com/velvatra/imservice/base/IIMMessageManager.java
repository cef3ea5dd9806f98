/*
 * Declares the message-side contract of the IM service. Single-message lookups (findMessage,
 * findRecentSession) return directly, while history, type and save operations return an
 * InvocationFuture, and P2P sends and queries report through a RequestCallback. Local state is
 * changed by message uuid or by IMessage: status, extra field, pin, delete and clear. Incoming
 * messages, status changes, receipts, recent contacts, attachment progress and custom
 * notifications are delivered through IMObserver registrations, and each takes a boolean that
 * turns the registration on or off. The nested IMsgIncrementListener reports added, updated and
 * deleted messages by uuid string.
 */
package com.velvatra.imservice.base;

import com.velvatra.imservice.IMessage;
import com.velvatra.imservice.attchment.AttachmentUpdateListener;
import com.velvatra.imservice.attchment.MsgAttachmentParser;
import com.velvatra.imservice.constant.MsgStatusEnum;
import com.velvatra.imservice.constant.MsgTypeEnum;
import com.velvatra.imservice.constant.QueryDirectionEnum;
import com.velvatra.imservice.constant.SessionTypeEnum;
import com.velvatra.imservice.model.AttachmentProgress;
import com.velvatra.imservice.model.CustomNotification;
import com.velvatra.imservice.model.MessageConfig;
import com.velvatra.imservice.model.MessageReceipt;
import com.velvatra.imservice.model.P2PIMMessageResult;
import com.velvatra.imservice.model.P2PMessageResult;
import com.velvatra.imservice.sdk.AbortableFuture;
import com.velvatra.imservice.sdk.IMObserver;
import com.velvatra.imservice.sdk.InvocationFuture;
import com.velvatra.imservice.sdk.RecentContact;
import com.velvatra.imservice.sdk.RequestCallback;

import java.util.List;

/**
 * 会话消息
 */

public interface IIMMessageManager {
    /**
     * As an interface field this is implicitly public static final and shared by every
     * implementer. Its value is null, so code that reads it must not call methods on it; compare
     * it with == or use a null-safe check. A null initializer is not a compile-time constant, so
     * readers fetch the field at run time rather than inlining its value.
     */
    String placeholder = null;
    /**
     * Implicitly public static final. Because "all" is a compile-time constant, the Java compiler
     * inlines the literal into every class that reads ALL. Changing the value therefore takes
     * effect in those classes only after they are recompiled.
     */
    String ALL = "all";

    /**
     * 查找消息
     */
    IMessage findMessage(String uuid);

    /**
     * 根据消息Id查找消息
     */
    List<IMessage> findMessagesByUuid(List<String> messageIds);

    /**
     * 查询会话列表
     */
    InvocationFuture<List<RecentContact>> queryRecentSessions();

    /**
     * 查询会话对应消息历史
     *
     * @param uuid                消息uuid(IMessage)
     * @param direction direction=QUERY_NEW 则查询最新消息
     *                            direction=QUERY_OLD查询此消息之前的消息
     * @param onlyRemoteing       是否仅查询远程历史记录
     */
    InvocationFuture<List<IMessage>> queryHistoryMessages(IMessage uuid, QueryDirectionEnum direction, int limit, boolean onlyRemoteing);

    /**
     * 更新本地消息
     *
     * @param timestamp             当前时间戳
     */
    InvocationFuture<Void> updateMessageTime(IMessage uuid, boolean persist, long timestamp);

    /**
     * 发送会话已读回执
     */
    InvocationFuture<Void> sendNimReceipt(String sessionId, IMessage uuid);

    /**
     * 根据消息类型查询历史消息
     */
    InvocationFuture<List<IMessage>> queryMessagesByType(MsgTypeEnum typeEnum, IMessage uuid, int limit);

    /**
     * 删除指定消息。该操作仅从本地数据库删除消息
     */
    void deleteMessage(IMessage uuid);

    /**
     * 消息查收，查询消息在服务器是否已读并回调
     */
    void checkMessageSent(IMessage message, RequestCallback<Boolean> requestCallback);

    /**
     * 重发消息到服务器
     */
    void resendMessage(IMessage uuid, boolean onlyRemoteing, RequestCallback<Void> requestCallback);

    /**
     * 监听附件的下载完成事件
     */
    void observeAttachmentUpdate(AttachmentUpdateListener updateListener, boolean b);

    /**
     * 注册消息附件解析器
     */
    void registerAttachmentParser(MsgAttachmentParser attachmentParser, boolean b);

    /**
     * 下载消息附件，返回可中止下载的 future
     */

    AbortableFuture<Void> downloadAttachmentAsync(IMessage message, boolean thumb);

    /**
     * 添加音频状态监听
     */
    void addAudioStatusListener(IAudioStatusListener iAudioStatusListener);

    /**
     * 添加消息增量监听
     */
    void addIncrementListener(IMsgIncrementListener iMsgIncrementListener);

    /**
     * 观察接收消息
     */
    void observeIncomingMessages(IMObserver<List<IMessage>> incomingObserver, boolean register);

    /**
     * sessionId多端同步
     */
    void addRecentContact(RecentContact recentContact);

    /**
     * 查询某个人的消息列表
     */

    void queryMessagesByCount(String sessionId, int limit, RequestCallback<List<IMessage>> requestCallback);

    /**
     * 发送P2P单聊消息
     *
     * @param sessionId 对端accid
     */
    void sendP2PMessage(String sessionId, long uuid, int limit, MessageConfig config, RequestCallback<P2PIMMessageResult> requestCallback);

    /**
     * 根据类型查询P2P消息列表
     */
    void queryP2PMessages(String sessionId, long size, int limit, RequestCallback<P2PMessageResult> requestCallback);

    /**
     * 按时间查询消息
     */

    void queryMessagesByTime(String sessionId, long uuid, long orderAsc, RequestCallback<List<IMessage>> requestCallback);

    /**
     * 重置消息状态
     */
    void setMessageStatus(String uuid, MsgStatusEnum msgStatusEnum);

    /**
     * 设置当前聊天对象
     */
    void setChattingAccount(String sessionId, SessionTypeEnum sessionTypeEnum);

    /**
     * 删除与联系人的会话对话
     */
    void deleteSession(String account, SessionTypeEnum sessionTypeEnum, RequestCallback<Boolean> requestCallback);

    /**
     * 删除本地所有与账号相关的消息记录
     *
     * @param account 删除单聊-群聊/AI机器人消息
     */
    void deleteAllMessages(String account, RequestCallback<Boolean> requestCallback);

    /**
     * 设置消息扩展字段
     */
    void setMessageExtra(String uuid, String extra);

    /**
     * 消息批量已读
     */
    void markSessionRead(String sessionId, SessionTypeEnum sessionTypeEnum);

    /**
     * sdk辅助统计此条消息已被阅读
     */
    void markMessageRead(IMessage message);

    /**
     * 设置消息回执
     */
    void enableMsgReceipt(boolean enable);


    /**
     * 保存消息
     *
     * @param saveToMemory true=只保存到本地内存
     */
    InvocationFuture<Void> saveMessage(IMessage message, boolean saveToMemory);

    /**
     * 监听消息状态，如：已读，未读，发送中，发送成功，发送失败
     */
    void observeMsgStatus(IMObserver<IMessage> statusCallback, boolean register);


    /**
     * 更新消息状态
     */
    void updateLocalMessage(String uuid, MsgStatusEnum status);

    /**
     * 查询最后一条会话消息
     */
    void queryLastMessage(String sessionId, RequestCallback<IMessage> requestCallback);

    /**
     * 清空本地消息
     */
    void clearLocalMessages(String uuid, int limit, RequestCallback<Boolean> requestCallback);

    /**
     * 查询P2P历史记录
     */
    void queryP2PHistory(String sessionId, long time, int limit, RequestCallback<P2PIMMessageResult> requestCallback);

    /**
     * 监听消息接收状态
     */
    void observeMessageReceipt(IMObserver<List<MessageReceipt>> statusCallBack, boolean register);

    /**
     * 取消当前的消息附件
     */
    void cancelMessageAttachment(IMessage uuid);

    /**
     * 设置消息置顶状态
     */
    void setMessagePinned(IMessage message, boolean b);

    /**
     * 查询对应类型的会话
     */
    RecentContact findRecentSession(String key, SessionTypeEnum sessionTypeEnum);

    /**
     * Stores the message's attachment (with its local path) in the NIM copy and the local store.
     */
    void saveAttachment(IMessage imMessage);

    /**
     * 下载附件 (thumb: only the thumbnail)
     */
    void downloadAttachment(IMessage imMessage, boolean thumb);

    /**
     * 监听附件下载进度
     */
    void observeAttachmentProgress(IMObserver<AttachmentProgress> observe, boolean observe1);

    /**
     * 停止发送消息
     */
    void interruptMessage(IMessage uuid);

    /**
     * 观察最近联系人
     */
    void observeRecentContact(IMObserver<List<RecentContact>> recentContactIncomingObserver, boolean regist);

    /**
     * 观察最近联系人
     */
    void observeRecentContactDeleted(IMObserver<RecentContact> recentContactIncomingObserver, boolean regist);

    /**
     *  发送自定义通知
     */
    InvocationFuture<Void> sendCustomNotification(CustomNotification customNotification);

    /**
     *  观察自定义通知
     */
    void observeCustomNotification(IMObserver<CustomNotification> customNotificationObserver,
                                   boolean regist);
    /**
     * 消息增量监听
     */
    interface IMsgIncrementListener {
        /**
         * 消息增量
         */
        void onMessageAdded(String uuid);

        /**
         * 发生了更新
         */
        void onMessageUpdated(String uuid);

        /**
         * 彻底删除
         */
        void onMessageDeleted(String uuid);
    }

}
