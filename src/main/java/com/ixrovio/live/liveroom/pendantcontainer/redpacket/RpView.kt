/*
 * Shared contract for red-packet result views: reset, then bind one bean.
 */
package com.ixrovio.live.liveroom.pendantcontainer.redpacket

import com.ixrovio.live.liveroom.common.data.bean.RedPacketInfoBean

interface RpView {
    fun reset()
    fun bindData(bean: RedPacketInfoBean)
}
