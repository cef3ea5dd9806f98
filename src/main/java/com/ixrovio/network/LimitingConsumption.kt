/*
 * Limit-response fields parsed by handleLimitResponse; showType selects dialog, direct
 * verification or snackbar.
 */
package com.ixrovio.network

import java.io.Serializable

data class LimitingConsumption(
        var traceId: String?,
        var scene: Int,
        var certType: Int,
        var showType: Int,
        var certification: CertificationInfo,
        var riskTraceId: String
) : Serializable
