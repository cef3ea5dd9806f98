package com.ixrovio.streaming.data.bean

import com.velvatra.paginglist.entity.PageResult

/** A page of the host's link history. */
class AVLinkHistoryPageResult : PageResult<AVLinkHistory>()
