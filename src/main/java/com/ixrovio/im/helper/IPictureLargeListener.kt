package com.ixrovio.im.helper

import android.widget.ImageView

/**
 * 查看大图
 */
interface IPictureLargeListener {

    /**
     * 点击大图时的逻辑
     */
    fun onPictureLargeClick(imageView: ImageView, url: String)

}
