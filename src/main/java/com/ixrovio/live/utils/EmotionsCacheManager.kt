/*
 * Requests the user's emoticon groups and passes each emoticon's big image to the image loader, so
 * later displays can load it from cache. Nothing is stored here; each call to getAllEmotions sends
 * a new request.
 */
package com.ixrovio.live.utils

import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.pages.api.bean.res.SimpleEmoticonsInfo
import com.ixrovio.network.ApiSubscriber
import com.mivomex.common.util.ImageLoaderNew

/**
 * 用于缓存表情图片的管理类
 */
object EmotionsCacheManager {

    /**
     * 调用这个方法载入表情包数据，并且进行图片加载缓存
     */
    fun getAllEmotions() {
        LiveApi.getUserEmoticons().subscribeWith(object : ApiSubscriber<ArrayList<SimpleEmoticonsInfo>>() {
            override fun onData(data: ArrayList<SimpleEmoticonsInfo>?) {
                super.onData(data)
                preloadEmoticonImages(data)
            }
        })
    }

    /**
     * A null list, group, emoticon list or item is skipped, but a null bigImage is still passed to
     * loadDrawable.
     */
    private fun preloadEmoticonImages(groupList: ArrayList<SimpleEmoticonsInfo>?) {
        groupList?.forEach { group ->
            group?.emoticonList?.forEach { item ->
                ImageLoaderNew.loadDrawable(item?.bigImage)
            }
        }
    }

}
