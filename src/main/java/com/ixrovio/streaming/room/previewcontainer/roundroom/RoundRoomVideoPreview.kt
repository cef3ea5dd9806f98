/*
 * Builds and drives the video preview an anchor sees while waiting in a round room before going
 * live. start inflates the layout into parentView, styles its views, loads the category, wires the
 * clicks and, if the activity was launched with startPush set, goes straight to the countdown.
 * After that, room messages either move the anchor's place in the mic order or start the
 * countdown. A push-stream result event then switches to the streaming page or runs the failure
 * path, and stop detaches the inflated view.
 */
package com.ixrovio.streaming.room.previewcontainer.roundroom

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.ShufflingRoomMicroOrderChangeMessage
import com.ixrovio.baselive.im.msg.ShufflingRoomNotifyAnchorLiveMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.RoundPreviewInfo
import com.ixrovio.streaming.data.event.EventChangeCamera
import com.ixrovio.streaming.room.StreamMainFragment
import com.ixrovio.streaming.room.StreamingActivity
import com.ixrovio.streaming.room.previewcontainer.CountDownImageView
import com.velvatra.lux.widget.button.LuxButton

import org.greenrobot.eventbus.EventBus

/**
 * description: 轮播房间视频直播预览页面
 */
class RoundRoomVideoPreview(parentView: ViewGroup) : RoundRoomPreviewImpl(parentView) {

    /**
     * Set in addPreviewView; any method that reads it before start has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentView: ViewGroup

    override fun start() {
        addPreviewView()
        initViews()
        // The category views are filled only when loadData calls back, so they stay unbound until
        // the data arrives; this needs currentView, which is why it runs after addPreviewView.
        loadData {
            showCategory(it)
        }
        initClickListeners()
        // Kept last so the countdown views it toggles already exist in parentView.
        getPreviewType()
    }

    private fun getPreviewType() {
        // The context must be a StreamingActivity, otherwise this cast throws ClassCastException;
        // the same holds in the other methods that cast it.
        val activity = getContext() as StreamingActivity
        // A missing extra counts as false, so by default the anchor stays on the preview until a
        // notify message arrives.
        if(activity.intent.getBooleanExtra("startPush", false)){
            startCountDown(previewState.liveRoomId)
        }

    }

    private fun addPreviewView() {
        currentView = inflateLayout(R.layout.stm_round_room_video_preview)
        val activity = getContext() as StreamingActivity
        val fragment = findStreamMainFragment()
        val childContainer = fragment?.view?.findViewById<ViewGroup>(R.id.roundRoomBgContainer)
        // The activity's preview is entered only when the main fragment's background container
        // exists and is still empty, so a second call does not add another preview into it.
        if (childContainer != null && childContainer.childCount == 0) {
            activity.enterPreview(childContainer)
        }
        // Added at full size so the preview covers the whole parent.
        parentView.addView(currentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun findStreamMainFragment(): StreamMainFragment? {
        val activity = getContext() as StreamingActivity
        // Returns the first StreamMainFragment among the activity's fragments, or null when there
        // is none.
        return activity.supportFragmentManager.fragments.firstOrNull { it is StreamMainFragment } as? StreamMainFragment
    }

    private fun initViews() {
        //序号字体
        DinFontUtils.applyAlternateTypeface(currentView.findViewById<TextView>(R.id.tvOrder))
        //准备就绪按钮样式
        updateReadyButton(currentView.findViewById<LuxButton>(R.id.btnStartLive))
        //准备就绪图片
        updateStatusImage(currentView.findViewById<ImageView>(R.id.ivPrepared))
        //第*位上麦
        setOrder(currentView.findViewById<TextView>(R.id.tvOrder))
        //准备就绪文字
        updateStatusText(currentView.findViewById<TextView>(R.id.tvPrepare))
        //准备就绪文字提示
        updateHintText(currentView.findViewById<TextView>(R.id.tvHint))
        //图标
        IconFontUtils.applyIconFontWithResId(
            currentView.findViewById<TextView>(R.id.categoryArrow),
            R.string.stm_arrow_right
        )
    }

    private fun showCategory(info: RoundPreviewInfo) {
        bindCategoryName(currentView.findViewById<TextView>(R.id.categoryName), info)
        bindChannelClick(currentView.findViewById<LinearLayout>(R.id.rootCategory), info)
    }


    private fun initClickListeners() {
        //退出直播间
        bindCloseClick(currentView.findViewById<TextView>(R.id.back))
        //更换直播类型
        bindChangeLiveType(currentView.findViewById<TextView>(R.id.tvChangeLiveType), true)
        //准备就绪按钮
        bindReadyClick(currentView.findViewById<LuxButton>(R.id.btnStartLive)) {
            // After the ready click, the same updaters used in initViews run again so the image,
            // text and hint show the new state.
            updateStatusImage(currentView.findViewById(R.id.ivPrepared))
            updateStatusText(currentView.findViewById(R.id.tvPrepare))
            updateHintText(currentView.findViewById(R.id.tvHint))
        }

        //切换摄像头
        currentView.findViewById<TextView>(R.id.tvChangeCamera).setOnClickListener {
            // Camera switching is only requested through EventBus; the preview itself holds no
            // camera.
            EventBus.getDefault().post(EventChangeCamera())
        }

        //美颜
        currentView.findViewById<TextView>(R.id.tvFaceBeauty).setOnClickListener {
            LiveHelper.postEvent(LiveEvent.BeautyDialogEvent)
        }

        //滤镜
        currentView.findViewById<TextView>(R.id.tvFilter).setOnClickListener {
            LiveHelper.postEvent(LiveEvent.BeautyFilterDialogEvent)
        }
    }

    override fun onLiveEvent(event: LiveEvent) {
        when (event) {
            //开播
            is LiveEvent.PushStreamResultEvent -> {
                if (event.success) {
                    showStreamingPage()
                } else {
                    // The failure path is given the room id from LiveRepository, not the one in
                    // previewState.
                    handlePushFailure(LiveRepository.getInstance().liveRoomId)
                }
            }
        }
    }

    override fun onRoomMessage(message: CRoomMessage) {
        //通知开播
        if (message is ShufflingRoomNotifyAnchorLiveMessage) {
            startCountDown(message.liveRoomId)
        } else if (message is ShufflingRoomMicroOrderChangeMessage) {
            // The index in roundList is passed to setOrder as the anchor's position; if the
            // current user appears more than once the last match wins, and if it is absent the
            // order shown does not change.
            message.roundList.indices.forEach {
                val seqId = message.roundList[it]
                if (LiveUserManager.getInstance().isCurrentUser(seqId.uid)) {
                    setOrder(currentView.findViewById<TextView>(R.id.tvOrder), it)
                }
            }

        }

    }

    /**
     * 开播
     */
    private fun startCountDown(roomId: String?) {
        // The preview is hidden and the countdown shown and started before the room data is
        // requested, so the countdown runs while the request is in flight.
        parentView.findViewById<ConstraintLayout>(R.id.videoPreviewRoot).visibility = View.GONE
        parentView.findViewById<CountDownImageView>(R.id.prepareCountDown).visibility = View.VISIBLE
        parentView.findViewById<CountDownImageView>(R.id.prepareCountDown).startCountDown()
        requestRoomData(roomId) {
            // Only a null result undoes the switch, bringing the preview back and hiding the
            // countdown; a non-null result leaves the countdown showing.
            if (it == null) {
                parentView.findViewById<ConstraintLayout>(R.id.videoPreviewRoot).visibility =
                    View.VISIBLE
                parentView.findViewById<CountDownImageView>(R.id.prepareCountDown).visibility =
                    View.GONE
            }
        }
    }

    override fun stop() {
        super.stop()
        // Removes only the view inflated in addPreviewView; anything added to the main fragment's
        // background container is left in place.
        parentView.removeView(currentView)
    }
}
