/*
 * Paged list bean whose items are LiveManagerInfo entries; it adds nothing to BaseListBean.
 */
package com.ixrovio.helperuser.data.res

import com.ixrovio.live.pages.api.bean.res.BaseListBean

class MuteInfo : BaseListBean<LiveManagerInfo>()
