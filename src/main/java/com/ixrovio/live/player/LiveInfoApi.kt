/*
 * Builds the live-room request for an anchor uid and returns the service call as a Flowable
 * composed with RxSchedulers.ioToMain(). Nothing is sent until a caller subscribes.
 */
package com.ixrovio.live.player

import com.bx.soraka.trace.core.AppMethodBeat
import com.mivomex.common.util.RxSchedulers
import com.elralix.net.ApiServiceManager
import com.elralix.net.bean.ResponseResult
import com.elralix.net.params.RequestParam
import io.reactivex.Flowable

object LiveInfoApi {

    fun fetchRoomInfo(anchorUid: String): Flowable<ResponseResult<HomeRoomInfoV2>> {
        AppMethodBeat.i(8170)
        // schemeSource is fixed at 28; only anchorUid varies between calls.
        val params = RequestParam
                .paramBuilder()
                .putParam("anchorUid", anchorUid)
                .putParam("schemeSource", 28)
                .build()
                .requestBody

        val flowable = ApiServiceManager.getInstance().obtainService(LiveInfoApiService::class.java)
                .fetchLiveRoom(params)
                .compose(RxSchedulers.ioToMain())
        AppMethodBeat.o(8170)
        return flowable
    }
}
