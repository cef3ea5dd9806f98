/*
 * Describes one playable video by a nullable id, a nullable URL and an availability flag.
 */
package com.ixrovio.lego.video

interface IVideoItemEntity {
    /**
     * 获取唯一标识VideoId
     */
    val videoId: String?

    /**
     * 获取播放地址
     */
    val videoUrl: String?

    /**
     * 是否有效
     */
    val isAvailable: Boolean
}
