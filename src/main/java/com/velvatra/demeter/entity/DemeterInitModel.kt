package com.velvatra.demeter.entity

import java.io.Serializable

/**
 * demeter初始化sdk的入参模型
 *
 */
class DemeterInitModel(
    //应用版本号
    var appVersion: String? = null,
    //应用业务
    var appType: DemeterAppType? = null,
    //渠道
    var channel: String? = null
) : Serializable
