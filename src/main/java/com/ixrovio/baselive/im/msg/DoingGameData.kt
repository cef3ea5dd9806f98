package com.ixrovio.baselive.im.msg

/**
 * @desc  游戏进行中的用户信息
 */
interface DoingGameData {

    /**
     * 用户Uid
     */
    fun getUidStr(): String

    /**
     * 用户头像url
     */
    fun getUserAvatar(): String
}
