/*
 * Base class for share actions: share and shareContent take a JSON request and report a Boolean
 * with a message, onShareEvent receives events, and cancelShare and dismissShare end sharing.
 */
package com.velvatra.android.h5container.module

import com.alibaba.fastjson.JSONObject
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.web.H5BridgeContext

/**
 * @Desc：分享
 */
abstract class H5ShareModule {

    abstract fun share(
        bridgeContext: H5BridgeContext,
        json: JSONObject,
        function: (Boolean, String) -> Unit
    )

    /**
     * 分享的回调
     */
    abstract fun onShareEvent(event: H5Event)

    abstract fun shareContent(
        bridgeContext: H5BridgeContext,
        json: JSONObject,
        function: (Boolean, String) -> Unit
    )

    abstract fun cancelShare()

    abstract fun dismissShare()
}
