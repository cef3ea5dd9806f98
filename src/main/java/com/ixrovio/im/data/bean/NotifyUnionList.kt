package com.ixrovio.im.data.bean

/**
 * One page of guild messages; anchor is where the next page starts.
 */
data class NotifyUnionList(
    var list: List<MsgUnionModel> = emptyList(),
    var anchor: String? = null,
    var end: Boolean = false
)
