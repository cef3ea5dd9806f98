package com.elralix.verification.repo

import java.io.Serializable

/**
 * 身份证实名认证
 */
data class FaceDetectSecurityInitReq(
    /**
     * 真实姓名
     */
    val userName: String? = "",
    /**
     * 身份证
     */
    val idCard: String? = "",

    /**
     * 用户唯一标识
     */
    val uid: String?=""
) : Serializable
