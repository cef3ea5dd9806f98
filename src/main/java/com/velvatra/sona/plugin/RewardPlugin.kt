package com.velvatra.sona.plugin

import com.velvatra.sona.plugin.anotation.SonaPluginAnnotation
import com.velvatra.sona.plugin.config.RewardConfig
import com.velvatra.sona.plugin.entity.PluginEnum
import com.velvatra.sona.plugin.entity.RewardResponse
import com.velvatra.sona.plugin.observer.RewardObserver

/**
 * 打赏插件
 */
@SonaPluginAnnotation(PluginEnum.REWARD)
interface RewardPlugin : SonaPlugin<RewardConfig, RewardObserver> {

    /**
     * 发送打赏 in the current room
     * @param giftId 礼物id
     * @param giftType 打赏类型
     * @param giftCount 礼物数量
     * @param toUid 收礼人列表
     * @param doubleHit 是否连击
     * @param doubleHitBehaviorKey 连击标识
     * @param callback 打赏发送回调: status 0 with the response on success
     */
    fun reward(
            giftId: String,
            giftType: Int,
            giftCount: Int,
            toUid: List<String>,
            doubleHit: Boolean,
            doubleHitBehaviorKey: String,
            callback: ((status: Int, response: RewardResponse?) -> Unit)
    )
}
