/*
 * A fragment that inflates the live room layout and adds nothing beyond method tracing around its
 * creation and view teardown.
 */
package com.ixrovio.live.liveroom

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.elralix.ui.base.BaseFragment

class LiveRoomFragment : BaseFragment() {
    companion object {
        /**
         * Sets no arguments, so it is the same as calling the constructor.
         */
        fun newInstance(): LiveRoomFragment {
            AppMethodBeat.i(29211)
            val fragment = LiveRoomFragment()
            AppMethodBeat.o(29211)
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.live_fragment_room

    override fun onDestroyView() {
        AppMethodBeat.i(29215)
        super.onDestroyView()
        AppMethodBeat.o(29215)
    }
}
