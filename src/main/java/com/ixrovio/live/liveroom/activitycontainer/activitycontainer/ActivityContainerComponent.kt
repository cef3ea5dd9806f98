/*
 * Routes live-room events and IM messages to one ActivityContainerView that hosts an H5 activity
 * page. An ActivityPlayerMessage that passes filterMessage for its audience type is acted on only
 * in portrait, and then openH5Page runs on the UI thread. A show event makes the container visible
 * again. Close events, room exit and any orientation change remove the H5 fragment. The view is
 * inflated from a ViewStub on first use and handed the fragment manager for the two activity
 * names, and every later call reuses that same instance.
 */
package com.ixrovio.live.liveroom.activitycontainer.activitycontainer

import android.view.ViewStub
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.ActivityPlayerMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.velvatra.util.log.LogUtil
import org.json.JSONException

/**
 * 活动容器view的容器
 */
class ActivityContainerComponent : BaseComponent() {

    /**
     * Null until getActivityContainerView first inflates it, and never cleared in this class.
     */
    private var activityContainerView: ActivityContainerView? = null

    @Throws(JSONException::class)
    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(29262)
        super.onReceiveEvent(event)
        when (event) {
            is LiveEvent.ShowActivityContainerEvent ->
                //显示活动activity
                getActivityContainerView()?.showPlayer()
            is LiveEvent.CloseActivityContainerEvent ->
                //关闭活动
                getActivityContainerView()?.removeH5Fragment()
        }
        AppMethodBeat.o(29262)
    }

    /**
     * A ViewStub can only be inflated once, so later calls must use the cached field. If the stub
     * lookup yields null, the field stays null and the next call tries again. Every caller,
     * onRoomExit included, goes through here, so the first such call inflates the view.
     */
    private fun getActivityContainerView(): ActivityContainerView? {
        AppMethodBeat.i(29263)
        if (activityContainerView == null) {
            activityContainerView = (getView(R.id.activityViewStub) as ViewStub?)?.inflate() as ActivityContainerView?
            activityContainerView?.fragmentManager = getFragmentManager("LiveRoomActivity", "StreamingActivity")
        }
        return activityContainerView.also {
            AppMethodBeat.o(29263)
        }
    }

    /**
     * 过滤相应的消息
     */
    private fun filterMessage(type: Int) = AppMethodBeat.i(29264).let {
        // Returns true when the message should be dropped. Type 1 is kept only for the anchor, and
        // type 2 only for non-anchors. Any other value is never dropped. For example, a viewer who
        // gets type 2 sees isSelfAnchor() false, so the result is false and the page opens.
        when (type) {
            1 ->
                !LiveRepository.getInstance().isSelfAnchor()
            2 ->
                LiveRepository.getInstance().isSelfAnchor()
            else ->
                false
        }.also {
            AppMethodBeat.o(29264)
        }
    }


    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(29265)
        super.onReceiveMsg(message)
        if (message is ActivityPlayerMessage) {
            // A value from intOrZero other than 1 or 2 falls to the else branch, so the message is
            // kept for everyone.
            if (!filterMessage(message.audienceType.intOrZero())) {
                //只有竖屏的情况下才展示
                if (isVertical) {
                    // Opening the page adds a fragment and changes view visibility, so the work is
                    // posted to the UI thread.
                    runOnUiThread {
                        AppMethodBeat.i(29261)
                        LogUtil.log("ActivityContainerComponent", "[ActivityPlayer][onReceiveMsg]")
                        getActivityContainerView()?.openH5Page(message.h5Scheme)
                        AppMethodBeat.o(29261)
                    }
                }
            }
        }
        AppMethodBeat.o(29265)
    }


    /**
     * Reset, enter and refresh need no work here. The page is torn down only on exit, on
     * orientation change or by a close event.
     */
    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(29266)
        AppMethodBeat.o(29266)
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(29267)
        AppMethodBeat.o(29267)
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(29268)
        AppMethodBeat.o(29268)
    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(29269)
        getActivityContainerView()?.removeH5Fragment()
        AppMethodBeat.o(29269)
    }

    /**
     * The page is removed whichever way the screen turns. A new page can only be opened again in
     * portrait.
     */
    override fun onChangeOrientation(isVertical: Boolean) {
        AppMethodBeat.i(29270)
        //切换横竖屏后直接remove掉
        getActivityContainerView()?.removeH5Fragment()
        AppMethodBeat.o(29270)
    }
}
