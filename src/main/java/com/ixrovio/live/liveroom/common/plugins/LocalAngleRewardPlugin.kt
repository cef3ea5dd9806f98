/*
 * Adds a reward result from an H5 page as local messages. Unlike the noble and red-packet plugins,
 * the payload arrives as a JSON string under response.rewardResult. handleEvent first decodes it
 * into a GiftRewardResult with JsonUtil, then passes that object to LocalAngleMsgUtils with
 * LocalAngleGiftParser.
 */
package com.ixrovio.live.liveroom.common.plugins

import com.ixrovio.baselive.localangle.LocalAngleMsgUtils
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftRewardResult
import com.ixrovio.live.liveroom.giftcontainer.localangle.LocalAngleGiftParser
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.util.base.JsonUtil

class LocalAngleRewardPlugin : H5SimplePlugin() {

    companion object {
        private const val REWARD_ANGLE_ACTION = "yrlive_accompanyRewardLocalAngle"
    }

    override fun handleEvent(ctx: H5BridgeContext?, event: H5Event?) {
        when (event?.action) {
            REWARD_ANGLE_ACTION -> {
                // Every step of the chain is null-safe: a missing params, response or rewardResult
                // leaves info null, and nothing is added.
                val info = event?.params?.getJSONObject("response")?.getString("rewardResult")?.let {
                    JsonUtil.fromJson(it, GiftRewardResult::class.java)
                }
                info?.apply {
                    LocalAngleMsgUtils.parseAndAddLocalMessages(LocalAngleGiftParser::class.java, this)
                }
            }
            else -> {
            }
        }
    }

    override fun onPrepare(h5EventFilter: H5EventFilter?) {
        h5EventFilter?.addEventName(REWARD_ANGLE_ACTION)
    }
}
