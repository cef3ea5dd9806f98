package com.velvatra.sona.component.video

/**
 * Levels here are floats in 0~1, while setBeautyLevel takes an Int level.
 */
interface OnVideoBeautyControlListener {
    /**
     * @param item beautyType
     * @param level 0~1
     */
    fun onBeautyLevelChanged(item: String?, level: Float)

    /**
     * @param type beautyType
     * @param item sub feature name
     * @param level 0~1
     */
    fun onBeautyItemChanged(type: String?, item: String?, level: Float)

    /**
     * @param filter filterType
     * @param level 0~1
     */
    fun onFilterChanged(filter: String?, level: Float)

}
