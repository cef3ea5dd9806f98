/*
 * Base for the streaming room's components. All five room lifecycle hooks are empty, so a subclass
 * reacts only to the events it overrides. The back-view helpers look in the ViewPager2 adapter's
 * fragment list for the fragment at a tab index and return its videoPanel only if that fragment is
 * resumed. Two extension families show dialogs and bottom sheets. showOnStmActivity uses only
 * StreamingActivity's manager, while showOnStmRoom picks one through a fallback chain. When no
 * manager is found, the fragment is not shown but is still returned.
 */
package com.ixrovio.streaming.room

import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.live.liveroom.common.dialog.LiveHalfWebActivity
import com.ixrovio.streaming.R
import com.ixrovio.streaming.view.ViewPager2Adapter
import com.mivomex.common.view.BaseBottomSheetFragment
import com.mivomex.common.view.BaseDialogFragment
import com.elralix.ui.base.BaseFragment
import com.velvatra.util.app.AppLifecycleManager

/**
 * 直播间BaseComponent
 */
open class StmComponent : BaseComponent() {

    override fun onChangeOrientation(isVertical: Boolean) {}

    override fun onRoomEnter(type: WhereType) {}

    override fun onRoomExit(type: WhereType) {}

    /**
     * 刷新全局
     */
    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {}

    override fun onRoomReset(type: WhereType) {}


    /**
     * 隐藏fragment返回
     */
    protected fun findBackView(tabIndex: Int): ViewGroup? {
        // Null when the tab has no resumed fragment or that fragment has no view yet.
        val baseFragment = findUseBackFragment(tabIndex)
        val view = baseFragment?.view
        return if (baseFragment != null && view != null) {
            view.findViewById<ViewGroup>(R.id.videoPanel)
        } else {
            null
        }
    }

    protected fun findUseBackFragment(tabIndex: Int): BaseFragment? {
        val viewPager2 = getView<ViewPager2>(R.id.viewPager)
        val adapter = viewPager2?.adapter as? ViewPager2Adapter
        // A missing adapter, an adapter of another type or an out-of-range index all end in null;
        // the return leaves the whole function.
        adapter?.fragmentList?.forEachIndexed { index, baseFragment ->
            if (index == tabIndex && baseFragment.isResumed) {
                return baseFragment
            }
        }
        return null
    }

    protected fun getStmFragmentManager(): FragmentManager? {
        return getFragmentManager(StreamingActivity::class.java.simpleName)
    }

    @MainThread
    protected fun BaseDialogFragment.showOnStmActivity(): BaseDialogFragment {
        // With no manager, nothing is shown, yet the receiver is returned so calls still chain.
        getStmFragmentManager()?.let {
            this.show(it)
        }
        return this
    }

    @MainThread
    protected fun BaseBottomSheetFragment.showOnStmActivity(): BaseBottomSheetFragment {
        getStmFragmentManager()?.let {
            this.show(it)
        }
        return this
    }

    private fun getCanShowFragmentManager(): FragmentManager? {
        // The base component is asked first with both activity names; the scans below run only if
        // it returns null.
        var canShowFragmentManager = getFragmentManager(StreamingActivity::class.java.simpleName, LiveHalfWebActivity::class.java.simpleName)
        if (canShowFragmentManager != null) return canShowFragmentManager
        // Any tracked LiveHalfWebActivity is preferred over a StreamingActivity, so dialogs land
        // above the half-screen web page.
        AppLifecycleManager.getInstance().allActivities.forEach {
            if (it is LiveHalfWebActivity) {
                return it.supportFragmentManager//使用帮看半屏WebFragmentManager
            }
        }
        AppLifecycleManager.getInstance().allActivities.forEach {
            if (it is StreamingActivity) {
                return it.supportFragmentManager
            }
        }
        // Reached only when every lookup failed, so this returns null.
        return canShowFragmentManager
    }


    @MainThread
    protected fun BaseDialogFragment.showOnStmRoom(): BaseDialogFragment {
        // Same fallback chain as getCanShowFragmentManager; if it yields null, the dialog is
        // silently not shown.
        getCanShowFragmentManager()?.let { this.show(it) }
        return this
    }

    @MainThread
    protected fun BaseBottomSheetFragment.showOnStmRoom(): BaseBottomSheetFragment {
        getCanShowFragmentManager()?.let { this.show(it) }
        return this
    }
}
