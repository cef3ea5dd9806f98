/*
 * Asset paths for the number and icon fonts.
 */
package com.velvatra.sona.component.internel.game.helper

object Constants {
    /**
     * 数字字体文件得位置
     */
    var numberFontPath = "fonts/DINAlternate-Bold.ttf"

    /**
     *图标字体文件地址
     */
    var iconFontPath = "fonts/iconfont/sona_iconfont.ttf"
}
