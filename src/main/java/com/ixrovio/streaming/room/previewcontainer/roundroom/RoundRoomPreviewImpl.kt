package com.ixrovio.streaming.room.previewcontainer.roundroom

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.localangle.LocalRoomUserInfoManager
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.StreamRoomInfo
import com.ixrovio.live.liveroom.common.entity.RoundRoomPreviewState
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.RoundPreviewInfo
import com.ixrovio.streaming.room.StreamingFragment
import com.ixrovio.streaming.room.pendantcontainer.roundroom.RoundRoomGoOutComponent
import com.ixrovio.streaming.room.previewcontainer.PushStmType
import com.ixrovio.streaming.room.previewcontainer.room.PreviewComponent
import com.velvatra.lux.utils.toJsonString
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.util.log.LogUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * What the round-room previews share: the preview state the live room hands over, the channel,
 * ready state and mic-order views, and the calls that take the host from the preview to the push
 * once the round reaches them.
 */
abstract class RoundRoomPreviewImpl(protected val parentView: ViewGroup) : RoundRoomPreview {

    private val disposables = CompositeDisposable()

    private var categoryNameView: TextView? = null

    /**
     * The state comes with the intent when the push starts at once, else from the live room's
     * Provider, as RoundRoomPreviewComponent reads it.
     */
    protected val previewState: RoundRoomPreviewState by lazy {
        val intent = (getContext() as Activity).intent
        if (intent.getBooleanExtra("startPush", false)) {
            intent.getParcelableExtra<RoundRoomPreviewState>("roundRoomData")!!
        } else {
            Provider.INSTANCE.acquire(RoundRoomPreviewState::class.java)!!
        }
    }

    protected val topFragmentManager: FragmentManager?
        get() = (getContext() as? FragmentActivity)?.supportFragmentManager

    fun getContext(): Context = parentView.context

    protected fun inflateLayout(@LayoutRes layoutId: Int): ViewGroup =
        LayoutInflater.from(getContext()).inflate(layoutId, parentView, false) as ViewGroup

    protected fun Disposable.addToComposite(): Disposable {
        disposables.add(this)
        return this
    }

    override fun stop() {
        disposables.clear()
    }

    /**
     * Loads the round's channels and background for this room.
     */
    protected fun loadData(onLoaded: (RoundPreviewInfo) -> Unit) {
        StreamApi.getRoundPreview(previewState.liveRoomId).subscribeWith(object : ApiSubscriber<RoundPreviewInfo>() {
            override fun onData(info: RoundPreviewInfo) {
                onLoaded(info)
            }
        }).addToComposite()
    }

    protected fun updateReadyButton(button: LuxButton) {
        button.text = if (previewState.ready) "取消准备" else "准备就绪"
    }

    protected fun updateStatusImage(image: ImageView) {
        image.visibility = if (previewState.ready) View.VISIBLE else View.GONE
    }

    protected fun updateStatusText(text: TextView) {
        text.text = if (previewState.ready) "已准备" else "未准备"
    }

    protected fun updateHintText(text: TextView) {
        text.text = if (previewState.ready) "轮到你时将自动开播" else "准备就绪后，轮到你时将自动开播"
    }

    /**
     * Shows the host's place on the mic list, counted from 1; order is the list index.
     */
    protected fun setOrder(text: TextView, order: Int = previewState.order) {
        previewState.order = order
        text.text = (order + 1).toString()
    }

    /**
     * Shows the chosen channel; with none chosen yet the round's first one is taken.
     */
    protected fun bindCategoryName(text: TextView, info: RoundPreviewInfo) {
        categoryNameView = text
        val chosen = info.thirdCategoryList.firstOrNull { it.categoryId == previewState.categoryId }
            ?: info.thirdCategoryList.firstOrNull()
        chosen?.let { previewState.categoryId = it.categoryId }
        text.text = chosen?.name.orEmpty()
    }

    protected fun bindChannelClick(root: View, info: RoundPreviewInfo) {
        root.setOnClickListener {
            val manager = topFragmentManager ?: return@setOnClickListener
            val dialog = RoundRoomChannelDialog.newInstance()
            dialog.setChannelsAndPosition(info.thirdCategoryList, previewState.categoryId)
            dialog.setChoiceListener(object : RoundRoomChannelDialog.ChannelChoiceInterface {
                override fun onChannelChosen(choose: RoundPreviewInfo.ThirdCategoryListData) {
                    previewState.categoryId = choose.categoryId
                    categoryNameView?.text = choose.name
                }
            })
            dialog.show(manager)
        }
    }

    /**
     * Leaving the preview closes the page; the live room it came from is under it.
     */
    protected fun bindCloseClick(view: View) {
        view.setOnClickListener { (getContext() as Activity).finish() }
    }

    /**
     * Switches the preview between video and audio; shown only where the round allows it.
     */
    protected fun bindChangeLiveType(view: View, switchable: Boolean) {
        view.visibility = if (switchable) View.VISIBLE else View.GONE
        view.setOnClickListener {
            val toVideo = previewState.liveType != LiveType.VIDEO_LIVE
            previewState.liveType = if (toVideo) LiveType.VIDEO_LIVE else LiveType.AUDIO_LIVE
            LiveHelper.postEvent(
                LiveEvent.PreviewSwitchEvent(if (toVideo) RoundRoomPreviewFactory.VIDEO_TYPE else RoundRoomPreviewFactory.AUDIO_TYPE)
            )
        }
    }

    /**
     * Tells the round the host is ready with the chosen channel and background, or no longer
     * ready; onChanged redraws the status views once the server agrees.
     */
    protected fun bindReadyClick(button: LuxButton, onChanged: () -> Unit) {
        button.setOnClickListener {
            val request = if (previewState.ready) {
                StreamApi.queryLiveRoomFlag(previewState.liveRoomId)
            } else {
                StreamApi.updateStreamCategory(previewState.liveRoomId, "android", previewState.categoryId, previewState.backChoice?.id)
            }
            request.subscribeWith(object : ApiSubscriber<Boolean>() {
                override fun onData(result: Boolean?) {
                    if (result == true) {
                        previewState.ready = !previewState.ready
                        updateReadyButton(button)
                        onChanged()
                    }
                }
            }).addToComposite()
        }
    }

    /**
     * The round reached the host: the room is confirmed and, after the countdown, the push of the
     * preview's type is asked for (not for a round pushed from the PC, push false). The callback
     * gets the room, or null when it can't be had.
     */
    protected fun requestRoomData(liveRoomId: String?, push: Boolean = true, callback: (StreamRoomInfo?) -> Unit) {
        if (liveRoomId.isNullOrEmpty()) {
            callback(null)
            return
        }
        StreamApi.getStreamRoomInfo(liveRoomId).subscribeWith(object : ApiSubscriber<StreamRoomInfo>() {
            override fun onData(info: StreamRoomInfo) {
                LiveRepository.instance.setStreamRoomInfo(info)
                LocalRoomUserInfoManager.parseUserInfoJson(JSONObject(info.toJsonString()))
                callback(info)
                if (!push) return
                val pushType = if (previewState.liveType == LiveType.VIDEO_LIVE) PushStmType.videoTypeId else PushStmType.audioTypeId
                Flowable.timer(PreviewComponent.COUNT_DOWN_SECONDS, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { LiveHelper.postEvent(LiveEvent.PushStreamEvent(pushType)) }
                    .addToComposite()
            }

            override fun onFailure(e: Throwable) {
                callback(null)
            }
        }).addToComposite()
    }

    /**
     * The push started: the streaming page takes the round-room container. A streaming page
     * already there is kept; otherwise the preview views are cleared first so the new page does
     * not draw over them.
     */
    protected fun showStreamingPage() {
        val streamingFragment = topFragmentManager?.findFragmentById(R.id.roundRoomContainer) as? StreamingFragment
            ?: StreamingFragment.newInstance()
        if (!streamingFragment.isAdded) {
            LogUtil.e("[LiveRoom][Push] show streaming page")
            parentView.removeAllViews()
            topFragmentManager?.beginTransaction()
                ?.replace(R.id.roundRoomContainer, streamingFragment)
                ?.commitAllowingStateLoss()
        }
    }

    /**
     * A push that fails sends the host back to the round in the live room.
     */
    protected fun handlePushFailure(liveRoomId: String?) {
        RoundRoomGoOutComponent.backLiveActivity(getContext())
    }
}
