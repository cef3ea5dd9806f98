/*
 * Caches GiftLevel values by gift id and pushes the level of the currently selected gift to an
 * observer, which is the GiftLevelView inflated from a ViewStub. showLevel records the selection
 * and then either answers from the cache or fetches through LiveGiftDataSource. Fetched results
 * are cached even after the selection moves on, but only the selected gift's level reaches the
 * observer. inflateLevelView must run first, because until then there is no observer and levels
 * are only cached.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.view

import android.view.ViewStub
import com.ixrovio.baselive.extension.addTo
import com.ixrovio.live.liveroom.giftcontainer.gift.LiveGiftDataSource
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftLevel
import io.reactivex.disposables.CompositeDisposable

class GiftLevelTipManager {

    interface GiftLevelObserver {
        fun onLevelChanged(level: GiftLevel)
    }

    private var levelView: GiftLevelView? = null
    private var levelCache = mutableMapOf<Int, GiftLevel>()
    private var observer: GiftLevelObserver? = null
        private val disposables = CompositeDisposable()
    private var selectedGiftId: Int? = null

    private fun bindLevelView(view: GiftLevelView) {
        observer = view
    }

    fun inflateLevelView(levelStub: ViewStub) {
        if (levelView == null) {
            // The stub's layout must inflate to a GiftLevelView or the cast throws, and the null
            // check makes later calls do nothing.
            levelView = levelStub.inflate() as GiftLevelView
            levelView?.let { bindLevelView(it) }
        }
    }

    fun showLevel(giftId: Int, extendId:Int) {
        selectedGiftId = giftId
        levelView?.show()
        if (levelCache.containsKey(giftId)) {
            showCachedLevel(giftId)
        } else {
            fetchLevel(giftId, extendId)
        }
    }

    private fun fetchLevel(giftId: Int, extendId:Int) {
        LiveGiftDataSource
            .queryGiftLevelInfo(giftId, extendId) { level ->
                levelCache[giftId] = level
                if (giftId == selectedGiftId) {
                    observer?.onLevelChanged(level)
                }
            }
            .addTo(disposables)
    }

    private fun showCachedLevel(giftId: Int) {
        levelCache[giftId]?.let { level ->
            observer?.onLevelChanged(level)
        }
    }

    fun hideLevel() {
        levelView?.hide()
    }

    fun updateLevel(giftId: Int, giftLevel: GiftLevel) {
        // Only ids already cached are replaced, so an update for a gift that was never fetched is
        // dropped.
        if (levelCache.containsKey(giftId)) {
            levelCache[giftId] = giftLevel
            if (giftId == selectedGiftId) {
                observer?.onLevelChanged(giftLevel)
            }
        }
    }

    fun clearCache() {
        levelCache.clear()
    }

    /**
     * Unlike clearCache, this also disposes pending fetches and drops the observer. levelView is
     * kept, so a later inflateLevelView will not bind it again.
     */
    fun release() {
        disposables.clear()
        observer = null
        levelCache.clear()
    }
}
