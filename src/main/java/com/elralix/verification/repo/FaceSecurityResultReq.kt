/*
 * Serializable request carrying the face-authentication order number, which may be null.
 */
package com.elralix.verification.repo

import java.io.Serializable

data class FaceSecurityResultReq(
    /**
     *在人脸认证的启动过程中生成的
     */
    val orderNO: String?
) : Serializable
