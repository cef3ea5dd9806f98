/*
 * Holds process-wide, in-memory state for the helper: the selected config index, whether a popup
 * or message is on screen, the live category, the companion flag and the current popup. None of it
 * is persisted, so every value returns to its initial value when the process restarts. popupType
 * and popupData can only be changed together, through setPopup and clearPopup.
 */
package com.ixrovio.streaming.screen.common.utils.data

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.data.bean.PopupData
import com.ixrovio.streaming.data.bean.CategoryInfo

/**
 * 主播助手数据仓库，存放助手内使用的数据
 */
class HelperRepository private constructor() {

    /**
     * 记录当前配置选择的索引
     */
    var selectedIndex = 0

    /**
     * 记录是否有弹出框/融云消息显示在屏幕上
     */
    var shown = false

    /**
     * 记录当前直播的游戏分类信息
     */
    var categoryInfo: CategoryInfo? = null

    /**
     * Whether the current live lets a companion stream with the host.
     */
    var accompany = false

    /**
     * 记录显示的PopUp的类型
     */
    var popupType = 0
        private set

    /**
     * 记录显示的PopUp的数据
     */
    var popupData: PopupData? = null
        private set

    /**
     * Stores the type and data as given, without validation, and replaces any popup recorded
     * earlier.
     */
    fun setPopup(type: Int, popupData: PopupData?) {
        popupType = type
        this.popupData = popupData
    }

    /**
     * Restores the initial state of 0 and null, which callers can read as "no popup recorded".
     */
    fun clearPopup() {
        popupType = 0
        popupData = null
    }

    companion object {
        /**
         * Created on the first call to getInstance, and kept for the rest of the process.
         */
        private val instanceLazy = lazy { HelperRepository() }

        fun getInstance(): HelperRepository {
            AppMethodBeat.i(44138)
            val helperRepository = instanceLazy.value
            AppMethodBeat.o(44138)
            return helperRepository
        }
    }
}
