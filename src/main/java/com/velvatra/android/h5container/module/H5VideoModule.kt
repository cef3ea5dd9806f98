package com.velvatra.android.h5container.module

import com.velvatra.android.h5container.web.H5BridgeContext
import java.io.File

/**
 * @Desc：视频操作
 */
interface H5VideoModule {

    /**
     * 选择视频
     */
    fun chooseVideo(bridgeContext: H5BridgeContext, result: (Array<File>) -> Unit)
}
