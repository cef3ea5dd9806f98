package com.ixrovio.live.liveroom.giftcontainer.effect.view

import com.ixrovio.baselive.im.msg.GiftRewardMessage

/**
 * <pre>
 *     desc   : 涂鸦礼物的数据
 * </pre>
 */
data class GraffitiSpecialInfo(
    //涂鸦礼物信息
    val graffitiRoute: GiftRewardMessage.GraffitiGiftData? = null,
    //涂鸦图片资源
    val graffitiImages: HashMap<String, String>? = null
)
