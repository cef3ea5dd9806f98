/*
 * Serializable request carrying the slider check's rid, which may be null.
 */
package com.elralix.verification.repo

import java.io.Serializable

data class SliderSecurityResultReq(
    /**
     * 滑动参数选择器
     */
    val rid: String?
) : Serializable
