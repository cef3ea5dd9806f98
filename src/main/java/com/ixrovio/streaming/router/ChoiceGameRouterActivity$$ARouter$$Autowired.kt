/*
 * Copies intent extras into the fields of a ChoiceGameRouterActivity when ARouter injects it.
 * inject looks up the SerializationService, casts the target, and then reads the "id", "name" and
 * "type" extras. Each extra that is missing leaves the field at the value it already holds.
 */
package com.ixrovio.streaming.router

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * Fills the fields of [ChoiceGameRouterActivity] from its intent extras.
 */
class `ChoiceGameRouterActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        AppMethodBeat.i(23127)
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if target is null or is not a ChoiceGameRouterActivity, so this syringe
        // works only for that activity.
        val substitute = target as ChoiceGameRouterActivity
        // Field be inject.
        substitute.gameId = substitute.intent.getIntExtra("id", substitute.gameId)

        // A null extras bundle leaves gameName unchanged. Otherwise getString falls back to the
        // current gameName when the key is absent.
        substitute.gameName = if (null == substitute.intent.extras) substitute.gameName else substitute.intent.extras!!.getString("name", substitute.gameName)

        substitute.gameType = substitute.intent.getIntExtra("type", substitute.gameType)

        AppMethodBeat.o(23127)
    }
}
