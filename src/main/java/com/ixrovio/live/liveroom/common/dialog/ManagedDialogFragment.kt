/*
 * Base for live-room dialogs that are queued through DialogManager instead of being shown straight
 * away. enqueueShow wraps the dialog in a DialogRequest, sets its priority from the concrete
 * dialog class or from getPriorityOverride, and hands it to DialogManager. onDismiss later calls
 * DialogManager.signalDialogDismiss. showIfNotSaved is a separate path that adds the fragment with
 * its own transaction and never calls DialogManager. Subclasses can opt into immersive fullscreen
 * through isFullScreen, which is applied in each onStart.
 */
package com.ixrovio.live.liveroom.common.dialog

import android.content.DialogInterface
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentManager
import com.ixrovio.live.liveroom.bottomcontainer.bottompanel.GameBoxDialog
import com.ixrovio.live.liveroom.chatcontainer.sendmessage.EmojiIntroduceDialog
import com.ixrovio.live.liveroom.corecontainer.roundroom.MicSequenceDialog
import com.ixrovio.live.liveroom.dialogcontainer.toplist.LiveTopListDialog
import com.ixrovio.live.liveroom.dialogcontainer.usercard.LivePeopleInfoDialog
import com.ixrovio.live.liveroom.gamecontainer.GameAwardDialog
import com.ixrovio.live.liveroom.gamecontainer.adventure.AdventureApplyDialog
import com.ixrovio.live.liveroom.gamecontainer.adventure.AdventureDicingDialog
import com.ixrovio.live.liveroom.gamecontainer.avlink.shark.SharkGameXRayDialog
import com.ixrovio.live.liveroom.gamecontainer.doodle.DoodleApplyDialog
import com.ixrovio.live.liveroom.gamecontainer.doodle.DoodleRewardDialog
import com.ixrovio.live.liveroom.gamecontainer.doodle.NewDoodleRewardDialog
import com.ixrovio.live.liveroom.gamecontainer.flappyboke.FlappyBokeApplyDialog
import com.ixrovio.live.liveroom.gamecontainer.rtplink.RTPInviteDialog
import com.ixrovio.live.liveroom.gamecontainer.strawberry.StrawberryApplyDialog
import com.ixrovio.live.liveroom.gamecontainer.strawberry.StrawberryShootDialog
import com.ixrovio.live.liveroom.giftcontainer.custommade.CustomizationGiftPanel
import com.ixrovio.live.liveroom.giftcontainer.gift.GraffitiGiftDialog
import com.ixrovio.live.liveroom.headercontainer.toppanel.online.OnlineMemberListDialog
import com.ixrovio.live.liveroom.pendantcontainer.cplove.LiveCpLoveDialog
import com.ixrovio.live.liveroom.pendantcontainer.guess.GuessHintDialog
import com.ixrovio.live.liveroom.pendantcontainer.guess.GuessResultDialog
import com.ixrovio.live.liveroom.pendantcontainer.redpacket.DelayRpDialog
import com.mivomex.common.util.fix.MemLeakUtil
import com.mivomex.common.view.BaseDialogFragment

abstract class ManagedDialogFragment : BaseDialogFragment() {

  companion object {
    const val PRIORITY_NONE = 0;
    const val PRIORITY_LOW = 1;
    /**
     * enqueueShow subtracts any getPriorityOverride result from this value.
     */
    const val PRIORITY_BASE = 10
  }


  /**
   * The class checks run in order, so the first matching group wins: the first list gets 3, the
   * second list 2, and any other BaseBottomDialog 1. A dialog in none of these keeps whatever
   * priority DialogRequest starts with.
   */
  override fun enqueueShow(manager: FragmentManager) {
    val dialogRequest = DialogRequest(this, dialogTag, manager)
    // 设置高优先级
    if (this is LiveLoginDialog
      || this is DelayRpDialog
      || this is DoodleRewardDialog
      || this is RTPInviteDialog
      || this is StrawberryShootDialog
      || this is AdventureDicingDialog) {
      dialogRequest.priority = 3
    } else if (this is LiveTopListDialog
      || this is LivePeopleInfoDialog
      || this is OnlineMemberListDialog
      || this is GameBoxDialog
      || this is GuessHintDialog
      || this is GuessResultDialog
      || this is ShowNobleDiamondDialog
      || this is DoodleApplyDialog
      || this is StrawberryApplyDialog
      || this is AdventureApplyDialog
      || this is EmojiIntroduceDialog
      || this is GraffitiGiftDialog
      || this is CustomizationGiftPanel
      || this is GameAwardDialog
      || this is NewDoodleRewardDialog
      || this is FlappyBokeApplyDialog
      || this is MicSequenceDialog
      || this is SharkGameXRayDialog
      || this is LiveCpLoveDialog) {
      dialogRequest.priority = 2

    } else if (this is BaseBottomDialog) {
      dialogRequest.priority = 1
    }
    // The override is applied last and replaces whatever the class checks chose. For example, an
    // override of 8 gives priority 10 - 8 = 2, and an override of 0 gives 10.
    getPriorityOverride()?.let {
      dialogRequest.priority = PRIORITY_BASE - it
    }

    DialogManager.requestShowDialog(dialogRequest)
  }

  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    // Every dismissal signals DialogManager, including dialogs shown with showIfNotSaved rather
    // than enqueueShow.
    DialogManager.signalDialogDismiss()
    Log.i("ManagedDialogFragment", "on dismiss")

  }

  /**
   * Does nothing when manager is null or has saved its state.
   */
  fun showIfNotSaved(manager: FragmentManager?, tag: String?) {
    if (manager == null) {
      return
    }
    if (manager.isStateSaved) {
      return
    }

    val fragment = manager.findFragmentByTag(tag)
    val transaction = manager.beginTransaction()

    // A fragment already under the same tag is removed in the same transaction before this
    // one is added.
    if (fragment != null) {
      transaction.remove(fragment)
    }

    transaction.add(this, tag)
    // commitAllowingStateLoss schedules the transaction, so the dialog is not yet attached when
    // this method returns.
    transaction.commitAllowingStateLoss()
  }

  override fun onStart() {
    super.onStart()
    if (isFullScreen()) {
      // Hides the status and navigation bars while laying content out as if they were present.
      // Because this runs on each onStart, the flags are set again whenever the dialog restarts; a
      // null dialog or window skips it.
      dialog?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Views are cleared after super.onDestroyView(), while getView() still returns them.
    MemLeakUtil.clearView(getView())
  }

  override fun onDestroy() {
    super.onDestroy()
  }

  /**
   * Subclasses return true to have the immersive flags set in onStart.
   */
  open fun isFullScreen(): Boolean = false

  /**
   * null keeps the class-based priority; a number n sets the priority to PRIORITY_BASE - n, so a
   * smaller override gives a larger priority.
   */
  protected open fun getPriorityOverride(): Int? = null

  open val dialogType: Int
    get() = 1

}
