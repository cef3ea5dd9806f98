package com.ixrovio.streaming.event

/**
 *
 *  Description : 关闭Web插件
 */
class CloseWebPlugin(

        var type: Int? = 0
)
