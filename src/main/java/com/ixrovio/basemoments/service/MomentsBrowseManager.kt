/*
 * Batches moments page-view counts and reports them to the server one request at a time.
 * addBrowseCount builds a running total, and enqueueBrowse turns that total into a queued request.
 * Each addPageView response, success or failure, sends the next queued request or clears the
 * in-flight flag.
 */
package com.ixrovio.basemoments.service

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.basemoments.data.api.BaseMomentsApi
import com.ixrovio.basemoments.data.request.FunBrowseRequest
import com.ixrovio.network.ApiSubscriber
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue

/**
 * Title: 动态浏览量管理类
 */
object MomentsBrowseManager {

    private val requestQueue: BlockingQueue<FunBrowseRequest>
    /**
     * Holds the views added since the last enqueueBrowse. For example, addBrowseCount(2) then
     * addBrowseCount(3) makes enqueueBrowse("a") queue ("a", 5) and reset this count to 0.
     */
    private var pendingBrowseCount: Int = 0
    /**
     * 当前是否有请求
     */
    private var requestInFlight = false


    init {
        AppMethodBeat.i(6837)
        /**
         * 请求队列
         */
        requestQueue = LinkedBlockingQueue()
        AppMethodBeat.o(6837)
    }

    /**
     * 添加浏览量
     */
    fun addBrowseCount(count: Int) {
        pendingBrowseCount += count;
    }

    /**
     * 加入队列
     */
    fun enqueueBrowse(momentsId: String) {
        AppMethodBeat.i(6827)
        val request = FunBrowseRequest(momentsId, pendingBrowseCount)
        requestQueue.offer(request);
        // When nothing is in flight, the queue was drained before the flag was cleared, so the
        // poll yields the request just offered.
        if (!requestInFlight) {
            val next = requestQueue.poll()
            sendRequest(next)
        }
        pendingBrowseCount = 0;
        AppMethodBeat.o(6827)
    }

    private fun sendRequest(request: FunBrowseRequest) {
        AppMethodBeat.i(6829)
        requestInFlight = true
        BaseMomentsApi.addPageView(request.momentsId, request.browseCount)
                .subscribeWith(object : ApiSubscriber<Boolean>() {
                    override fun onData(b: Boolean?) {
                        AppMethodBeat.i(6811)
                        super.onData(b)
                        sendNextQueued()
                        AppMethodBeat.o(6811)
                    }

                    // A failed request is dropped, not retried; moving on anyway keeps later
                    // requests from waiting forever.
                    override fun onFailure(e: Throwable?) {
                        AppMethodBeat.i(6816)
                        super.onFailure(e)
                        sendNextQueued()
                        AppMethodBeat.o(6816)
                    }

                })
        AppMethodBeat.o(6829)
    }


    private fun sendNextQueued() {
        AppMethodBeat.i(6833)
        if (!requestQueue.isEmpty()) {
            val request = requestQueue.poll()
            sendRequest(request)
        } else {
            requestInFlight = false;
        }
        AppMethodBeat.o(6833)

    }
}
