/*
 * Keeps one shared, periodically refreshed snapshot of the current room's online members and
 * pushes avatar URLs, the total count and the noble count to registered callbacks. start fetches
 * once and then starts a timer that refetches every intervalSeconds. One in-flight flag drops
 * overlapping requests. Each response's version is sent with the next request, and a timer
 * response that matches the last delivered data is dropped. reset disposes all subscriptions and
 * clears listeners, version and avatars.
 */
package com.ixrovio.live.liveroom.headercontainer.toppanel.online

import android.text.TextUtils
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.LiveMember
import com.ixrovio.live.liveroom.common.data.bean.LiveMembersBean
import com.ixrovio.network.ApiSubscriber
import com.mivomex.common.SimpleSubscriber
import com.velvatra.util.log.LogUtil
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

object OnlineRefreshImpl {

    /**
     * Set when a request is sent and cleared in onData or onFailure; while it is true, both the
     * first fetch and the timer ticks return without sending a request.
     */
    private var isRequesting = false

    private var isDfsStarted = false

    private var intervalSeconds = 5L

    private var memberType = 4

    /**
     * Version from the last response, sent with the next request; it is "0" before the first
     * response and after reset.
     */
    private var version = "0"

    /**
     * Avatars last delivered, in response order. Every callback receives this same list instance,
     * and it is cleared and refilled in place on each change.
     */
    private val avatarUrls: ArrayList<String> = arrayListOf()

    private val listeners: HashSet<(list: ArrayList<String>, count: Int, nobleCount: Int) -> Unit> = hashSetOf()

    private val disposables = CompositeDisposable()

    /**
     * Stays -1 until the first notification, so the first comparison differs from any non-negative
     * count.
     */
    private var lastCount = -1

    private var lastNobleCount = -1

    init {
        AppMethodBeat.i(49111);
        AppMethodBeat.o(49111);
    }

    fun start() {
        AppMethodBeat.i(49102);
        getOnlineMemberList(false)
        startDFS()
        AppMethodBeat.o(49102);
    }

    fun addListener(listener: ((list: ArrayList<String>, count: Int, nobleCount: Int) -> Unit)?) {
        AppMethodBeat.i(49103);
        listener?.let {
            // The same lambda instance must be passed to removeListener to unregister it.
            if (!listeners.contains(it)) {
                listeners.add(it)
            }
        }
        AppMethodBeat.o(49103);
    }

    fun removeListener(listener: ((list: ArrayList<String>, count: Int, nobleCount: Int) -> Unit)?) {
        AppMethodBeat.i(49104);
        listener?.let {
            if (listeners.contains(it)) {
                listeners.remove(it)
            }
        }
        AppMethodBeat.o(49104);
    }

    // Re-requests the member list every intervalSeconds seconds.
    private fun startDFS() {
        AppMethodBeat.i(49105);
        if (isDfsStarted) {
            AppMethodBeat.o(49105);
            return
        }
        isDfsStarted = true
        // Flowable.interval waits a full period before its first tick, so with 5 seconds the
        // refetches come about 5, 10 and 15 seconds after start.
        Flowable.interval(intervalSeconds, TimeUnit.SECONDS).subscribeWith(object : SimpleSubscriber<Long>() {
            override fun onResult(success: Boolean, t: Long?) {
                AppMethodBeat.i(49100);
                getOnlineMemberList(true)
                AppMethodBeat.o(49100);
            }
        }).addDisposable()
        AppMethodBeat.o(49105);
    }

    private fun getOnlineMemberList(fromDfs: Boolean) {
        AppMethodBeat.i(49106);
        if (isRequesting) {
            AppMethodBeat.o(49106);
            return
        }
        isRequesting = true
        LiveApi.getLiveMembers(LiveRepository.instance.liveRoomId, memberType, 1, version)
                .subscribeWith(object : ApiSubscriber<LiveMembersBean>() {
                    override fun onData(result: LiveMembersBean?) {
                        AppMethodBeat.i(49097);
                        isRequesting = false
                        // Drops this finished subscriber from the composite so completed requests
                        // do not accumulate.
                        disposables.delete(this)
                        // Only an explicit false stops here. A null result or null isDirty
                        // continues, and a null audience list then returns just below.
                        if (result?.isDirty == false) {
                            AppMethodBeat.o(49097);
                            return
                        }

                        val members = result?.audiences ?: run {
                            AppMethodBeat.o(49097);
                            return
                        }
                        version = result.version ?: "0"
                        val count = result.count ?: 0
                        val nobleCount = result.nobleCount ?: 0
                        // Only timer refreshes are deduplicated. The fetch from start notifies
                        // whenever it gets a member list.
                        if (fromDfs && isSameData(members, count, nobleCount)) {
                            LogUtil.debug("[LiveRoom][OnlineRefreshImpl] data same & dfs")
                            AppMethodBeat.o(49097);
                            return
                        }
                        avatarUrls.clear()
                        avatarUrls.addAll(members.map { it.avatar })
                        notifyListeners(avatarUrls, count, nobleCount)
                        AppMethodBeat.o(49097);
                    }

                    override fun onFailure(t: Throwable?) {
                        AppMethodBeat.i(49099);
                        isRequesting = false
                        disposables.delete(this)
                        AppMethodBeat.o(49099);
                    }

                }).addDisposable()
        AppMethodBeat.o(49106);
    }

    private fun isSameData(list: List<LiveMember>, count: Int, nobleCount: Int): Boolean {
        AppMethodBeat.i(49107);
        // Example: last counts 30 and 2, new counts 30 and 2, stored avatars [a, b], new avatars
        // [a, c]. Counts and sizes match, index 1 differs, so the method returns false and
        // listeners are notified.
        if (lastCount != count || lastNobleCount != nobleCount) {
            AppMethodBeat.o(49107);
            return false
        }
        if (list.size != avatarUrls.size) {
            AppMethodBeat.o(49107);
            return false;
        }
        for (index in list.indices) {
            if (!TextUtils.equals(list[index].avatar, avatarUrls[index])) {
                AppMethodBeat.o(49107);
                return false
            }
        }
        AppMethodBeat.o(49107);
        return true
    }

    private fun notifyListeners(list: ArrayList<String>, count: Int, nobleCount: Int) {
        AppMethodBeat.i(49108);
        // Records the counts before calling out, so the next isSameData compares against what
        // listeners last received.
        lastCount = count
        lastNobleCount = nobleCount
        listeners.forEach {
            it.invoke(list, count, nobleCount)
        }
        AppMethodBeat.o(49108);
    }

    fun reset() {
        AppMethodBeat.i(49109);
        isRequesting = false
        version = "0"
        avatarUrls.clear()
        isDfsStarted = false
        // clear disposes the timer and any request in flight, and the composite stays usable for
        // the next start.
        disposables.clear()
        listeners.clear()
        AppMethodBeat.o(49109);
    }

    private fun Disposable.addDisposable(): Disposable {
        AppMethodBeat.i(49110);
        disposables.add(this)
        AppMethodBeat.o(49110);
        return this
    }
}
