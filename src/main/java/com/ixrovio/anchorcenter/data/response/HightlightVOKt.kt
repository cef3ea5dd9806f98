/*
 * Names the two sync type values, 1 and 2, as constants.
 */
package com.ixrovio.anchorcenter.data.response

/**
 * 同步类型取值
 */
const val SYNC_APP_TYPE_1 = 1
const val SYNC_APP_TYPE_2 = 2
