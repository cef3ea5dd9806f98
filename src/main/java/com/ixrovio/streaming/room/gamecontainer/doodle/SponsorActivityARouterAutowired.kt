/*
 * Copies the "liveId" intent extra into SponsorActivity.liveId when ARouter injects that activity.
 */
package com.ixrovio.streaming.room.gamecontainer.doodle

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat

class `SponsorActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        AppMethodBeat.i(30310)
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as SponsorActivity
        // getString falls back to the current liveId when extras are missing or lack the key, so
        // an unset value stays null.
        substitute.liveId = if (substitute.intent.extras == null) substitute.liveId else substitute.intent.extras!!.getString("liveId", substitute.liveId)
        AppMethodBeat.o(30310)
    }
}
