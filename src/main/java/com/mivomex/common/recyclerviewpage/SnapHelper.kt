package com.mivomex.common.recyclerviewpage

/**
 * Snap helper of a paged RecyclerView that reports each page it settles on.
 */
abstract class SnapHelper : androidx.recyclerview.widget.SnapHelper() {

    interface IPageTurningListener {
        fun onPageTurning(position: Int)
    }

    @JvmField
    protected var pageListener: IPageTurningListener? = null

    fun setPageListener(listener: IPageTurningListener?) {
        pageListener = listener
    }
}
