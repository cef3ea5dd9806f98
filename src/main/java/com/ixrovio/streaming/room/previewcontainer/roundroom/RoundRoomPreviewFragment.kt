/*
 * Hosts the round-room live preview: when data initialization runs it tells the shared room driver
 * that a round-room video preview has begun, and once the view is destroyed it tells the driver
 * the preview has ended.
 */
package com.ixrovio.streaming.room.previewcontainer.roundroom

import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.streaming.R
import com.ixrovio.streaming.room.StmRoomDriver
import com.ixrovio.streaming.room.previewcontainer.PushStmType
import com.elralix.ui.base.BaseFragment

/**
 * description: 轮播房间直播预览页面
 */
class RoundRoomPreviewFragment : BaseFragment() {
    companion object {
        fun newInstance(): RoundRoomPreviewFragment {
            return RoundRoomPreviewFragment()
        }
    }

    /**
     * Resolved lazily, so the driver singleton is first read when initData or onDestroyView runs.
     */
    private val driver: StmRoomDriver by lazy { StmRoomDriver.instance }
    override fun getLayoutId(): Int = R.layout.stm_fragment_round_preview

    override fun initData() {
        driver.onPreviewCreate(RoomType.ROUND.type, PushStmType.videoTypeId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        driver.onPreviewDestroy()
    }
}
