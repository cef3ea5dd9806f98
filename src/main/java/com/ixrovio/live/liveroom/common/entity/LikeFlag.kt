package com.ixrovio.live.liveroom.common.entity

/**
 * 本场直播已点过赞的标记（provide 后不再发送点赞消息）
 */
class LikeFlag
