/*
 * Two image URL constants; as const vals they are inlined at every use site.
 */
package com.ixrovio.live.utils

object ImageConstants {
    // 主要图片URL
    const val primaryImageUrl =
        "https://photo.cdn.example/f35c3b5a448949949223e8df3f89db7d.png"

    // 次要图片URL
    const val secondaryImageUrl =
        "https://photo.cdn.example/4df103eecd0a4ebba8fd5e17c0b105c8.png"
}
