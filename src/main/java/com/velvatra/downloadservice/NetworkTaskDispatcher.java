/*
 * Background thread that takes tasks from a blocking queue and hands each one to a thread pool. As
 * the cache dispatcher's executor, it only adds tasks to that queue.
 */
package com.velvatra.downloadservice;

import android.os.Process;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.util.log.LogUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;

/**
 * 网络请求分发调度线程（网络请求线程将请求分发到网络请求线程池中）
 */
class NetworkTaskDispatcher extends Thread implements CacheTaskDispatcher.TaskExecuter {

    /**
     * 网络请求 线程池
     */
    private ExecutorService executor;

    /**
     * 网络请求队列
     */
    public BlockingQueue<Task> queue = null;
    /**
     * 停止网络请求线程中间变量
     */
    protected boolean quitting = false;

    public NetworkTaskDispatcher(BlockingQueue<Task> queue, ExecutorService executor) {
        this.executor = executor;
        this.queue = queue;
    }

    @Override
    public void run() {
        AppMethodBeat.i(18584);
        LogUtil.info("start new CacheTaskDispatcher");
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        //进入队列等待
        while (true) {
            try {
                // take blocks until a task is available; the order in which tasks leave depends on
                // the queue passed in.
                final Task task = queue.take();
                //从队列中取出请求，交给线程池处理
                executor.execute(task);
            } catch (InterruptedException e) {
                // We may have been interrupted because it was time to quit.
                if (quitting) {
                    // Setting the interrupt flag again before returning keeps the thread's
                    // interrupted status.
                    Thread.currentThread().interrupt();
                    AppMethodBeat.o(18584);
                    return;
                }
                // While quitting is false, an interrupt is logged and the loop keeps taking tasks.
                LogUtil.info("Ignoring spurious interrupt of CacheDispatcher thread use quit() to terminate it");
            }
        }
    }

    @Override
    public void execute(Task task) {
        AppMethodBeat.i(18586);
        queue.add(task);
        AppMethodBeat.o(18586);
    }
}
