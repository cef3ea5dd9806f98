/*
 * Loads and saves the user's link privacy settings. loadPrivacySetting publishes the fetched
 * setting through privacySettingLiveData, and observers receive null when the fetch fails.
 * updatePrivacySettingData sends the level, same-city and searchable values in one request. It
 * sends nothing unless all three are present, and its reply does not touch the LiveData.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.more.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.AVLinkPrivacySetting
import com.elralix.ui.viewmodel.RxViewModel

class AVLinkPrivacyVM(application: Application) : RxViewModel(application) {
    /**
     * Holds the latest fetched setting. It is null both before the first load finishes and after a
     * failed load, so observers must handle null.
     */
    val privacySettingLiveData = MutableLiveData<AVLinkPrivacySetting>()

    init {
        AppMethodBeat.i(40413)
        AppMethodBeat.o(40413)
    }

    /**
     * The fetch is tied to the view model's disposables, so clearing the view model cancels a load
     * still in progress.
     */
    fun loadPrivacySetting() {
        AppMethodBeat.i(40410)
        addDisposable(StreamApi.getLinkPrivacySetting()
                .subscribeWith(object : ApiSubscriber<AVLinkPrivacySetting?>() {
                    override fun onData(data: AVLinkPrivacySetting?) {
                        AppMethodBeat.i(40401)
                        onSettingLoaded(data)
                        AppMethodBeat.o(40401)
                    }

                    private fun onSettingLoaded(setting: AVLinkPrivacySetting?) {
                        AppMethodBeat.i(40399)
                        privacySettingLiveData.value = setting
                        AppMethodBeat.o(40399)
                    }

                    // Publishes null so observers can tell a failed load apart from a load still
                    // waiting for its reply.
                    override fun onFailure(error: Throwable) {
                        AppMethodBeat.i(40402)
                        privacySettingLiveData.value = null
                        AppMethodBeat.o(40402)
                    }
                }))
        AppMethodBeat.o(40410)
    }

    /**
     * If any of the three values is null, nothing is sent. A partial setting is never saved.
     */
    fun updatePrivacySettingData(queryLevel: Int?, sameCity: Boolean?, searchable: Boolean?) {
        AppMethodBeat.i(40411)
        if (queryLevel == null || sameCity == null || searchable == null) {
            AppMethodBeat.o(40411)
            return
        }
        // Not tied to this view model's disposables: the dialog closes right after asking, and clearing the view
        // model would cancel the save before it is sent.
        StreamApi.queryAnchorMatch(queryLevel, sameCity, searchable)
                .subscribeWith(object : ApiSubscriber<Boolean?>() {
                    // The reply is handed to onSaved, which does nothing with it.
                    // privacySettingLiveData keeps its old value until loadPrivacySetting is
                    // called again.
                    override fun onData(data: Boolean?) {
                        AppMethodBeat.i(40406)
                        onSaved(data)
                        AppMethodBeat.o(40406)
                    }

                    private fun onSaved(success: Boolean?) {
                    }

                    override fun onFailure(error: Throwable) {
                        AppMethodBeat.i(40408)
                        AppMethodBeat.o(40408)
                    }
                })
        AppMethodBeat.o(40411)
    }
}
