package com.ixrovio.anchorcenter.data.response

import com.ixrovio.live.pages.api.bean.res.BaseListBean

/**
 * 禁言列表 踢人列表
 */

class MuteInfo : BaseListBean<LiveManagerInfo>()
