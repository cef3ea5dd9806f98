package com.velvatra.superplayer

import android.graphics.Bitmap

/**
 * @className: ILivePlayer
 * @description: 只能播放直播的播放器
 */
interface ILivePlayer{

    /**
     * 预覆盖层的播放
     */

    fun prepareWithFrame(url:String, func: (Bitmap?) -> Unit)

}
