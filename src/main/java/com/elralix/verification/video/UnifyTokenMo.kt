/*
 * Holds the upload token, key prefix and host that the token endpoint returns; VideoApi needs both
 * unifyToken and prefix to be non-blank before it uploads.
 */
package com.elralix.verification.video

import java.io.Serializable

class UnifyTokenMo : Serializable {
    var unifyToken: String? = null
    var businessType: String? = null //业务类型
    var fileType = 0
    var prefix: String? = null //文件前缀
    var host: String? = null //上传域名


    companion object {

        /**
         * One shared blank instance, so every caller of empty gets the same object, and changing
         * its fields changes them for all of those callers.
         */
        private val EMPTY = UnifyTokenMo()
        val empty: UnifyTokenMo
            get() {
                return EMPTY
            }
    }
}
