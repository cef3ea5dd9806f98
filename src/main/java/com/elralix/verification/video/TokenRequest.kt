/*
 * Request body that names the business type and the file type for which an upload token is
 * fetched.
 */
package com.elralix.verification.video

import java.io.Serializable

data class TokenRequest(val businessType: String?, //业务类型
                        val fileType: Int) : Serializable {
}
