/*
 * Outcome of a verification, with remaining attempts and a failure reason that falls back to a
 * string resource.
 */
package com.elralix.verification

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.lux.utils.getStringById
import java.io.Serializable

/**
 * txFaceResultCode is declared in the body, so this data class's equals, hashCode, copy and
 * toString ignore it.
 */
data class VerifyResult(val success: Boolean,
                        val errorCode: Int? = null,
                        val remainCount: Int? = -1,
                        val authFailReason: String? = null) : Serializable{

    /**
     * 腾讯人脸的返回结果
     */
    var txFaceResultCode: String? = null

    fun noTimes () : Boolean {
        AppMethodBeat.i(12561)
        // Only an explicit 0 means no attempts are left; the default -1 and null both give false.
        var noTimes: Boolean = remainCount != null && remainCount == 0;
        AppMethodBeat.o(12561)
        return noTimes
    }

    fun getReasonMessage() : String? {
        AppMethodBeat.i(12563)
        var reason = authFailReason ?: getStringById(R.string.verify_face_error_reason);
        AppMethodBeat.o(12563)
        return reason;
    }
}
