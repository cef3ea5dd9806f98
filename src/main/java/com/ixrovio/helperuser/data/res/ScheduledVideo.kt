package com.ixrovio.helperuser.data.res

import com.ixrovio.basemoments.data.response.BaseListBean

/**
 * 排班信息
 */
class ScheduledVideo : BaseListBean<LiveVideoInfo>()
