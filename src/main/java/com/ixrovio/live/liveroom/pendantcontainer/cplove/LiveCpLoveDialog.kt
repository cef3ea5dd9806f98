/*
 * Shows a fixed-size dialog about a pairing between an anchor and a user, built from a CpLoveInfo
 * in the fragment arguments and refreshable while it is showing. newInstance stores the info in a
 * Bundle, and initViews reads it back and passes it to updateView. updateView fills both people's
 * avatars, names, gender icons and live badges, and wires avatar taps to enter a room or hand the
 * uid to LiveModule. It also sets up the action button, which fetches a scheme and navigates to
 * it, and then restarts the countdown. The countDownTimer and disposable fields are shared state:
 * dismiss releases both, and startCountdown cancels any earlier timer before creating a new one.
 */
package com.ixrovio.live.liveroom.pendantcontainer.cplove

import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.CpLoveInfo
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.LiveModule
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.ValentineScheme
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.ixrovio.network.ApiSubscriber
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min

class LiveCpLoveDialog : ManagedDialogFragment() {
    /**
     * Holds the scheme request started by the action button so dismiss can dispose it.
     */
    private var disposable: Disposable? = null
    /**
     * At most one timer is kept; startCountdown, onDestroyView and dismiss all cancel it.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.live_dialog_cp_love
    }

    override fun getDialogWidth(): Int {
        AppMethodBeat.i(49282);
        // The width is 316dp converted to pixels for the current screen density.
        val width = LuxScreenUtil.dp2px(316f);
        AppMethodBeat.o(49282);
        return width;
    }

    override fun getAnimationStyle(): Int {
        return R.style.LivePopupDialogAnimation;
    }

    /**
     * Returning false keeps the dialog open on outside taps, so it closes only through its own
     * buttons and avatar actions.
     */
    override fun cancelOnTouchOutside(): Boolean {
        return false;
    }

    override fun initViews() {
        AppMethodBeat.i(49283);
        // The height is written straight into the window attributes as 548dp in pixels; if there
        // is no dialog or window yet, this step is skipped.
        dialog?.window?.attributes?.height = LuxScreenUtil.dp2px(548f);

        requireView().findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            AppMethodBeat.i(49273);
            dismiss();
            AutoTrackerHelper.trackViewSelected(it);
            AppMethodBeat.o(49273);
        }

        // Without parcelled info, for example when the dialog is not built through newInstance,
        // the views stay unfilled and no page event is sent.
        arguments?.getParcelable<CpLoveInfo>(cpLoveInfoKey)?.let {
            updateView(it)
            YppTracker.trackPage("ElementId-34B4BH38", "PageId-H89A69BG", null);
            AppMethodBeat.o(49283);
            // This return leaves initViews from inside let, so the closing call below runs only on
            // the path where the info is missing.
            return;
        }
        AppMethodBeat.o(49283)
        return;
    }

    fun refreshInfo(cpInfo: CpLoveInfo) {
        AppMethodBeat.i(49284);
        // Updates that arrive while the dialog is not showing are dropped, not queued.
        if (dialog?.isShowing != true) {
            AppMethodBeat.o(49284);
            return;
        }
        updateView(cpInfo);
        AppMethodBeat.o(49284);
    }

    /**
     * Every call rewires all listeners and texts, and setOnClickListener replaces the earlier
     * handlers rather than adding to them.
     */
    private fun updateView(info: CpLoveInfo) {
        AppMethodBeat.i(49285);
        requireView().findViewById<ImageView>(R.id.ivRule).setOnClickListener {
            AppMethodBeat.i(49278);
            RouterUtils.navigate(info.introduceScheme);
            AutoTrackerHelper.trackViewSelected(it);
            AppMethodBeat.o(49278);
        }

        // If the anchor is null, the anchor views keep whatever they showed before.
        info.anchor?.let { anchor ->
            requireView().findViewById<YppImageView>(R.id.ivAnchorAvatar).loadUrl(anchor.avatar);
            requireView().findViewById<YppImageView>(R.id.ivAnchorAvatar).setOnClickListener {
                AppMethodBeat.i(49276);
                // A live anchor opens their room, otherwise their profile
                if (anchor.onLive == 1) {
                    if (LiveRepository.getInstance().isInitialized()) {
                        AutoTrackerHelper.trackViewSelected(it)
                        AppMethodBeat.o(49276);
                        return@setOnClickListener
                    }
                    // Tapping the avatar of the current user, while that user is live, only
                    // records the tap.
                    if (anchor.uid == LiveUserManager.getInstance().uid) {
                        AutoTrackerHelper.trackViewSelected(it)
                        AppMethodBeat.o(49276);
                        return@setOnClickListener
                    }

                    // If the viewer is already in that room, a toast is shown instead of
                    // navigating to it again.
                    if (LiveRepository.getInstance().liveRoomId == anchor.liveRoomId) {
                        LuxToast.showIconToast("已在直播间内")
                        AutoTrackerHelper.trackViewSelected(it)
                        AppMethodBeat.o(49276);
                        return@setOnClickListener
                    }
                    // Dismissing first cancels the timer and any pending request before leaving
                    // for the room.
                    dismiss();
                    // The room is opened through a URI that carries the anchor's liveRoomId as a
                    // query parameter.
                    ARouter.getInstance().build(
                        Uri.parse("xiaoxingqiu://plugin/LivePlugin?liveRoomId=${anchor.liveRoomId}")
                    ).navigation()
                    YppTracker.trackPage("ElementId-8A35G4E3", "PageId-H89A69BG", null);
                } else {
                    dismiss();
                    // The dialog is dismissed before the uid is handed to LiveModule.
                    LiveModule.setUserId(anchor.uid);
                }
                AutoTrackerHelper.trackViewSelected(it)
                AppMethodBeat.o(49276);
            }
            if (anchor.onLive == 1) {
                requireView().findViewById<TextView>(R.id.tvAnchorLiving).visibility = View.VISIBLE;
            }
            requireView().findViewById<ImageView>(R.id.ivAnchorGender).setImageResource(
                if (anchor.sex == 0) {
                    R.drawable.live_icon_female
                } else {
                    R.drawable.live_icon_male
                }
            )
            requireView().findViewById<TextView>(R.id.tvAnchorName).text = anchor.userName;
        }

        // This branch does the same work for the user as the anchor branch does, using the user's
        // own views.
        info.user?.let { user ->
            requireView().findViewById<YppImageView>(R.id.ivUserAvatar).loadUrl(user.avatar);
            requireView().findViewById<YppImageView>(R.id.ivUserAvatar).setOnClickListener {
                AppMethodBeat.i(49277);
                if (user.onLive == 1) {
                    if (LiveRepository.getInstance().isInitialized()) {
                        AutoTrackerHelper.trackViewSelected(it)
                        AppMethodBeat.o(49277);
                        return@setOnClickListener
                    }
                    if (user.uid == LiveUserManager.getInstance().uid) {
                        AutoTrackerHelper.trackViewSelected(it)
                        AppMethodBeat.o(49277);
                        return@setOnClickListener
                    }

                    if (LiveRepository.getInstance().liveRoomId == user.liveRoomId) {
                        LuxToast.showIconToast("已在直播间内")
                        AutoTrackerHelper.trackViewSelected(it)
                        AppMethodBeat.o(49277);
                        return@setOnClickListener
                    }
                    dismiss();
                    ARouter.getInstance().build(
                        Uri.parse("xiaoxingqiu://plugin/LivePlugin?liveRoomId=${user.liveRoomId}")
                    ).navigation()
                    YppTracker.trackPage("ElementId-8A35G4E3", "PageId-H89A69BG", null);
                } else {
                    dismiss();
                    LiveModule.setUserId(user.uid);
                }
                AutoTrackerHelper.trackViewSelected(it)
                AppMethodBeat.o(49277);
            }
            if (user.onLive == 1) {
                requireView().findViewById<TextView>(R.id.tvUserLiving).visibility = View.VISIBLE;
            }
            requireView().findViewById<ImageView>(R.id.ivUserGender).setImageResource(
                if (user.sex == 0) {
                    R.drawable.live_icon_female
                } else {
                    R.drawable.live_icon_male
                }
            )
            requireView().findViewById<TextView>(R.id.tvUserName).text = user.userName;
        }

        // The label depends only on whether the viewer is this room's anchor, not on the info
        // passed in.
        requireView().findViewById<TextView>(R.id.btnOperate).text =
            if (LiveRepository.getInstance().isSelfAnchor()) {
                "查看榜单"
            } else {
                "去抢告白位"
            }
        // The button is enabled only when disableButton is 0; any other value disables it.
        requireView().findViewById<TextView>(R.id.btnOperate).isEnabled =
            info.disableButton == 0
        requireView().findViewById<TextView>(R.id.btnOperate).setOnClickListener {
            AppMethodBeat.i(49281);
            dismiss();

            // The request sends 1 when the viewer is the anchor and 0 otherwise. When data
            // arrives, the returned scheme is navigated to, and it may be null if the model is
            // null.
            disposable = LiveApi.getValentineScheme(
                if (LiveRepository.getInstance().isSelfAnchor()) 1 else 0
            )
                .subscribeWith(object : ApiSubscriber<ValentineScheme>() {
                    override fun onData(model: ValentineScheme?) {
                        AppMethodBeat.i(49279);
                        RouterUtils.navigate(model?.scheme);
                        AppMethodBeat.o(49279);
                    }
                })
            YppTracker.trackPage("ElementId-7273738A", "PageId-H89A69BG", null)

            AutoTrackerHelper.trackViewSelected(it);
            AppMethodBeat.o(49281)
        }
        // The countdown is rebuilt from the newest times on each update.
        startCountdown(info.startTime, info.endTime, info.timePeriod);
        AppMethodBeat.o(49285)

    }

    override fun onDestroyView() {
        AppMethodBeat.i(49286);
        super.onDestroyView();
        // Cancelling here stops ticks once the view is gone; the tick handlers also use view? in
        // case one still arrives.
        countDownTimer?.cancel();
        AppMethodBeat.o(49286);
    }

    override fun dismiss() {
        AppMethodBeat.i(49287);
        // The timer and the pending request are released before the base dismiss runs.
        countDownTimer?.cancel();
        disposable?.dispose();
        super.dismiss();
        AppMethodBeat.o(49287);
    }

    private fun startCountdown(startTime: Long, endTime: Long, timePeriod: String?) {
        AppMethodBeat.i(49288);
        // Cancelling first ensures a refresh never leaves two timers writing to the same label.
        countDownTimer?.cancel();
        requireView().findViewById<TextView>(R.id.tvCountdown).text = ""
        requireView().findViewById<TextView>(R.id.tvDuration).visibility = View.GONE;

        // Remaining display time in seconds, capped at one hour
        val lastSeconds = min(endTime - startTime, endTime - System.currentTimeMillis() / 1000)
            .let {
                if (it > 60 * 60) 60 * 60L else it
            }

        // If the show time is over, for example when now is already past endTime, the countdown
        // text stays empty and the duration label stays hidden.
        if (lastSeconds <= 0) return AppMethodBeat.o(49288)

        // Times are in seconds. For example, with start 1000, end 5000 and now 2000, the result is
        // min(4000, 3000) = 3000, which is under the 3600 cap, so the timer runs for 3,000,000 ms
        // and ticks every 1000 ms.
        countDownTimer = object : CountDownTimer(
            1000 * lastSeconds, 1000
        ) {
            override fun onTick(millisUntilFinished: Long) {
                AppMethodBeat.i(49274);
                // The remaining milliseconds are wrapped in a Date and formatted as minutes and
                // seconds for the label.
                val timeStr = SimpleDateFormat("mm:ss", Locale.CHINA).format(Date(millisUntilFinished))
                view?.findViewById<TextView>(R.id.tvCountdown)?.text = "剩余展示时间 $timeStr"
                AppMethodBeat.o(49274);
            }

            // The finish handler resets the labels the same way they are reset at the start.
            override fun onFinish() {
                AppMethodBeat.i(49275);
                view?.findViewById<TextView>(R.id.tvCountdown)?.text = ""
                view?.findViewById<TextView>(R.id.tvDuration)?.visibility = View.GONE;
                AppMethodBeat.o(49275);
            }
        }
        countDownTimer?.start();
        // The duration label appears only when timePeriod is non-empty and a countdown has
        // actually started.
        if (!TextUtils.isEmpty(timePeriod)) {
            requireView().findViewById<TextView>(R.id.tvDuration).visibility = View.VISIBLE;
            requireView().findViewById<TextView>(R.id.tvDuration).text = timePeriod
        }
        AppMethodBeat.o(49288)
    }

    companion object {
        /**
         * The same key is used to write the info in newInstance and to read it back in initViews.
         */
        private const val cpLoveInfoKey = "cp_love_info"

        init {
            AppMethodBeat.i(49289);
            AppMethodBeat.o(49289);
        }

        /**
         * Builds the dialog with the info parcelled into its arguments, which is where initViews
         * looks for it.
         */
        fun newInstance(cpInfo: CpLoveInfo): LiveCpLoveDialog {
            AppMethodBeat.i(49272);
            val dialog = LiveCpLoveDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(cpLoveInfoKey, cpInfo)
                }
            }
            AppMethodBeat.o(49272);
            return dialog
        }
    }
}
