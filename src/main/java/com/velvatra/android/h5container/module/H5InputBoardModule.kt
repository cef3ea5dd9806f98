package com.velvatra.android.h5container.module

import android.content.Intent
import com.velvatra.android.h5container.core.H5Context

/**
 * @Desc：输入面板
 */
interface H5InputBoardModule {
    /**
     * 检查输入框状态
     */
    fun checkInputBoard(context: H5Context, result: (Boolean) -> Unit)

    /**
     * 展示输入面板
     */
    fun showInputBoard(context: H5Context)

    /**
     * 隐藏输入面板
     */
    fun hideInputBoard()

    /**
     * 传递输入框数据并展示输入面板
     */
    fun showInputBoardWithText(
        context: H5Context,
        text: String?,
        enablePhoto: Boolean,
        onReady: ((Boolean) -> Unit)?,
        onHide: ((String?) -> Unit)?,
        onSend: ((String?) -> Unit)?
    )

    /**
     * 统一处理输入面板的activity状态返回情况
     */
    fun handleActivityResult(context: H5Context, requestCode: Int, resultCode: Int, data: Intent?)
    /**
     * 设置输入框的文案
     */
    fun setInputText(text: String)

    /**
     * 设置软键盘是否显示
     */
    fun setKeyboardVisible(visible:Boolean)
}
