/*
 * Holds the shared settings of the reporting code: log tag, test and production endpoints, upload
 * interval, and the queue size that triggers an upload.
 */
package com.velvatra.demeter.utils

/**
 * 常量定义
 */
object DemeterConstant {
    /**
     * 日志的Tag
     */
    var tag: String = "YppDemeter"
        private set

    /**
     * 测试环境地址
     */
    var testUploadUrl: String = "https://test.collector.example/codelog/post"

    /**
     *正式环境地址
     */
    var uploadUrl: String = "https://collector.example/codelog/post"

    /**
     * 上传间隔
     */
    var uploadInterval: Long = 20_000

    /**
     * 最大能容纳的上报数据
     */
    var maxCount: Int = 5
}
