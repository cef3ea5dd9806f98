/*
 * Serializable carrier for one upload outcome: success flag, error code, optional video key.
 */
package com.elralix.verification.video

import java.io.Serializable

data class UploadResult(
    val isSuccess: Boolean,
    val errorCode: Int,
    val videoKey: String? = null
) : Serializable
