/*
 * Keeps the latest live-room fetch in a lazily created singleton. On success, loadRoomInfo stores
 * the first pull stream, the room data and a whichTag value for the anchor, then invokes the
 * callback. Other code can read these fields, but only this class writes them.
 */
package com.ixrovio.live.player

import com.ixrovio.live.liveroom.common.data.bean.PullStreamProtocol
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.network.ApiSubscriber
import com.elralix.net.bean.ResponseResult

class LiveVideoRepo private constructor() {

    companion object {

        val instance: LiveVideoRepo by lazy {
            AppMethodBeat.i(8195)
            val result = LiveVideoRepo()
            AppMethodBeat.o(8195)
            result
        }
    }

    var whichTag: Int = -1
        private set

    var pullStream: PullStreamProtocol? = null
        private set

    var roomInfo: HomeRoomInfoV2? = null
        private set

    private var anchorUid: String = ""

    fun loadRoomInfo(anchorUid: String? = null, callback: () -> Unit) {
        AppMethodBeat.i(8202)
        // A null anchorUid is stored and sent as an empty string.
        this.anchorUid = anchorUid ?: ""
        LiveInfoApi.fetchRoomInfo(this.anchorUid)
                .subscribe(object : ApiSubscriber<ResponseResult<HomeRoomInfoV2>>(false) {

                    override fun onData(roomInfo: ResponseResult<HomeRoomInfoV2>?) {
                        AppMethodBeat.i(8199)
                        // Only the first pull URL is kept; an empty or missing list gives null. A
                        // success with null data also clears any earlier pullStream and roomInfo.
                        pullStream = roomInfo?.data?.pullUrls?.getOrNull(0)
                        this@LiveVideoRepo.roomInfo = roomInfo?.data
                        // Read from the response's ext map: a missing ext or key gives -1, while a
                        // value of 3 gives 3.
                        whichTag = roomInfo?.ext?.get("whichTag")?.toInt() ?: -1
                        // Runs only on success, before super.onData. onFailure never calls it, so
                        // a caller waiting on the callback gets no signal on error.
                        callback.invoke()
                        super.onData(roomInfo)
                        AppMethodBeat.o(8199)
                    }

                    override fun onFailure(e: Throwable?) {
                        AppMethodBeat.i(8201)
                        super.onFailure(e)
                        AppMethodBeat.o(8201)
                    }

                })
        AppMethodBeat.o(8202)
    }
}
