/*
 * When ARouter autowiring runs, copies the notifyTitle intent extra into the target
 * UnionMessageActivity.
 */
package com.ixrovio.im.notification

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat

class `UnionMessageActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        AppMethodBeat.i(11426)
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if the target is null or is not a UnionMessageActivity.
        val substitute = target as UnionMessageActivity
        // getStringExtra returns null when the extra is absent, and that null replaces the
        // resource default title.
        substitute.notifyTitle = substitute.intent.getStringExtra("notifyTitle")
        AppMethodBeat.o(11426)
    }
}
