/*
 * Holds compile-time string constants. The event and page keys each equal their own name, and the
 * message strings all start with the same XXQ: prefix.
 */
package com.mivomex.common

object SorakaContants {
    const val HOME_FAILED_MSG = "XXQ:首页加载失败"
    const val ENTER_FAILED_MSG = "XXQ:进入直播间失败"
    const val CHAT_ENTER_FAILED_MSG = "XXQ:进入聊天室失败"
    const val VOICE_LINK_FAILED_MSG = "XXQ:语音连麦失败"
    const val VIDEO_LINK_FAILED_MSG = "XXQ:视频连麦失败"
    const val PLAYER_ATTACH_FAILED_MSG = "XXQ:播放器attach失败"
    const val WALLET_CHARGE_FAILED_MSG = "XXQ:收银台充值失败"
    const val ANCHOR_ERROR_EXIT_MSG = "XXQ:音阶挑战主播异常退出"
    const val GIFT_DOWNLOAD_FAILURE_MSG = "XXQ:礼物特效下载失败"

    /**
     * These five keys, like HOME, LIVE_AUDIENCE, WALLET, MOMENT and LIVE_GIFT below, have no
     * message constant.
     */
    const val REWARD_GIFT_START = "REWARD_GIFT_START"
    const val REWARD_GIFT_RECEIVE_API = "REWARD_GIFT_RECEIVE_API"
    const val REWARD_GIFT_RECEIVE_MSG = "REWARD_GIFT_RECEIVE_MSG"
    const val GIFT_ANIM_DOWNLOAD_START = "GIFT_ANIM_DOWNLOAD_START"
    const val GIFT_ANIM_DOWNLOAD_END = "GIFT_ANIM_DOWNLOAD_END"


    //首页
    const val HOME = "HOME"
    //直播间进入
    const val LIVE_AUDIENCE = "LIVE_AUDIENCE"
    //钱包
    const val WALLET = "WALLET"
    //动态
    const val MOMENT = "MOMENT"
    //直播间送礼
    const val LIVE_GIFT = "LIVE_GIFT"
    // 首页直播封面加载失败
    const val LIVE_COVER_FAILED = "LIVE_COVER_FAILED"
    //首页加载失败
    const val HOME_FAILED = "HOME_FAILED"
    //进入直播间失败
    const val ENTER_FAILED = "ENTER_FAILED"
    //进入聊天室失败
    const val CHAT_ENTER_FAILED = "CHAT_ENTER_FAILED"
    //语音连麦失败
    const val VOICE_LINK_FAILED = "VOICE_LINK_FAILED"
    //视频连麦失败
    const val VIDEO_LINK_FAILED = "VIDEO_LINK_FAILED"
    //播放器attach失败
    const val PLAYER_ATTACH_FAILED = "PLAYER_ATTACH_FAILED"
    //收银台充值失败
    const val WALLET_CHARGE_FAILED = "WALLET_CHARGE_FAILED"
    //动态加载图片加载异常
    const val MOMENT_DYNAMIC_IMAGE_LOAD_FAILED = "MOMENT_DYNAMIC_IMAGE_LOAD_FAILED"
    //礼物打赏失败
    const val REWARD_GIFT_FAILURE = "REWARD_GIFT_FAILURE"
    //礼物打赏超时
    const val REWARD_GIFT_TIMEOUT = "REWARD_GIFT_TIMEOUT"
    //动态加载失败
    const val MOMENT_FAILED = "MOMENT_FAILED"
    //动态发布失败
    const val MOMENT_PUBLISH_FAILED = "MOMENT_PUBLISH_FAILED"
    //主播退出
    const val FLAPPY_BOKE_ANCHOR_ERRO_EXIT = "FLAPPY_BOKE_ANCHOR_ERRO_EXIT"
    //礼物特效下载失败
    const val GIFT_DOWNLOAD_FAILURE = "GIFT_DOWNLOAD_FAILURE"

    /**
     * The message constants are split between this block and the one near the top. Every failure
     * key from LIVE_COVER_FAILED on has a message named by appending _MSG to it, except
     * FLAPPY_BOKE_ANCHOR_ERRO_EXIT. ANCHOR_ERROR_EXIT_MSG matches no key by name.
     */
    const val MOMENT_PUBLISH_FAILED_MSG = "XXQ:动态发布失败"
    const val MOMENT_FAILED_MSG = "XXQ:动态页加载失败"
    const val MOMENT_DYNAMIC_IMAGE_LOAD_FAILED_MSG = "XXQ:动态图片加载异常"
    const val REWARD_GIFT_FAILURE_MSG = "XXQ:礼物打赏失败"
    const val REWARD_GIFT_TIMEOUT_MSG = "XXQ:礼物打赏超时"
    const val LIVE_COVER_FAILED_MSG = "XXQ:首页直播封面加载失败"


}
