/*
 * Fills StartVerifyActivity's launch fields from its intent when ARouter's inject is called on
 * that activity.
 */
package com.elralix.verification

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat

public class `StartVerifyActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        AppMethodBeat.i(12482)
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )

        // Anything but a StartVerifyActivity fails this cast. The keys match the @Autowired names;
        // a missing extra sets its field to null, while an ext of another type throws.
        `object` as StartVerifyActivity;
        `object`.scene = `object`.getIntent().getStringExtra("scene")
        `object`.certType = `object`.getIntent().getStringExtra("certType")
        `object`.traceId = `object`.getIntent().getStringExtra("traceId")
        `object`.extra = `object`.getIntent().getSerializableExtra("ext") as VerifyExtra?
        AppMethodBeat.o(12482)
    }
}
