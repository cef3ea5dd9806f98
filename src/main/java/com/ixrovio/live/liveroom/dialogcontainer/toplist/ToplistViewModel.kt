/*
 * Holds the top-list state: which list to load, enabled flags for each list, an invisibility flag,
 * and LiveData for lists and noble-rank privileges. Call resetTopType before loadTopList, because
 * topType starts at 0 and any value other than TYPE_GLOBAL loads the room list. Every request uses
 * the current live room id from LiveRepository and is registered through addDisposable. The list
 * requests publish null on failure, while the privilege requests leave their LiveData unchanged.
 * invisibleFlag ends up with the value from whichever list or privilege response arrives last.
 */
package com.ixrovio.live.liveroom.dialogcontainer.toplist

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.NobleRankPrivilege
import com.ixrovio.live.liveroom.common.data.bean.ToplistEntity
import com.ixrovio.network.ApiSubscriber
import com.elralix.ui.viewmodel.RxViewModel

class ToplistViewModel(application: Application) : RxViewModel(application) {


    companion object {
        const val TYPE_GLOBAL = 1
        const val TYPE_ROOM = 2
    }

    /**
     * 0 matches neither constant, so loadTopList treats it like TYPE_ROOM.
     */
    var topType: Int = 0
    var dayEnabled: Boolean = true
    var roomEnabled: Boolean = true
    /**
     * Written by both list responses and loadPrivilegeWith responses; the most recent one wins.
     */
    var invisibleFlag: Boolean = true

    val dayTopLiveData = MutableLiveData<ToplistEntity>()
    val roomTopLiveData = MutableLiveData<ToplistEntity>()
    val privilegeLiveData = MutableLiveData<NobleRankPrivilege?>()
    /**
     * privilegeLiveData receives results for a specific anchor, and this receives results for the
     * request made with 0 in that position.
     */
    val defaultPrivilegeLiveData = MutableLiveData<NobleRankPrivilege?>()

    fun resetTopType(topType: Int) {
        this.topType = topType
    }

    fun loadTopList() {
        AppMethodBeat.i(43254)
        if (topType == TYPE_GLOBAL) {
            addDisposable(LiveApi.getToplist((LiveRepository.instance.liveRoomId)).subscribeWith(object : ApiSubscriber<ToplistEntity>() {
                override fun onData(data: ToplistEntity?) {
                    AppMethodBeat.i(43246)
                    super.onData(data)
                    // data!! throws if the response body is null. Only dayEnabled is updated here;
                    // roomEnabled keeps its value.
                    dayEnabled = data!!.onList
                    invisibleFlag = data.rankEnable()
                    dayTopLiveData.value = data
                    AppMethodBeat.o(43246)
                }

                override fun onFailure(throwable: Throwable?) {
                    AppMethodBeat.i(43248)
                    super.onFailure(throwable)
                    // Failure publishes null, so observers of this LiveData must accept null.
                    dayTopLiveData.value = null
                    AppMethodBeat.o(43248)
                }
            })
            )
        } else {
            // Same flow as the global branch, but it writes roomEnabled and roomTopLiveData.
            addDisposable(LiveApi.getToplistByRoom((LiveRepository.instance.liveRoomId)).subscribeWith(object : ApiSubscriber<ToplistEntity>() {
                override fun onData(data: ToplistEntity?) {
                    AppMethodBeat.i(43249)
                    super.onData(data)
                    roomEnabled = data!!.onList
                    invisibleFlag = data.rankEnable()
                    roomTopLiveData.value = data
                    AppMethodBeat.o(43249)
                }

                override fun onFailure(throwable: Throwable?) {
                    AppMethodBeat.i(43251)
                    super.onFailure(throwable)
                    roomTopLiveData.value = null
                    AppMethodBeat.o(43251)
                }
            })
            )
        }
        AppMethodBeat.o(43254)
    }

    fun loadDefaultPrivilege() {
        AppMethodBeat.i(43255)
        // Passes 0 where loadPrivilegeWith passes anchorUid. There is no onFailure override, so a
        // failed request publishes nothing.
        addDisposable(LiveApi.getNobleRankPrivilege((LiveRepository.instance.liveRoomId), 0).subscribeWith(object : ApiSubscriber<NobleRankPrivilege?>() {
            override fun onData(data: NobleRankPrivilege?) {
                AppMethodBeat.i(43242)
                super.onData(data)
                // A null response is dropped, so the previous value stays. Unlike
                // loadPrivilegeWith, this does not change invisibleFlag.
                if (data != null) {
                    defaultPrivilegeLiveData.value = data
                }
                AppMethodBeat.o(43242)
            }

        })
        )
        AppMethodBeat.o(43255)
    }

    fun loadPrivilegeWith(anchorUid: Int) {
        AppMethodBeat.i(43256)
        addDisposable(LiveApi.getNobleRankPrivilege((LiveRepository.instance.liveRoomId), anchorUid).subscribeWith(object : ApiSubscriber<NobleRankPrivilege?>() {
            override fun onData(data: NobleRankPrivilege?) {
                AppMethodBeat.i(43252)
                super.onData(data)
                if (data != null) {
                    // Overrides the invisibleFlag set by a list response if this response arrives
                    // later.
                    invisibleFlag = data.isInvisible
                    privilegeLiveData.value = data
                }
                AppMethodBeat.o(43252)
            }
        })
        )
        AppMethodBeat.o(43256)
    }

}
