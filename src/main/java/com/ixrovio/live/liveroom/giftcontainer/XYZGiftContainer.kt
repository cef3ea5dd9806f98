/*
 * Groups eight gift-related components under one container and runs room-level gift setup. On room
 * entry it loads the gift config for the stored config version, exposes each config part that is
 * present, and then posts the overdue-gift hint event. It also stamps a fresh highlight id and
 * fetches the room's gift-panel cache into LiveGiftPanelCacheSource. Both requests are registered
 * with addToComposite. On room exit it clears the free-gift timer and resets the highlight id to
 * 0. Every AppMethodBeat.i is paired with an o carrying the same number, including on early
 * returns.
 */
package com.ixrovio.live.liveroom.giftcontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.LivePreference
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.giftcontainer.custommade.XYZCustomizationGiftComponent
import com.ixrovio.live.liveroom.giftcontainer.effect.XYZEffectComponent
import com.ixrovio.live.liveroom.giftcontainer.gift.LiveFreeTimer
import com.ixrovio.live.liveroom.giftcontainer.gift.LiveGiftDataSource
import com.ixrovio.live.liveroom.giftcontainer.gift.LiveGiftPanelCacheSource
import com.ixrovio.live.liveroom.giftcontainer.gift.XYZGiftComponent
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftCacheInfo
import com.ixrovio.live.liveroom.giftcontainer.graffiti.XYZGraffitiGiftComponent
import com.ixrovio.live.liveroom.giftcontainer.guide.XYZGiftSendGuideComponent
import com.ixrovio.live.liveroom.giftcontainer.highlight.GiftHighLightDataSingleton
import com.ixrovio.live.liveroom.giftcontainer.highlight.XYZGiftHighLightComponent
import com.ixrovio.live.liveroom.giftcontainer.localangle.XYZLocalAngleComponent
import com.ixrovio.live.liveroom.giftcontainer.smilereward.XYZSmileRewardComponent
import com.ixrovio.network.ApiSubscriber
import com.velvatra.util.log.LogUtil

/**
 * [Description] : 礼物包容器
 */
class XYZGiftContainer : BaseContainer() {

    override fun components(): List<Class<out BaseComponent>> {
        AppMethodBeat.i(46066)
        val list = listOf<Class<out BaseComponent>>(
                XYZGiftComponent::class.java,
                XYZEffectComponent::class.java,
                XYZGraffitiGiftComponent::class.java,
                XYZGiftHighLightComponent::class.java,
                XYZGiftSendGuideComponent::class.java,
                XYZLocalAngleComponent::class.java,
                XYZCustomizationGiftComponent::class.java,
                XYZSmileRewardComponent::class.java
        )
        AppMethodBeat.o(46066)
        return list
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(46067)
        super.onRoomEnter(type)

        (LiveGiftDataSource.loadGiftConfig(LivePreference.getInstance().getGiftConfigVersion()) {
                // Each of the four config parts is provided only when non-null. The hint event
                // below is posted even if all four are null.
                it.overdueGift?.let { config -> provide(config) }
                it.issueGift?.let { config -> provide(config) }
                it.firstRechargeGift?.let { config -> provide(config) }
                it.superComboConfig?.let { config -> provide(config) }
                postEvent(LiveEvent.OverDueGiftHintEvent)
            }).addToComposite()

        // Each room entry gets a new id from the current time in milliseconds; onRoomExit sets it
        // back to 0.
        GiftHighLightDataSingleton.instance.highLightId = System.currentTimeMillis()
        preloadGiftPanelData()
        AppMethodBeat.o(46067)
    }

    /**
     * 预加载礼物面板相关数据
     */
    private fun preloadGiftPanelData() {
        AppMethodBeat.i(46068)
        (LiveApi.getGiftCache(LiveRepository.getInstance().liveRoomId).subscribeWith(object :ApiSubscriber<ArrayList<GiftCacheInfo>>() {
                override fun onData(giftPanelInfoBeans: ArrayList<GiftCacheInfo>?) {
                    AppMethodBeat.i(46064)
                    // A null or empty response leaves the existing panel cache untouched. The
                    // trace exit call has to come before this return to keep the i/o pair
                    // balanced.
                    if (giftPanelInfoBeans == null || giftPanelInfoBeans.isEmpty()) {
                        AppMethodBeat.o(46064)
                        return
                    }
                    LogUtil.i("[LiveGiftPanelCache][preloadGiftPanelData] -> 预加载礼物面板数据")
                    LiveGiftPanelCacheSource.cacheGiftPanel(giftPanelInfoBeans)
                    AppMethodBeat.o(46064)
                }
            })).addToComposite()
        AppMethodBeat.o(46068)
    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(46069)
        super.onRoomExit(type)
        // getOrCreate means this clears a timer even if none was used during the visit.
        LiveFreeTimer.getOrCreate().clear()
        GiftHighLightDataSingleton.instance.highLightId = 0L
        AppMethodBeat.o(46069)
    }
}
