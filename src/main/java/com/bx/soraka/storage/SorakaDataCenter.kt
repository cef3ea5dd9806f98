/*
 * Enum singleton that holds an in-memory MonitorData list and runs DataRunnable tasks one at a
 * time, in order.
 */
package com.bx.soraka.storage

import java.util.LinkedList
import java.util.concurrent.FutureTask

enum class SorakaDataCenter {

    INSTANCE;

    internal val monitorDataList: LinkedList<MonitorData> = LinkedList()

    private var singleThreadExecutor: SingleThreadExecutor = SingleThreadExecutor(DefaultThreadFactory())

    internal fun addTask(runnable: DataRunnable){
        // FutureTask catches what the runnable throws, so one failing task does not stop the
        // worker thread.
        singleThreadExecutor.execute(FutureTask<Any?>(runnable,null))
    }

}
