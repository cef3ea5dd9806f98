/*
 * Backs a screen for choosing room members to add to a round mic queue. searchMics loads
 * candidates into micAnchorItems, marking queued members and members whose uid is in selectedUids
 * as selected, then fires searchSignal. hasCapacity checks the current queue size plus the
 * selections against MAX_MIC_COUNT. addMics sends the chosen uids and reports the outcome through
 * addResult. inviteMic publishes inviteItem only after the server confirms that the user is in the
 * room.
 */
package com.ixrovio.live.liveroom.corecontainer.roundroom

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.ixrovio.baselive.base.Provider
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.MicAnchorItem
import com.ixrovio.live.liveroom.common.data.bean.RoundMicInfo
import com.ixrovio.network.ApiSubscriber
import com.elralix.ui.viewmodel.RxViewModel
import com.velvatra.lux.widget.toast.LuxToast

class AddMicViewModel(application: Application) : RxViewModel(application) {
    //麦位最大数量限制
    companion object {
        const val MAX_MIC_COUNT = 10
    }

    /**
     * Counts queued members, but only from searches with an empty keyword, so keyword searches
     * leave the last full count in place.
     */
    var queuedCount = 0
    /**
     * Replaced as a whole on each successful search, while refreshSelection changes its items in
     * place.
     */
    val micAnchorItems = ArrayList<MicAnchorItem>()

    //已选中的成员id
    val selectedUids = ArrayList<String>()

    /**
     * 正在排麦的队列变化
     */
    val queueSignal = MutableLiveData<Any>()

    /**
     * 搜索结果变化
     */
    val searchSignal = MutableLiveData<Any>()

    /**
     * 添加成员上麦的结果
     */
    val addResult = MutableLiveData<Boolean>()

    /**
     * 邀请用户进入的麦位
     */
    val inviteItem = MutableLiveData<MicAnchorItem>()

    fun addMics(liveRoomId: String, uids: Array<String>) {
        addDisposable(LiveApi.batchOperateUids(liveRoomId, uids)
                .subscribeWith(object : ApiSubscriber<Any>() {
                    override fun onData(t: Any?) {
                        super.onData(t)
                        // Success and failure both post to addResult, so observers always get an
                        // outcome.
                        addResult.value = true
                        LuxToast.showIconToast("添加成功")
                    }

                    override fun onFailure(e: Throwable?) {
                        super.onFailure(e)
                        addResult.value = false
                    }
                }))
    }

    /**
     * 给用户发送邀请，注意先判断一下人是否还在房间里
     */
    fun inviteMic(liveRoomId: String, micAnchorItem: MicAnchorItem) {
        addDisposable(LiveApi.checkUidInRoom(liveRoomId, micAnchorItem.uid).subscribeWith(object : ApiSubscriber<Any>() {
            override fun onData(t: Any?) {
                super.onData(t)
                // Set only when the room check succeeds; on failure nothing is posted.
                inviteItem.value = micAnchorItem
            }
        }))
    }

    fun refreshSelection() {
        micAnchorItems.forEach {
            // Queued items are skipped, so they keep the selected state that the search gave them.
            if (!it.isQueued) {
                it.isSelect = selectedUids.contains(it.uid)
            }
        }
    }

    fun hasCapacity(): Boolean {
        val roundMicInfo = Provider.INSTANCE.acquire(RoundMicInfo::class.java)
        // For example, 7 queued plus 2 selected is 9, which is under 10, so this is true; 7 plus 3
        // is 10, so it is false.
        return ((roundMicInfo?.roundQueueSize ?: 0) + selectedUids.size) < MAX_MIC_COUNT
    }

    /**
     * 进行搜索
     */
    fun searchMics(liveRoomId: String, keyword: String = "") {
        if (TextUtils.isEmpty(keyword)) {
            // Reset only for a full listing, paired with the increment below that also runs only
            // for an empty keyword.
            queuedCount = 0
        }
        addDisposable(LiveApi.searchMicAnchors(liveRoomId, keyword)
                .subscribeWith(object : ApiSubscriber<ArrayList<MicAnchorItem>>() {
                    override fun onData(t: ArrayList<MicAnchorItem>?) {
                        super.onData(t)
                        t?.apply {
                            forEach {
                                if (it.isQueued) {
                                    it.isSelect = true
                                    if (TextUtils.isEmpty(keyword)) queuedCount++
                                } else {
                                    // This only sets isSelect to true; it never clears it.
                                    selectedUids.forEach { uid ->
                                        if (it.uid == uid) {
                                            it.isSelect = true
                                        }
                                    }
                                }
                            }
                            // The list is replaced only when data is non-null; a null body keeps
                            // the old list but still fires searchSignal.
                            micAnchorItems.clear()
                            micAnchorItems.addAll(this)
                        }
                        searchSignal.value = Any()
                    }

                    override fun onFailure(e: Throwable?) {
                        super.onFailure(e)
                        // Observers are notified on failure too, and micAnchorItems stays
                        // unchanged.
                        searchSignal.value = Any()
                    }
                }))
    }
}
