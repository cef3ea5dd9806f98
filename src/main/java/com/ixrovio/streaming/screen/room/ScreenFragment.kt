/*
 * Hosts the screen-streaming layout and ties the shared room driver's screen lifecycle to this
 * fragment: onCreateScreen runs once data is initialised, and onDestroyScreen runs when the
 * fragment's view is destroyed.
 */
package com.ixrovio.streaming.screen.room

import com.ixrovio.streaming.R
import com.ixrovio.streaming.room.StmRoomDriver
import com.elralix.ui.base.BaseFragment

class ScreenFragment : BaseFragment() {

    companion object {

        fun newInstance(): ScreenFragment {
            return ScreenFragment()
        }
    }

    private val driver by lazy { StmRoomDriver.instance }

    override fun getLayoutId(): Int {
        return R.layout.screen_fragment_streaming
    }

    override fun initData() {
        super.initData()
        driver.onCreateScreen()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        driver.onDestroyScreen()
    }
}
