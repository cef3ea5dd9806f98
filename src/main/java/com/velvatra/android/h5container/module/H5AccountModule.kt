package com.velvatra.android.h5container.module

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.velvatra.android.h5container.web.H5BridgeContext

/**
 * @Desc：账号绑定、解绑
 */
interface H5AccountModule {

    /** Told when an H5 page is created; nothing by default. */
    fun onPageCreate() {}

    /** Told when an H5 page is destroyed; nothing by default. */
    fun onPageDestroy() {}

    /**
     * 获取已经绑定的账号
     */
    fun getAccounts(): JSONArray

    /**
     * 调起绑定账号的主界面
     * @param type 绑定类型
     */
    fun bindAccount(bridgeContext: H5BridgeContext, type: String, result: (JSONObject) -> Unit)

    /**
     * 调起该账号查看主界面
     * @param type 绑定类型
     */
    fun queryAccount(type: String, result: (JSONObject) -> Unit)

    /**
     * 登出
     */
    /**
     * The signed-in user's access token for the page's signed requests; null when signed out.
     */
    fun getAccessToken(): String?

    fun logout()

    /**
     * 账号相关缓存信息清除
     */
    fun clearAccount()
}
