package com.ixrovio.streaming.data.bean

/**
 * 开播激励提示：某一级频道（firstCategoryId，0 为通用）的激励文案及其跳转链接
 */
data class StimulationBean(
        var firstCategoryId: Int = 0,
        var desc: String? = null,
        var url: String? = null
)
