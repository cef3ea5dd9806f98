/*
 * Holds the guide's display defaults: full mask alpha, a black mask, animation ids of -1, and
 * closing on click. GuideBuilder overwrites these fields before build.
 */
package com.velvatra.kassui.guide

import android.graphics.Color
import java.io.Serializable

/**
 * 配置信息类
 */
class GuideConfiguration : Serializable {

    /**
     * 蒙层透明度
     */
    var maskAlpha: Int = 255
    /**
     * 遮罩层的颜色
     */
    var maskColor: Int = 0

    /**
     * 入场动画ID
     */
    var enterAnimationId: Int = -1
    /**
     * 退场动画ID
     */
    var exitAnimationId: Int = -1
    var isNeedClose = true
    /**
     * 显示消失监听
     */
    var mShowOffListener: GuideBuilder.OnShowOffListener? = null

    init {
        maskColor = Color.parseColor("#000000")
    }
}
