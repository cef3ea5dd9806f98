/*
 * Serves the caller's fragment list to a ViewPager2 pager hosted by the given activity.
 */
package com.ixrovio.live.liveroom.common.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bx.soraka.trace.core.AppMethodBeat

class EmotionListAdapter(data: ArrayList<Fragment>, context: FragmentActivity) :
        FragmentStateAdapter(context) {
    /**
     * This is the caller's own list reference, not a copy, so changing that list changes what
     * getItemCount reports.
     */
    val fragments: ArrayList<Fragment>

    init {
        AppMethodBeat.i(34546);
        fragments = data
        AppMethodBeat.o(34546);
    }

    override fun getItemCount(): Int {
        AppMethodBeat.i(34544);
        val size = fragments.size
        AppMethodBeat.o(34544);
        return size
    }

    /**
     * Returns the stored instance rather than a new fragment. A position outside the list throws
     * IndexOutOfBoundsException.
     */
    override fun createFragment(position: Int): Fragment {
        AppMethodBeat.i(34545);
        val fragment = fragments[position]
        AppMethodBeat.o(34545);
        return fragment
    }
}
