package com.ixrovio.helperuser.data.res

import com.ixrovio.anchorcenter.data.response.LiveVideoInfo
import com.ixrovio.live.pages.api.bean.res.BaseListBean

/**
 * 排班信息
 */
class ScheduledVideo : BaseListBean<LiveVideoInfo>()
