/*
 * Completion callback for uploads from uploadQiniuLog. It ignores the key, response info and JSON
 * response.
 */
package com.ixrovio.streaming.common.tools

import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import org.json.JSONObject

internal object QiniuLogCompletionHandler : UpCompletionHandler {
    override fun complete(
        key: String?,
        info: ResponseInfo?,
        response: JSONObject?
    ) {
    }
}
