/*
 * A bottom-anchored dialog that hosts a Doric panel for either the anchor or the audience.
 * initView decides which side the current user is on, picks the matching panel bundle and JSON
 * data, and sends a page tracking record before requesting the bundle. In the success callback,
 * the panel receives the result, the bundle name and the data, and is then resumed. newInstance
 * passes the page to open through the arguments, and dismissal destroys the panel.
 */
package com.ixrovio.live.liveroom.gamecontainer.bokepet.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.RoundMicInfo
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.velvatra.tracker.YppTracker
import com.velvatra.util.base.JsonUtil
import com.velvatra.util.log.LogUtil
import pub.doric.DoricPanel
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager

class BokePetHomeDialog : ManagedDialogFragment() {
    companion object {
        /**
         * Stores the page id in the arguments, and the audience panel later receives it; for
         * example, 100 ends up as the showPageId entry of its JSON data.
         */
        fun newInstance(showPageId: Int = 0): BokePetHomeDialog {
            val bundle = Bundle()
            bundle.putInt(SHOW_PAGE_ID_KEY, showPageId)
            val dialog = BokePetHomeDialog()
            dialog.arguments = bundle
            return dialog
        }

        const val SHOW_PAGE_ID_KEY = "showPageId"
    }

    override fun getLayoutResId(): Int {
        return R.layout.live_boke_pet_home_doric
    }

    /**
     * Anchors get 12 and everyone else gets 4. The repository is checked each time the priority is
     * read.
     */
    override fun getPriorityOverride(): Int? {
            return if (LiveRepository.getInstance().isSelfAnchor()) 12 else 4
        }

    override fun initView() {
        // An initialized repository alone selects the anchor panel. Otherwise, a round room
        // compares the round mic info's anchor uid with the current user, treating a missing or
        // empty uid as audience, and any other room type asks the repository directly.
        val anchor: Boolean = if (LiveRepository.getInstance().isInitialized()) {
            true
        } else {
            if (LiveRepository.getInstance().roomType == RoomType.ROUND) {
                Provider.INSTANCE.acquire(RoundMicInfo::class.java)?.anchorUid?.let {
                    if (TextUtils.isEmpty(it)) {
                        false
                    } else {
                        LiveUserManager.getInstance().isCurrentUser(it)
                    }
                } ?: false
            } else {
                LiveRepository.getInstance().isSelfAnchor()
            }
        }

        val bundleName: String
        val data: String?
        if (anchor) {
            bundleName = "BokePetAnchorHomePanel"
            data = JsonUtil.toJson(mapOf("liveRoomId" to LiveRepository.getInstance().liveRoomId))
            YppTracker.trackPage("", "PageId-5FGF9EG8", "anchor_id", LiveRepository.getInstance().anchorUid)
        } else {
            bundleName = "BokePetAudienceHomePanel"
            data = JsonUtil.toJson(mapOf("showPageId" to (arguments?.getInt(SHOW_PAGE_ID_KEY) ?: 0)))
            YppTracker.trackPage("", "PageId-F5F42AAB", "anchor_id", LiveRepository.getInstance().anchorUid)
        }
        val source = "bundle://Live_$bundleName"
        LogUtil.d("source = $source")
        DoricJSLoaderManager.a().a(source).a(object : AsyncResult.Callback<String> {
            // Errors are only logged, so the panel stays unfilled.
            override fun a(e: Throwable) {
                LogUtil.d("BokePetHomeDialog onError = ${Log.getStackTraceString(e)}")
            }

            override fun a(data1: String) {
                // The second lookup is normally served from the view cache, so both variables
                // refer to the same panel.
                val doricPanel = findChildView(R.id.bokePetHomeDoricPanel) as DoricPanel?
                doricPanel?.b(data1, bundleName, data)
                val doricPanel2 = findChildView(R.id.bokePetHomeDoricPanel) as DoricPanel?
                doricPanel2?.onActivityResume()
            }

            override fun a() {
                LogUtil.d("BokePetHomeDialog onFinish")
            }
        })
    }

    /**
     * Destroys the panel when the dialog goes away, pairing with the resume done after the bundle
     * arrives.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val doricPanel = findChildView(R.id.bokePetHomeDoricPanel) as DoricPanel?
        doricPanel?.onActivityDestroy()
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    /**
     * Clearing the cache here stops views from a destroyed hierarchy from being returned once a
     * new view is created.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    // Child views already looked up, by id
    private var viewCache42 = hashMapOf<Int, View>()

    override fun clearViewCache() {
        viewCache42.clear()
    }

    /**
     * Works like the hint dialog's lookup: a hit comes from the cache, and with no root view the
     * method returns null and caches nothing.
     */
    override fun findChildView(id: Int): View? {
        var view = viewCache42[id]
        if (view == null) {
            val rootView = this.view
            if (rootView == null) {
                return null
            } else {
                view = rootView.findViewById(id)
                viewCache42[id] = view
            }
        }
        return view
    }
}
