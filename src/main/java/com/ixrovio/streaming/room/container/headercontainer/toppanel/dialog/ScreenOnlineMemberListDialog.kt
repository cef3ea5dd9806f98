/*
 * Shows a bottom sheet listing the current live room's audience from a single fetch of at most
 * pageSize entries. initView wires the RecyclerView to its layout manager and adapter, turns
 * paging off and then starts loadMembers. The response fills the adapter and drives a footer that
 * reports how many viewers were left out. The request is handed to addDisposable.
 */
package com.ixrovio.streaming.room.container.headercontainer.toppanel.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.utils.data.HelperRepository
import com.ixrovio.streaming.data.api.ScreenApi
import com.ixrovio.live.liveroom.common.data.bean.LiveMembersBean
import com.mivomex.common.view.BaseDialogFragment

class ScreenOnlineMemberListDialog : BaseDialogFragment() {
    /**
     * Serves as the page size sent to the server, the cap on rows shown and the baseline for the
     * left-out count.
     */
    private var pageSize = 50
    private lateinit var mOnlineRvLayoutManager: LinearLayoutManager
    /**
     * This is assigned in initView before loadMembers runs, and the response callback relies on
     * that order.
     */
    private lateinit var mOnlineMemberListAdapter: ScreenRankListAdapter

    override fun getLayoutId(): Int {
        return R.layout.screen_dialog_online_member_list
    }

    override fun initView() {
        AppMethodBeat.i(24371);
        mOnlineRvLayoutManager = LinearLayoutManager(requireContext())
        rootView.findViewById<RecyclerView>(R.id.rvOnlineMember)
            .run {
                layoutManager = this@ScreenOnlineMemberListDialog.mOnlineRvLayoutManager
            }
        mOnlineMemberListAdapter = ScreenRankListAdapter(mutableListOf())
        rootView.findViewById<RecyclerView>(R.id.rvOnlineMember)
            .run {
                adapter = this@ScreenOnlineMemberListDialog.mOnlineMemberListAdapter
            }
        // Only the first page is ever shown; the remaining viewers are counted in the footer, not
        // fetched.
        mOnlineMemberListAdapter.setEnableLoadMore(false)
        mOnlineMemberListAdapter.setUpFetchEnable(false)
        loadMembers()
        AppMethodBeat.o(24371);
    }

    private fun loadMembers() {
        AppMethodBeat.i(24373);
        // Requests page 1 of the room's members with pageSize entries and passes the literal "2"
        // through unchanged.
        addDisposable(
            ScreenApi.fetchLiveMembers(
                HelperRepository.getInstance().liveRoomId,
                pageSize,
                1, "2"
            )
                .subscribeWith(object : ApiSubscriber<LiveMembersBean?>() {
                    override fun onData(liveMembersBean: LiveMembersBean?) {
                        AppMethodBeat.i(25068);
                        // A null count falls back to pageSize, so diff is 0 and the banner is
                        // hidden. For example, a count of 73 gives diff 23 and shows the banner,
                        // while 40 gives -10 and hides it.
                        val count = liveMembersBean?.count ?: pageSize
                        val diff = count - pageSize
                        if (diff > 0) {
                            updateMoreBanner(true, diff)
                        } else {
                            updateMoreBanner(false, diff)
                        }
                        // take caps the list at pageSize even if the server returns more. A null
                        // response passes null to setNewData.
                        mOnlineMemberListAdapter.setNewData(liveMembersBean?.audiences?.take(pageSize))
                        mOnlineMemberListAdapter.loadMoreEnd()
                        AppMethodBeat.o(25068);
                    }

                    // A failure is ignored, so the list stays empty and no footer is added.
                    override fun onFailure(e: Throwable?) {
                    }
                })
        )
        AppMethodBeat.o(24373);
    }

    /**
     * Each call inflates and adds a fresh footer, and in the hidden case the footer is still added
     * with its contents set to GONE. Inflating against the RecyclerView with attachToRoot false
     * gives the view its parent's layout params without attaching it.
     */
    private fun updateMoreBanner(show: Boolean, diff: Int) {
        AppMethodBeat.i(24372);
        val moreView =
            LayoutInflater.from(context).inflate(R.layout.screen_dialog_online_member_more, view?.findViewById(R.id.rvOnlineMember), false)
        val layMoreContainer = moreView.findViewById<LinearLayout>(R.id.txvNumsPanel)
        val txvMoreNums = moreView.findViewById<TextView>(R.id.txvNums)
        mOnlineMemberListAdapter.addFooterView(moreView)
        mOnlineMemberListAdapter.setEnableLoadMore(false)

        if (show) {
            layMoreContainer.visibility = View.VISIBLE
            txvMoreNums.visibility = View.VISIBLE
            txvMoreNums.text = ("- 余下${diff}位观众未被展示，提升用户等级可使排名提前 -")
        } else {
            layMoreContainer.visibility = View.GONE
            txvMoreNums.visibility = View.GONE
        }
        AppMethodBeat.o(24372);
    }

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun onDestroyView() {
        AppMethodBeat.i(24381);
        super.onDestroyView()
        AppMethodBeat.o(24381);
    }

    companion object {
        fun newInstance(): ScreenOnlineMemberListDialog {
            AppMethodBeat.i(24137);
            // The Bundle stays empty and no argument is read back.
            val args = Bundle()
            val fragment = ScreenOnlineMemberListDialog()
            fragment.arguments = args
            AppMethodBeat.o(24137);
            return fragment
        }
    }
}
