package com.velvatra.imservice.chatroom;

import com.velvatra.imservice.chatroom.constant.MemberQueryType;
import com.velvatra.imservice.chatroom.model.ChatRoomInfo;
import com.velvatra.imservice.chatroom.model.ChatRoomKickOutEvent;
import com.velvatra.imservice.chatroom.model.ChatRoomMember;
import com.velvatra.imservice.chatroom.model.ChatRoomMemberUpdate;
import com.velvatra.imservice.chatroom.model.ChatRoomStatusChangeData;
import com.velvatra.imservice.chatroom.model.ChatRoomUpdateInfo;
import com.velvatra.imservice.chatroom.model.EnterChatRoomData;
import com.velvatra.imservice.chatroom.model.EnterChatRoomResultData;
import com.velvatra.imservice.chatroom.model.IChatRoomMessage;
import com.velvatra.imservice.chatroom.model.MemberOption;
import com.velvatra.imservice.constant.MsgTypeEnum;
import com.velvatra.imservice.constant.QueryDirectionEnum;
import com.velvatra.imservice.model.AttachmentProgress;
import com.velvatra.imservice.model.NimRobotInfo;
import com.velvatra.imservice.sdk.AbortableFuture;
import com.velvatra.imservice.sdk.Entry;
import com.velvatra.imservice.sdk.IMObserver;
import com.velvatra.imservice.sdk.InvocationFuture;

import java.util.List;
import java.util.Map;

/**
 * 聊天室
 */
public interface IMChatRoomManager {

    /**
     * 进入聊天室
     *
     * @param enterChatRoomData 进入聊天室数据
     * @return 异步返回对象，可获取进入结果信息
     */
    AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData enterChatRoomData);

    /**
     * 重连聊天室
     *
     * @param enterChatRoomData 登录数据
     * @param fetchMode         拉取模式
     */
    AbortableFuture<EnterChatRoomResultData> enterChatRoomWithRetry(EnterChatRoomData enterChatRoomData, int fetchMode);

    /**
     * 发送聊天消息
     *
     * @param chatRoomMessage 聊天室消息实例
     * @param isRetry         true表示会重发消息
     * @return 异步返回对象
     */
    InvocationFuture<Void> sendChatRoomMessage(IChatRoomMessage chatRoomMessage, boolean isRetry);


    /**
     * 查询聊天室历史消息
     */
    InvocationFuture<List<IChatRoomMessage>> queryChatRoomMessages(String roomId, long uuid, int type);

    /**
     * 方向查询
     */
    InvocationFuture<List<IChatRoomMessage>> queryChatRoomMessagesByDirection(String roomId, long uuid, int type, QueryDirectionEnum direction);

    /**
     * 查询聊天室历史消息
     */
    InvocationFuture<List<IChatRoomMessage>> queryChatRoomMessagesByType(String roomId, long uuid, int limit,
                                                                         QueryDirectionEnum direction, MsgTypeEnum[] types);

    /**
     * 查询聊天室成员列表
     *
     * @param roomId  聊天室Id
     * @param queryMemberType MemberQueryType
     * @param offset  查询起始位置
     * @param limit   查询个数
     * @return 异步返回对象，可获取查询结果
     */
    InvocationFuture<List<ChatRoomMember>> queryChatRoomMembers(String roomId,
                                                                MemberQueryType queryMemberType, long offset, int limit);

    /**
     * 聊天室成员信息更新
     *
     * @param roomId              聊天室Id
     * @param chatRoomMemberUpdate 更新内容
     * @param needMemberInfo        true，表示返回成员更新后信息  false，不返回
     * @param customExtension       开发者扩展字段
     * @return 异步返回对象
     */
    InvocationFuture<Void> updateChatRoomMember(String roomId,
                                                ChatRoomMemberUpdate chatRoomMemberUpdate, boolean needMemberInfo, Map<String, Object> customExtension);

    /**
     * 聊天室信息更新 (如更新昵称、头像等)
     *
     * @param roomId           聊天室Id
     * @param chatRoomUpdateInfo 更新内容
     * @param needNotify         是否需要广播通知
     * @param customExtension    开发者扩展字段，如果此字段不需要请使用null
     * @return 异步返回对象
     */
    InvocationFuture<Void> updateChatRoomInfo(String roomId,
                                              ChatRoomUpdateInfo chatRoomUpdateInfo, boolean needNotify, Map<String, Object> customExtension);

    /**
     * 获取聊天室属性
     *
     * @param roomId 聊天室Id
     * @param key    属性键
     * @return 异步返回对象
     */
    InvocationFuture<Entry<String, String>> getChatRoomProperty(
            String roomId, String key);


    /**
     * 设置单个聊天室属性
     *
     * @param roomId  聊天室Id
     * @param key         属性键
     * @param propertyValue 属性值
     * @return 异步返回对象
     */
    InvocationFuture<Void> setChatRoomProperty(String roomId,
                                               String key, String propertyValue);

    /**
     * 设置单个聊天室属性(CAS)
     *
     * @param roomId  聊天室Id
     * @param key         属性键
     * @param  propertyValue 属性值
     * @return 异步返回对象
     */
    InvocationFuture<Void> setChatRoomPropertyIfAbsent(
            String roomId, String key, String propertyValue, boolean oldValueLimit);

    /**
     * 设置用户扩展信息
     *
     * @param roomId 聊天室Id
     * @param key        属性键
     * @param extension  用户扩展信息
     */
    InvocationFuture<Void> setChatRoomExtras(String roomId, String key, Map<String, Object> extension);

    /**
     * 获取聊天室成员信息列表
     *
     * @param roomId        聊天室Id
     * @param listAccid         需要获取的成员账号列表
     * @return 异步返回对象，可获取结果
     */
    InvocationFuture<List<ChatRoomMember>> getChatRoomMembersByIds(
            String roomId, List<String> listAccid);

    /**
     * 更新聊天室属性
     *
     * @param roomId  聊天室Id
     * @param keys        需要设置的属性Key集合
     * @param needNotify  是否需要广播
     * @param userInfo    开发者扩展字段
     * @return 更新失败的key的list
     */
    InvocationFuture<List<String>> updateChatRoomProperties(String roomId, List<Entry<String, String>> keys,
                                                            boolean needNotify, Map<String, Object> userInfo);

    /**
     * Admin/Owner 相关权限
     *
     * @param needNotify true, 表示聊天室变更时会发送广播通知
     * @param operatorExtension        自定义操作扩展字段
     * @param chatRoomMemberUpdate              对聊天室成员进行更新操作
     * @return 异步任务对象
     */
    InvocationFuture<Void> updateMemberRole(boolean needNotify, long operatorExtension,
                                             MemberOption chatRoomMemberUpdate);

    /**
     * 获取聊天室成员信息
     *
     * @param needMemberInfo    true 返回完整信息
     * @param memberOption      成员选项
     * @return 异步返回对象
     */
    InvocationFuture<ChatRoomMember> getChatRoomMember(
            boolean needMemberInfo, MemberOption memberOption);

    /**
     * 注册/注销聊天室连接状态观察者
     *
     * @param register true：注册，false：注销
     */
    void observeChatRoomStatus(IMObserver<ChatRoomStatusChangeData> observer, boolean register);


    /**
     * 重发聊天室消息
     *
     * @param message      聊天室消息
     * @param chatRoomResend 如为true，标记该消息为重发消息
     */
    AbortableFuture<Void> resendChatRoomMessage(IChatRoomMessage message, boolean chatRoomResend);

    /**
     * 获取聊天室主持人信息
     *
     * @param needMemberInfo true，需要返回完整信息
     * @param optionType      成员选项
     * @return 异步返回对象，可获取聊天室主持人成员信息
     */


    InvocationFuture<ChatRoomMember> getChatRoomOwner(boolean needMemberInfo, MemberOption optionType);

    /**
     * 注册/注销被踢出聊天室事件观察者
     *
     * @param register true：注册，false：注销
     */
    void observeKickOutEvent(IMObserver<ChatRoomKickOutEvent> observer, boolean register);

    /**
     * 退出聊天室
     *
     * @param roomId 聊天室Id
     */

    void exitChatRoom(String roomId);

    /**
     * 获取聊天室信息
     *
     * @param roomId 聊天室Id
     * @return 异步返回对象，可获取聊天室信息
     */
    InvocationFuture<ChatRoomInfo> getChatRoomInfo(String roomId);

    /**
     * 获取聊天室管理员权限的聊天室成员
     *
     * @param needMemberInfo    true 返回完整信息
     * @param optionType 成员选项
     * @return 异步返回对象
     */
    InvocationFuture<ChatRoomMember> getChatRoomAdmin(boolean needMemberInfo, MemberOption optionType);

    /**
     * 注册/注销聊天室消息观察者
     *
     * @param register true：注册，false：注销
     */
    void observeChatRoomMessages(IMObserver<List<IChatRoomMessage>> observer, boolean register);

    /**
     * 获取聊天室属性列表
     *
     * @param roomId 聊天室Id
     * @return 异步返回对象
     */
    InvocationFuture<List<Entry<String, String>>> getChatRoomProperties(
            String roomId);

    /**
     * 获取聊天室匿名用户权限的成员
     */
    InvocationFuture<ChatRoomMember> getChatRoomGuest(boolean needMemberInfo, MemberOption optionType);

    /**
     * 注册/注销聊天室消息Status状态观察者
     *
     * @param register true：注册，false：注销
     */

    void observeChatRoomMessage(IMObserver<IChatRoomMessage> status, boolean register);
    /**
     * 关闭聊天室
     *
     * @param roomId 聊天室Id
     * @return 异步返回对象
     */
    InvocationFuture<Void> closeChatRoom(String roomId);
    /**
     * 注册/注销聊天室消息附件状态观察者
     *
     * @param register true：注册，false：注销
     */
    void observeChatRoomAttachmentProgress(IMObserver<AttachmentProgress> observer,boolean register);

    /**
     * 获取聊天室机器人列表
     *
     * @param roomId 聊天室Id
     * @return 异步返回对象
     */
    InvocationFuture<List<NimRobotInfo>> getChatRoomRobots(String roomId);

    /**
     * 解析聊天室状态
     */
    int getRoomStatus(String roomId);



}
