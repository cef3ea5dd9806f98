/*
 * Drives the live home list through one multi-type adapter that registers a holder for each view
 * type at construction and keeps the touch listener, exposure listener and banner holder.
 * pauseBanner and resumeBanner reach the banner holder it keeps. Attach events report a row's
 * roomInfo while the list is on screen, and detach events call onItemReset when the leaving row's
 * position matches VideoCoverTools.sharedValue.
 */
package com.ixrovio.live.pages.adapter

import android.graphics.Rect

import androidx.fragment.app.Fragment

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.pages.adapter.holder.BannerItemViewHolder
import com.ixrovio.live.pages.adapter.holder.CategoryListHolder
import com.ixrovio.live.pages.adapter.holder.EmptyViewViewHolder
import com.ixrovio.live.pages.adapter.holder.LiveItemViewHolder
import com.ixrovio.live.pages.adapter.holder.SubHeadingItemViewHolder
import com.ixrovio.live.pages.api.bean.res.HomeItemInfo
import com.ixrovio.live.pages.listener.ItemTouchListener
import com.ixrovio.live.pages.tools.VideoCoverTools
import com.elralix.ui.recycleview.BaseMultiItemQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

class HomeLiveAdapter(
    data: List<HomeItemInfo>?,
    categoryId: Int = 0,
    coverStrategy: String?,
    fragment: Fragment,
    itemTouchListener: ItemTouchListener? = null
) : BaseMultiItemQuickAdapter<HomeItemInfo, BaseViewHolder>(data) {

    private var homeTouchListener: ItemTouchListener? = null
    private var exposeListener: ExposeListener? = null
    private var bannerHolder: BannerItemViewHolder? = null

    init {
        AppMethodBeat.i(50496)
        homeTouchListener = itemTouchListener

        addItemType(
            103,
            CategoryListHolder.newInstance(categoryId)
        )

        addItemType(
            101,
            LiveItemViewHolder.create(categoryId, coverStrategy)?.apply {
                // The holder takes the listener as it is now; a later setTouchListener changes
                // only homeTouchListener, which the detach handler reads.
                touchListener = homeTouchListener
            }
        )

        // Kept so pauseBanner and resumeBanner reach this instance; setBannerHolder swaps only
        // this reference, not the holder registered for type 102.
        bannerHolder = BannerItemViewHolder.create(categoryId, fragment)
        addItemType(102, bannerHolder)

        addItemType(105, SubHeadingItemViewHolder())
        addItemType(104, EmptyViewViewHolder())
        AppMethodBeat.o(50496)
    }

    fun setTouchListener(listener: ItemTouchListener?) {
        homeTouchListener = listener
    }

    fun getTouchListener(): ItemTouchListener? {
        return homeTouchListener
    }

    fun setBannerHolder(holder: BannerItemViewHolder?) {
        bannerHolder = holder
    }

    fun getBannerHolder(): BannerItemViewHolder? {
        return bannerHolder
    }

    fun setExposeListener(listener: ExposeListener?) {
        exposeListener = listener
    }

    fun getExposeListener(): ExposeListener? {
        return exposeListener
    }

    fun pauseBanner() {
        AppMethodBeat.i(50490)
        bannerHolder?.stopBanner()
        AppMethodBeat.o(50490)
    }

    fun resumeBanner() {
        AppMethodBeat.i(50491)
        bannerHolder?.restartBanner()
        AppMethodBeat.o(50491)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        AppMethodBeat.i(50492)
        super.onViewAttachedToWindow(holder)
        val rect = Rect()
        // Only report exposure while the list itself is visible on screen
        if (recyclerView.getGlobalVisibleRect(rect)) {
            exposeListener?.let { listener ->
                val data = getItem(holder.adapterPosition)
                if (data?.roomInfo != null) {
                    listener.onExpose(holder.adapterPosition, data.roomInfo)
                }
            }
        }
        AppMethodBeat.o(50492)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        AppMethodBeat.i(50494)
        super.onViewDetachedFromWindow(holder)
        val pos = holder.adapterPosition
        // A null sharedValue means no position is recorded, so nothing is reset.
        val position = VideoCoverTools.sharedValue
        // The item whose video cover is playing has left the window
        if (position != null && position == pos) {
            homeTouchListener?.onItemReset()
        }
        AppMethodBeat.o(50494)
    }
}
