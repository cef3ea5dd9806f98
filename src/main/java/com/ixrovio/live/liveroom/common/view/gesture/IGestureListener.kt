package com.ixrovio.live.liveroom.common.view.gesture

/**
 * Progress values run 0 to 100. Brightness from AudioGestureListener never drops below 1.
 */
interface IGestureListener {

    /**
     * 手指开始滑动时触发此方法
     * */
    fun onGestureStart()

    /**
     * 手指离开屏幕时触发此方法
     * */
    fun onGestureEnd()

    /**
     * @param brightness 亮度调整值，进度条总长度是100
     * */
    fun onBrightnessChanged(brightness: Int)

    /**
     * @param volume 音量调整值，进度条总长度是100
     * */
    fun onVolumeChanged(volume: Int)

    /**
     * 点击事件的回调
     * */
    fun onSingleTap()
}
