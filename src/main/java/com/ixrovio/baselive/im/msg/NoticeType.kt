package com.ixrovio.baselive.im.msg

/**
 * 全站通知的种类: the banner a room notification is shown in.
 */
enum class NoticeType {
    UpdateNotice,
    WorldGiftNotice,
    RedPacketNotice,
    NobleNotice,
    ProfessNotice,
    GrabHeadLinesNotice
}
