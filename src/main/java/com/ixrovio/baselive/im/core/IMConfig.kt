package com.ixrovio.baselive.im.core

import com.ixrovio.baselive.user.model.UserLabel

/**
 * Desc: 进入房间所需配置
 */
data class IMConfig(
    //主播id
    var anchorUid: String = "",
    //游客名称
    var guestName: String = "",
    //是否是超管
    var isSuper: Boolean = false,
    //是否是管理员
    var isAdmin: Boolean = false,
    //用户的等级、贵族等标签
    var userLabels: List<UserLabel>? = null,
    var richFormat: Boolean = false,
    //是否房间隐身
    var nobleHiding:Boolean = false,
)
