/*
 * Copies the "tutorialId" and "tutorialType" intent extras into a TutorialListActivity's fields
 * when the router injects it.
 */
package com.ixrovio.basemoments.tutorial

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat

class `TutorialListActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null


    override fun inject(`object`: Any?) {
        AppMethodBeat.i(3632)
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if inject is given any other object.
        val substitute = `object` as TutorialListActivity
        // A field keeps its current value when the intent has no extras or the key is missing.
        substitute.tutorialId = if (substitute.intent.extras == null) substitute.tutorialId else substitute.intent.extras!!.getString("tutorialId", substitute.tutorialId)

        substitute.tutorialType = if (substitute.intent.extras == null) substitute.tutorialType else substitute.intent.extras!!.getString("tutorialType", substitute.tutorialType)

        AppMethodBeat.o(3632)
    }
}
