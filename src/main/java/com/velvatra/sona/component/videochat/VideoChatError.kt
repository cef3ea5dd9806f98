package com.velvatra.sona.component.videochat

/**
 * 视频错误码
 */
object VideoChatError {

    /**
     * 打开日志失败
     */
    const val ERROR_CODE_70001 = 70001


    /**
     * 参数传递出错
     */
    const val ERROR_CODE_70002 = 70002


    /**
     * 打开页面失败
     */
    const val ERROR_CODE_70003 = 70003


    /**
     * 获取当前的音乐播放器
     */
    const val ERROR_CODE_70004 = 70004

    /**
     * 推流失败
     */
    const val ERROR_CODE_70005 = 70005

    /**
     * 拉流失败
     */
    const val ERROR_CODE_70007A = 70007

    /**
     * 停止拉流失败
     */
    const val ERROR_CODE_70007B = 70007

    /**
     * 关闭推流失败
     */
    const val ERROR_CODE_70008 = 70008

    /**
     * 聚焦绑定失败
     */
    const val ERROR_CODE_70009 = 70009

    /**
     * 绑定拉流view
     */
    const val ERROR_CODE_70010A = 70010

    /**
     * 停止绑定
     */
    const val ERROR_CODE_70010B = 70010


}
