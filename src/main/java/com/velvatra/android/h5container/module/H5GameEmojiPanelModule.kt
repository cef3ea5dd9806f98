package com.velvatra.android.h5container.module

import com.alibaba.fastjson.JSONObject
import com.velvatra.android.h5container.web.H5BridgeContext

/**
 * @Desc：展示游戏内的表情面板
 */
interface H5GameEmojiPanelModule {
    /**
     * 展示表情面板
     */
    fun showPanel(bridgeContext: H5BridgeContext)

    /**
     * 隐藏
     */
    fun hidePanel()

    /**
     * 发送表情
     */
    fun sendEmoji(bridgeContext: H5BridgeContext, emojiID: JSONObject)

    /**
     * 获取表情列表
     */
    fun requestEmojiList(bridgeContext: H5BridgeContext, cpid: JSONObject, result: (String, String, String) -> Unit)

    /**
     * 设置表情点击监听器
     * @param listener 监听表情点击事件
     */
    fun setEmojiListener(listener: (Int) -> Unit)

    /**
     * 更新表情面板
     */
    fun updateEmojiPanel(bridgeContext: H5BridgeContext, action: JSONObject)

    /**
     * 销毁表情面板
     */
    fun destroyPanel()
}
