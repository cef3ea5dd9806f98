/*
 * Copies ScreenTransWebActivity's intent extras into its fields. When an extra is missing, the
 * field's current value is used as the default.
 */
package com.ixrovio.helper.container.h5

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat

class `ScreenTransWebActivity$$ARouter$$Autowired`: ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        AppMethodBeat.i(15171)
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ScreenTransWebActivity
        // With no extras the url is left unchanged. With extras, a missing url key returns the
        // current url, so the non-null assertion holds.
        substitute.url = if (substitute.intent.extras == null) substitute.url else substitute.intent.extras?.getString("url", substitute.url)!!
        // For example, with no containerHeight extra the field keeps its initial 0.
        substitute.containerHeight = substitute.intent.getIntExtra("containerHeight", substitute.containerHeight)
        substitute.translucent = substitute.intent.getBooleanExtra("translucent", substitute.translucent)
        substitute.borderRadius = substitute.intent.getFloatExtra("borderRadius", substitute.borderRadius)
        substitute.closeCallBack = substitute.intent.getBooleanExtra("closeCallBack", substitute.closeCallBack)
        AppMethodBeat.o(15171)
    }
}
