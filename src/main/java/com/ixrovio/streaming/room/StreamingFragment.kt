/*
 * Shows the live streaming layout and ties StmRoomDriver's push lifecycle to this view. The
 * initData method starts the push with the activity's roomType extra and sends the welcome and
 * notice messages. The onDestroyView method ends the push before the base class tears the view
 * down.
 */
package com.ixrovio.streaming.room

import com.ixrovio.live.liveroom.chatcontainer.IMMessageManager
import com.ixrovio.streaming.R
import com.elralix.ui.base.BaseFragment
import com.velvatra.tracker.annotation.PageId

@PageId(name = "PageId-4D5DFHCC")
class StreamingFragment : BaseFragment() {

    private val driver by lazy {
        StmRoomDriver.instance
    }

    companion object {
        fun newInstance(): StreamingFragment {
            val fragment = StreamingFragment()
            return fragment
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.stm_fragment_streaming
    }

    override fun initData() {
        super.initData()
        val roomType = requireActivity().intent.getStringExtra("roomType")
        // The roomType extra must be present; the !! throws if the intent lacks it.
        driver.onPushCreate(roomType!!)
        IMMessageManager.sendWelcomeAndNotice()

    }

    override fun isFullScreen(): Boolean {
        return true
    }



    override fun onDestroyView() {
        driver.onPushDestroy()
        super.onDestroyView()
    }

}
