/*
 * The check endpoint's result; checkAndShowVerifyResult treats a null isSuccess as failure.
 */
package com.elralix.verification.repo

import java.io.Serializable

data class VerifyNetResult(
    var isSuccess: Boolean?,
    val remainCount: Int? = -1,
    val code: String?,
    val authFailReason: String?
) : Serializable
