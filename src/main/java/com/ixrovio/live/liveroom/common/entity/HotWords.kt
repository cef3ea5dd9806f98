/*
 * Pairs a mutable visibility flag with an immutable list of hot-word states.
 */
package com.ixrovio.live.liveroom.common.entity

import com.ixrovio.live.liveroom.common.data.bean.HotWordState

data class HotWords(var visible: Boolean, val data: List<HotWordState>)
