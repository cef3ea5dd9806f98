/*
 * Shows a bottom-anchored dialog with two three-column grids: one lists the current stream's pull
 * protocols (definitions), the other lists the available streams (channels), and both are read
 * from the LiveRepository singleton. initViews builds each adapter and marks the entry that
 * matches the repository's current protocol or stream. It then wires click handlers that write the
 * new choice back to the repository, post a SharpnessSwitchEvent and dismiss. Views are looked up
 * through findChildView, which memoises findViewById results in viewCache, and onDestroyView
 * empties that cache.
 */
package com.ixrovio.live.liveroom.bottomcontainer.bottompanel

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.PullStreamInfo
import com.ixrovio.live.liveroom.common.data.bean.PullStreamProtocol
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

class HDDialog : ManagedDialogFragment() {
    override fun getLayoutId(): Int {
        return R.layout.live_dialog_hd
    }

    companion object {
        fun newInstance(): HDDialog {
            AppMethodBeat.i(32205);
            var dialog = HDDialog();
            AppMethodBeat.o(32205);
            return dialog
        }
    }

    override fun initViews() {
        AppMethodBeat.i(32211);
        // The adapter gets the current stream's pullUrls, which is null when the repository has no
        // stream info.
        var hdAdapter = HDAdapter(LiveRepository.getInstance().getPullStreamInfo()?.pullUrls);
        (findChildView(R.id.rv_video_hd) as RecyclerView?)?.layoutManager = GridLayoutManager(requireContext(), 3);
        (findChildView(R.id.rv_video_hd) as RecyclerView?)?.adapter = hdAdapter;

        // Matches by equality against the repository's current protocol: pullUrls [A, B, C] with
        // current B gives 1. A null list falls back to 0 through the elvis operator.
        var protocolsSelectedPostion = LiveRepository.getInstance().getPullStreamInfo()?.pullUrls?.indexOfFirst{ it == LiveRepository.getInstance().pullProtocol} ?: 0
        // indexOfFirst returns -1 when the current protocol is not in the list, so the first entry
        // is highlighted instead.
        if(protocolsSelectedPostion == -1){protocolsSelectedPostion = 0}
        hdAdapter?.setSelectedPosition(protocolsSelectedPostion);

        hdAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View?,
                position: Int
            ) {
                AppMethodBeat.i(32207);
                // Tapping the definition that is already selected does nothing and leaves the
                // dialog open. AppMethodBeat.o is still called before this return.
                if (hdAdapter?.selectedPosition == position) {
                    AppMethodBeat.o(32207);
                    return;
                }
                var item = adapter.data[position] as PullStreamProtocol;
                // The repository is updated before the event is posted, so it already holds the
                // new protocol when the event goes out.
                LiveRepository.getInstance().setPullProtocol(item);
                hdAdapter?.setSelectedPosition(position);
                LiveHelper.postEvent(LiveEvent.SharpnessSwitchEvent(item.definition));
                this@HDDialog.dismiss();
                AppMethodBeat.o(32207);
            }
        });

        // The channel grid lists every PullStreamInfo the repository returns and highlights the
        // one equal to the current stream, using the same -1 and null fallbacks to position 0.
        var channelAdapter = ChannelAdapter(LiveRepository.getInstance().getPullStreamInfoList());
        (findChildView(R.id.rv_video_channel) as RecyclerView?)?.layoutManager =
            GridLayoutManager(requireContext(), 3);
        (findChildView(R.id.rv_video_channel) as RecyclerView?)?.adapter = channelAdapter;
        var channelsSelectedPostion = LiveRepository.getInstance().getPullStreamInfoList()?.indexOfFirst{ it == LiveRepository.getInstance().getPullStreamInfo()} ?: 0
        if(channelsSelectedPostion == -1){channelsSelectedPostion = 0}
        channelAdapter?.setSelectedPosition(channelsSelectedPostion);

        channelAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View?,
                position: Int
            ) {
                AppMethodBeat.i(32208);
                if (channelAdapter?.getSelectedPosition() == position) {
                    AppMethodBeat.o(32208);
                    return;
                }
                var item = adapter.data[position] as PullStreamInfo;
                LiveRepository.getInstance().setPullStreamInfo(item);
                // Keeps the same definition index across channels when the new stream has enough
                // protocols. With index 2 and a new stream of 3 pullUrls, pullUrls[2] is picked;
                // with only 2, defaultPullStreamProtocol is used. The definition grid itself is
                // not rebuilt here.
                if(hdAdapter!!.selectedPosition < item.pullUrls.size) {
                    LiveRepository.getInstance().setPullProtocol(item.pullUrls[hdAdapter!!.selectedPosition])
                }else{
                    LiveRepository.getInstance().setPullProtocol(item.defaultPullStreamProtocol)
                }
                channelAdapter?.setSelectedPosition(position);

                // Unlike the definition handler, this event carries the stream's desc rather than
                // a protocol's definition.
                LiveHelper.postEvent(LiveEvent.SharpnessSwitchEvent(item.desc))
                this@HDDialog.dismiss();
                AppMethodBeat.o(32208);
            }
        }
        );

        AppMethodBeat.o(32211);
    }


    override fun onDestroyView() {
        AppMethodBeat.i(32218);
        super.onDestroyView();
        // Cached View references belong to the destroyed hierarchy, so they are dropped; the map
        // itself is kept and refilled on the next lookup.
        clearViewCache();
        AppMethodBeat.o(32218);
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun clearViewCache() {
        AppMethodBeat.i(32217);
        viewCache?.clear();
        AppMethodBeat.o(32217);
    }

    override fun findChildView(viewId: Int): View? {
        AppMethodBeat.i(32216);
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache[viewId]
        // A cache miss and a cached null both land here, so an id that findViewById could not
        // resolve is searched again on every call.
        if (view == null) {
            // Before the view is created or after it is destroyed there is no root view, so null
            // is returned and nothing is cached.
            val v = this.view ?: return null.also {
                AppMethodBeat.o(32216)
            }
            view = v.findViewById(viewId)
            cache[viewId] = view
        }
        AppMethodBeat.o(32216);
        return view
    }

    private var viewCache: HashMap<Int, View?>? = null
}
