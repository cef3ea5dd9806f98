/*
 * A Doric library whose a override registers StmInfoPlugin with the registry it is given.
 */
package com.ixrovio.streaming.common.doric

import pub.doric.DoricComponent
import pub.doric.DoricLibrary
import pub.doric.DoricRegistry

@DoricComponent
class DoricStmLibrary : DoricLibrary() {
    override fun a(registry: DoricRegistry) {
        registry.a(StmInfoPlugin::class.java)
    }
}
