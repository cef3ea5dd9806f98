/*
 * Fills LiveVideoPlayActivity's liveVideoInfo from its launch intent when ARouter calls inject
 * with that activity.
 */
package com.ixrovio.helperuser.livevideo

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.anchorcenter.data.response.LiveVideoInfo

class `LiveVideoPlayActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        AppMethodBeat.i(18434)
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException for any other target.
        val substitute = target as LiveVideoPlayActivity
        // The key must match the one the launching side put into the intent.
        substitute.liveVideoInfo = substitute.intent.getParcelableExtra<LiveVideoInfo>("liveVideoInfo")
        AppMethodBeat.o(18434)
    }
}
