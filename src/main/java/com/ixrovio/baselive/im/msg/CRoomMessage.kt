package com.ixrovio.baselive.im.msg

import com.elralix.ui.recycleview.entity.MultiItemEntity

/**
 * 聊天室消息的父类
 */

interface CRoomMessage : MultiItemEntity {

    /**
     * Parent contract for chat room messages.
     */
    val nobleBarrageBg: String
    val nobleBarrageSelfBg: String
    val userAvatarDecoration: String
    val chatDecorationBubble: String

    val isAnchor: Boolean

    val isMyself: Boolean

    /**
     * 是否对对应类型进行屏蔽
     * @return 是否屏蔽
     */
    fun needFilter(): Boolean


    /**
     * 是否需要屏蔽自己的消息
     *
     * @return 是否可屏蔽
     */
    fun needFilterMySelf(): Boolean

    /**
     * 是否是本地模拟消息
     */
    val isLocalMessage: Boolean

    /**
     * 是否是贵族消息
     */
    val isNoble: Boolean

    /**
     * 是否需要在服务端记录
     */
    fun needReport(): Boolean

    /**
     * 是否支持用户操作
     */
    fun enableOperate(): Boolean

    val barrageText: CharSequence?

    /**
     * 获取聊天室消息的文本
     */
    val completeText: CharSequence

    /**
     * contentText and barrageText may be null; completeText is never null.
     */
    val contentText: CharSequence?

    val repliedText: CharSequence?

    val userName: String?

    val userAvatar: String?

    val userIdStr: String?

    val tid: String?

    /**
     * 弹幕颜色
     */
    val barrageColor: Int

    /**
     * Name spans built by a message report taps through this listener.
     */
    fun setOnNameClickedListener(listener: OnMessageClickedListener?)

    fun needBarrageBorder(): Boolean

    /**
     * 判断是否和上条消息相同
     */
    val isRepeatType: Boolean

    /**
     * uidStr is never null, unlike userIdStr and tid.
     */
    val uidStr: String

    /**
     * 拼接了勋章图标
     */
    val userPackText: CharSequence?

    interface OnMessageClickedListener {
        fun onMessageClicked(type: Int, data: Any?)

        fun onNameClicked(uid: String)
    }
}
