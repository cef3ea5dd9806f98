/*
 * Polls the current live room's online-member list every five seconds, and once right away, then
 * broadcasts the avatars with the total and noble counts as an OnlineUserEvent. The loading flag
 * stops a new request from starting while one is in flight. The version field is sent with each
 * request and replaced by the version the server returns. The caller gets every Disposable through
 * the callback (the timer's first, then one per request) and is responsible for disposing them.
 */
package com.ixrovio.streaming.room.container.headercontainer.toppanel.online

import android.annotation.SuppressLint
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.common.utils.data.HelperRepository
import com.ixrovio.streaming.data.api.ScreenApi
import com.ixrovio.live.liveroom.common.data.bean.LiveMembersBean
import com.mivomex.common.SimpleSubscriber
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 在线用户信息
 */
class OnlineRefreshImpl {
    companion object {
        private const val refreshIntervalSeconds = 5L

        private const val pageNum = 1
        private const val pageSize = 4
        private const val version = "0"
    }

    private var loading = false
    /**
     * Starts at the companion's "0" and shadows it, so an unqualified version inside the class
     * means this field.
     */
    private var version = Companion.version
    private var avatars = ArrayList<String>()

    fun refreshOnlineMembers(callback: ((Disposable?) -> Unit)?) {
        val disposable = Flowable.interval(refreshIntervalSeconds, TimeUnit.SECONDS)
                .subscribeWith(object : SimpleSubscriber<Long>() {
                    override fun onResult(from: Boolean, result: Long?) {
                        getOnlineMemberList(callback)
                    }
                })
        callback?.invoke(disposable)

        getOnlineMemberList(callback)
    }

    @SuppressLint("CheckResult")
    private fun getOnlineMemberList(callback: ((Disposable?) -> Unit)?) {
        // A timer tick that arrives while a request is still running is dropped, not queued.
        if (loading) return

        loading = true

        val disposable = ScreenApi.fetchLiveMembers(HelperRepository.getInstance().liveRoomId,
                Companion.pageSize, Companion.pageNum, version)
                .subscribeWith(object : ApiSubscriber<LiveMembersBean>() {
                    override fun onData(result: LiveMembersBean?) {
                        loading = false
                        // skip the update when the server reports no change
                        if (result?.isDirty != false) {
                            result?.audiences?.let { audienceList ->
                                this@OnlineRefreshImpl.version = result?.version ?: "0"
                                avatars.clear()
                                avatars.addAll(audienceList.map { it.avatar })

                                val totalCount = result?.count ?: 0
                                val nobleCount = result?.nobleCount ?: 0
                                LiveHelper.postEvent(LiveEvent.OnlineUserEvent(avatars, totalCount, nobleCount))
                            }
                        }
                    }

                    override fun onFailure(error: Throwable?) {
                        loading = false
                    }
                })
        callback?.invoke(disposable)
    }

    fun reset() {
        avatars.clear()
        loading = false
    }
}
