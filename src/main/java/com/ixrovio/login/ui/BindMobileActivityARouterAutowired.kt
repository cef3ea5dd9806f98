/*
 * Fills BindMobileActivity.idToken from the launching intent's "idToken" extra during ARouter
 * injection. If there are no extras or the key is missing, the current value stays. The target is
 * cast to BindMobileActivity without a check.
 */
package com.ixrovio.login.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat

class `BindMobileActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        AppMethodBeat.i(383)
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as BindMobileActivity
        substitute.idToken = substitute.intent.extras?.getString("idToken", substitute.idToken) ?: substitute.idToken
        AppMethodBeat.o(383)
    }

}
