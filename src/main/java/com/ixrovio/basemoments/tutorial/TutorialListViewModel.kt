/*
 * Loads a tutorial feed and sends like, unlike, follow and play-count requests, each through an
 * ApiSubscriber whose subscription is registered with addDisposable. Results reach the UI through
 * SingleLiveData fields: tutorialList holds the loaded list, and followed is set to true after a
 * successful follow. Like state and follow state are written straight into the TutorialDetailDTO
 * objects instead of being republished, so a screen sees them only when it reads those objects
 * again.
 */
package com.ixrovio.basemoments.tutorial

import android.app.Application
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.basemoments.data.TutorialDetailDTO
import com.ixrovio.basemoments.data.api.BaseMomentsApi
import com.ixrovio.basemoments.data.api.TutorialApi
import com.ixrovio.basemoments.data.response.BaseBean
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.userinfo.provider.LoginManager
import com.mivomex.common.SingleLiveData
import com.velvatra.lux.widget.toast.LuxToast
import com.elralix.ui.viewmodel.RxViewModel

class TutorialListViewModel(application: Application) : RxViewModel(application) {

    val tutorialList: SingleLiveData<ArrayList<TutorialDetailDTO>> = SingleLiveData()
    val followSuccess = SingleLiveData<Boolean>()
    val playCount = SingleLiveData<Int>()
    /**
     * Set to true only by followUser's success callback.
     */
    val followed = SingleLiveData<Boolean>()

    fun loadTutorials(tutorialId:String){
        AppMethodBeat.i(7628)
        addDisposable(TutorialApi.getTutorialList(tutorialId).subscribeWith(object : ApiSubscriber<ArrayList<TutorialDetailDTO>>(){
            override fun onData(data: ArrayList<TutorialDetailDTO>?) {
                AppMethodBeat.i(7032)
                super.onData(data)
                // A null payload is ignored, so the previous list stays in place.
                data?.let {
                    tutorialList.value = it
                }
                AppMethodBeat.o(7032)
            }

            override fun onFailure(e: Throwable?) {
                AppMethodBeat.i(7037)
                super.onFailure(e)
                // A failed load clears the list instead of keeping the old one.
                tutorialList.clearValue()
                AppMethodBeat.o(7037)
            }
        }))
        AppMethodBeat.o(7628)
    }

    /**
     * dto.liked is read as the state to reach: true sends a like and false sends an unlike. On
     * success the flag is set to that state again, and on failure it is set to the opposite,
     * reverting it.
     */
    fun likeTutorial(dto:TutorialDetailDTO){
        AppMethodBeat.i(7629)
        if (dto.liked) {
            // tutorialId is sent in its string form.
            addDisposable(TutorialApi.likeTutorial(dto.tutorialId.toString()).subscribeWith(object :ApiSubscriber<Any>(){
                override fun onData(t: Any?) {
                    AppMethodBeat.i(7043)
                    super.onData(t)
                    dto.liked = true
                    // Only a successful like shows a toast; an unlike succeeds silently.
                    LuxToast.showIconToast("谢谢你的鼓励")
                    AppMethodBeat.o(7043)
                }

                override fun onFailure(e: Throwable?) {
                    AppMethodBeat.i(7046)
                    super.onFailure(e)
                    dto.liked = false
                    AppMethodBeat.o(7046)
                }
            }))
        }else {
            addDisposable(TutorialApi.unlikeTutorial(dto.tutorialId.toString()).subscribeWith(object :ApiSubscriber<Any>(){
                override fun onData(t: Any?) {
                    AppMethodBeat.i(7624)
                    super.onData(t)
                    dto.liked = false
                    AppMethodBeat.o(7624)
                }

                override fun onFailure(e: Throwable?) {
                    AppMethodBeat.i(7625)
                    super.onFailure(e)
                    dto.liked = true
                    AppMethodBeat.o(7625)
                }
            }))
        }
        AppMethodBeat.o(7629)
    }

    fun followUser(dto:TutorialDetailDTO){
        AppMethodBeat.i(7630)
        // Nothing happens when userInfo or its uid is null. The request is sent only inside
        // onLoggedIn, so a login that never completes sends nothing.
        dto.userInfo?.uid?.let { userId ->
            LoginManager.ensureLoggedIn(object : LoginManager.SimpleLoginListener() {
                override fun onLoggedIn() {
                    AppMethodBeat.i(7029)
                    super.onLoggedIn()
                    // onFailure is not overridden here, so errors go only to ApiSubscriber's
                    // default handling.
                    addDisposable(BaseMomentsApi.followUser(userId, 3).subscribeWith(object : ApiSubscriber<BaseBean>() {
                        // super.onData is not called here, unlike in the other callbacks in this
                        // class.
                        override fun onData(data: BaseBean?) {
                            AppMethodBeat.i(7022)
                            LuxToast.showIconToast("感谢关注，终于等到你~")
                            // Marks every loaded tutorial by this author as followed, not just the
                            // tapped one, before publishing the result on followed.
                            updateFollowState(userId,true)
                            followed.value = true
                            AppMethodBeat.o(7022)
                        }
                    }))
                    AppMethodBeat.o(7029)
                }
            })
        }
        AppMethodBeat.o(7630)
    }

    //上报播放次数
    fun tutorialPlayCount(tutorialId:String?) {
        // Fire-and-forget: both callbacks only defer to the base class, and a null tutorialId is
        // passed to addPlayCount as it is.
        AppMethodBeat.i(7631)
        addDisposable(TutorialApi.addPlayCount(tutorialId).subscribeWith(object :ApiSubscriber<Any>(){
            override fun onData(t: Any?) {
                AppMethodBeat.i(7626)
                super.onData(t)
                AppMethodBeat.o(7626)
            }

            override fun onFailure(e: Throwable?) {
                AppMethodBeat.i(7627)
                super.onFailure(e)
                AppMethodBeat.o(7627)
            }
        }))
        AppMethodBeat.o(7631)
    }

    fun updateFollowState(uid:String,followed:Boolean) {
        AppMethodBeat.i(7633)
        // Changes DTOs inside the current list in place without reassigning tutorialList, so
        // observers are not notified. Does nothing before a list has loaded.
        tutorialList.value?.forEach {
            // Because uid is non-null, this matches only entries whose userInfo is present, which
            // lets the next line reach userInfo without a null check.
            if (uid == it.userInfo?.uid) {
                it.userInfo.followed = followed
            }
        }
        AppMethodBeat.o(7633)
    }
}
