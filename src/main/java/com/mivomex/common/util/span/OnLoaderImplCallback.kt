/*
 * Abstracts image loading for UrlImageSpan, which passes the uri and an OnLoaderCallback that
 * receives the result.
 */
package com.mivomex.common.util.span

import android.net.Uri

interface OnLoaderImplCallback {

    //加载网络图片的实现，例如 Glide
    fun loadImage(uri: Uri?, callback: OnLoaderCallback)

}
