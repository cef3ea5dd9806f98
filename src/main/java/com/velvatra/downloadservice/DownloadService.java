/*
 * Process-wide download service, created lazily through a holder class, that numbers tasks and
 * sends them to the network. The first enqueue builds a thread pool, a dispatcher thread that
 * feeds the pool from a priority queue, and a cache dispatcher that merges tasks with the same
 * cache key. enqueueAll wraps a batch in CountDownTasks and reports completion to a single
 * listener from a separate waiting thread.
 */
package com.velvatra.downloadservice;

import android.os.Handler;
import android.os.Looper;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

/**
 * 下载服务
 */
public class DownloadService {

    private volatile ExecutorService executor;
    /**
     * Handler on the main looper; the cache dispatcher posts the responses for parked tasks
     * through it.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger taskIdCounter = new AtomicInteger();
    /**
     * Set inside getExecutor, so it stays null until the first enqueue.
     */
    CacheTaskDispatcher cacheDispatcher = null;
    private OkHttpClient httpClient;

    private static class Inner {
        private static final DownloadService instance;

        static {
            AppMethodBeat.i(18566);
            instance = new DownloadService();
            AppMethodBeat.o(18566);
        }
    }

    private DownloadService() {
        AppMethodBeat.i(18569);
        httpClient = new OkHttpClient.Builder().build();
        AppMethodBeat.o(18569);
    }

    public static DownloadService getInstance() {
        AppMethodBeat.i(18572);
        DownloadService downloadService = Inner.instance;
        AppMethodBeat.o(18572);
        return downloadService;
    }

    private ExecutorService getExecutor() {
        AppMethodBeat.i(18574);
        if (executor == null) {
            synchronized (this) {
                if (executor == null) {
                    int cores = Runtime.getRuntime().availableProcessors();
                    // Core size is cores - 1 clamped to 2..4, and the maximum is cores * 2 + 1.
                    // For example, 8 cores give 4 and 17, and 2 cores give 2 and 5.
                    int coreSize = Math.min(cores - 1, 4);
                    coreSize = Math.max(2, coreSize);
                    ExecutorService pool = new ThreadPoolExecutor(
                            coreSize,
                            cores * 2 + 1,
                            0L,
                            TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>());
                    // 启动下载请求分发线程，将下载请求分发到下载线程池中进行处理
                    NetworkTaskDispatcher networkTaskDispatcher = new NetworkTaskDispatcher(new PriorityBlockingQueue<Task>(), pool);
                    networkTaskDispatcher.start();
                    cacheDispatcher = new CacheTaskDispatcher(networkTaskDispatcher);
                    // executor is written last; because it is volatile, a thread that sees it
                    // non-null also sees cacheDispatcher set.
                    executor = pool;
                }
            }
        }
        AppMethodBeat.o(18574);
        return executor;
    }

    public void enqueue(Task task) {
        AppMethodBeat.i(18576);
        // Called for its side effect: it creates cacheDispatcher, which the dispatch call below
        // needs.
        getExecutor();
        // Ids come from an atomic counter, so concurrent enqueues get distinct, increasing ids
        // starting at 1.
        task.setTaskId(nextTaskId());
        cacheDispatcher.dispatch(task);
        AppMethodBeat.o(18576);
    }

    private int nextTaskId() {
        AppMethodBeat.i(18578);
        int taskId = taskIdCounter.incrementAndGet();
        AppMethodBeat.o(18578);
        return taskId;
    }

    OkHttpClient getHttpClient() {
        return httpClient;
    }

    public void enqueueAll(Collection<Task> tasks, final Task.DownloadListener listener) {
        AppMethodBeat.i(18581);
        if (tasks == null || tasks.isEmpty()) {
            if (listener != null) {
                // An empty or null collection is reported as a failure with a null task.
                listener.onFailed(null);
            }
            AppMethodBeat.o(18581);
            return;
        }

        // 包装任务并监听是否全部完成
        final CountDownLatch latch = new CountDownLatch(tasks.size());
        // The latch counts every entry, nulls included, so each null entry must count down on its
        // own.
        for (Task task : tasks) {
            if (task == null) {
                // 空任务不会执行，直接计数，避免一直等待
                latch.countDown();
                continue;
            }
            CountDownTask countDownTask = new CountDownTask(task, latch);
            enqueue(countDownTask);
        }

        // The wait holds a separate thread until every task ends. onCompleted(null) then runs on
        // that thread, even if the wait was interrupted or tasks failed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(18560);
                try {
                    // wait until all task done
                    latch.await();
                } catch (Exception e) {
                }
                if (listener != null) {
                    listener.onCompleted(null);
                }
                AppMethodBeat.o(18560);
            }
        }).start();
        AppMethodBeat.o(18581);
    }
}
