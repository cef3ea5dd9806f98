/*
 * One nullable string, null until set.
 */
package com.ixrovio.live.liveroom.common.data.bean

/**
 * CP 挂件跳转地址
 */
class ValentineScheme {
    var scheme: String? = null
}
