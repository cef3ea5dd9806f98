/*
 * Shows a draggable floating badge in round rooms that counts the seconds since it was inflated
 * and opens a leave dialog when tapped or when a matching live event arrives. The room lifecycle
 * drives it: onRoomRefresh inflates the badge once, then wires the drag listener and starts the
 * one-second timer. Each tick writes the formatted time to the badge and, while one is open, to
 * the dialog. Room messages about the anchor being blocked, removed or dropped end the activity or
 * show a kicked dialog. Companion helpers close the activity and route elsewhere one second later.
 */
package com.ixrovio.streaming.room.pendantcontainer.roundroom

import android.content.Context
import android.graphics.Rect
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.qmuiteam.qmui.util.QMUIDeviceHelper
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.ShufflingRoomAnchorBlockMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.streaming.R
import com.ixrovio.streaming.room.RoomSingleton
import com.ixrovio.streaming.room.StmComponent
import com.ixrovio.streaming.room.StreamingActivity
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.util.base.ScreenUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

class RoundRoomGoOutComponent : StmComponent() {
    /**
     * Set only by onRoomRefresh and cleared in onDestroy; every badge lookup goes through it, so
     * the null check in onRoomRefresh keeps the layout and timer to a single instance.
     */
    private var currentView: ViewGroup? = null
    /**
     * Raw screen coordinates of the previous touch event, so each ACTION_MOVE shifts the badge by
     * the distance since the last event, not since the press.
     */
    private var lastX = 0.0
    private var lastY = 0.0
    /**
     * Raw coordinates of the press, kept apart from lastX and lastY so ACTION_UP can tell a tap
     * from a drag.
     */
    private var firstDownX = 0.0
    private var firstDownY = 0.0
    /**
     * Read once when the component is built, so later width changes such as rotation are not
     * picked up.
     */
    private var screenWidth = LuxScreenUtil.getScreenWidth()
    /**
     * Zero means not yet computed; getFixScreenHeight fills it on first use and caches it.
     */
    private var fixScreenHeight = 0
    /**
     * Used as insets from the screen edges rather than as a rectangle: left and right are 0px, top
     * keeps the badge 55dp below the top and bottom 50dp above the bottom.
     */
    private var moveZoneRect = Rect()//可移动区域
    private var roundRoomGooutDialog: RoundRoomGooutDialog? = null

    override fun onCreate() {
        AppMethodBeat.i(42122)
        super.onCreate()
        moveZoneRect.left = 0
        moveZoneRect.right = 0
        moveZoneRect.top = ScreenUtil.dp2px(getContext(), 55f)
        moveZoneRect.bottom = ScreenUtil.dp2px(getContext(), 50f)
        AppMethodBeat.o(42122)
    }

    override fun setup(rootView: ViewGroup) {
        AppMethodBeat.i(42123)
        super.setup(rootView)
        AppMethodBeat.o(42123)
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(42124)
        // Inflates only for round rooms and only once, so repeated refreshes do not stack badges
        // or start extra timers.
        if (roomType == RoomType.ROUND && currentView == null) {
            // With attachToRoot set to true, inflate returns rootView itself, so currentView is
            // the root and later lookups find gooutRoot and time inside it.
            currentView = LayoutInflater.from(getContext()).inflate(R.layout.stm_round_room_goout, rootView, true) as ViewGroup
            initTouchListener()
            startTimer()
        }
        AppMethodBeat.o(42124)
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(42125)
        // Messages may arrive off the main thread, and the toasts, dialogs and finish calls below
        // need the UI thread.
        runOnUiThread {
            AppMethodBeat.i(42118)
            // Only anchor block messages are handled. BLOCK and EXCEPTION show a toast and close
            // the activity, REMOVE shows the kicked dialog, and any other type is ignored.
            if (message is ShufflingRoomAnchorBlockMessage) {
                when (message.type) {
                    "BLOCK" -> {
                        LuxToast.showIconToast("你已被封禁")
                        (getContext() as StreamingActivity).finish()
                    }
                    "REMOVE" ->
                        KickedRoundRoomDialog.newInstance().show(getFragmentManager("StreamingActivity"))
                    "EXCEPTION" -> {
                        LuxToast.showIconToast("异常下麦")
                        (getContext() as StreamingActivity).finish()
                    }
                    else -> {
                    }
                }
            }
            AppMethodBeat.o(42118)
        }
        AppMethodBeat.o(42125)
    }

    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(42126)
        // Lets other components open the same dialog that a tap on the badge opens.
        if (event is LiveEvent.ShowRoundRoomGooutEvent) {
            showRoundRoomGooutDialog()
        }
        AppMethodBeat.o(42126)
    }

    private fun startTimer() {
        AppMethodBeat.i(42127)
        // interval emits 0, 1, 2 and so on, the first value one second after subscribing, so the
        // value is the elapsed seconds since the badge appeared.
        val disposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    AppMethodBeat.i(42121)
                    // formatElapsedTime gives "59:59" at 3599 and "1:00:00" at 3600, so from the
                    // first hour on the longer string gets 14sp text and a 12dp top margin instead
                    // of 16sp and 8dp.
                    if(it>=3600){
                        currentView?.findViewById<TextView>(R.id.time)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                        (currentView?.findViewById<TextView>(R.id.time)?.layoutParams as ConstraintLayout.LayoutParams).topMargin = LuxScreenUtil.dp2px(12f)
                        // Setting the same params object back makes the view request a layout, so
                        // the changed margin takes effect.
                        currentView?.findViewById<TextView>(R.id.time)?.layoutParams = currentView?.findViewById<TextView>(R.id.time)?.layoutParams
                    }else{
                        currentView?.findViewById<TextView>(R.id.time)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                        (currentView?.findViewById<TextView>(R.id.time)?.layoutParams as ConstraintLayout.LayoutParams).topMargin = LuxScreenUtil.dp2px(8f)
                        currentView?.findViewById<TextView>(R.id.time)?.layoutParams = currentView?.findViewById<TextView>(R.id.time)?.layoutParams
                    }
                    val str = DateUtils.formatElapsedTime(it)
                    currentView?.findViewById<TextView>(R.id.time)?.text = str
                    currentView?.findViewById<TextView>(R.id.time)?.let { it1 -> DinFontUtils.applyAlternateTypeface(it1) }
                    // Keeps an open dialog in step with the badge; roundRoomGooutDialog is null
                    // when no dialog is showing.
                    roundRoomGooutDialog?.setTimeText(str)
                    AppMethodBeat.o(42121)
                }
        (disposable).addToComposite()
        AppMethodBeat.o(42127)
    }

    private fun initTouchListener() {
        AppMethodBeat.i(42128)
        currentView?.findViewById<ConstraintLayout>(R.id.gooutRoot)?.setOnTouchListener(View.OnTouchListener { view, event ->
            AppMethodBeat.i(42116)
            val currX = event.rawX.toDouble()
            val currY = event.rawY.toDouble()
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = currX
                    lastY = currY

                    firstDownX = currX
                    firstDownY = currY
                }
                MotionEvent.ACTION_MOVE -> {
                    val offsetX = currX - lastX
                    val offsetY = currY - lastY
                    // Applies the delta to the badge's current position and clamps each axis into
                    // the allowed zone. For example, with x at 500 and a 20px move right, it asks
                    // for 520 before clamping.
                    move(fitXMoveZone((currentView!!.findViewById<ConstraintLayout>(R.id.gooutRoot).x + offsetX).toFloat()),fitYMoveZone((currentView!!.findViewById<ConstraintLayout>(R.id.gooutRoot).y + offsetY).toFloat()))
                    lastX = currX
                    lastY = currY
                }
                MotionEvent.ACTION_UP -> {
                    // A tap means the last recorded x and y are each within 3px of the down point,
                    // e.g. down at 100 and last move at 102. Both directions are compared.
                    if (Math.abs(lastX - firstDownX) < 3 && Math.abs(lastY - firstDownY) < 3) {
                        showRoundRoomGooutDialog()
                    }
                }
            }
            AppMethodBeat.o(42116)
            // Returning false leaves the event unconsumed by this listener.
            false
        })
        AppMethodBeat.o(42128)
    }

    private fun showRoundRoomGooutDialog() {
        AppMethodBeat.i(42129)
        // A new dialog is created on each call, seeded with the badge's current text, so it starts
        // with the same time the badge shows.
        roundRoomGooutDialog = RoundRoomGooutDialog.newInstance(currentView?.findViewById<TextView>(R.id.time)?.text.toString()).apply {
            show(this@RoundRoomGoOutComponent.getFragmentManager("StreamingActivity"))
        }
        roundRoomGooutDialog?.setDialogListener(object : BaseDialogFragment.DialogListener {
            override fun onDismiss() {
                AppMethodBeat.i(42119)
                // Clearing the field stops the timer from pushing text into a dismissed dialog.
                roundRoomGooutDialog = null
                AppMethodBeat.o(42119)
            }
        })
        AppMethodBeat.o(42129)
    }

    private fun fitXMoveZone(x: Float): Float {
        AppMethodBeat.i(42130)
        // Despite the names, moveXMin is the right edge of the zone and moveXMax is the largest
        // left x at which the badge still fits.
        val moveXMin = (screenWidth - moveZoneRect.right)
        val moveXMax = moveXMin - currentView?.findViewById<ConstraintLayout>(R.id.gooutRoot)?.width!!
        // For example, with a width of 1080 and a badge 200px wide, x=900 clamps to 880, x=-10
        // clamps to 0, and x=400 is kept.
        return when {
            x > moveXMax -> (screenWidth - moveZoneRect.right).toFloat() - currentView?.findViewById<ConstraintLayout>(R.id.gooutRoot)?.width!!
            x < moveZoneRect.left -> moveZoneRect.left.toFloat()
            else -> x
        }.apply {
            AppMethodBeat.o(42130)
        }
    }

    private fun fitYMoveZone(y: Float): Float {
        AppMethodBeat.i(42131)
        // moveXMin is the lower edge of the zone and moveXMax the largest top y. For example, with
        // a height of 2000, a 150px bottom inset and a 200px badge, y is capped at 1650 and
        // floored at the top inset.
        val moveXMin = getFixScreenHeight() - moveZoneRect.bottom
        val moveXMax = moveXMin - currentView?.findViewById<ConstraintLayout>(R.id.gooutRoot)?.height!!
        return when {
            y > moveXMax -> (getFixScreenHeight() - moveZoneRect.bottom).toFloat() - currentView?.findViewById<ConstraintLayout>(R.id.gooutRoot)?.height!!
            y < moveZoneRect.top -> moveZoneRect.top.toFloat()
            else -> y
        }.apply {
            AppMethodBeat.o(42131)
        }
    }

    private fun getFixScreenHeight(): Int {
        AppMethodBeat.i(42132)
        // Computed once; any later value above zero is returned as cached.
        if (fixScreenHeight <= 0) {
            fixScreenHeight = QMUIDisplayHelper.getScreenHeight(getContext())
            // When the reported screen height is below the view's usable height, a status bar
            // height is added back on the listed vendors while gesture navigation is on.
            if (fixScreenHeight < QMUIDisplayHelper.getUsefulScreenHeight(currentView)) {
                //高度小于视图高度时，按机型修正
                if (QMUIDeviceHelper.isVivo() && QMUIDisplayHelper.vivoNavigationGestureEnabled(getContext())) {
                    fixScreenHeight += QMUIStatusBarHelper.getStatusbarHeight(getContext())
                }
                if (QMUIDeviceHelper.isXiaomi() && QMUIDisplayHelper.xiaomiNavigationGestureEnabled(getContext())) {
                    fixScreenHeight += QMUIStatusBarHelper.getStatusbarHeight(getContext())
                }
            }
            // Removes the status bar so y limits are measured in the space below it. For example,
            // 2340 minus 80 gives 2260.
            fixScreenHeight -= QMUIStatusBarHelper.getStatusbarHeight(getContext())
        }
        return fixScreenHeight.apply {
            AppMethodBeat.o(42132)
        }
    }

    private fun move(dx: Float, dy: Float) {
        AppMethodBeat.i(42133)
        currentView!!.findViewById<ConstraintLayout>(R.id.gooutRoot).x = dx
        currentView!!.findViewById<ConstraintLayout>(R.id.gooutRoot).y = dy
        AppMethodBeat.o(42133)
    }

    override fun onDestroy() {
        AppMethodBeat.i(42134)
        super.onDestroy()
        // Drops the reference to the inflated root so the component no longer holds the view after
        // destruction.
        currentView = null
        AppMethodBeat.o(42134)
    }


    companion object {

        fun toPersonalRoomPush(context: Context) {
            AppMethodBeat.i(42078)
            // The room id is read before finishing the activity, so the route still gets it
            // afterwards.
            val id = LiveRepository.getInstance().liveRoomId
            (context as StreamingActivity).finish()
            // The one-second delay lets the finishing activity go away before the toast and the
            // new screen appear.
            Observable.timer(1000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        AppMethodBeat.i(42075)
                        LuxToast.showIconToast("已回到自己的直播间")
                        ARouter.getInstance()
                                .build("/stream/start")
                                .withString("roomType", RoomType.NORMAL.type)
                                .withBoolean("recreate", true)
                                .withInt("recreateType", RoomSingleton.instance.roomData.nowPushType)
                                .withString("liveRoomId", id)
                                .navigation()
                        AppMethodBeat.o(42075)
                    }
            AppMethodBeat.o(42078)
        }

        fun backLiveActivity(context:Context) {
            AppMethodBeat.i(42077)
            // Same order as toPersonalRoomPush: capture the id, finish, then route one second
            // later.
            val id = LiveRepository.getInstance().liveRoomId
            (context as StreamingActivity).finish()
            Observable.timer(1000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        AppMethodBeat.i(42071)
                        LuxToast.showIconToast("已在轮播房下麦")
                        ARouter.getInstance()
                                .build("sampleapp://plugin/LivePlugin?liveRoomId=$id")
                                .navigation()
                        AppMethodBeat.o(42071)
                    }
            AppMethodBeat.o(42077)
        }
    }
}
