/*
 * Wraps the live room's gift panel requests. Each companion function reads the current room id
 * from LiveRepository, starts a LiveApi request and subscribes with an ApiSubscriber, passing the
 * parsed result to a lambda from the caller. Most of these functions return the Disposable so the
 * caller can cancel the request. Tab lists are written to LiveGiftPanelCacheSource before they are
 * handed back, and a config's free gifts start the shared LiveFreeTimer countdown. Gift lists are
 * cut into pages of eight by splitIntoChunks, and empty or failed results mostly end without
 * calling the caller's lambda.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift

import android.text.TextUtils

import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.NobleExperienceCardInfo
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftConfig
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftDetailInfo
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftLevel
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftTabInfo
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GoodsCheckInfoBean
import com.ixrovio.network.ApiSubscriber
import com.elralix.net.exception.ApiException
import com.velvatra.accountservice.AccountService
import com.velvatra.util.log.LogUtil

import io.reactivex.disposables.Disposable

/**
 * Holds no state of its own; every function sits in the companion object and is called statically.
 */
class LiveGiftDataSource {

    companion object {

        // 查询礼物面板Tab信息
        fun queryTabInfo(block: (ArrayList<GiftTabInfo>) -> Unit): Disposable {
            // A null room id is sent as an empty string, so the request is still made.
            return LiveApi.getGiftTabs(
                LiveRepository.getInstance().liveRoomId.orEmpty()
            ).subscribeWith(object :

                    ApiSubscriber<ArrayList<GiftTabInfo>?>() {

                        override fun onData(list: ArrayList<GiftTabInfo>?) {
                            // A null or empty response neither touches the tab cache nor calls
                            // block, so the caller gets no notice of it.
                            if (list.isNullOrEmpty()) {
                                return
                            }
                            // The cache is refreshed before block runs, so code inside block that
                            // reads the cache sees the new tabs.
                            LiveGiftPanelCacheSource.refreshTabCache(list)
                            block(list)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            // Only ApiException failures are logged here; other throwables get
                            // only the base class handling from super.onError.
                            if (e is ApiException) {
                                LogUtil.d(
                                    "[LiveGiftDataSource][queryTabInfo] -> GiftPanelTabError：liveRoomId = "
                                            + LiveRepository.getInstance().liveRoomId + "errorMsg = " + (e as Throwable).message
                                )
                            }
                        }
                    }
                )
        }

        // 查询礼物面板页面信息
        fun queryGiftPageInfo(
            tabId: Int, block: (List<List<GiftDetailInfo>>) -> Unit, callback: (() -> Unit)? = null
        ): Disposable {
            return LiveApi.getGiftListByTab(
                LiveRepository.getInstance().liveRoomId.orEmpty(), tabId
            ).subscribeWith(object :

                    ApiSubscriber<ArrayList<GiftDetailInfo>?>() {

                        override fun onData(data: ArrayList<GiftDetailInfo>?) {
                            if (data.isNullOrEmpty()) {
                                // Callback is the only signal for an empty page or a failed
                                // request; block is never called in those cases.
                                callback?.invoke()
                                return
                            }
                            // For example, 19 gifts become pages of 8, 8 and 3.
                            val temp = splitIntoChunks(data)
                            block(temp)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            callback?.invoke()
                            if (e is ApiException) {
                                LogUtil.d(
                                    "[LiveGiftDataSource][queryGiftPanelInfo] -> GiftPanelTabError ：liveRoomId = "
                                            + LiveRepository.getInstance().liveRoomId + "tabId = " + tabId + "，errorMsg = " + (e as Throwable).message
                                )
                            }
                        }
                    }
                )
        }

        // 查询礼物升级信息
        fun queryGiftLevelInfo(
            giftId: Int, giftLevel: Int, queryLevelBlock: (GiftLevel) -> Unit
        ): Disposable {
            return LiveApi.getGiftLevel(giftId, giftLevel).subscribeWith(object :

                    ApiSubscriber<GiftLevel?>() {

                        override fun onData(data: GiftLevel?) {
                            // A null level is dropped silently, and since onError is not
                            // overridden, failures reach only the base subscriber.
                            data?.apply { queryLevelBlock(data) }
                        }
                    }
                )
        }

        // 加载礼物配置信息
        fun loadGiftConfig(freeGiftId: Long = 0, block: ((GiftConfig) -> Unit)? = null): Disposable {
            // With the default freeGiftId of 0, the value 0 is sent to the config request as is.
            return LiveApi.getGiftConfig(
                LiveRepository.getInstance().liveRoomId.orEmpty(), freeGiftId
            ).subscribeWith(object :

                    ApiSubscriber<GiftConfig?>() {

                        override fun onData(config: GiftConfig?) {
                            config?.apply {
                                this.freeGifts?.let {
                                    // The countdown starts before block is called, so block runs
                                    // after the timer already has the free gifts; this happens on
                                    // every load that returns non-null freeGifts.
                                    LiveFreeTimer.getOrCreate().startCountdown(it)
                                }
                            }
                            config?.apply {
                                block?.invoke(this)
                            }
                        }
                    }
                )
        }

        /**
         * 已登录且直播ID不为空时发起一次请求
         */
        fun reportOnlineStatus(isOnline: Boolean) {
            val liveId = LiveRepository.getInstance().liveId
            val isLogin = AccountService.getInstance().isLogin
            // Nothing is sent unless all three conditions hold. The response is ignored and only
            // errors are logged, and no Disposable is returned, so the caller cannot cancel this
            // request.
            if (isLogin && !TextUtils.isEmpty(liveId) && isOnline) {
                LiveApi.getRoomInfoByRoomId(liveId).subscribe({}, { e ->
                    LogUtil.d("[LiveGiftDataSource][reportOnlineStatus] -> liveId = " + liveId + "，errorMsg = " + e.message)
                })
            }
        }


        /**
         * 切割数据
         */
        fun <T> splitIntoChunks(
            source: List<T>, chunkSize: Int = 8
        ): List<List<T>> {
            val result = mutableListOf<List<T>>()
            val totalLength = source.size
            // Ceiling division: 17 items with a chunk size of 8 gives 17 / 8 = 2 with remainder 1,
            // so 3 parts; an empty source gives 0 parts and an empty result.
            val numParts =
                if (totalLength % chunkSize == 0) totalLength / chunkSize else totalLength / chunkSize + 1

            for (i in 0 until numParts) {
                val chunk = mutableListOf<T>()
                for (j in i * chunkSize until (i + 1) * chunkSize) {
                    // The inner range always spans a full chunk, so this bound trims the last
                    // chunk; for 17 items the third chunk covers indexes 16 to 23 but keeps only
                    // index 16.
                    if (j < totalLength) {
                        chunk.add(source[j])
                    }
                }
                result.add(chunk)
            }
            return result
        }

        // 使用贵族体验卡
        fun useExperienceCard(
            pageInfo: GiftDetailInfo?, callback: (NobleExperienceCardInfo?) -> Unit
        ): Disposable {
            // When trickType is 22 the type comes from goodsInfo; otherwise it comes from the
            // noble experience card. A null pageInfo gives a null type and a null giftId.
            val type = if (pageInfo != null && pageInfo.trickType == 22) {
                pageInfo.goodsInfo?.type
            } else pageInfo?.giftNobleExperienceCard?.type
            return LiveApi.buyNobleExperienceCard(
                pageInfo?.giftId,
                1,
                type,
                LiveRepository.getInstance().liveRoomId.orEmpty()
            ).subscribeWith(object :

                    ApiSubscriber<NobleExperienceCardInfo?>() {

                        override fun onData(info: NobleExperienceCardInfo?) {
                            super.onData(info)
                            // The callback also receives a null info; request errors never reach
                            // it.
                            callback.invoke(info)
                        }

                    }
                )
        }

        // 检查体验卡信息
        fun checkExperienceCard(
            pageInfo: GiftDetailInfo?, callback: (GoodsCheckInfoBean?) -> Unit
        ): Disposable {
            // Unlike useExperienceCard, this always takes the type from giftNobleExperienceCard,
            // whatever the trickType.
            return LiveApi.checkGoodsInfo(
                pageInfo?.giftId,
                1,
                pageInfo?.giftNobleExperienceCard?.type,
                LiveRepository.getInstance().liveRoomId.orEmpty()
            ).subscribeWith(object :

                    ApiSubscriber<GoodsCheckInfoBean?>() {

                        override fun onData(info: GoodsCheckInfoBean?) {
                            super.onData(info)
                            callback.invoke(info)
                        }

                    })
        }

        // 商品校验
        fun goodsCheck(
            pageInfo: GiftDetailInfo?, callback: (GoodsCheckInfoBean?) -> Unit
        ): Disposable {
            // Takes the type from goodsInfo, whereas checkExperienceCard uses the experience
            // card's type; a null result is passed on to the callback.
            return LiveApi.checkGoods(
                pageInfo?.giftId,
                1,
                pageInfo?.goodsInfo?.type,
                LiveRepository.getInstance().liveRoomId.orEmpty()
            ).subscribeWith(object :

                    ApiSubscriber<GoodsCheckInfoBean?>() {

                        override fun onData(info: GoodsCheckInfoBean?) {
                            super.onData(info)
                            callback.invoke(info)
                        }

                    })
        }
    }
}
