/*
 * Serializable face-authentication init data carrying order, nonce, sign and user fields. The two
 * getters pass wbappid and keyLicence through decodeSecret and return its nullable result rather
 * than the raw field values.
 */
package com.elralix.verification.repo

import com.elralix.verification.decodeSecret
import java.io.Serializable

data class FaceAuthenticationInitResponse(
        val type: Int?,//人脸认证渠道类型
        val url: String?,
        val faceId: String?,//人脸下发ID
        val orderNo: String?,
        val nonce: String?,
        val sign: String?,
        val userId: String?,
        val aliTitle: String?,
        val wbappid: String?, //微众app Id
        val keyLicence: String, //微众授权
        val model: Int?,
        val needVideo: Int?) : Serializable { //是否需要上传视频

    fun getWBAppId(): String? {
        return decodeSecret(wbappid)
    }

    fun getWBKeyLicence(): String? {
        return decodeSecret(keyLicence)
    }
}
