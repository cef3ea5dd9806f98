/*
 * Pages the link blacklist through the base paging view model. requestData fetches 20 entries per
 * page, starting at the anchor chosen by getAnchor. getAnchor reads the last result held in
 * resultLiveData, so each load-more continues from where the latest page ended.
 * removeFromBlackList sends a per-user request, and its success reloads the list from the first
 * page.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.more.viewmodel

import android.app.Application
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.AVLinkBlackList
import com.ixrovio.streaming.data.bean.AVLinkBlackPageResult
import com.elralix.net.lift.RxSchedulers
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.paginglist.viewmodel.BasePageResultViewModel
import io.reactivex.Flowable

class AVLinkBlackListVM(application: Application) :
        BasePageResultViewModel<AVLinkBlackPageResult, AVLinkBlackList>(application) {

    init {
        AppMethodBeat.i(40384)
        AppMethodBeat.o(40384)
    }

    /**
     * A refresh, or a call made before any result exists, yields an empty anchor. Only a load-more
     * with an earlier result passes that result's anchor on.
     */
    override fun getAnchor(isLoadMore: Boolean): String? {
        AppMethodBeat.i(40379)
        if (resultLiveData.value == null) {
            AppMethodBeat.o(40379)
            return ""
        }

        val anchor = if (isLoadMore) resultLiveData.value!!.anchor else ""
        AppMethodBeat.o(40379)
        return anchor
    }

    override fun requestData(isLoadMore: Boolean): Flowable<AVLinkBlackPageResult?> {
        AppMethodBeat.i(40381)
        // If the earlier result's anchor is null, an empty string is sent in its place, the same
        // value a first-page request uses.
        val requestData = StreamApi.getLinkBlackList(getAnchor(isLoadMore) ?: "", 20)
                .compose(RxSchedulers.ioToMain<AVLinkBlackPageResult?>())
        AppMethodBeat.o(40381)
        return requestData
    }

    /**
     * Calls StreamApi.queryLinkUser with the uid. The request is tied to the view model's
     * disposables, so clearing the view model cancels it.
     */
    fun removeFromBlackList(targetUid: String, position: Int) {
        AppMethodBeat.i(40383)
        this.addDisposable(StreamApi
                .queryLinkUser(targetUid)
                .subscribeWith(object : ApiSubscriber<Boolean?>() {
                    // Any reply value, even false or null, counts as success here. It shows the
                    // unblocked toast and reloads page one.
                    override fun onData(data: Boolean?) {
                        AppMethodBeat.i(40376)
                        onRemoveSuccess(data)
                        AppMethodBeat.o(40376)
                    }

                    private fun onRemoveSuccess(data: Boolean?) {
                        AppMethodBeat.i(40375)
                        LuxToast.showIconToast("已取消连麦拉黑")
                        loadData(false)
                        AppMethodBeat.o(40375)
                    }

                    // On failure, no toast is shown and the list is not reloaded.
                    override fun onFailure(error: Throwable) {
                        AppMethodBeat.i(40377)
                        AppMethodBeat.o(40377)
                    }
                })
        )
        AppMethodBeat.o(40383)
    }
}
