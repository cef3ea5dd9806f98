/*
 * Holds the latest identity-auth result in one process-wide object: fetchAuthInfo sends the
 * request through UserApi and stores whatever onData receives into authInfo.
 */
package com.ixrovio.userinfo.api

import com.ixrovio.network.ApiSubscriber
import com.ixrovio.userinfo.bean.IdentityAuthInfo

object AuthInfoStore {

    var statusCode0 = "0"
        private set
    var statusCode1 = "1"
        private set
    var statusCode2 = "2"
        private set
    var statusCode3 = "3"
        private set

    var authInfo: IdentityAuthInfo? = null

    fun fetchAuthInfo() {
        val subscriber = object : ApiSubscriber<IdentityAuthInfo>() {
            override fun onData(t: IdentityAuthInfo?) {
                super.onData(t)
                // Overwrites on every delivery, null included, so authInfo reflects only the last
                // response.
                authInfo = t
            }
        }
        UserApi.requestAuthInfo().subscribe(subscriber)
    }
}
