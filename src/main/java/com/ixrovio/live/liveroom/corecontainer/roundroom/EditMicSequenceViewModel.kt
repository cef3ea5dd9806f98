/*
 * Keeps the mic order of one room in LiveData and syncs it with the server through LiveApi. The
 * first fetch starts on construction, and each successful remove or reorder triggers another.
 * Callers observe getMicSequences. saveRoundMicOrder sends the uids in list order and
 * removeMicByUid drops one uid. Both leave the list as it is when the reply data is null.
 */
package com.ixrovio.live.liveroom.corecontainer.roundroom

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.LiveMicSequence
import com.ixrovio.network.ApiSubscriber
import com.elralix.ui.viewmodel.RxViewModel
import com.velvatra.lux.utils.toJsonString
import com.velvatra.lux.widget.toast.LuxToast
import org.apache.commons.lang3.math.NumberUtils

/**
 * Holds the mic order for the room in liveRoomId. After a successful remove or reorder, the list
 * is fetched again from the server rather than edited locally.
 */
class EditMicSequenceViewModel(application: Application, var liveRoomId: String) : RxViewModel(application) {
    /**
     * Becomes null after a failed fetch, while a successful fetch with null data keeps the
     * previous value.
     */
    private val micSequences = MutableLiveData<List<LiveMicSequence>>()

    /**
     * Starts the first fetch as soon as the view model is created, so observers get a value
     * without anyone calling loadMicSequences.
     */
    init {
        AppMethodBeat.i(42425)
        loadMicSequences()
        AppMethodBeat.o(42425)
    }

    /**
     * Returns the mutable holder itself, so callers can write to it as well as observe it.
     */
    fun getMicSequences(): MutableLiveData<List<LiveMicSequence>> {
        return micSequences
    }

    fun removeMicByUid(uid: String) {
        AppMethodBeat.i(42422)
        addDisposable(
            LiveApi.removeRoundQueue(uid, liveRoomId)
                .subscribeWith(object : ApiSubscriber<Any?>() {
                    override fun onData(data: Any?) {
                        AppMethodBeat.i(42411)
                        // A null reply counts as no success, so there is no toast and no refetch.
                        if (data == null) {
                            AppMethodBeat.o(42411)
                            return
                        }
                        LuxToast.showIconToast("操作成功")
                        loadMicSequences()
                        AppMethodBeat.o(42411)
                    }
                })
        )
        AppMethodBeat.o(42422)
    }

    /**
     * Can run several times at once (from init, remove and reorder), and each reply overwrites the
     * value, so the last reply to arrive wins.
     */
    fun loadMicSequences() {
        AppMethodBeat.i(42423)
        addDisposable(
            LiveApi.getMicSequence(liveRoomId)
                .subscribeWith(object : ApiSubscriber<List<LiveMicSequence>?>() {
                    override fun onData(data: List<LiveMicSequence>?) {
                        AppMethodBeat.i(42415)
                        onMicList(data)
                        AppMethodBeat.o(42415)
                    }
                    private fun onMicList(data: List<LiveMicSequence>?) {
                        AppMethodBeat.i(42413)
                        // Null data returns early and keeps the old list rather than clearing it.
                        val micSequences = data ?: run {
                            AppMethodBeat.o(42413)
                            return
                        }
                        getMicSequences().value = micSequences
                        AppMethodBeat.o(42413)
                    }

                    override fun onError(throwable: Throwable) {
                        AppMethodBeat.i(42417)
                        super.onError(throwable)
                        // Unlike null data, an error sets the list to null after the base
                        // handling, so observers must accept null.
                        getMicSequences().value = null
                        AppMethodBeat.o(42417)
                    }
                })
        )
        AppMethodBeat.o(42423)
    }

    /**
     * Only the order of the uids is sent, and other fields of each item are ignored. For items
     * with uids a, b and c, the request carries [a, b, c].
     */
    fun saveRoundMicOrder(roundMicList: List<LiveMicSequence>) {
        AppMethodBeat.i(42424)
        val orderUidList: MutableList<String?> = ArrayList(roundMicList.size)
        for (roundMic in roundMicList) {
            orderUidList.add(roundMic.uid)
        }
        // The uid list is turned into a JSON string and parsed back into an array for the API. A
        // null or empty string stops before any request.
        val uidListJson = orderUidList.toList().toJsonString()
        if (uidListJson == null || TextUtils.isEmpty(uidListJson)) {
            AppMethodBeat.o(42424)
            return
        }
        // liveRoomId is converted with NumberUtils.toLong, so a non-numeric id becomes 0.
        addDisposable(
            LiveApi.sendRoundIdList(JSON.parseArray(uidListJson), NumberUtils.toLong(liveRoomId))
                .subscribeWith(object : ApiSubscriber<Any?>() {
                    override fun onData(data: Any?) {
                        AppMethodBeat.i(42409)
                        // As with removal, null data skips the refetch. A non-null reply reloads
                        // the list, but shows no toast here.
                        if (data == null) {
                            AppMethodBeat.o(42409)
                            return
                        }
                        loadMicSequences()
                        AppMethodBeat.o(42409)
                    }
                })
        )
        AppMethodBeat.o(42424)
    }
}
