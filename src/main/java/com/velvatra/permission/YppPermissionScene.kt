package com.velvatra.permission

/**
 * Scene strings passed as the scene argument, so the plugin can attribute each request to a flow.
 */
object YppPermissionScene {

    /**
     * TODO 新的业务场景对接，在这里添加对应的场景标识
     */

    /**
     * 正常流程申请权限
     * 上报场景 xxqNormal
     */
    const val XXQ_NORMAL = "xxqNormal"
    /**
     * 帮手中心正常流程申请权限
     * 上报场景 xxqHelperNormal
     */
    const val XXQ_HELPER_NORMAL = "xxqHelperNormal"
    /**
     * Setting流程申请权限
     * 上报场景 xxqSetting
     */
    const val XXQ_SETTING = "xxqSetting"

    const val BX_NORMAL = "bxNormal"
    const val BX_SETTING = "bxSetting"
    const val YR_NORMAL = "yrNormal"
    const val YR_SETTING = "yrSetting"
    /**
     * 未知
     */
    const val UNKNOWN = "unknown"
    /**
     * H5
     */
    const val H5 = "h5"


}
