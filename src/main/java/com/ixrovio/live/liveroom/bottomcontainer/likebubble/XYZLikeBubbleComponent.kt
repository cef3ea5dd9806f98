/*
 * Shows floating like bubbles in a live room and sends a one-time like notice. An INIT or RESTORE
 * refresh, or a turn to vertical, calls startBubble, which inflates the bubble view from its
 * ViewStub on demand and posts bubbleTask after three seconds. The task adds a bubble and reposts
 * itself every three minutes until a LikeFlag has been provided. A LikeClickEvent adds a bubble at
 * once; on the first like it also provides the LikeFlag and sends an IM custom message, which ends
 * the periodic task at its next run.
 */
package com.ixrovio.live.liveroom.bottomcontainer.likebubble

import android.text.TextUtils
import android.view.ViewStub

import androidx.core.view.isVisible

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.RoundMicInfo
import com.ixrovio.live.liveroom.common.entity.LikeFlag

import java.util.concurrent.TimeUnit

import org.json.JSONObject

class XYZLikeBubbleComponent : BaseComponent() {

    /**
     * Stays null until the ViewStub is inflated; startBubble and bubble both inflate only while it
     * is null, since a ViewStub can be inflated just once.
     */
    private var likeBubbleView: LikeBubbleView? = null

    private var bubbleTask: Runnable? = null

    override fun onCreate() {
        AppMethodBeat.i(32527)

        super.onCreate()

        // The task reposts itself on the view, so one post starts a chain that runs every three
        // minutes; returning without reposting once a LikeFlag exists is what ends the chain.
        bubbleTask = Runnable {
            AppMethodBeat.i(32526)

            if (acquire(LikeFlag::class.java) != null) {
                AppMethodBeat.o(32526)
                return@Runnable
            }
            bubble()
            likeBubbleView?.postDelayed(bubbleTask, TimeUnit.MINUTES.toMillis(3))

            AppMethodBeat.o(32526)
        }

        AppMethodBeat.o(32527)
    }

    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(32528)
        AppMethodBeat.o(32528)
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(32529)
        AppMethodBeat.o(32529)
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(32530)

        when (type) {
            RefreshType.INIT, RefreshType.RESTORE -> startBubble()
            else -> {
            }
        }

        AppMethodBeat.o(32530)
    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(32531)

        likeBubbleView?.apply {
            removeCallbacks(bubbleTask)
        }

        AppMethodBeat.o(32531)
    }

    override fun onChangeOrientation(isVertical: Boolean) {
        AppMethodBeat.i(32532)

        // Bubbles show only in vertical orientation; the pending task is removed first, so turning
        // back to vertical restarts the chain with a fresh three-second delay instead of adding a
        // second chain.
        likeBubbleView?.isVisible = isVertical

        likeBubbleView?.removeCallbacks(bubbleTask)
        if (isVertical) {
            startBubble()
        }

        AppMethodBeat.o(32532)
    }

    override fun onDestroy() {
        AppMethodBeat.i(32533)

        super.onDestroy()
        likeBubbleView?.removeCallbacks(bubbleTask)
        likeBubbleView = null
        bubbleTask = null

        AppMethodBeat.o(32533)
    }

    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(32534)
        when (event) {
            is LiveEvent.LikeClickEvent -> like()
            else -> {
            }
        }
        AppMethodBeat.o(32534)
    }

    private fun startBubble() {
        AppMethodBeat.i(32535)
        // When the repository disables like bubbles, nothing is inflated or posted.
        if (!LiveRepository.getInstance().isLikeBubbleDisabled) {
            if (likeBubbleView == null) {
                val stub = getView<ViewStub>(R.id.likeBubbleViewStub)
                likeBubbleView = stub?.inflate() as LikeBubbleView?
            }
            likeBubbleView?.postDelayed(bubbleTask, 3000L)
        }
        AppMethodBeat.o(32535)
    }

    private fun like() {
        AppMethodBeat.i(32536)

        bubble()

        // bubble() above runs on every click, but the rest runs only while no LikeFlag is
        // provided, so the IM message goes out once per LikeFlag.
        if (acquire(LikeFlag::class.java) != null) {
            AppMethodBeat.o(32536)
            return
        }

        provide(LikeFlag())

        var text = "喜欢了主播"
        val repository = LiveRepository.getInstance()
        // In round rooms with no RoundMicInfo, or with an empty anchorUid in it, the text uses
        // repository.anchorName instead of the default text.
        if (repository.roomType == RoomType.ROUND) {
            val info = acquire(RoundMicInfo::class.java)
            if (TextUtils.isEmpty(info?.anchorUid)) {
                text = "喜欢了${repository.anchorName}"
            }
        }
        IMSdk.getInstance().sendCustomMessage(11430, JSONObject().apply {
            put("text", text)
        })

        AppMethodBeat.o(32536)
    }

    private fun bubble() {
        AppMethodBeat.i(32537)

        if (likeBubbleView == null) {
            val stub = getView<ViewStub>(R.id.likeBubbleViewStub)
            likeBubbleView = stub?.inflate() as LikeBubbleView?
        }
        likeBubbleView?.addBubble()

        AppMethodBeat.o(32537)
    }

}
