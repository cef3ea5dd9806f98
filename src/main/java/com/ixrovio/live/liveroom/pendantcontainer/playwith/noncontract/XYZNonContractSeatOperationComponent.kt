/*
 * Draws the seat row and the join-seat button of a non-contract play-with panel, and turns taps on
 * them into seat requests. It observes the NonContractMyInfo, SeatInfo and SeatInfoList stores,
 * redrawing the whole row, a single seat view or the button when each one changes. A refresh of
 * type INIT or RETRY registers these observers, and room exit or destroy removes them. A join tap
 * passes through checkPermission. For a paid seat it first occupies the seat, which stores tradeNo
 * and seatId, then shows a pay dialog, and for any seat it then checks the microphone permission
 * and identity before upSeat sends the free or paid request. Replies are written back through
 * observe(...).update, which fires the observers again.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract

import android.Manifest
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bx.soraka.trace.core.AppMethodBeat
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.isLiveUserId
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.extension.select
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.api.LiveApiNew
import com.ixrovio.live.liveroom.common.data.bean.IdentityAuthInfo
import com.ixrovio.live.liveroom.common.data.bean.OccupyResult
import com.ixrovio.live.liveroom.common.data.bean.RTCInfo
import com.ixrovio.live.liveroom.common.data.bean.SeatUpData
import com.ixrovio.live.liveroom.common.entity.ActionSheetType
import com.ixrovio.live.liveroom.common.entity.NonContractMyInfo
import com.ixrovio.live.liveroom.common.entity.NonContractPanelInfo
import com.ixrovio.live.liveroom.common.entity.SeatInfo
import com.ixrovio.live.liveroom.common.entity.SeatInfoList
import com.ixrovio.live.liveroom.pendantcontainer.playwith.view.NotContractSeatView
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.network.XxqResultSubscriber
import com.mivomex.common.util.ConvertUtils
import com.mivomex.common.util.ImageLoaderNew
import com.mivomex.common.util.ResourceUtil
import com.elralix.net.bean.ResponseResult
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.accountservice.AccountService
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.lux.utils.getColor
import com.velvatra.lux.widget.dialog.LuxActionSheet
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetListener
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetModel
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.pattern.IObserver
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.app.AppLifecycleManager
import com.velvatra.util.base.rx.SimpleObserver
import org.apache.commons.lang3.math.NumberUtils

class XYZNonContractSeatOperationComponent : BaseComponent() {

    /**
     * Each observer is kept in a field so releaseObserver can remove the same instance that was
     * added. All three stay null until initObserver runs.
     */
    private var seatInfoListObs: IObserver<SeatInfoList>? = null
    private var myInfoObs: IObserver<NonContractMyInfo>? = null
    private var seatInfoObs: IObserver<SeatInfo>? = null

    /**
     * Built on the first start-play event and reused after that. It plays one loop, and its end
     * callback clears the image view, which lets the next event start it again.
     */
    private var startPlayAnimation: APNGDrawable? = null

    /**
     * Calls releaseObserver first so a RETRY refresh after INIT does not stack a second set of
     * observers on the stores. Each lambda ignores null values. If observe returns null for a
     * class, that store gets no observer, but the field still holds the lambda.
     */
    private fun initObserver() {
        AppMethodBeat.i(49689);
        releaseObserver()
        seatInfoListObs = IObserver<SeatInfoList> {
            it?.let { updateSeatListSection(it.list) }
        }
        seatInfoObs = IObserver<SeatInfo> {
            it?.let {
                updateSeatItemView(it)
            }
        }
        myInfoObs = IObserver<NonContractMyInfo> {
            it?.let {
                updateUpSeatSection(it)
            }
        }
        observe(NonContractMyInfo::class.java)?.addObserver(myInfoObs)
        observe(SeatInfo::class.java)?.addObserver(seatInfoObs)
        observe(SeatInfoList::class.java)?.addObserver(seatInfoListObs)
        AppMethodBeat.o(49689);
    }

    /**
     * onRoomExit, onDestroy and initObserver call this. The fields are nulled, so a second call removes
     * nothing.
     */
    private fun releaseObserver() {
        AppMethodBeat.i(49690);
        myInfoObs?.let { observe(NonContractMyInfo::class.java)?.removeObserver(it) }
        myInfoObs = null

        seatInfoObs?.let { observe(SeatInfo::class.java)?.removeObserver(it) }
        seatInfoObs = null

        seatInfoListObs?.let { observe(SeatInfoList::class.java)?.removeObserver(it) }
        seatInfoListObs = null
        AppMethodBeat.o(49690);
    }

    /**
     * 更新麦位列表
     */
    private fun updateSeatListSection(list: ArrayList<SeatInfo>) {
        // Rebuilds the row from scratch: old views are removed, then one view is inflated per
        // entry. With no context, or with an empty list, the row is left empty.
        AppMethodBeat.i(49691);

        val llSeatLayout: LinearLayout? = getView(R.id.llSeatLayout)
        llSeatLayout?.removeAllViews()

        val context = getContext()
        context?.let { ctx ->
            list.forEachIndexed { index, item ->
                convertMicState(item)
                val seatView: NotContractSeatView? = LayoutInflater.from(ctx)
                        .inflate(R.layout.live_view_seat_item, llSeatLayout, false) as NotContractSeatView?
                seatView?.setSeatInfo(item)
                // The seatId tag is how updateSeatItemView and updateSeatItemVoice find this view
                // later. findViewWithTag returns the first match, so if two entries share a
                // seatId, only the first view is reachable.
                seatView?.tag = item.seatId
                seatView?.setOnClickListener {
                    // The entry is looked up by position when the tap happens, not when the view
                    // is inflated. If the same list object is later changed in place, the tap sees
                    // whatever entry then sits at that index.
                    val seat = list[index]
                    // 空麦位申请上麦，已有人的麦位打开操作面板
                    if (seat.seatUserInfo.uid.isNullOrEmpty()) {
                        // On success, upSeat receives this seat's id, but only the free request
                        // uses it. The failure lambda is empty.
                        checkPermission(seat.seatId, { upSeat(seat.seatId) }, {})
                    } else {
                        showOperationSheet(seat)
                    }
                }
                llSeatLayout?.addView(seatView)
            }
        }
        llSeatLayout?.requestLayout()
        llSeatLayout?.invalidate()
        AppMethodBeat.o(49691);
    }

    /**
     * Only the NonContractMyInfo observer calls this. Examples: seated with gameState 1 gives
     * alpha 0.5 and the waiting tip; seated with gameState 2 gives the end-play tip; not seated
     * with price 0 gives the free tip and no cost; not seated with price 30 gives the cost line
     * formatted with 30.
     */
    private fun updateUpSeatSection(data: NonContractMyInfo) {
        AppMethodBeat.i(49692);
        val applyMicTip: TextView? = getView(R.id.tvApplyMicTip);
        val tvCost: TextView? = getView(R.id.tvCost);
        val llApplyMic: LinearLayout? = getView(R.id.llApplyMic);
        // The cost line is hidden first and shown again only in the paid, not-seated branch.
        tvCost?.visibility = View.GONE;
        val seated = data.isSeatOccupied()
        if (seated) {
            val gameState = data.gameState
            when (gameState) {
                1 -> {
                    llApplyMic?.alpha = 0.5f
                    applyMicTip?.text = "请等待主播选择"
                }
                2 -> {
                    applyMicTip?.text = "结束开黑"
                    llApplyMic?.alpha = 1f
                }
                else -> {
                    llApplyMic?.alpha = 1f
                    applyMicTip?.text = "和主播一起玩"
                }
            }
        } else {
            llApplyMic?.alpha = 1f
            // The price comes from the panel store each time this method runs. A price change
            // alone does not redraw the button until a new NonContractMyInfo value arrives.
            val panelInfo = acquire(NonContractPanelInfo::class.java)

            val price: Int = panelInfo?.seatPrice ?: 0
            if (price == 0) {
                applyMicTip?.text = "免费上麦"
            } else {
                applyMicTip?.text = "上麦"
                tvCost?.visibility = View.VISIBLE
                tvCost?.text = ResourceUtil.getFormattedString(R.string.live_up_mic_seat_price, price)
            }
        }
        ImageLoaderNew.displayPoint9Drawable(
                "", llApplyMic, R.drawable.live_accompany_play_btn
        )
        llApplyMic?.requestLayout()
        llApplyMic?.invalidate()
        // The listener captures the data object from this update. If seated, gameState 0 sends
        // intendPlay, 2 ends play, and any other value (such as 1) does nothing. If not seated,
        // the seat-up flow starts with the default empty seatId.
        llApplyMic?.setOnClickListener {
            if (data.isSeatOccupied()) {
                when (data.gameState) {
                    0 -> intendPlay("${data.seatId}")
                    2 -> endPlay()
                }
            } else {
                checkPermission(successCallback = { upSeat() }, failCallback = {})
            }
        }
        AppMethodBeat.o(49692);
    }

    /**
     * All handling is posted to the UI thread because every branch may touch views.
     */
    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(49693);
        runOnUiThread {
            if (event is LiveEvent.SeatSoundSignEvent) {
                val seatList = event.seatIds
                // Each seat id plays the voice effect on its tagged view. Ids with no matching
                // view are skipped.
                seatList.forEach { updateSeatItemVoice(it) }
            } else if (event is LiveEvent.PlayWithStartPlayEvent) {
                val ivStartPlay: YppImageView? = getView(R.id.ivPlayStartPlay);
                if (startPlayAnimation == null) {
                    startPlayAnimation = APNGDrawable.fromResource(getContext(), R.raw.live_seat_start_play)
                    startPlayAnimation?.setLoopLimit(1)
                    startPlayAnimation?.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                        override fun onAnimationEnd(drawable: Drawable?) {
                            ivStartPlay?.setImageDrawable(null)
                        }
                    })
                }
                // If the animation is still on the view (its end callback has not cleared it yet),
                // a new event does not restart it. Otherwise it is rewound and attached again.
                if (ivStartPlay?.drawable != startPlayAnimation) {
                    startPlayAnimation?.reset()
                    ivStartPlay?.setImageDrawable(startPlayAnimation)
                }

            } else if (event is LiveEvent.DoricEvent) {
                if ("XYZDoricEventAudienceAccInviteDidAgree" == event.key) {
                }
            } else if (event is LiveEvent.RechargeStateEvent) {
                rechargeResult(event.resultCode)
            }
        }
        AppMethodBeat.o(49693);
    }

    // 充值结果处理
    private fun rechargeResult(rechargeCode: Int) {
        AppMethodBeat.i(49694);
        val data = acquire(NonContractMyInfo::class.java)
        // intOrZero turns a missing value into 0, so with no stored info the check against 4 fails
        // and nothing is sent.
        val orderState: Int = data?.seatState.intOrZero()
        val tradeNo: String? = data?.tradeNo
        // With no stored info, data?.seatId is null and the template produces the text "null".
        val findSeat: String = "${data?.seatId}"
        if (orderState == 4) {
            upSeatPayCancel(findSeat, tradeNo) {
                occupySeat(findSeat) {}
            }
        }
        AppMethodBeat.o(49694);
    }

    /**
     * Silently does nothing when the row holds no view tagged with this seatId.
     */
    private fun updateSeatItemVoice(seatId: String) {
        AppMethodBeat.i(49695);
        val seatLayout: LinearLayout? = getView(R.id.llSeatLayout)
        val seatItem: NotContractSeatView? = seatLayout?.findViewWithTag<NotContractSeatView>(seatId)
        seatItem?.playVoice()
        AppMethodBeat.o(49695);
    }

    /**
     * This mutates the stored info inside the setter. When nothing is stored, it?.also yields null
     * and no field is set. A missing rtcInfo is stored as null.
     */
    private fun updateMyInfo(seatInfo: SeatInfo, rtcInfo: RTCInfo?) {
        // It sends no request itself; its only caller is upSeat's success lambda, after the seat
        // was found in the list.
        AppMethodBeat.i(49696);
        observe(NonContractMyInfo::class.java)?.update {
            it?.also {
                it.myMicState = seatInfo.micState
                it.seatState = seatInfo.seatState
                it.gameState = seatInfo.gameState
                it.seatId = seatInfo.seatId
                it.rtcInfo = rtcInfo
            }
        }
        AppMethodBeat.o(49696);
    }

    /**
     *  上麦
     */
    internal fun upSeat(seatId: String? = "") {
        // The seatId argument reaches only the free request. The paid path sends the tradeNo and
        // seatId that occupySeat stored in NonContractMyInfo.
        AppMethodBeat.i(49697);

        val successCallback: (data: SeatUpData?) -> Unit = { data ->
            AppMethodBeat.i(49658);
            LuxToast.show("上麦成功，已开启麦克风");

            val seatInfo = PlayWithConvertUtils.fromAccompanySeat(data?.seatInfo);
            val seatList = acquire(SeatInfoList::class.java)?.list;

            val ifReplaced = PlayWithConvertUtils.replaceSeatIfPresent(seatInfo, seatList)
            if (ifReplaced) {
                // Pushing the seat through the SeatInfo store redraws just that seat's view via
                // updateSeatItemView, and updateMyInfo then redraws the join button. If the seat
                // was not in the list, only the toast appears.
                observe(SeatInfo::class.java)?.update { seatInfo }
                updateMyInfo(seatInfo, data?.rtcInfo)
            }
            AppMethodBeat.o(49658);
        }

        val failCallback: (result: ResponseResult<SeatUpData>) -> Unit = {}

        val panelInfo = acquire(NonContractPanelInfo::class.java)
        val price = panelInfo?.seatPrice ?: 0
        // A missing panel info counts as price 0, so the seat is treated as free.
        if (price == 0) {//非付费麦
            upSeatFreeReq(seatId, successCallback, failCallback)
        } else {// 付费麦
            val data = acquire(NonContractMyInfo::class.java)
            val tradeNo: String? = data?.tradeNo
            val findSeat: String = "${data?.seatId}"
            upSeatPayReq(findSeat, tradeNo, successCallback, failCallback)
        }
        AppMethodBeat.o(49697);
    }

    /**
     *  上麦,免费麦
     */
    private fun upSeatFreeReq(seatId: String? = "",
                              successCallback: (data: SeatUpData?) -> Unit,
                              failCallback: (result: ResponseResult<SeatUpData>) -> Unit) {
        // Sends the room id from LiveRepository together with the chosen seatId. Only the success
        // hook is overridden, and it hands the reply to the caller's success lambda.
        AppMethodBeat.i(49699);
        (LiveApiNew
                .upSeatFree(LiveRepository.getInstance().liveRoomId, seatId)
                .subscribeWith(object : XxqResultSubscriber<SeatUpData?>() {
                    override fun onSuccesses(data: SeatUpData?) {
                        successCallback(data)
                    }
                })).addToComposite()
        AppMethodBeat.o(49699);
    }

    /**
     *  取消上麦
     */
    private fun upSeatPayCancel(seatId: String, tradeNo: String?,
                                failCallback: () -> Unit = {}) {
        // The lambda passed as failCallback runs after a successful cancel reply, once the base
        // onSuccesses has returned. rechargeResult uses it to occupy the seat again, while
        // showPayDialog's cancel button relies on the empty default.
        AppMethodBeat.i(49701);
        (LiveApiNew
                .upSeatPayCancel(tradeNo, seatId)
                .subscribeWith(object : XxqResultSubscriber<Any?>() {
                    override fun onSuccesses(o: Any?) {
                        super.onSuccesses(o)
                        failCallback()
                    }
                })).addToComposite()
        AppMethodBeat.o(49701);
    }

    /**
     *  上麦,付费麦
     */
    private fun upSeatPayReq(seatId: String, tradeNo: String?,
                             successCallback: (data: SeatUpData?) -> Unit,
                             failCallback: (result: ResponseResult<SeatUpData>) -> Unit) {
        // The tradeNo comes from the stored info. If occupySeat never stored one, null is passed
        // on to the request unchanged.
        AppMethodBeat.i(49703);
        (LiveApiNew
                .upSeatPay(tradeNo, seatId)
                .subscribeWith(object : XxqResultSubscriber<SeatUpData?>() {
                    override fun onSuccesses(data: SeatUpData?) {
                        successCallback(data)
                    }
                })).addToComposite()
        AppMethodBeat.o(49703);
    }

    /**
     *  创建订单，占座
     */
    internal fun occupySeat(seatId: String? = "", callback: () -> Unit) {
        // On success this writes the returned tradeNo and seat id into the stored
        // NonContractMyInfo object in place, without update, so no view is redrawn. The paid
        // request and the cancel read these fields later. If nothing is stored, the values are
        // dropped, but callback still runs.
        AppMethodBeat.i(49704);
        (LiveApiNew
                .occupySeat(LiveRepository.getInstance().liveRoomId, seatId)
                .subscribeWith(object : XxqResultSubscriber<OccupyResult?>() {
                    override fun onSuccesses(result: OccupyResult?) {
                        AppMethodBeat.i(49634);
                        val data = acquire(NonContractMyInfo::class.java)
                        data?.apply {
                            tradeNo = result?.tradeNo
                            // If the result or its seatInfo is null, the stored seatId becomes the
                            // text "null".
                            this.seatId = "${result?.seatInfo?.seatId}"
                        }
                        callback()
                        AppMethodBeat.o(49634);
                    }
                })).addToComposite()
        AppMethodBeat.o(49704);
    }

    /**
     * 更新单个麦位view
     */
    private fun updateSeatItemView(data: SeatInfo) {
        // Redraws one seat in place. If no view carries this seatId tag, for example before the
        // list has been drawn, the update is dropped.
        AppMethodBeat.i(49706);
        convertMicState(data)
        val tag = data.seatId
        val seatLayout: LinearLayout? = getView(R.id.llSeatLayout)
        val seatView: NotContractSeatView? = seatLayout?.findViewWithTag<NotContractSeatView?>(tag)
        seatView?.setSeatInfo(data)
        AppMethodBeat.o(49706);
    }

    /**
     * 转换麦状态
     */
    private fun convertMicState(data: SeatInfo) {
        // For the current user's seat, viewMicState is 1 when no info is stored, when myMicState
        // is not 0, or when micState is not 0. It is 0 only when both are 0; for example,
        // myMicState 0 and micState 1 give 1. For other users' seats, micState is copied
        // unchanged.
        AppMethodBeat.i(49707);
        if (isLiveUserId(data.seatUserInfo.uid)) {
            val myInfo = acquire(NonContractMyInfo::class.java)
            val ifAdminOpen =
                    myInfo == null || (0 != myInfo.myMicState) || (0 != data.micState)
            data.viewMicState = if (ifAdminOpen) 1 else 0
        } else {
            data.viewMicState = data.micState
        }
        AppMethodBeat.o(49707);
    }

    /**
     *  检查权限
     */
    internal fun checkPermission(seatId: String? = "", successCallback: () -> Unit, failCallback: () -> Unit) {
        // If not logged in, it refreshes the account and calls failCallback without going further.
        // A free seat goes straight to the microphone check. For a paid seat with no seat engaged
        // (a missing info counts as not engaged via booleanOrFalse), a seat is occupied first and
        // the pay dialog opens only after that request succeeds; an engaged seat opens the dialog
        // directly.
        AppMethodBeat.i(49708);
        if (!AccountService.getInstance().isLogin) {
            AccountService.getInstance().refresh()
            failCallback()
        } else {
            val data = acquire(NonContractPanelInfo::class.java)
            val price: Int = data?.seatPrice ?: 0
            if (price == 0) {//非付费麦
                checkMicPermission(successCallback, failCallback)
            } else {// 付费麦
                val myInfo = acquire(NonContractMyInfo::class.java)
                val isSeat = myInfo?.isSeatEngaged().booleanOrFalse()
                if (!isSeat) {
                    occupySeat(seatId) {
                        showPayDialog(successCallback, failCallback)
                    }
                } else {
                    showPayDialog(successCallback, failCallback)
                }
            }
        }
        AppMethodBeat.o(49708);
    }

    /**
     *  付费采麦，显示支付弹窗
     */
    private fun showPayDialog(successCallback: () -> Unit, failCallback: () -> Unit) {
        // The price is read again when the dialog is built, so the message shows the current panel
        // price. Cancel withdraws the pending order using the stored tradeNo and seatId but does
        // not call failCallback. Confirm continues to the microphone check, which leads to
        // successCallback.
        AppMethodBeat.i(49710);
        val data = acquire(NonContractPanelInfo::class.java)
        val price: Int = data?.seatPrice ?: 0
        LuxAlertDialog.Builder(getContext())
                .setMessage("上麦需要${price}钻石\n确定要上麦吗？")
                .setNegativeButton("取消") { dialog, which ->
                    val seatInfo = acquire(NonContractMyInfo::class.java)
                    val tradeNo: String? = seatInfo?.tradeNo
                    val findSeat: String = "${seatInfo?.seatId}"
                    upSeatPayCancel(findSeat, tradeNo)
                    AutoTrackerHelper.trackDialogClick(dialog, which)
                }
                .setPositiveButton("确定") { dialog, which ->
                    checkMicPermission(successCallback, failCallback)
                    AutoTrackerHelper.trackDialogClick(dialog, which)
                }
                .show()
        AppMethodBeat.o(49710);
    }

    /**
     *  检查麦克风，是否开启，是否实名
     */
    private fun checkMicPermission(successCallback: () -> Unit, failCallback: () -> Unit) {
        // RxPermissions needs the current activity, so with none, failCallback runs at once. If
        // the permission is granted, the identity info is fetched, and only a status of "1" or "5"
        // leads to successCallback; any other status shows the verification dialog. A denial shows
        // a toast and calls neither callback. A fetch error goes only to the base onError.
        AppMethodBeat.i(49711);
        val currentActivity = AppLifecycleManager.getInstance().currentActivity
        if (currentActivity != null) {
            RxPermissions(currentActivity)
                    .request(Manifest.permission.RECORD_AUDIO)
                    .subscribe(object : SimpleObserver<Boolean>() {
                        override fun onNext(ok: Boolean) {
                            AppMethodBeat.i(49607);
                            if (ok) {
                                LiveApi.getIdentityAuthInfo().subscribe(object : ApiSubscriber<IdentityAuthInfo>() {
                                    override fun onData(data: IdentityAuthInfo) {
                                        AppMethodBeat.i(49604);
                                        if ("1" == data.status || "5" == data.status) {
                                            successCallback()
                                        } else {
                                            LuxAlertDialog.Builder(getContext())
                                                    .setMessage("你还未实名认证，暂时不能上麦")
                                                    .setPositiveButton("去认证") { _, _ -> }
                                                    .setNegativeButton("取消", null)
                                                    .show()
                                        }
                                        AppMethodBeat.o(49604);
                                    }

                                    override fun onError(throwable: Throwable) {
                                        AppMethodBeat.i(49606);
                                        super.onError(throwable)
                                        AppMethodBeat.o(49606);
                                    }
                                })
                            } else {
                                LuxToast.show("上麦失败，上麦需要开启麦克风")
                            }
                            AppMethodBeat.o(49607);
                        }
                    })
        } else {
            failCallback()
        }
        AppMethodBeat.o(49711);
    }

    /**
     *  点击麦位，打开actionSheet
     */
    internal fun showOperationSheet(seatInfo: SeatInfo) {
        // The item order built here must match what resolveActionSheetType derives from the same
        // uid, admin flags, position and viewMicState. Position 0 is the nickname title. Example:
        // own seat with viewMicState 0 gives title, DOWN_SEAT, CLOSE_MIC, USER_CARD. A plain admin
        // tapping someone else gets title, mic item, MUTE_WORD, USER_CARD.
        AppMethodBeat.i(49712);
        val superAdmin = LiveRepository.getInstance().isSuperAdmin() // 是否超级管理员
        val admin = LiveRepository.getInstance().isAdmin()           // 是否是管理员
        val self = superAdmin || admin                             // 是否管理员
        // The me branch is tested first, so an admin tapping their own seat gets the self menu.
        val me = isLiveUserId(seatInfo.seatUserInfo.uid)           // 是否自己

        val models = ArrayList<ActionSheetModel>()
        val titleModel = ActionSheetModel(seatInfo.seatUserInfo.nickname)
        titleModel.titleColor = getColor(R.color.lux_c5)
        models.add(titleModel)
        when {
            me -> {// 自己
                models.add(ActionSheetModel(ActionSheetType.DOWN_SEAT.getTypeName()))
                if (seatInfo.viewMicState == 0) {
                    models.add(ActionSheetModel(ActionSheetType.CLOSE_MIC.getTypeName()))
                } else {
                    models.add(ActionSheetModel(ActionSheetType.OPEN_MIC.getTypeName()))
                }
                models.add(ActionSheetModel(ActionSheetType.USER_CARD.getTypeName()))
            }
            self -> { // 管理员
                if (superAdmin) {
                    // Only super admins get the remove-from-seat item, so the positions of later
                    // items shift by one between super admins and admins.
                    models.add(ActionSheetModel("抱下麦"))
                }
                if (seatInfo.viewMicState == 0) {
                    models.add(ActionSheetModel(ActionSheetType.CLOSE_MIC.getTypeName()))
                } else {
                    models.add(ActionSheetModel(ActionSheetType.OPEN_MIC.getTypeName()))
                }
                models.add(ActionSheetModel(ActionSheetType.MUTE_WORD.getTypeName()))
                models.add(ActionSheetModel(ActionSheetType.USER_CARD.getTypeName()))
            }
            else -> { // 观众
                // Plain viewers get no sheet at all; the tap is forwarded as a user click, and the
                // method returns early.
                postEvent(LiveEvent.UserClickEvent(seatInfo.seatUserInfo.uid))
                AppMethodBeat.o(49712);
                return
            }
        }

        // Assigned only after show returns. The listener reads it at click time, when it is
        // already set.
        var actionSheet: LuxActionSheet? = null;
        val builder = LuxActionSheet.Builder()
        with(builder) {
            setModels(models);
            setListener(object : ActionSheetListener {
                override fun onItemClick(position: Int) {
                    AppMethodBeat.i(49650);
                    actionSheet?.dismiss()
                    val code = PlayWithConvertUtils.resolveActionSheetType(seatInfo.seatUserInfo.uid, superAdmin, admin, position, seatInfo.viewMicState)
                    if (code == ActionSheetType.OPEN_MIC.typeId || code == ActionSheetType.CLOSE_MIC.typeId) {
                        val openOrCloseMic = 1 // 开启或是关闭
                        if (me) {// 自己
                            // A micState of 1 blocks the user from toggling their own mic; only a
                            // toast is shown.
                            if (seatInfo.micState == 1) {
                                LuxToast.show("你已被主播闭麦")
                                AppMethodBeat.o(49650);
                                return
                            } else {
                                val data = acquire(NonContractMyInfo::class.java)
                                // Sets myMicState to 0 when viewMicState is not 0, otherwise to 1,
                                // and picks the toast from the new value. Pushing both stores then
                                // redraws the button and the seat, and the seat redraw recomputes
                                // viewMicState through convertMicState.
                                data?.myMicState = if (seatInfo.viewMicState != 0) 0 else openOrCloseMic
                                LuxToast.show(if (data?.myMicState == 0) "已开启麦克风" else "已关闭麦克风")
                                observe(NonContractMyInfo::class.java)?.update { data }
                                observe(SeatInfo::class.java)?.update { seatInfo }
                            }
                        } else if (self) {
                            (LiveApiNew
                                    .setSeatOpen(seatInfo.seatId, seatInfo.micState != 0)
                                    .subscribeWith(object : XxqResultSubscriber<Any?>() {
                                        override fun onSuccesses(o: Any?) {
                                            AppMethodBeat.i(49647);
                                            super.onSuccesses(o)
                                            LuxToast.show((seatInfo.micState != 0).select("已取消闭麦，对方可发言", "对方已被闭麦"))
                                            AppMethodBeat.o(49647);
                                        }
                                    })).addToComposite()
                        }
                    } else if (code == ActionSheetType.DOWN_SEAT.typeId) {
                        if (me) {
                            val data = acquire(NonContractMyInfo::class.java)
                            // A seat in gameState 2 gets the stronger warning text; any other
                            // state gets the plain confirmation.
                            val content = if (data?.gameState == 2) {
                                "当前正在开黑，下麦将结束开黑确定要下麦吗？"
                            } else {
                                "确定要下麦吗？"
                            }
                            getContext()?.let {
                                LuxAlertDialog.Builder(it)
                                        .setMessage(content)
                                        .setNegativeButton("取消") { _, _ -> }
                                        .setPositiveButton("确定") { dialog, which ->
                                            downSeat(seatInfo.seatId)
                                            AutoTrackerHelper.trackDialogClick(dialog, which)
                                        }
                                        .show()
                            }
                        } else {//点击抱下麦
                            // Another user's seat in gameState 2 cannot be cleared; only a notice
                            // is shown. Otherwise the leave-seat request is sent.
                            if (seatInfo.gameState == 2) {//正在开黑
                                LuxAlertDialog.Builder(getContext())
                                        .setMessage("正在开黑该用户，无法抱下麦，请先结束开黑")
                                        .setPositiveButton("知道了", null)
                                        .show()
                            } else {//抱下麦
                                embraceDownMic(seatInfo)
                            }
                        }
                    } else if (code == ActionSheetType.MUTE_WORD.typeId) {
                        showAdminMuteSheet(seatInfo.seatUserInfo.uid)
                    } else if (code == ActionSheetType.USER_CARD.typeId) {
                        postEvent(LiveEvent.UserClickEvent(seatInfo.seatUserInfo.uid))
                    }
                    AppMethodBeat.o(49650);
                }

                override fun onCancel() {

                }
            })
        }


        // The listener above runs only after this show, through user taps.
        actionSheet = builder.show(fragmentManager)
        AppMethodBeat.o(49712);
    }

    /**
     *  下麦
     */
    private fun downSeat(seatId: String) {
        // On success the stored my-info is replaced by a fresh NonContractMyInfo, which redraws
        // the join button. An empty SeatInfo with the same id is also swapped into the list, and
        // if it was present that seat's view is redrawn.
        AppMethodBeat.i(49713);
        (LiveApiNew
                .downSeat(ConvertUtils.toInt(seatId))
                .subscribeWith(object : XxqResultSubscriber<Boolean?>() {
                    override fun onSuccesses(ok: Boolean?) {
                        AppMethodBeat.i(49614);
                        observe(NonContractMyInfo::class.java)?.update { NonContractMyInfo() }
                        val info = SeatInfo(seatId)
                        val list = acquire(SeatInfoList::class.java)?.list
                        if (PlayWithConvertUtils.replaceSeatIfPresent(info, list)) {
                            observe(SeatInfo::class.java)?.update { info }
                        }
                        AppMethodBeat.o(49614);
                    }
                })).addToComposite()
        AppMethodBeat.o(49713);
    }

    /**
     * Observers are removed before the base teardown runs.
     */
    override fun onDestroy() {
        AppMethodBeat.i(49714);
        releaseObserver()
        super.onDestroy()
        AppMethodBeat.o(49714);
    }

    /**
     * The strings list drives both the sheet items and the click dispatch, which matches on the
     * text itself, so reordering items does not change the mapping. Minutes are 10, 60 and 1440
     * for the timed mutes, -1 for the permanent one, and 1440 for the kick item, which only
     * isAdmin users see.
     */
    private fun showAdminMuteSheet(uid: String) {
        AppMethodBeat.i(49715);
        var actionSheet: LuxActionSheet? = null;
        val builder = LuxActionSheet.Builder()
        val models = ArrayList<ActionSheetModel>()
        val strings = arrayListOf("禁言10分钟", "禁言1小时", "禁言24小时", "永久禁言")
        if (LiveRepository.getInstance().isAdmin()) {
            strings.add("踢出房间24小时")
        }
        strings.forEach { models.add(ActionSheetModel(it)) }
        builder.apply{
            setModels(models)
            setListener(object : ActionSheetListener {
                override fun onItemClick(position: Int) {
                    AppMethodBeat.i(49643);
                    actionSheet?.dismiss()
                    // The position indexes strings, the same list the models were built from, so
                    // each tap maps to the text it displays.
                    when (strings[position]) {
                        "禁言1小时" -> muteUser(uid, 60)
                        "禁言10分钟" -> muteUser(uid, 10)
                        "禁言24小时" -> muteUser(uid, 1440)
                        "踢出房间24小时" -> kickOut(uid, 1440)
                        "永久禁言" -> muteUser(uid, -1)
                    }
                    AppMethodBeat.o(49643);
                }

                override fun onCancel() {

                }
            })
        }
        actionSheet = builder.show(fragmentManager)
        AppMethodBeat.o(49715);
    }

    /**
     *  踢出房间
     */
    private fun kickOut(uid: String, minute: Int) {
        // Sends the room id, uid and minute count. Only the base subscriber handles the reply, so
        // the UI gets no local update.
        AppMethodBeat.i(49716);
        (LiveApi
                .reportWatchDuration(LiveRepository.getInstance().liveRoomId, uid, minute)
                .subscribeWith(object : XxqResultSubscriber<Any?>() {})).addToComposite()
        AppMethodBeat.o(49716);
    }

    /**
     *  禁言
     */
    private fun muteUser(uid: String, minute: Int) {
        // Same request shape as kickOut. The minute value -1 is passed through unchanged for the
        // permanent mute.
        AppMethodBeat.i(49717);
        (LiveApi
                .reportInteractDuration(LiveRepository.getInstance().liveRoomId, uid, minute)
                .subscribeWith(object : XxqResultSubscriber<Any?>() {})).addToComposite()
        AppMethodBeat.o(49717);
    }

    /**
     *  抱下麦
     */
    private fun embraceDownMic(seatInfo: SeatInfo) {
        // NumberUtils.toInt returns 0 for a null or non-numeric seatId, so that value is sent
        // instead of failing. No local seat state is changed here.
        AppMethodBeat.i(49718);
        (LiveApiNew
                .leaveSeat(NumberUtils.toInt(seatInfo.seatId))
                .subscribeWith(object : XxqResultSubscriber<Any?>() {})).addToComposite()
        AppMethodBeat.o(49718);
    }

    /**
     *   意向开黑
     */
    internal fun intendPlay(seatId: String) {
        // On success it sets the stored gameState to 1 and pushes the same object back. The button
        // redraws at alpha 0.5, and its click then does nothing for state 1.
        AppMethodBeat.i(49719);
        (LiveApiNew
                .intendPlay(seatId)
                .subscribeWith(object : XxqResultSubscriber<Boolean?>() {
                    override fun onSuccesses(ok: Boolean?) {
                        AppMethodBeat.i(49628);
                        observe(NonContractMyInfo::class.java)?.update {
                            val data = acquire(NonContractMyInfo::class.java)
                            data?.gameState = 1
                            data
                        }
                        AppMethodBeat.o(49628);
                    }
                })).addToComposite()
        AppMethodBeat.o(49719);
    }

    /**
     *  结束开黑
     */
    internal fun endPlay() {
        // Sends the room id and the value 1. On success, list entries in gameState 2 are reset to
        // 0 in place without a row redraw, and only my-info is pushed, which redraws the join
        // button.
        AppMethodBeat.i(49720);
        (LiveApiNew
                .accompanyEnd(LiveRepository.getInstance().liveRoomId, 1)
                .subscribeWith(object : XxqResultSubscriber<Any?>() {
                    override fun onSuccesses(model: Any?) {
                        AppMethodBeat.i(49619);
                        LuxToast.show("开黑已结束")
                        val info = acquire(SeatInfoList::class.java)
                        info?.list?.forEach {
                            if (it.gameState == 2) {
                                it.gameState = 0
                            }
                        }
                        observe(NonContractMyInfo::class.java)?.update {
                            val data = acquire(NonContractMyInfo::class.java)
                            data?.gameState = 0
                            data
                        }
                        AppMethodBeat.o(49619);
                    }
                })).addToComposite()
        AppMethodBeat.o(49720);
    }

    /**
     * Clears only the seat views; the observers stay registered, and the next SeatInfoList update
     * draws the row again.
     */
    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(49721);
        val llSeatLayout: LinearLayout? = getView(R.id.llSeatLayout)
        llSeatLayout?.removeAllViews()
        AppMethodBeat.o(49721);
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(49722);

        AppMethodBeat.o(49722);
    }

    override fun onChangeOrientation(isVertical: Boolean) {

    }

    /**
     * INIT and RETRY both register the observers again; any other refresh type leaves them as they
     * are.
     */
    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(49723);
        when (type) {
            RefreshType.INIT -> initObserver()
            RefreshType.RETRY -> initObserver()
        }
        AppMethodBeat.o(49723);
    }

    /**
     * Removes the observers but keeps the drawn seat views.
     */
    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(49724);
        releaseObserver()
        AppMethodBeat.o(49724);
    }

}
