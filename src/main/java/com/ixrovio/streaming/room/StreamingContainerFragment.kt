/*
 * Hosts the broadcaster's room in one container view, showing either a preview child or the live
 * streaming page. The initData method reads the stream kind and category from the arguments set by
 * newInstance. It shows the preview unless SonaSingleton.pushing is already set, then calls
 * showStreamingPage, which goes straight to the live page when a running push matches the stored
 * used type. Otherwise a successful PushStreamResultEvent whose pushType matches streamKind swaps
 * the preview for ScreenFragment on the fallback type, or StreamingFragment on any other type.
 */
package com.ixrovio.streaming.room

import android.os.Bundle
import android.view.View
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.tools.LogUploadUtil
import com.ixrovio.streaming.common.tools.StreamPreference
import com.ixrovio.streaming.room.previewcontainer.PushStmType
import com.ixrovio.streaming.room.previewcontainer.room.PersonalRoomPreviewFragment
import com.ixrovio.streaming.screen.room.ScreenFragment
import com.elralix.ui.util.ActivityUtils
import com.elralix.ui.base.BaseFragment
import com.velvatra.util.log.LogUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StreamingContainerFragment : BaseFragment() {

    /**
     * Holds PushStmType.pendingType until initData reads the argument; push results and the stored
     * used type are compared against it.
     */
    private var streamKind = PushStmType.pendingType
    /**
     * Written only in initData: 1 when the key is missing, 0 when the fragment has no arguments
     * Bundle.
     */
    var pushCateType: Int = 1
        private set

    companion object {

        fun newInstance(streamKind: Int, cateType: Int): StreamingContainerFragment {
            val arguments = Bundle()
            // These keys must match the ones read in initData.
            arguments.putInt("useStmKind", streamKind)
            arguments.putInt("pushCateType", cateType)

            val instance = StreamingContainerFragment()
            instance.arguments = arguments
            return instance
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.stm_fragment_back
    }

    override fun initData() {
        super.initData()
        // A missing key falls back to the VIDEO_LIVE type id; 0 results only when arguments is
        // null.
        streamKind = arguments?.getInt("useStmKind", LiveType.VIDEO_LIVE.typeId) ?: 0
        pushCateType = arguments?.getInt("pushCateType", 1) ?: 0
        // When a push is already running the preview is skipped, so showStreamingPage can place
        // the live page directly.
        if (!SonaSingleton.pushing) {
            val previewFragment = PersonalRoomPreviewFragment.newInstance(streamKind)
            childFragmentManager.beginTransaction().replace(R.id.container, previewFragment).commit()
        }

        // Captured by the click listener below, so the counters start fresh each time initData
        // runs.
        var clickCount = 0
        var lastClickTime = 0L
        var logUploaded = false

        // Five taps, each within a second of the last, upload the logs once
        requireView().findViewById<View>(R.id.logReport).setOnClickListener {

            if (logUploaded) return@setOnClickListener

            val nowTime = System.currentTimeMillis()
            // Taps at 0 ms, 800 ms and 2000 ms: the 1200 ms gap resets the count, so the third tap
            // counts as 1.
            if (nowTime - lastClickTime > 1000L) {
                clickCount = 0
            }

            lastClickTime = nowTime
            clickCount += 1
            if (clickCount >= 5) {
                clickCount = 0
                // Set before uploading, so further taps do nothing while this listener lives.
                logUploaded = true
                LogUploadUtil.uploadLogs(requireContext(), LiveUserManager.getInstance().userInfo.universeNo)
            }
        }
        showStreamingPage()
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun isEventBusEnabled(): Boolean = true

    private fun showStreamingPage() {
        // The used type comes through a safe call, so a null preference instance makes the match
        // fail and leaves the preview shown.
        if (SonaSingleton.pushing && streamKind == StreamPreference.getInstance()?.getUsedType()) {
            val fragment = if (streamKind == PushStmType.fallbackType) {
                ScreenFragment.newInstance()
            } else {
                StreamingFragment.newInstance()
            }
            if (!fragment.isAdded) {
                LogUtil.log("[LiveRoom][Push] show streaming page")
                childFragmentManager
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit()
            }
        }
    }

    /**
     * Removes every current child, whether it is the preview or a streaming page.
     */
    fun removeChildFragments() {
        val fragments = childFragmentManager.fragments
        fragments.forEach {
            ActivityUtils.removeFragment(childFragmentManager, it)
        }
    }

    @Suppress("UnUsed")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receivePushResult(event: LiveEvent.PushStreamResultEvent) {
        // Failed results and results for another push type are ignored. It runs on the main
        // thread, where the fragment transaction can be committed.
        if (event.success && event.pushType == streamKind) {
            val fragment = if (streamKind == PushStmType.fallbackType) {
                ScreenFragment.newInstance()
            } else {
                StreamingFragment.newInstance()
            }
            if (!fragment.isAdded) {
                LogUtil.log("[LiveRoom][Push] show streaming page")
                childFragmentManager
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit()
            }
        }
    }
}
