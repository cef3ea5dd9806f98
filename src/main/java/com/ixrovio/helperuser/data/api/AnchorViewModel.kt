/*
 * Holds the highlight-sync state for the settings screen and reads and changes it through
 * UserCenterUserApi. checkHighLightStatus loads a response into highLightLiveData,
 * setHighlightStatus sends a change for one sync type and patches the stored entries, and
 * isHighLightOpen reads them. Later calls mutate the stored HighLightResponse in place, so all
 * three methods work on one shared list. Each request's subscription is handed to addDisposable.
 */
package com.ixrovio.helperuser.data.api

import android.app.Application

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.anchorcenter.data.response.HighLightResponse
import com.ixrovio.anchorcenter.data.response.HightlightVO
import com.ixrovio.anchorcenter.data.api.UserCenterUserApi
import com.ixrovio.network.ApiSubscriber
import com.mivomex.common.SingleLiveData
import com.elralix.ui.viewmodel.RxViewModel

import io.reactivex.Flowable

class AnchorViewModel(application: Application) : RxViewModel(application) {
    /**
     * Starts empty. Its value stays null until checkHighLightStatus succeeds or fails.
     */
    val highLightLiveData: SingleLiveData<HighLightResponse>

    init {
        AppMethodBeat.i(18261);
        highLightLiveData = SingleLiveData()
        AppMethodBeat.o(18261);
    }

    //获取精彩时刻信息
    fun checkHighLightStatus() {
        AppMethodBeat.i(18257);
        // If the API returns a null Flowable, the safe call skips the subscription and the
        // LiveData stays unset.
        var flowable = UserCenterUserApi.getHighLightInfo();
        addDisposable(flowable?.subscribeWith(object : ApiSubscriber<Any>() {
            override fun onData(t: Any) {
                AppMethodBeat.i(17595);
                handleHighLightResponse(t as HighLightResponse)
                AppMethodBeat.o(17595);
            }

            private fun handleHighLightResponse(t: HighLightResponse) {
                AppMethodBeat.i(17594);
                super.onData(t)
                // An absent or empty list is replaced with closed entries for types 2 and 1, in
                // that order, so the screen gets one entry per switch.
                if (t.list == null || t.list.size == 0) {
                    val list = ArrayList<HightlightVO>()
                    val bixinHight = HightlightVO(false, 1)
                    val yuerHight = HightlightVO(false, 2)
                    list.add(yuerHight)
                    list.add(bixinHight)
                    t.list = list;
                }
                highLightLiveData.value = t
                AppMethodBeat.o(17594);
            }

            override fun onFailure(e: Throwable) {
                AppMethodBeat.i(17596);
                super.onFailure(e)
                //接口请求失败，默认关闭
                val list = ArrayList<HightlightVO>()
                val bixinHight = HightlightVO(false, 1)
                val yuerHight = HightlightVO(false, 2)
                list.add(yuerHight)
                list.add(bixinHight)
                val response = HighLightResponse(false, list)
                highLightLiveData.value = response;
                AppMethodBeat.o(17596);
            }
        }))
        AppMethodBeat.o(18257);
    }

    //设置开关
    fun setHighlightStatus(status: Boolean, appType: Int) {
        AppMethodBeat.i(18259);
        val flowable: Flowable<Any>? = UserCenterUserApi.setSyncOpen(status, appType);
        addDisposable(flowable?.subscribeWith(object : ApiSubscriber<Any>() {
            // On success the matching entries are changed in place without re-setting the
            // LiveData. The switch is already in its new position, and isHighLightOpen now reports
            // the new value.
            override fun onData(t: Any) {
                AppMethodBeat.i(17778);
                super.onData(t)
                val highLightResponse = highLightLiveData.value
                highLightResponse?.let {
                    for (i in it.list) {
                        if (i.syncAppType == appType) {
                            i.open = status
                        }
                    }
                }
                AppMethodBeat.o(17778);
            }

            // On failure the entry is set back to the opposite of the requested status, which is
            // its value before the toggle. The response is then re-assigned so the observer moves
            // the switch back. Example: turning type 2 on fails, so its open becomes false and the
            // switch returns to off.
            override fun onFailure(e: Throwable) {
                AppMethodBeat.i(17781);
                super.onFailure(e)
                val highLightResponse = highLightLiveData.value
                highLightResponse?.let {
                    for (i in it.list) {
                        if (i.syncAppType == appType) {
                            i.open = !status
                            highLightLiveData.value = (highLightLiveData.value)
                        }
                    }
                }
                AppMethodBeat.o(17781);
            }
        }))
        AppMethodBeat.o(18259);
    }

    /**
     * 判断精彩时刻开关是否打开
     */
    fun isHighLightOpen(syncAppType: Int): Boolean {
        AppMethodBeat.i(18255);
        // Returns the open flag of the first entry with this type. If the response has no such
        // entry, a closed one is appended before returning false. With no response at all it
        // returns false and changes nothing.
        val highLightResponse = highLightLiveData.value
        highLightResponse?.let {
            for (i in highLightResponse.list) {
                if (i.syncAppType == syncAppType) {
                    AppMethodBeat.o(18255);
                    return i.open
                }
            }
            //没有数据，默认不打开
            val highlight = HightlightVO(false, syncAppType)
            it.list.add(highlight)
        }
        AppMethodBeat.o(18255);
        return false;
    }

}
