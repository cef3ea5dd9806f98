/*
 * Fills LiveDialogHelperActivity's type, content and dialogTitle from the intent extras "type",
 * "content" and "title". When there are no extras, or a key is absent, the field keeps its current
 * value.
 */
package com.ixrovio.live.liveroom.common.dialog

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat

class `LiveDialogHelperActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        AppMethodBeat.i(24094)
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if inject receives any other class.
        val substitute: LiveDialogHelperActivity = `object` as LiveDialogHelperActivity
        substitute.type = if (substitute.getIntent().getExtras() == null) substitute.type
        else substitute.getIntent().getExtras()!!.getString("type", substitute.type)
        substitute.content = if (substitute.getIntent().getExtras() == null) substitute.content
        else substitute.getIntent().getExtras()!!.getString("content", substitute.content)
        substitute.dialogTitle = if (substitute.getIntent().getExtras() == null) substitute.dialogTitle
        else substitute.getIntent().getExtras()!!.getString("title", substitute.dialogTitle)
        AppMethodBeat.o(24094)
    }
}
