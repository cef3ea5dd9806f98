/*
 * Copies the Parcelable extra stored under "noticeInfo" in a PublishNoticeActivity's launching
 * intent into that activity's noticeInfo field when ARouter injects it.
 */
package com.ixrovio.live.liveroom.headercontainer.secondarytoppanel

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat

class `PublishNoticeActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    public override fun inject(target: Any) {
        AppMethodBeat.i(26543)
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if ARouter passes any other target type.
        val substitute = target as PublishNoticeActivity
        // An absent extra leaves noticeInfo null.
        substitute.noticeInfo = substitute.getIntent().getParcelableExtra("noticeInfo")
        AppMethodBeat.o(26543)
    }
}
