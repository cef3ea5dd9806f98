package com.velvatra.android.h5container.module

import com.alibaba.fastjson.JSONObject
import com.velvatra.android.h5container.web.H5BridgeContext

/**
 * @Desc：展示礼物面板
 */
interface H5GameGiftPanelModule {

    /** Told when an H5 page is created; nothing by default. */
    fun onPageCreate() {}

    /** Told when an H5 page is destroyed; nothing by default. */
    fun onPageDestroy() {}

//  显示礼物面板
    fun showGiftPanel(bridgeContext: H5BridgeContext)
//  隐藏礼物面板
    fun hideGiftPanel()
//  发送礼物
    fun sendGift(bridgeContext: H5BridgeContext, gift: JSONObject)
//  获取礼物列表
    fun requestGiftList(bridgeContext: H5BridgeContext, actingUid:JSONObject, result: (String, Int, Int,List<String>) -> Unit)
//  设置礼物的点击事件监听
    fun setGiftListener(listener: (Int) -> Unit)
//  销毁礼物面板
    fun destroyGiftPanel()
//  刷新礼物面板
    fun refreshGiftPanel(bridgeContext: H5BridgeContext)
//  更新礼物面板
    fun updateGift(bridgeContext: H5BridgeContext, gift: JSONObject)
//  查询指定礼物
    fun queryGift(bridgeContext: H5BridgeContext, gift: JSONObject)
}
