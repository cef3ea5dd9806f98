/*
 * Loads the admin, mute and kick-out lists and sends the release actions through
 * UserCenterUserApi, then publishes the results to LiveData that the screen observes. Each request
 * subscribes with an ApiSubscriber and hands the subscription to addDisposable, so RxViewModel
 * tracks it. The mute and kick-out loads write into the same muteInfo field, so an observer must
 * check muteLoaded or kickoutLoaded to tell which request filled it. The three release calls
 * likewise share actionPosition.
 */
package com.ixrovio.helperuser.livemanager

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ixrovio.anchorcenter.data.api.UserCenterUserApi
import com.ixrovio.anchorcenter.data.response.LiveManagerInfo
import com.ixrovio.anchorcenter.data.response.MuteInfo
import com.ixrovio.network.ApiSubscriber
import com.mivomex.common.toastview.SnackBarUtil
import com.elralix.ui.viewmodel.RxViewModel

class LiveManagerViewModel(application: Application) : RxViewModel(application) {

    val adminList: MutableLiveData<ArrayList<LiveManagerInfo>?> = MutableLiveData<ArrayList<LiveManagerInfo>?>()
    val muteInfo: MutableLiveData<MuteInfo?> = MutableLiveData<MuteInfo?>()
    /**
     * Holds the adapter position of the last row whose release call delivered a result. It is set
     * by removeAdmin, cancelKick and cancelMute.
     */
    val actionPosition: MutableLiveData<Int?> = MutableLiveData<Int?>()
    /**
     * Each Loaded flag becomes true when data arrives and false on failure. This lets observers
     * tell an empty result from an error.
     */
    val adminLoaded: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val muteLoaded: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val kickoutLoaded: MutableLiveData<Boolean> = MutableLiveData<Boolean>()


    /**
     * A null list in onData leaves adminList and adminLoaded unchanged, so observers get no update
     * in that case. A failure clears the list and sets adminLoaded to false.
     */
    fun loadAdminList() {
        val api = UserCenterUserApi.getLiveManagers()
        addDisposable(api?.subscribeWith(object : ApiSubscriber<ArrayList<LiveManagerInfo>?>() {
            override fun onData(liveManagerInfoLists: ArrayList<LiveManagerInfo>?) {
                super.onData(liveManagerInfoLists)
                if (liveManagerInfoLists != null) {
                    adminList.value = liveManagerInfoLists
                    adminLoaded.value = true
                }
            }

            override fun onFailure(e: Throwable) {
                super.onFailure(e)
                adminList.value = null
                adminLoaded.value = false
            }
        }))
    }

    fun loadMuteList(anchor: String) {
        val api = UserCenterUserApi.getMuteList(anchor)
        addDisposable(api?.subscribeWith(object : ApiSubscriber<MuteInfo?>() {
            override fun onData(muteInfo: MuteInfo?) {
                super.onData(muteInfo)
                // The qualified this is needed because the parameter muteInfo shadows the field.
                // In onFailure there is no such parameter, so the plain muteInfo there refers to
                // the field.
                this@LiveManagerViewModel.muteInfo.value = muteInfo
                muteLoaded.value = true
            }

            override fun onFailure(e: Throwable) {
                super.onFailure(e)
                muteInfo.value = null
                muteLoaded.value = false
            }
        }))
    }

    fun loadKickoutList(anchor: String) {
        // Calls getMuteListPage and writes into the same muteInfo as loadMuteList. If both loads
        // run, whichever response arrives last overwrites the other.
        val api = UserCenterUserApi.getMuteListPage(anchor)
        addDisposable(api?.subscribeWith(object : ApiSubscriber<MuteInfo?>() {
            override fun onData(muteInfo: MuteInfo?) {
                super.onData(muteInfo)
                this@LiveManagerViewModel.muteInfo.value = muteInfo
                kickoutLoaded.value = true

            }

            override fun onFailure(e: Throwable) {
                super.onFailure(e)
                muteInfo.value = null
                kickoutLoaded.value = false
            }
        }))
    }

    /**
     * The position passed in is echoed to actionPosition after the call returns, so the observer
     * knows which row was acted on. For example, a result for position 2 sets actionPosition to 2.
     * Any delivered value counts, including false or null. There is no onFailure override, so a
     * failed call leaves actionPosition as it was.
     */
    fun removeAdmin(uid: String, position: Int) {
        val api = UserCenterUserApi.updateUserFlagOne(uid)
        addDisposable(api?.subscribeWith(object : ApiSubscriber<Boolean?>() {
            override fun onData(aBoolean: Boolean?) {
                super.onData(aBoolean)
                SnackBarUtil.show("解除成功")
                actionPosition.value = position
            }
        }))
    }

    fun cancelKick(uid: String, position: Int) {
        // Same flow as removeAdmin; only the API method differs.
        val api = UserCenterUserApi.updateUserFlagTwo(uid)
        addDisposable(api?.subscribeWith(object : ApiSubscriber<Boolean?>() {
            override fun onData(aBoolean: Boolean?) {
                super.onData(aBoolean)
                SnackBarUtil.show("解除成功")
                actionPosition.value = position
            }
        }))
    }

    fun cancelMute(uid: String, position: Int) {
        // Same flow as removeAdmin, using updateUserFlagThree.
        val api = UserCenterUserApi.updateUserFlagThree(uid)
        addDisposable(api?.subscribeWith(object : ApiSubscriber<Boolean?>() {
            override fun onData(aBoolean: Boolean?) {
                super.onData(aBoolean)
                SnackBarUtil.show("解除成功")
                actionPosition.value = position
            }
        }))
    }


}
