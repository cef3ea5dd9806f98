/*
 * Loads the live-room manager list and removes single managers through AnchorCenterUserApi, and
 * exposes the results as LiveData. loadManagers posts the fetched list to managers and true to
 * loadSuccess. On failure it posts null and false, so observers should read both. removeManager
 * reports success by showing a snackbar and then posting the list position it was given to
 * removedPosition, which leaves the observer to drop that row. Each request is handed to
 * addDisposable so RxViewModel tracks it.
 */
package com.ixrovio.anchorcenter.livemanager

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.anchorcenter.data.api.AnchorCenterUserApi
import com.ixrovio.anchorcenter.data.response.LiveManagerInfo
import com.ixrovio.network.ApiSubscriber
import com.mivomex.common.toastview.SnackBarUtil
import com.elralix.ui.viewmodel.RxViewModel

class LiveManagerViewModel(application: Application) : RxViewModel(application) {
    /**
     * Holds null after a failed load, so observers must handle a null list.
     */
    val managers: MutableLiveData<ArrayList<LiveManagerInfo>>
    val removedPosition: MutableLiveData<Int>
    val loadSuccess: MutableLiveData<Boolean>

    init {
        AppMethodBeat.i(8421)
        managers = MutableLiveData<ArrayList<LiveManagerInfo>>()
        removedPosition = MutableLiveData<Int>()
        loadSuccess = MutableLiveData<Boolean>()
        AppMethodBeat.o(8421)
    }

    fun loadManagers() {
        AppMethodBeat.i(8419)
        addDisposable(AnchorCenterUserApi
            .getLiveManagers()
            .subscribeWith(object : ApiSubscriber<ArrayList<LiveManagerInfo>>() {
                override fun onData(data: ArrayList<LiveManagerInfo>) {
                    AppMethodBeat.i(8414)
                    onManagersLoaded(data)
                    AppMethodBeat.o(8414)
                }

                private fun onManagersLoaded(data: ArrayList<LiveManagerInfo>) {
                    AppMethodBeat.i(8413)
                    // Here super is ApiSubscriber.onData, because this helper sits inside the
                    // anonymous subscriber; it runs before either LiveData is updated.
                    super.onData(data)
                    managers.value = data
                    loadSuccess.value = true
                    AppMethodBeat.o(8413)
                }

                override fun onFailure(e: Throwable) {
                    AppMethodBeat.i(8416)
                    super.onFailure(e)
                    // setValue(null) replaces any list from an earlier successful load, so
                    // observers see no list after a failed reload.
                    managers.setValue(null)
                    loadSuccess.value = false
                    AppMethodBeat.o(8416)
                }
            }))
        AppMethodBeat.o(8419)
    }

    fun removeManager(uid: String, position: Int) {
        AppMethodBeat.i(8420)
        addDisposable(AnchorCenterUserApi.setUserAdmin(uid)
            .subscribeWith(object : ApiSubscriber<Boolean>() {
                override fun onData(b1: Boolean?) {
                    AppMethodBeat.i(8418)
                    onRemoved(b1)
                    AppMethodBeat.o(8418)
                }

                private fun onRemoved(b1: Boolean?) {
                    AppMethodBeat.i(8417)
                    super.onData(b1)
                    SnackBarUtil.showMessage("解除成功")
                    // The position is echoed exactly as the caller passed it and is never checked
                    // against the size of managers.
                    removedPosition.value = position
                    AppMethodBeat.o(8417)
                }
            }))
        AppMethodBeat.o(8420)
    }
}
