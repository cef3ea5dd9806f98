/*
 * Exposes LiveMonitorService, a MonitorService that only its companion SingletonHolder can build,
 * from an Int pid.
 */
package com.ixrovio.live.liveroom.common.monitor

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.corecontainer.slide.widget.SingletonHolder

class LiveMonitorService private constructor(pid: Int) : MonitorService(pid) {

    companion object : SingletonHolder<LiveMonitorService, Int>(::LiveMonitorService)
}
