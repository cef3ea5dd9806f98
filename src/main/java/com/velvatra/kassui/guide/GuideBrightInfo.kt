package com.velvatra.kassui.guide

import java.io.Serializable

class GuideBrightInfo : Serializable {

    /**
     * 高亮组件信息保持
     */
    internal var brightComponentMap: MutableMap<GuideBrightRect, MutableSet<MaskComponent?>> =
        mutableMapOf()
        set(value) {
            field = value
        }

    /**
     * 添加需要高亮显示的组件
     *
     * @param brightRect 需要高亮的区域
     * @param component  需要添加的组件
     */
    fun putBrightComponent(brightRect: GuideBrightRect, component: MaskComponent?) {
        // Padding is applied once, when the rect is first added; a second component for the same
        // GuideBrightRect keeps its area. GuideBrightRect does not override equals, so keys match
        // by instance.
        if (brightComponentMap[brightRect] == null) {
            brightRect.setRectPadding()
            brightComponentMap[brightRect] = mutableSetOf(component)
        } else {
            brightComponentMap[brightRect]?.apply {
                add(component)
            }
        }
    }

}
