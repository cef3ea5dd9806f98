/*
 * Route injector for SystemNotifiesActivity: inject casts the given object to that activity and
 * copies the "notifyTitle" intent extra into its title field. This replaces the resource default,
 * and the title becomes null when the extra is absent.
 */
package com.ixrovio.im.notification

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat

class `SystemNotifiesActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        AppMethodBeat.i(11422)
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as SystemNotifiesActivity
        target.title = target.intent.getStringExtra("notifyTitle")

        AppMethodBeat.o(11422)
    }

}
