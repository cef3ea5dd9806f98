/*
 * One list field, empty rather than null until it is set.
 */
package com.ixrovio.live.liveroom.common.data.bean

/**
 * 清晰度热切换消息里的拉流列表
 */
class PullStreamInfoList {
    var pullStreamInfoList: List<PullStreamInfo> = emptyList()
}
