package com.ixrovio.helperuser.data.res

// syncAppType 的取值
const val SYNC_APP_TYPE_ONE: Int = 0x1  // 模式一
/**
 * These go out as a plain int; nothing restricts syncAppType to these two values.
 */
const val SYNC_APP_TYPE_TWO: Int = 0x2  // 模式二
