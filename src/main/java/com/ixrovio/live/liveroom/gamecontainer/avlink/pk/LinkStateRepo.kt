/*
 * Holds one process-wide link-readiness flag for all callers of getInstance; it changes only
 * through updateLinkState.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.pk

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.sei.SEIData

class LinkStateRepo {

	var linkReady: Boolean = false
		private set

	fun updateLinkState(data: SEIData) {
		AppMethodBeat.i(44085)
		if (data is SEIData.LinkStateData) {
			// Only a link state of 0 counts as ready; other SEIData kinds leave the flag as it
			// was.
			linkReady = data.state == 0
		}
		AppMethodBeat.o(44085)
	}

	companion object {

		private val instanceLazy: LinkStateRepo by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
			AppMethodBeat.i(44081)
			LinkStateRepo().also {
				AppMethodBeat.o(44081)
			}
		}

		@JvmStatic
		fun getInstance(): LinkStateRepo = instanceLazy
	}
}
