package com.ixrovio.live.liveroom.common.entity

/**
 * 请求礼物面板打开背包详情（一次性标记，取用后移除）
 */
class OpenBagDetail
