package com.ixrovio.streaming.data.bean

import com.velvatra.paginglist.entity.PageResult

/** A page of the hosts blocked from linking. */
class AVLinkBlackPageResult : PageResult<AVLinkBlackList>()
