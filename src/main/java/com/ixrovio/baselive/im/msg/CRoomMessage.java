/*
 * The contract every chat-room message keeps, as a MultiItemEntity: its texts for the chat list
 * and the barrage, the sender's name, avatar and decorations, and the flags that decide whether it
 * is filtered, reported or open to user actions.
 */
package com.ixrovio.baselive.im.msg;

import com.elralix.ui.recycleview.entity.MultiItemEntity;

/**
 * 聊天室消息的父类
 */
public interface CRoomMessage extends MultiItemEntity {

    String getNobleBarrageBg();

    String getNobleBarrageSelfBg();

    String getUserAvatarDecoration();

    String getChatDecorationBubble();

    boolean isAnchor();

    boolean isMyself();

    /**
     * 是否对对应类型进行屏蔽
     * @return 是否屏蔽
     */
    boolean needFilter();

    /**
     * 是否需要屏蔽自己的消息
     *
     * @return 是否可屏蔽
     */
    boolean needFilterMySelf();

    /**
     * 是否是本地模拟消息
     */
    boolean isLocalMessage();

    /**
     * 是否是贵族消息
     */
    boolean isNoble();

    /**
     * 是否需要在服务端记录
     */
    boolean needReport();

    /**
     * 是否支持用户操作
     */
    boolean enableOperate();

    CharSequence getBarrageText();

    /**
     * 获取聊天室消息的文本
     */
    CharSequence getCompleteText();

    CharSequence getContentText();

    CharSequence getRepliedText();

    String getUserName();

    String getUserAvatar();

    String getUserIdStr();

    String getTid();

    /**
     * 弹幕颜色
     */
    int getBarrageColor();

    void setOnNameClickedListener(OnMessageClickedListener listener);

    boolean needBarrageBorder();

    /**
     * 判断是否和上条消息相同
     */
    boolean isRepeatType();

    String getUidStr();

    /**
     * 拼接了勋章图标
     */
    CharSequence getUserPackText();

    /**
     * One listener takes both kinds of click: on the message, with a type and its data, and on a
     * user name, with that user's uid.
     */
    interface OnMessageClickedListener {
        void onMessageClicked(int type, Object data);

        void onNameClicked(String uid);
    }
}
