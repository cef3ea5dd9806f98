/*
 * Carries user details and optional extension values into verification; being Serializable lets it
 * travel as the ext intent extra that the injector reads back.
 */
package com.elralix.verification

import java.io.Serializable

data class VerifyExtra(
    /**
     * 姓名
     */
    var userName : String = "",
    /**
     * 证件号码
     */
    var idCard : String = "",
    /**
     * 用户id
     */
    var uid : String = "",

    var smAppid: String? = null,

    var smOgranization: String? = null,

    /**
     * 用户trace
     */
    val traceId : String? = "",

    /**
     * 扩展
     */
    var extra : MutableMap<String, String>? = null
) : Serializable
