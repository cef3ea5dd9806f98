/*
 * Copies the "uid", "liveRoomId" and "fansClubName" intent extras into the matching fields of a
 * CreateRedPacketActivity when ARouter injects it. A key that is absent leaves its field as it
 * was.
 */
package com.ixrovio.live.liveroom.pendantcontainer.redpacket

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat

// ARouter finds this injector by its class name
class `CreateRedPacketActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        AppMethodBeat.i(26544)
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val targetT = target as CreateRedPacketActivity
        // If extras is null, the Elvis fallback keeps the current value. The "uid" key fills
        // userId, not a key with the field's own name.
        targetT.userId= targetT.intent.extras?.getString("uid",targetT.userId) ?: targetT.userId
        targetT.liveRoomId= targetT.intent.extras?.getString("liveRoomId",targetT.liveRoomId) ?: targetT.liveRoomId
        targetT.fansClubName= targetT.intent.extras?.getString("fansClubName",targetT.fansClubName) ?: targetT.fansClubName

        AppMethodBeat.o(26544)
    }

}
