package com.ixrovio.anchorcenter.data.response

import com.ixrovio.basemoments.data.response.BaseListBean

/**
 * 禁言列表 踢人列表
 */

class MuteInfo : BaseListBean<LiveManagerInfo>()
