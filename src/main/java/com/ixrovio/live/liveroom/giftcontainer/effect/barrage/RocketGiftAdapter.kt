/*
 * Makes rocket gift barrage items clickable and opens the message's scheme URL through the router
 * when one is tapped.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.barrage

import android.text.TextUtils
import android.view.View
import com.ixrovio.baselive.im.msg.RocketGiftMessage
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.ixrovio.live.liveroom.giftcontainer.effect.barrage.base.BarrageAdapter

/**
 * 火箭礼物弹幕跳转页面适配器
 */
class RocketGiftAdapter : BarrageAdapter<RocketGiftMessage>() {

    override fun isClickable(): Boolean = true
    override fun onItemClick(view: View, data: RocketGiftMessage) {
        if (TextUtils.isEmpty(data.rocketSchemeUrl)) return
        // The suffix is joined with "&", so it extends the URL's query. A null or empty URL has
        // already returned at the check above.
        val targetUrl = data.rocketSchemeUrl + "&localSource=6"
        RouterUtils.navigate(targetUrl)

    }

}
