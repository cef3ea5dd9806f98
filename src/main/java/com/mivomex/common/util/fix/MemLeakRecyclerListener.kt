package com.mivomex.common.util.fix

/**
 * 需要释放內存时，会调用此方法，可在 View 的实现，自行释放资源
 */
interface MemLeakRecyclerListener {

    /**
     * Called on every implementing view in the tree, by both the clear and the stop pass.
     */
    fun recycle()

}
