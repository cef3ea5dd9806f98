/*
 * Two plain constants, and UserInfo writes its role by constant name.
 */
package com.ixrovio.live.liveroom.common.data.bean

/**
 * 连麦中的身份
 */
enum class LinkRole {
    Anchor, Audience
}
