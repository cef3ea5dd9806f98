/*
 * Routes pet-related live events and room messages to two dialogs, a home dialog and a hint
 * dialog, each held in a nullable field so that at most one instance of each kind is kept and
 * reused. Event actions are matched against the companion codes. Each show path needs a logged-in
 * account and a fragment manager from one of two activities, skips work if its dialog is already
 * visible, and registers a dismiss listener that clears the field. Several actions also send
 * tracking records with a type value before or after the home dialog is opened.
 */
package com.ixrovio.live.liveroom.gamecontainer.bokepet

import android.util.ArrayMap
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.im.msg.BokeLeadMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.gamecontainer.bokepet.dialog.BokePetHintDialog
import com.ixrovio.live.liveroom.gamecontainer.bokepet.dialog.BokePetHomeDialog
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.accountservice.AccountService
import com.velvatra.tracker.YppTracker
import com.velvatra.util.log.LogUtil

class XYZBokePetComponent : BaseComponent() {
    /**
     * Action codes carried by a pet event. 100 is not handled as an action here; it is passed as
     * the page to open inside the home dialog.
     */
    companion object {
        const val ACTION_HOME_SHOW = 1
        const val ACTION_HOME_DISMISS = 2
        const val ACTION_HINT_DIALOG_SHOW = 11
        const val ACTION_HINT_DIALOG_DISMISS = 12
        const val ACTION_IM_INVITE_FEED = 21
        const val ACTION_IM_POOL_WASTE = 22
        const val ACTION_IM_UPGRADE = 23
        const val ACTION_IM_LEAD = 24

        const val ACTION_BOKE_TASK_LIST = 100
    }

    /**
     * Set between show and dismiss. The dismiss listener or dismissHomeDialog resets it to null,
     * so the next show creates a fresh instance.
     */
    private var bokePetHomeDialog: BokePetHomeDialog? = null
    private var bokePetHintDialog: BokePetHintDialog? = null

    /**
     * The orientation and room lifecycle callbacks do nothing, so an open dialog and its field are
     * left untouched when the room exits, refreshes or resets.
     */
    override fun onChangeOrientation(isVertical: Boolean) {

    }

    override fun onRoomEnter(type: WhereType) {

    }

    override fun onRoomExit(type: WhereType) {

    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {

    }

    override fun onRoomReset(type: WhereType) {

    }

    /**
     * Only lead messages are acted on, and only by sending a tracking record. Every other message
     * type is ignored after the base handling.
     */
    override fun onReceiveMsg(message: CRoomMessage) {
        super.onReceiveMsg(message)
        when (message) {
            is BokeLeadMessage -> {
                YppTracker.trackPage("ElementId-FH5B25GH", "PageId-H89A69BG", "type", "1")
            }
            else -> {
            }
        }
    }

    override fun onReceiveEvent(event: LiveEvent) {
        when (event) {
            is LiveEvent.BokePetEvent -> {
                LogUtil.d("XYZBokePetComponent action = ${event.action}")
                // Unknown action codes fall through with no effect.
                when (event.action) {
                    ACTION_HOME_SHOW -> {
                        showHomeDialog()
                    }

                    ACTION_HOME_DISMISS -> {
                        dismissHomeDialog()
                    }

                    ACTION_HINT_DIALOG_SHOW -> {
                        // The event payload is passed on in its string form and becomes the hint
                        // panel's data.
                        showHintDialog(event.any.toString())
                    }

                    ACTION_HINT_DIALOG_DISMISS -> {
                        dismissHintDialog()
                    }

                    // For the anchor, these three actions just open the home dialog. For others,
                    // pool-waste tracks type 0 and upgrade tracks type 1 before opening, while
                    // invite-feed opens with no tracking.
                    ACTION_IM_INVITE_FEED, ACTION_IM_POOL_WASTE, ACTION_IM_UPGRADE -> {
                        if (LiveRepository.getInstance().isSelfAnchor()) {
                            showHomeDialog()
                        } else {
                            if (event.action == ACTION_IM_POOL_WASTE) {
                                val arrayMap = ArrayMap<String, String>()
                                arrayMap["anchor_id"] = LiveRepository.getInstance().anchorUid
                                arrayMap["type"] = "0"
                                YppTracker.trackPage("ElementId-73ECEC9A", "PageId-H89A69BG", arrayMap)
                            } else if (event.action == ACTION_IM_UPGRADE) {
                                val arrayMap = ArrayMap<String, String>()
                                arrayMap["anchor_id"] = LiveRepository.getInstance().anchorUid
                                arrayMap["type"] = "1"
                                YppTracker.trackPage("ElementId-73ECEC9A", "PageId-H89A69BG", arrayMap)
                            }
                            showHomeDialog()
                        }
                    }

                    ACTION_IM_LEAD -> {
                        // Opens the home dialog on page 100, then tracks type 2 whether or not the
                        // dialog was actually shown, for example when the login check blocked it.
                        showHomeDialog(ACTION_BOKE_TASK_LIST)
                        val arrayMap = ArrayMap<String, String>()
                        arrayMap["anchor_id"] = LiveRepository.getInstance().anchorUid
                        arrayMap["type"] = "2"
                        YppTracker.trackPage("ElementId-73ECEC9A", "PageId-H89A69BG", arrayMap)
                    }
                }
            }
        }
    }

    /**
     * showChildPage only takes effect when a new instance is created; an existing instance that
     * has not been dismissed keeps the page it was built with.
     */
    private fun showHomeDialog(showChildPage: Int = 0) {
        // When the user is logged out, the request is dropped after asking the account service to
        // refresh. It is not retried here.
        if (!AccountService.getInstance().isLogin) {
            AccountService.getInstance().refresh()
            return
        }

        // If neither activity yields a fragment manager, nothing is shown and no instance is
        // created.
        val fragmentManager = getFragmentManagerForce("LiveRoomActivity", "StreamingActivity")
        fragmentManager?.run {
            // A visible dialog is left as it is, so repeated show events do not stack copies.
            if (bokePetHomeDialog?.dialog?.isShowing == true) {
                return
            }

            if (bokePetHomeDialog == null) {
                bokePetHomeDialog = BokePetHomeDialog.newInstance(showChildPage)
            }

            // Drop the reference once the dialog goes away
            bokePetHomeDialog?.setDialogListener(object : BaseDialogFragment.DialogListener {
                override fun onDismiss() {
                    bokePetHomeDialog = null
                }
            })

            bokePetHomeDialog?.show(fragmentManager)
        }
    }

    /**
     * Does nothing when no dialog is held. After dismissing, it clears the field so the next show
     * builds a new instance.
     */
    private fun dismissHomeDialog() {
        bokePetHomeDialog?.run {
            dismiss()
            bokePetHomeDialog = null
        }
    }

    private fun showHintDialog(data: String) {
        if (!AccountService.getInstance().isLogin) {
            AccountService.getInstance().refresh()
            return
        }

        // Unlike the home dialog, this asks for the live-room activity's manager first and falls
        // back to the streaming activity's.
        val fragmentManager = getFragmentManager("LiveRoomActivity") ?: getFragmentManager(
            "StreamingActivity")
        fragmentManager?.run {

            if (bokePetHintDialog?.dialog?.isShowing == true) {
                return
            }

            if (bokePetHintDialog == null) {
                bokePetHintDialog = BokePetHintDialog.newInstance()
            }

            // Drop the reference once the dialog goes away
            bokePetHintDialog?.setDialogListener(object : BaseDialogFragment.DialogListener {
                override fun onDismiss() {
                    bokePetHintDialog = null
                }
            })

            // The payload has to be set before show, because the dialog reads it back from its
            // arguments when its view is initialised.
            bokePetHintDialog?.setData(data)
            bokePetHintDialog?.show(fragmentManager)
        }
    }

    private fun dismissHintDialog() {
        bokePetHintDialog?.run {
            dismiss()
            bokePetHintDialog = null
        }
    }
}
