/*
 * Lets only one task per cache key go to the network at a time. The first task for a key goes to
 * the executor with this dispatcher as its listener, and later tasks with the same key are parked
 * in a list. When the request completes, each parked task gets the finished task's response on the
 * main thread. When it fails, the next parked task is sent to the network instead. The map is
 * guarded by this object's lock.
 */
package com.velvatra.downloadservice;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.util.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求缓存调度
 */
public class CacheTaskDispatcher implements Task.DownloadListener {
    /**
     * 等待缓存的请求队列map
     */
    private final Map<String, List<Task>> waitingTasks = new HashMap<>();

    private String cacheKey = "CacheTaskDispatcher";

    private TaskExecuter taskExecuter;

    public CacheTaskDispatcher(TaskExecuter taskExecuter) {
        AppMethodBeat.i(18545);
        this.taskExecuter = taskExecuter;
        AppMethodBeat.o(18545);
    }

    public void dispatch(final Task task) {
        AppMethodBeat.i(18547);
        // Only a task that was not parked goes to the executor; parked tasks get their result from
        // onCompleted.
        if (!enqueueIfPending(task)) {
            taskExecuter.execute(task);
        }
        AppMethodBeat.o(18547);
    }

    /**
     * 重复请求判断，如果是相同的请求将请求加入等待队列中
     *
     * @return 是否是重复的请求
     */
    public synchronized boolean enqueueIfPending(final Task task) {
        AppMethodBeat.i(18549);
        String key = task.getCacheKey();
        if (waitingTasks.containsKey(key)) {
            //如果队列中存在该请求的信息，则不用网络请求，只要等到网络请求的回调就直接返回给该请求
            List<Task> stagedTasks = waitingTasks.get(key);
            // A key maps to null while its first task is in flight, so the list is created when
            // the first duplicate arrives.
            if (stagedTasks == null) stagedTasks = new ArrayList<>();
            task.setStatus("waiting for response");
            stagedTasks.add(task);
            waitingTasks.put(key, stagedTasks);
            //返回true 不走网络请求
            AppMethodBeat.o(18549);
            return true;
        } else {
            //没有相同的task,正常网络请求
            waitingTasks.put(key, null);
            // Only the task that goes to the network gets this dispatcher as its listener; parked
            // tasks do not.
            task.setDownloadListener(this);
        }
        //返回false走网络请求
        AppMethodBeat.o(18549);
        return false;
    }

    /**
     * 请求没有得到可用结果时，将下一个等待中的相同请求重新发往网络
     */
    @Override
    public synchronized void onFailed(Task task) {
        AppMethodBeat.i(18550);
        String key = task.getCacheKey();
        List<Task> waitingList = waitingTasks.remove(key);
        if (waitingList != null && !waitingList.isEmpty()) {
            //如果有相同的请求进来 及时调用
            LogUtil.info(waitingList.size() + " waiting requests for cacheKey= " + key + " resend to network");
            // E.g. with three parked tasks, the first is resent and the other two are stored back
            // under the key, so they wait on the resent task's outcome.
            Task nextRequest = waitingList.remove(0);
            waitingTasks.put(key, waitingList);
            nextRequest.setDownloadListener(this);
            taskExecuter.execute(nextRequest);
        }
        AppMethodBeat.o(18550);
    }

    /**
     * 网络请求完成后，释放持有的相同请求
     *
     * @param task 完成网络请求的task
     */
    @Override
    public void onCompleted(final Task task) {
        AppMethodBeat.i(18551);
        String key = task.getCacheKey();
        List<Task> waitingList;
        // Only the removal is locked, and responses are posted outside the lock. Once the key is
        // gone, a new task with that key goes to the network again.
        synchronized (this) {
            waitingList = waitingTasks.remove(key);
        }
        if (waitingList != null) {
            LogUtil.error(this.cacheKey, "Releasing " + waitingList.size() + "waiting requests for cacheKey= " + key);
            for (final Task waiting : waitingList) {
                //将所有请求结果返回给缓存请求
                DownloadService.getInstance().mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppMethodBeat.i(18192);
                        waiting.deliverResponse(task.getResponse());
                        AppMethodBeat.o(18192);
                    }
                });

            }

        }
        AppMethodBeat.o(18551);
    }

    public interface TaskExecuter {
        public void execute(Task task);
    }
}
