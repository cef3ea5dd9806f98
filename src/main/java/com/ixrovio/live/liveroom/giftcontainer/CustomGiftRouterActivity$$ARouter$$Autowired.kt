/*
 * Copies intent extras into CustomGiftRouterActivity's fields. Each field's current value acts as
 * the default, so a missing extra leaves that field unchanged. The receiving activity must call
 * inject before it reads the fields.
 */
package com.ixrovio.live.liveroom.giftcontainer

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat

class `CustomGiftRouterActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(obj: Any?) {
        AppMethodBeat.i(26539)
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // obj must be a CustomGiftRouterActivity; a null or any other object fails this cast.
        val substitute = obj as CustomGiftRouterActivity
        substitute.giftId = substitute.intent.getIntExtra("giftId", substitute.giftId)
        substitute.tabId = substitute.intent.getIntExtra("tabId", substitute.tabId)
        substitute.needLogin = substitute.intent.getIntExtra("needLogin", substitute.needLogin)
        // source is read only when the intent has an extras bundle; otherwise it keeps its current
        // value, which starts as null.
        substitute.source = if (substitute.intent.extras == null) substitute.source else substitute.intent.extras!!.getString("source", substitute.source)
        AppMethodBeat.o(26539)
    }
}
