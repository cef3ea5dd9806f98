package com.velvatra.sona.data.entity

import java.io.Serializable

//RTC配置
data class RtcConfigData(val roomToken: String): Serializable
