/*
 * Shows one ranking list, day or week, chosen by an integer tag that create puts in the fragment
 * arguments. initView binds a LiveTopListAdapter to the recycler view, prepares a hidden empty
 * view and starts the request that matches the tag. Each request's result goes through
 * extractUsers and replaces the adapter data, turning the empty view on only when the list is
 * empty. The subscription is handed to addDisposable.
 */
package com.ixrovio.streaming.room.container.headercontainer.toppanel.dialog.toplist

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.utils.data.HelperRepository
import com.ixrovio.streaming.data.api.ScreenApi
import com.ixrovio.streaming.room.container.headercontainer.toppanel.dialog.TopListUserEntity
import com.ixrovio.streaming.room.container.headercontainer.toppanel.dialog.ToplistEntity
import com.mivomex.common.util.FixMemLeak
import com.elralix.ui.base.BaseFragment

class TopListDailyFragment : BaseFragment() {

    /**
     * Null until initView runs, so the ?. calls on it do nothing before then.
     */
    private var adapter: LiveTopListAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.screen_fragment_top_list
    }

    override fun initView() {
        AppMethodBeat.i(24104)
        super.initView()
        adapter = LiveTopListAdapter(null)
        adapter?.run {
            bindToRecyclerView(requireView().findViewById(R.id.rlvTopList))
        }
        requireView().findViewById<RecyclerView>(R.id.rlvTopList).adapter = adapter
        initEmptyState()
        arguments?.run {
            // Tags other than TYPE_DAY and TYPE_WEEK, including a missing argument that reads as
            // 0, start no request, and the list stays empty.
            when (getInt(ARG_FRAGMENT_TAG)) {
                TYPE_DAY -> loadDayRank()
                TYPE_WEEK -> loadWeekRank()
            }
        }
        AppMethodBeat.o(24104)
    }

    private fun extractUsers(topListEntity: ToplistEntity?): ArrayList<TopListUserEntity> {
        AppMethodBeat.i(24105)
        // A null entity and a null list both give a new empty list, so callers never receive null.
        val result = topListEntity?.list ?: arrayListOf<TopListUserEntity>()
        AppMethodBeat.o(24105)
        return result
    }

    private fun initEmptyState() {
        AppMethodBeat.i(24107)

        adapter?.setEmptyView(R.layout.screen_rank_empty_layout)
        // The empty view stays off until a response arrives, so no empty message shows while
        // loading.
        adapter?.isUseEmpty(false)
        AppMethodBeat.o(24107)
    }

    override fun onDestroy() {
        AppMethodBeat.i(24109)
        super.onDestroy()
        FixMemLeak.fixLeak(requireContext())
        AppMethodBeat.o(24109)
    }

    private fun loadDayRank() {
        AppMethodBeat.i(24111)
        val disposable = ScreenApi.fetchTopList(HelperRepository.getInstance().liveRoomId).subscribeWith(object : ApiSubscriber<ToplistEntity>() {
            override fun onData(screenTopListWrapper: ToplistEntity?) {
                AppMethodBeat.i(25456)
                super.onData(screenTopListWrapper)
                val userEntities: List<Any?> = extractUsers(screenTopListWrapper)
                // The empty view is switched before the data is set, so an empty result shows the
                // empty layout and a non-empty one hides it.
                adapter?.isUseEmpty(userEntities.isEmpty())
                adapter?.setNewData(userEntities)
                AppMethodBeat.o(25456)
            }
        })
        addDisposable(disposable)
        AppMethodBeat.o(24111)
    }

    private fun loadWeekRank() {
        AppMethodBeat.i(24113)
        // Same handling as loadDayRank, but the data comes from fetchTopListBoard.
        val disposable = ScreenApi.fetchTopListBoard(HelperRepository.getInstance().liveRoomId).subscribeWith(object : ApiSubscriber<ToplistEntity>() {
            override fun onData(screenTopListWrapper: ToplistEntity?) {
                AppMethodBeat.i(24937)
                super.onData(screenTopListWrapper)
                val userEntities: List<Any?> = extractUsers(screenTopListWrapper)
                adapter?.isUseEmpty(userEntities.isEmpty())
                adapter?.setNewData(userEntities)
                AppMethodBeat.o(24937)
            }
        })
        addDisposable(disposable)
        AppMethodBeat.o(24113)
    }

    companion object {
        private const val ARG_FRAGMENT_TAG = "FRAGMENT_TAG"
        const val TYPE_DAY = 1
        const val TYPE_WEEK = 2

        /**
         * The tag should be TYPE_DAY or TYPE_WEEK; it is stored under ARG_FRAGMENT_TAG and read
         * back in initView.
         */
        @JvmStatic
        fun create(tag: Int): TopListDailyFragment {
            AppMethodBeat.i(23125)
            val instance = TopListDailyFragment()
            instance.arguments = Bundle().apply {
                putInt(ARG_FRAGMENT_TAG, tag)
            }
            AppMethodBeat.o(23125)
            return instance
        }
    }

    override fun onDestroyView() {
        AppMethodBeat.i(24124)
        super.onDestroyView()
        AppMethodBeat.o(24124)
    }
}
