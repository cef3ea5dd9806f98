/*
 * Turns vertical swipes on the root view into screen brightness changes on the left half and music
 * stream volume changes on the right half, and reports single taps. onDown records the starting
 * volume and window brightness and clears the side lock. The first onScroll picks a side from the
 * finger's x and calls onGestureStart. Each later scroll recomputes the value from the total
 * vertical distance since the down event, not step by step. Both adjust methods turn that distance
 * into a 0–100 progress that is sent to IGestureListener.
 */
package com.ixrovio.live.liveroom.common.view.gesture

import android.content.Context
import android.media.AudioManager
import android.os.RemoteException
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import com.ixrovio.live.liveroom.corecontainer.slide.widget.DisplayHelper

/**
 * 左半屏上下滑动：调节屏幕亮度
 * 右半屏上下滑动：调节音量
 **/
class AudioGestureListener(
    private val iGestureListener: IGestureListener,
    private val mRootView: View
) : GestureDetector.SimpleOnGestureListener() {

    private var startBrightness: Float = -1f
    private var startVolume: Int = 0

    private val context: Context = mRootView.context

    private val audioManager: AudioManager? =
        context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

    /**
     * 第一次滑动时根据手指位于左半屏还是右半屏锁定操作类型，
     * 之后一直执行当前的操作
     * */
    private var brightnessSide = false
    private var volumeSide = false
    private var firstScroll = false

    /**
     * 摁下的时候触发此方法
     * */
    override fun onDown(e: MotionEvent): Boolean {
        startVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
        val activity = DisplayHelper.getActivity(context)
        val brightness = activity?.window?.attributes?.screenBrightness ?: 0f
        // A window with no brightness override reports -1 here, and adjustBrightness then starts
        // from 0.5 instead.
        startBrightness = brightness
        // Resetting these flags makes the next scroll choose a side again, so one touch never
        // switches between brightness and volume.
        firstScroll = true
        brightnessSide = false
        volumeSide = false
        // This becomes the detector's result for the down event, so the touch listener keeps
        // receiving the moves that drive onScroll.
        return true
    }

    /**
     * 触摸滑动过程中实时触发此方法
     * @param e1 移动开始手指形成的ActionDown事件
     * @param e2 移动过程手指的实时坐标点
     * */
    override fun onScroll(
        e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float
    ): Boolean {

        /**
         * 条件不满足时不进行手势滑动的处理，但仍消费事件
         * */
        if (DisplayHelper.isGestureAvailable(context).not()) return true

        if (e1 == null || e2 == null) return false

        /**
         * 获取手指滑动的实时坐标和开始坐标点的差量 当 e1.y - e2.y ：
         *  > 0  亮度调高，
         *  < 0  亮度调低
         * */
        val yDif = e1.y - e2.y

        if (firstScroll) {
            //判断手指在屏幕左半边还是右半边
            val screenWidth = DisplayHelper.getScreenWidth(context)
            val halfScreen = screenWidth / 2
            // The side comes from the finger's current x when scrolling begins, not from the down
            // point. An x exactly at the midpoint counts as brightness.
            if (e2.x > halfScreen) {
                volumeSide = true
            } else brightnessSide = true
            iGestureListener.onGestureStart()
            firstScroll = false
        }

        if (brightnessSide) {
            adjustBrightness(yDif)
        } else {
            adjustVolume(yDif)
        }
        return true
    }

    /**
     * 确认为单击的时候触发
     * @param e 点击摁下的事件
     * */
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        iGestureListener.onSingleTap()
        return true
    }

    private fun adjustBrightness(y: Float) {
        val activity = DisplayHelper.getActivity(context) ?: return
        val window = activity.window
        val lpa = window.attributes
        if (startBrightness == -1f) {
            // 没有获取到初始值时以0.5作为初始亮度
            startBrightness = 0.5f
        }
        // Swiping half the view height covers the whole 0–1 range. With height 1000, a start of
        // 0.4 and an upward y of 100, percent is 0.2 and brightness is 0.6, which gives progress
        // 60.
        var percent = y * 2 / mRootView.measuredHeight
        var brightness = startBrightness + percent * 1.0f
        // Values at or below 0 become 0.01 rather than 0, so the lowest progress sent is 1.
        if (brightness <= 0) {
            brightness = 0.01f
        }
        if (brightness > 1.0f) {
            brightness = 1.0f
        }

        /**
         * 进行进度条比例的赋值
         * */
        val progress = (brightness * 100).toInt()
        /**
         * 处理亮度，但是不要处理保存
         * @see Settings.System.SCREEN_BRIGHTNESS
         * */
        lpa.screenBrightness = brightness
        // Assigning the attributes back applies the brightness to this activity's window only.
        window.attributes = lpa
        iGestureListener.onBrightnessChanged(progress)
    }

    private fun adjustVolume(y: Float) {

        /**
         * 获取当前系统最大的音量值
         * */
        try {
            val volumeMaxium = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            // As with brightness, half the view height maps to the full volume range. With a max
            // of 15, a start of 5, height 1000 and y 250, the difference is 7.5 and the new volume
            // is 12.5. That gives progress 83 and a stream volume of 12 after truncation.
            val percent = y * 2 / mRootView.measuredHeight
            /**
             * 获取音量差值
             * */
            val volumeDiff = volumeMaxium!! * percent
            /**
             * 调整的音量值
             * */
            var newVolume = startVolume + volumeDiff
            //音量调整的最大不得超过最大音量
            if (newVolume > volumeMaxium) {
                newVolume = volumeMaxium.toFloat()
            }
            //音量调整的最小不得低于0
            if (newVolume < 0) {
                newVolume = 0f
            }
            /**
             * 赋值进度条的精度
             * */
            val progress = ((newVolume / volumeMaxium) * 100).toInt()

            /**
             * 调整系统的音量
             * */
            audioManager?.setStreamVolume(
                AudioManager.STREAM_MUSIC, newVolume.toInt(), 0
            )
            iGestureListener.onVolumeChanged(progress)
        } catch (ex: RemoteException) {
            Log.d("AudioGestureListener", ex.message.toString())
        }
    }

}
