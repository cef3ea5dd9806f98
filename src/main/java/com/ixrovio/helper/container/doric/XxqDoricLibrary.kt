/*
 * Passes the common and dialog plugin classes to a Doric registry when the library's override
 * runs. A null registry makes both calls no-ops.
 */
package com.ixrovio.helper.container.doric

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.doric.plugin.XxqCommonPlugin
import com.ixrovio.doric.plugin.XxqDialogPlugin

import pub.doric.DoricComponent
import pub.doric.DoricLibrary
import pub.doric.DoricRegistry

/**
 * Description : Doric 注册器
 */
@DoricComponent
class XxqDoricLibrary : DoricLibrary() {
    override fun a(registry: DoricRegistry?) {
        AppMethodBeat.i(16163)
        registry?.a(XxqCommonPlugin::class.java)
        registry?.a(XxqDialogPlugin::class.java)
        AppMethodBeat.o(16163)
    }
}
