/*
 * Stores the gift panel's tab list and per-tab gift pages in the shared Provider registry, so the
 * panel can be rebuilt from cache. cacheGiftPanel turns a server list into tab entries and gift
 * pages split by LiveGiftDataSource.splitIntoChunks. It writes each tab's pages through
 * refreshGiftCache, then the whole tab list through refreshTabCache. All gift pages live in one
 * GiftPanelGiftCache whose map is keyed by tabId. loadGiftCache reads a tab's pages back and
 * clears their selected flags before returning them.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift

import com.ixrovio.baselive.base.Provider
import com.ixrovio.live.liveroom.common.entity.GiftPanelGiftCache
import com.ixrovio.live.liveroom.common.entity.GiftPanelTabCache
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftCacheInfo
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftDetailInfo
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftTabInfo
import com.velvatra.util.log.LogUtil

class LiveGiftPanelCacheSource {
    companion object {
        /**
         * 刷新tab缓存
         */
        fun refreshTabCache(tabList: List<GiftTabInfo>){
            LogUtil.i("[LiveGiftPanelCache][refreshTabCache] -> 刷新Tab缓存")
            Provider.INSTANCE.provide(GiftPanelTabCache(tabList))
        }

        /**
         * 刷新礼物缓存
         */
        fun refreshGiftCache(tabId:Int, it: List<List<GiftDetailInfo>>){
            LogUtil.i("[LiveGiftPanelCache][refreshGiftCache] -> 刷新礼物缓存，tabId = $tabId")
           // An existing cache is updated in place: the tab's entry is replaced, other tabs are
           // kept, and the same object is provided again. The cast depends on the stored map being
           // mutable, as the HashMap built below is.
           Provider.INSTANCE.acquire(GiftPanelGiftCache::class.java)?.apply {
                (giftCache as MutableMap<Int, List<List<GiftDetailInfo>>>)[tabId] = it
                Provider.INSTANCE.provide(this)
            } ?: kotlin.run {
                val map: MutableMap<Int, List<List<GiftDetailInfo>>> = HashMap<Int, List<List<GiftDetailInfo>>>()
                map[tabId] = it
                Provider.INSTANCE.provide(GiftPanelGiftCache(map))
            }
        }

        /**
         * 获取tab缓存
         */
        fun loadTabCache():List<GiftTabInfo>?{
            LogUtil.i("[LiveGiftPanelCache][loadTabCache] -> 获取Tab缓存")
            return Provider.INSTANCE.acquire(GiftPanelTabCache::class.java)?.tabCache
        }

        /**
         * 获取礼物缓存
         */
        fun loadGiftCache(tabId:Int):List<List<GiftDetailInfo>>?{
            LogUtil.i("[LiveGiftPanelCache][loadGiftCache] -> 获取礼物缓存，tabId = $tabId")
            val giftCache = Provider.INSTANCE.acquire(GiftPanelGiftCache::class.java)
            val giftMap = giftCache?.giftCache
            // Returns null when there is no cache, no map or no entry for tabId; otherwise it
            // returns the cached lists themselves, after the selection reset.
            return (if (giftCache!=null&&giftMap!=null) giftMap[tabId] else null)?.apply {
                resetSelection(this)
            }
        }

        /**
         * 清除选中礼物
         */
        private fun resetSelection(giftList: List<List<GiftDetailInfo>>?){
            giftList?.forEach {
                // find stops at the first gift with select true, so at most one selected gift per
                // inner list is cleared. The cached objects themselves are changed, so later loads
                // also see them unselected.
                it.find { giftDetail ->  giftDetail.select }?.select = false
            }
        }

        /**
         * 更新礼物面板缓存
         */
        fun cacheGiftPanel(giftPanelCache: ArrayList<GiftCacheInfo>) {
            val tabList = ArrayList<GiftTabInfo>()
            giftPanelCache.forEach {
                tabList.add(GiftTabInfo(it.tabId,it.tabName,it.bottomBarType))
                // A tab with a null or empty giftList still gets a tab entry, but any pages cached
                // earlier for that tabId stay untouched.
                if(!it.giftList.isNullOrEmpty())
                    refreshGiftCache(it.tabId,LiveGiftDataSource.splitIntoChunks(it.giftList))
            }
            // An empty input leaves the previously cached tab list in place.
            if(tabList.isNotEmpty())
                refreshTabCache(tabList)
        }
    }

}
