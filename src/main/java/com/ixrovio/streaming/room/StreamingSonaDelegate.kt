/*
 * Wraps a VideoPlugin, passing its interface calls straight through, and adds a timed queue for
 * sticker gift effects plus a few room helpers. Sticker events arrive via EventBus on the main
 * thread and become DelayTask entries in a DelayQueue, each timed to start after the previously
 * queued sticker ends. A single scheduled thread polls the queue every 100 ms, runs each due task,
 * applies its effect through setUserRole, and clears it after its duration. stickerEndTime is
 * shared by enqueueing and execution. Construction registers with EventBus and starts the poller,
 * so release must be called to undo both.
 */
package com.ixrovio.streaming.room

import android.app.Application
import android.util.Log
import android.view.View
import com.ixrovio.baselive.extension.addTo
import com.ixrovio.baselive.im.msg.GiftRewardMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.beauty.OnBeautyControlListener
import com.ixrovio.beauty.utils.file.AnimojiFileUtil
import com.ixrovio.live.liveroom.common.cache.GiftCache
import com.ixrovio.streaming.common.tools.StreamJavaUtils
import com.ixrovio.streaming.room.soundcontainer.mixture.mixplayer.MixAmbientPlayer
import com.ixrovio.streaming.sei.SEIPushManager
import com.velvatra.environment.EnvironmentService
import com.velvatra.sona.component.video.IMixBuffer
import com.velvatra.sona.component.video.OnVideoBeautyControlListener
import com.velvatra.sona.component.video.SEIProvider
import com.velvatra.sona.data.entity.AudioVideoStatus
import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.sona.data.entity.OpenAECConfig
import com.velvatra.sona.data.entity.StreamStatus
import com.velvatra.sona.data.entity.VideolinkData
import com.velvatra.sona.plugin.PluginCallback
import com.velvatra.sona.plugin.SonaPlugin
import com.velvatra.sona.plugin.VideoPlugin
import com.velvatra.sona.plugin.config.VideoConfig
import com.velvatra.sona.plugin.entity.VideoDefinitionEnum
import com.velvatra.sona.plugin.observer.LinkObserver
import com.velvatra.sona.plugin.observer.VideoPluginObserver
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.util.concurrent.BlockingQueue
import java.util.concurrent.DelayQueue
import java.util.concurrent.Delayed
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StreamingSonaDelegate(val videoPushPlugin: VideoPlugin) : VideoPlugin {
    /**
     * Wall-clock milliseconds at which the latest sticker ends; DelayTask init writes it on the
     * main thread and execTask writes it on the scheduler thread, hence Volatile; it seeds the
     * next task's start time and gates the effect reset.
     */
    @Volatile
    var stickerEndTime: Long = 0L
    private val disposables = CompositeDisposable()
    /**
     * Set only in execTask, where it serves as the start point for the new stickerEndTime.
     */
    private var lastStickerStartTime: Long = 0L
    /**
     * DelayQueue releases a task only once its getDelay is zero or below, and orders tasks by
     * compareTo on executeTime.
     */
    private val delayQueue: BlockingQueue<DelayTask> = DelayQueue()
    /**
     * One thread, so sticker tasks execute one at a time.
     */
    private val scheduler = Executors.newScheduledThreadPool(1)
    /**
     * The most recently enqueued task, used as the predecessor only while it is still waiting in
     * the queue.
     */
    private var lastQueuedTask: DelayTask? = null

    init {
        // Polls from time zero every 100 ms; if the head is not yet due, take blocks this thread
        // until it is, and fixed-rate runs never overlap, so later polls wait behind it.
        scheduler.scheduleAtFixedRate(DelayTaskComsumer(delayQueue), 0, 100, TimeUnit.MILLISECONDS)
        // Needed for onStickerComing to receive events; release unregisters.
        EventBus.getDefault().register(this)
    }

    /**
     * This override and those from getService down forward their arguments and results to
     * videoPushPlugin without touching sticker state.
     */
    override fun createPlugin(config: VideoConfig?): SonaPlugin<VideoConfig, VideoPluginObserver> {
        return videoPushPlugin.createPlugin(config)
    }

    override fun addObserver(videoPluginObserver: VideoPluginObserver?) {
        videoPushPlugin.addObserver(videoPluginObserver)
    }

    /**
     * Unregistering first stops new stickers; disposing cancels pending effect resets; shutdownNow
     * interrupts a consumer blocked in take, and that interruption is caught inside the consumer.
     */
    override fun release() {
        EventBus.getDefault().unregister(this)
        disposables.dispose()
        delayQueue.clear()
        scheduler.shutdownNow()
        videoPushPlugin.release()
    }

    /**
     * Delivered on the main thread, so enqueueSticker and lastQueuedTask are only used from there;
     * other LiveEvent types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStickerComing(event: LiveEvent) {
        if (event is LiveEvent.StmStickerGift) {
            enqueueSticker(event.stickerMessage)
        }
    }

    private fun enqueueSticker(message: GiftRewardMessage) {
        if (!message.isSticker) return
        Log.d("STICKER", "收到贴纸消息")
        try {
            // If the last task has already been taken for execution, there is no predecessor and
            // the new task is timed from stickerEndTime alone.
            val preTask = lastQueuedTask?.takeIf { delayQueue.contains(it) }
            // The constructor computes executeTime and may move stickerEndTime forward.
            val delayTask = DelayTask(message, preTask?.giftRewardMessage, stickerEndTime)
            // DelayQueue is unbounded, so put does not wait; the catch satisfies the BlockingQueue
            // contract.
            delayQueue.put(delayTask)
            lastQueuedTask = delayTask
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /**
     * The push has started: SEI messages go out with the stream from then on, at the configured
     * frequency.
     */
    fun updatePushState(pushing: Boolean) {
        // A false value does nothing here; SEI sending is not stopped by this method.
        if (pushing) {
            SEIPushManager.loadSendFrequency()
            SEIPushManager.start(this)
        }
    }

    /**
     * Flips the stored echo cancellation flag; with no stored config nothing changes.
     */
    fun toggleAec() {
        getService(OpenAECConfig::class.java)?.let { it.open = !it.open }
    }

    /**
     * Privacy mode pauses the pushed picture; leaving it shows the picture again.
     */
    fun setScreenPrivacy(active: Boolean) {
        videoPushPlugin.setCameraEnabled(!active)
    }

    /**
     * 发送小游戏动画
     */
    fun sendAnimoji(blockId: Int, type: Int, index: Int, callback: ((Int) -> Unit)?) {
        // For sendId 1 to 4, applies a resource with mode 1, then schedules a reset to (null, 0)
        // after a fixed delay; the timers join disposables, so release cancels any still pending.
        videoPushPlugin?.setAnimojiBlockId(blockId, type, index) { sendId ->
            val context = EnvironmentService.getInstance().context
            // Any other sendId applies no effect and only reaches the callback.
            when (sendId) {
                1 -> {
                    setUserRole(AnimojiFileUtil.getMissZipPath(), 1)
                    // Observable.timer emits on RxJava's computation scheduler, so the reset runs
                    // off the main thread.
                    Observable.timer(1100, TimeUnit.MILLISECONDS).subscribe {
                        videoPushPlugin?.setUserRole(null, 0)
                    }.addTo(disposables)
                }
                2 -> {
                    setUserRole(AnimojiFileUtil.getHeiZipPath(), 1)
                    // getInstance may return null, in which case no sound is played.
                    MixAmbientPlayer.getInstance(context.applicationContext as Application)
                            ?.startAmbientByLocal(
                                    AnimojiFileUtil.getBoomSoundPath())
                    Observable.timer(3000, TimeUnit.MILLISECONDS).subscribe {
                        videoPushPlugin?.setUserRole(null, 0)
                    }.addTo(disposables)
                }
                // Ids 3 and 4 share one effect with a 1500 ms reset; here the timer is scheduled
                // before the sound starts.
                3, 4 -> {
                    setUserRole(AnimojiFileUtil.getJiaZipPath(), 1)
                    Observable.timer(1500, TimeUnit.MILLISECONDS).subscribe {
                        videoPushPlugin?.setUserRole(null, 0)
                    }.addTo(disposables)
                    MixAmbientPlayer.getInstance(context.applicationContext as Application)
                            ?.startAmbientByLocal(
                                    AnimojiFileUtil.getPlus1SoundPath())
                }
            }
            // Runs for every sendId, after any effect has been set up.
            callback?.invoke(sendId)
        }
    }

    fun getController(): OnBeautyControlListener {

        // Fetched once per call; if it is null every setter of the returned controller is a no-op,
        // and a listener set later is not picked up by this controller.
        val beautyControlListener: OnVideoBeautyControlListener? = getBeautyControlListener()
        val controller: OnBeautyControlListener = object : OnBeautyControlListener {
            override fun setBeautyValue(key: String?, value: Float) {
                beautyControlListener?.onBeautyLevelChanged(key, value)
            }

            override fun setFilterStrength(key: String?, value: Float) {
                beautyControlListener?.onFilterChanged(key, value)
            }

            override fun setMakeupValue(items: String?, ids: String?, value: Float) {
                beautyControlListener?.onBeautyItemChanged(items, ids, value)
            }
        }

        return controller
    }

    override fun <T> getService(cls: Class<T>?): T? {
        return videoPushPlugin.getService(cls)
    }

    override fun startSendSei(i: Int) {
        videoPushPlugin.startSendSei(i)
    }

    override fun setViewRect(view: View?, f: Float, f2: Float, f3: Float, f4: Float) {
        videoPushPlugin.setViewRect(view, f, f2, f3, f4)
    }

    override fun setMixBuffers(ambientMix: IMixBuffer, bgmMix: IMixBuffer) {
        videoPushPlugin.setMixBuffers(ambientMix, bgmMix)
    }

    override fun setSeiProvider(sEIProvider: SEIProvider?) {
        videoPushPlugin.setSeiProvider(sEIProvider)
    }

    override fun startVideoLink(data: LinkContentData, linkCallback: ((str: String) -> Unit)?) {
        videoPushPlugin.startVideoLink(data, linkCallback)
    }

    override fun updateVideoLinkData(streamInfo: VideolinkData) {
        videoPushPlugin.updateVideoLinkData(streamInfo)
    }

    override fun setPluginCallback(pluginCallback: PluginCallback?) {
        videoPushPlugin.setPluginCallback(pluginCallback)
    }

    override fun addLinkObserver(linkObserver: LinkObserver?) {
        videoPushPlugin.addLinkObserver(linkObserver)
    }

    override fun isVideoLinking(): Boolean? {
        return videoPushPlugin.isVideoLinking()
    }

    override fun setStreamMode(data: String, i: Int) {
        videoPushPlugin.setStreamMode(data, i)
    }

    override fun setAnimojiBlockId(blockId: Int, type: Int, index: Int, callback: ((Int) -> Unit)?) {
        videoPushPlugin.setAnimojiBlockId(blockId, type, index, callback)
    }

    override fun startVideoPush(pushUrl: String, data: LinkContentData?, pushCallback: PluginCallback?) {
        videoPushPlugin.startVideoPush(pushUrl, data, pushCallback)
    }

    override fun setMuted(mute: Boolean) {
        videoPushPlugin.setMuted(mute)
    }

    override fun setVolumeListener(jsonStr: String, callback: (Int) -> Unit) {
        videoPushPlugin.setVolumeListener(jsonStr, callback)
    }

    override fun joinRoom(liveType: String?, streamId: String?) {
        videoPushPlugin.joinRoom(liveType, streamId)
    }

    override fun switchCamera() {
        videoPushPlugin.switchCamera()
    }

    override fun <T> getPluginByType(clz: Class<out T>): T? {
        return videoPushPlugin.getPluginByType(clz)
    }

    override fun setNetworkListener(callback: (Int) -> Unit) {
        videoPushPlugin.setNetworkListener(callback)
    }

    override fun getRoomId(): String? {
        return videoPushPlugin.getRoomId()
    }

    @Deprecated(message = "待删除")
    override fun setLegacyMode(z: Boolean) {
        videoPushPlugin.setLegacyMode(z)
    }

    override fun stopRecord(stopCallback: PluginCallback?) {
        videoPushPlugin.stopRecord(stopCallback)
    }

    override fun getStreamId(): String? {
        return videoPushPlugin.getStreamId()
    }

    override fun getAudioVideoStatus(): AudioVideoStatus? {
        return videoPushPlugin.getAudioVideoStatus()
    }

    override fun getBeautyControlListener(): OnVideoBeautyControlListener? {
        return videoPushPlugin.getBeautyControlListener()
    }

    @Deprecated(message = "replace startVideoPush ")
    override fun startVideoPushWithDefinition(pushUrl: String, definition: VideoDefinitionEnum?, mute: Boolean?, pushCallback: PluginCallback?) {
        videoPushPlugin.startVideoPushWithDefinition(pushUrl, definition, mute, pushCallback)
    }

    override fun getSdkUserId(): String? {
        return videoPushPlugin.getSdkUserId()
    }

    override fun setBeautyEnabled(z: Boolean) {
        videoPushPlugin.setBeautyEnabled(z)
    }

    override fun getVideoView(): View? {
        return videoPushPlugin.getVideoView()
    }

    override fun getStreamStatus(): StreamStatus? {
        return videoPushPlugin.getStreamStatus()
    }

    override fun getChannelId(): String? {
        return videoPushPlugin.getChannelId()
    }

    override fun setMicEnabled(enable: Boolean) {
        videoPushPlugin.setMicEnabled(enable)
    }

    override fun updateConfig(videoConfig: VideoConfig) {
        videoPushPlugin.updateConfig(videoConfig)
    }

    override fun getUid(): String? {
        return videoPushPlugin.getUid()
    }

    override fun setCameraEnabled(enable: Boolean) {
        videoPushPlugin.setCameraEnabled(enable)
    }

    override fun stopVideoLink(stopCallback: PluginCallback?) {
        videoPushPlugin.stopVideoLink(stopCallback)
    }

    override fun stopVideoPush(stopCallback: PluginCallback?) {
        videoPushPlugin.stopVideoPush(stopCallback)
    }

    override fun stop() {
        videoPushPlugin.stop()
    }

    override fun connectOtherRoom(config: String, callback: (Int) -> Unit) {
        videoPushPlugin.connectOtherRoom(config, callback)
    }

    override fun destroy() {
        videoPushPlugin.destroy()
    }

    override fun leaveRoom() {
        videoPushPlugin.leaveRoom()
    }

    override fun initConfig(videoConfig: VideoConfig) {
        videoPushPlugin.initConfig(videoConfig)
    }

    override fun stopLive() {
        videoPushPlugin.stopLive()
    }

    override fun startRecord() {
        videoPushPlugin.startRecord()
    }

    override fun flipCamera() {
        videoPushPlugin.flipCamera()
    }

    override fun enableBeauty() {
        videoPushPlugin.enableBeauty()
    }

    override fun startPreview() {
        videoPushPlugin.startPreview()
    }

    override fun pausePreview() {
        videoPushPlugin.pausePreview()
    }

    override fun stopPreview(stopCallback: PluginCallback?) {
        videoPushPlugin.stopPreview(stopCallback)
    }

    /**
     * Sticker tasks apply with mode 0 and animoji with mode 1, and both paths reset through this
     * same call with (null, 0).
     */
    override fun setUserRole(beautyResPath: String?, i: Int) {
        videoPushPlugin.setUserRole(beautyResPath, i)
    }

    /**
     * Inner class so it can read and update the outer stickerEndTime, lastStickerStartTime and
     * disposables.
     */
    inner class DelayTask internal constructor(val giftRewardMessage: GiftRewardMessage, protected val preGiftRewardMessage: GiftRewardMessage?, prelastTime: Long) : Delayed {
        protected var executeTime: Long = 0
        protected val giftName: String?
        protected val duration: Int

        override fun compareTo(o: Delayed): Int {
            val delayTask = o as DelayTask
            // Earlier executeTime sorts first; the millisecond difference is narrowed to Int.
            return (executeTime - delayTask.executeTime).toInt()
        }

        override fun getDelay(unit: TimeUnit): Long {
            // Remaining milliseconds converted to the requested unit; this goes negative once
            // executeTime has passed.
            return unit.convert(executeTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS)
        }

        /**
         * Runs on the scheduler thread when the consumer takes this task.
         */
        fun execTask() {
            lastStickerStartTime = System.currentTimeMillis()
            // Recomputed from the actual start, e.g. start 20_000 with duration 3_000 gives
            // 23_000; a missing duration throws here, and the consumer catches it.
            stickerEndTime = lastStickerStartTime + giftRewardMessage.stickerEffectDuration!!.toLong()
            // Cache location is the special cache dir plus the md5 hex of the effect string.
            val path: String = GiftCache.getSpecialCacheDir() + "/" + StreamJavaUtils.md5Hex(giftRewardMessage.stickerEffect)
            // With no effect string nothing is loaded or applied, though stickerEndTime has
            // already moved.
            giftRewardMessage.stickerEffect?.let { it ->
                GiftCache.loadGiftFile(it) {
                    setUserRole(path, 0)

                    // The timer starts after loading completes. The effect is cleared only if no
                    // later sticker has pushed stickerEndTime past now. Example: A starts at 0
                    // with duration 3_000, B starts at 2_000 with end 5_000. A's check at about
                    // 3_000 sees a time before 5_000 and leaves B's effect in place.
                    disposables.add(Single.just(giftRewardMessage).delay(duration.toLong(), TimeUnit.MILLISECONDS).subscribe(Consumer {
                        if (System.currentTimeMillis() > stickerEndTime) {
                            setUserRole(null, 0)
                        }
                    }, Consumer { obj: Throwable -> obj.printStackTrace() }))
                }
            }
        }

        /**
         * 处理是否需要延时下一个任务执行
         */
        init {
            giftName = giftRewardMessage.giftName
            // Used as the delay before execTask's reset check.
            duration = (giftRewardMessage.stickerEffectDuration)!!.toInt()
            // Starts from stickerEndTime as read when the task was enqueued.
            var lastTime = prelastTime
            try {
                if (preGiftRewardMessage != null) {
                    // preTask is the last task still queued, so this adds the duration of the
                    // latest slot. Example: prelastTime 10_000, its duration 3_000, and a
                    // different gift with interval 500 give an executeTime of 13_500.
                    lastTime += preGiftRewardMessage.stickerEffectDuration!!.toInt()
                }
                // Back-to-back stickers of the same gift get no gap, e.g. prelastTime 10_000 and
                // duration 3_000 give 13_000.
                if (preGiftRewardMessage != null && giftRewardMessage.giftId != preGiftRewardMessage.giftId) {
                    lastTime += giftRewardMessage.stickerEffectinterval!!.toLong()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Zero only for a first sticker with no predecessor, which runs at once. A nonzero
            // past end time with no predecessor gives a negative delay, so that task runs on the
            // next poll.
            executeTime = if (lastTime == 0L) {
                System.currentTimeMillis()
            } else {
                // Holds the planned start until execTask replaces it with start plus duration.
                stickerEndTime = lastTime
                lastTime
            }
        }
    }

    /**
     * Nested, not inner, so it touches only the queue it is given.
     */
    class DelayTaskComsumer(private val queue: BlockingQueue<DelayTask>) : Runnable {
        override fun run() {
            try {
                // The size check keeps take from blocking on an empty queue.
                if (queue.size > 0) {
                    val task = queue.take()
                    task?.execTask()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
