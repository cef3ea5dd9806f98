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
     * 发送打赏
     * @param roomId 房间号
     * @param type 打赏类型
     * @param num 礼物数量
     * @param receivers 收礼人列表
     * @param isPrivate 是否匿名赠送
     * @param tip 送礼附带的消息
     * @param callback 打赏发送回调
     */
    fun sendReward(
            roomId: String,
            type: Int,
            num: Int,
            receivers: List<String>,
            isPrivate: Boolean,
            tip: String,
            callback: (code: Int, response: RewardResponse) -> Unit
    )
}
