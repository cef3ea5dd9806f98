/*
 * Queues level-up messages from the room and shows them one dialog at a time. Filtered messages
 * are added to the queue, and showNextLevelUpDialog runs on the UI thread. It shows the next
 * message, or retries after one second while one is flagged as showing. Each dialog's dismiss
 * clears the flag, shows the next message and sends a tracking event.
 */
package com.ixrovio.live.liveroom.dialogcontainer.levelup

import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomUpdateAnchorMessage
import com.ixrovio.baselive.im.msg.CRoomUpdateUserMessage
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.mivomex.common.view.BaseDialogFragment
import com.elralix.net.lift.RxSchedulers
import com.velvatra.tracker.YppTracker

import io.reactivex.Flowable
import io.reactivex.functions.Consumer

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit

class XYZLevelUpComponent : BaseComponent() {

    /**
     * A concurrent queue because add runs on whichever thread delivers the message, while poll
     * runs inside runOnUiThread or the timer callback.
     */
    private val levelUpQueue = ConcurrentLinkedQueue<CRoomUpdateUserMessage>()

    /**
     * True from the moment a dialog is shown until its dismiss or the one-second retry clears it.
     */
    private var isLevelUpShowing = false


    override fun onRoomReset(type: WhereType) {
    }

    override fun onRoomEnter(type: WhereType) {
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
    }

    override fun onRoomExit(type: WhereType) {
    }

    override fun onChangeOrientation(isVertical: Boolean) {
    }

    override fun onDestroy() {
        super.onDestroy()
        levelUpQueue.clear()
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        // Anchor messages are CRoomUpdateUserMessage too, so they pass the same type and popup
        // check.
        if (message is CRoomUpdateUserMessage && message.type == 11203 && message.needLevelUpPopup()) {
            enqueueLevelUpMessage(message)
        }
    }

    /**
     * 将消息放入队列
     */
    private fun enqueueLevelUpMessage(message: CRoomUpdateUserMessage) {
        levelUpQueue.add(message)
        runOnUiThread {
            showNextLevelUpDialog()
        }
    }

    /**
     * 如果队列里面有晋升弹窗信息，顺序触发显示，每个晋升弹窗间隔1s出现
     */
    private fun showNextLevelUpDialog() {
        // Example: A and B arrive together. A is polled and shown with the flag set. B's call sees
        // the flag, waits 1000 ms, clears the flag and shows B. On an empty queue poll returns
        // null and nothing is shown.
        if (isLevelUpShowing) {
            val disposable = Flowable.timer(1000, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioToMain()).subscribe(object : Consumer<Long> {
                override fun accept(t: Long?) {
                    isLevelUpShowing = false
                    showNextLevelUpDialog()
                }
            })
            addToComposite(disposable)
            return
        }
        val nextMessage = levelUpQueue.poll()
        nextMessage?.let {
            showLevelUpDialogImpl(it)
            // The flag is set only after a message was shown, so the next call waits instead of
            // polling.
            isLevelUpShowing = true
        }
    }

    private fun showLevelUpDialogImpl(b: CRoomUpdateUserMessage) {
        val isAnchor = b is CRoomUpdateAnchorMessage
        // Anchor messages use the anchor level and icon and open LiveLevelUpDialog, with isAnchor
        // passed as its VIP flag. Other messages open LiveLevelUpAudienceDialog with the title and
        // next-level privileges. A null icon or title becomes an empty string.
        val level = if (isAnchor) b.anchorLevel else b.level
        val levelIcon = if (isAnchor) b.anchorLevelIcon ?: "" else b.levelIcon
                ?: ""

        val levelUpDialog: ManagedDialogFragment = if (isAnchor) {
            LiveLevelUpDialog.newInstance(
                    isAnchor,
                    level,
                    levelIcon,
                    b.privilegeList
            )
        } else {
            LiveLevelUpAudienceDialog.newInstance(
                    level,
                    b.levelTitle ?: "",
                    levelIcon,
                    b.privilegeList,
                    b.nextLevelPrivilegeList
            )
        }
        levelUpDialog.setDialogListener(object : BaseDialogFragment.DialogListener {
            override fun onDismiss() {
                // Clearing the flag before the call lets the next queued message show at once
                // instead of waiting for the retry.
                isLevelUpShowing = false
                showNextLevelUpDialog()

                val propertyParams: MutableMap<String, String> = HashMap()
                propertyParams["level_up_user_id"] = b.userId ?: ""
                propertyParams["anchorId"] = LiveRepository.instance.anchorUid
                propertyParams["live_room_id"] = LiveRepository.instance.liveRoomId
                YppTracker.trackEvent("ElementId-FH5H4B52", propertyParams)
            }
        })
        getFragmentManager("LiveRoomActivity")?.apply {
            levelUpDialog.show(this)
        }
    }
}
