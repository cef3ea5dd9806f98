package com.velvatra.android.h5container.module

import com.alibaba.fastjson.JSONObject
import com.velvatra.android.h5container.web.H5BridgeContext
import java.io.File

/**
 * @Desc：图像操作
 */
interface H5ImageModule {
    /**
     * 选择图片
     * @param json json对象
     */
    fun chooseImage(bridgeContext: H5BridgeContext, json: JSONObject, result: () -> Unit)
    /**
     * 上传图片
     * @param filePath 文件路径
     */
    fun uploadImage(bridgeContext: H5BridgeContext, filePath: String, upType: Int, result: (String) -> Unit)

    /**
     * 选取图片文件
     */
    fun pickImages(bridgeContext: H5BridgeContext, multi: Boolean, result: (Array<File>) -> Unit)
}
