/*
 * Two nullable strings, both null until set.
 */
package com.ixrovio.live.liveroom.common.data.bean

/**
 * 最新安装包信息
 */
class UpdateModel {
    var name: String? = null
    var downloadUrl: String? = null
}
