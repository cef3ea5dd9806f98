/*
 * Contract for paying on a named platform, reporting success or failure as a Boolean.
 */
package com.velvatra.android.h5container.module

import com.velvatra.android.h5container.web.H5BridgeContext

/**
 * @Desc：支付
 */
interface H5PayModule {
    fun pay(
        bridgeContext: H5BridgeContext,
        platform: String?,
        paraml: String?,
        function: (Boolean) -> Unit
    )
}
