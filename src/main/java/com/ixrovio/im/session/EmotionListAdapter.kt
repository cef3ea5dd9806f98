/*
 * Serves a fixed list of prebuilt fragments to a ViewPager2, with one page per list entry in list
 * order.
 */
package com.ixrovio.im.session

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.bx.soraka.trace.core.AppMethodBeat

class EmotionListAdapter(
    val data: ArrayList<Fragment>,
    context: Fragment
) : FragmentStateAdapter(context) {

    override fun getItemCount(): Int {
        AppMethodBeat.i(16507)
        val count = data.size
        AppMethodBeat.o(16507)
        return count
    }

    override fun createFragment(position: Int): Fragment {
        AppMethodBeat.i(16508)
        // Returns the stored instance. A position outside data's bounds throws
        // IndexOutOfBoundsException.
        val fragment = data[position]
        AppMethodBeat.o(16508)
        return fragment
    }
}
