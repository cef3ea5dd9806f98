/*
 * Serves fragments to a ViewPager2 from a fixed list and returns the stored instance for each
 * position, so the page count always equals the list size.
 */
package com.ixrovio.streaming.view

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.elralix.ui.base.BaseFragment

class ViewPager2Adapter(fragment: Fragment, val fragmentList: ArrayList<BaseFragment>) :
    FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int {
        return fragmentList.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }
}
