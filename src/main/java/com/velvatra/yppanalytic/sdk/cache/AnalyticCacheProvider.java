/*
 * Buffers analytics events in memory and decides when to write them to the Room database and when
 * to ask for a network push. saveEntity turns each bean into a timestamped row and queues it. It
 * flushes the queue once the queue reaches a size threshold, and requests a push once a separate
 * save counter reaches its threshold, then resets that counter. The queue and counter are static,
 * so every caller works on the same state through the single instance. flushToDatabase and
 * resetSaveCount are public and may also be called outside saveEntity.
 */
package com.velvatra.yppanalytic.sdk.cache;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.debugservice.DebugService;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.yppanalytic.sdk.bean.AnalyticBean;
import com.velvatra.yppanalytic.sdk.cache.room.AnalyticDataBaseHelper;
import com.velvatra.yppanalytic.sdk.cache.room.AnalyticRoomBean;
import com.velvatra.yppanalytic.sdk.function.AnalyticNetPushImp;
import com.velvatra.yppanalytic.sdk.utils.AnalyticLogUtils;
import com.velvatra.yppanalytic.sdk.utils.AnalyticTools;
import com.velvatra.yppanalytic.sdk.utils.Constant;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class AnalyticCacheProvider {
    /**
     * Counts records saved since the last push; a flush clears the queue but not this counter, so
     * it can run ahead of the queue size.
     */
    private static final AtomicInteger saveCount;
    /**
     * Rows waiting to be written; every flush empties it, whether the rows were stored or dropped.
     */
    private static ConcurrentLinkedQueue<AnalyticRoomBean> cacheQueue;
    private static final String logTag = "YppCustomAnalytic";

    static {
        AppMethodBeat.i(32650);
        saveCount = new AtomicInteger(0);
        cacheQueue = new ConcurrentLinkedQueue<>();
        AppMethodBeat.o(32650);
    }

    /**
     * The holder class is initialised on first access, so the instance is created lazily without
     * explicit locking.
     */
    public static AnalyticCacheProvider getInstance() {
        AppMethodBeat.i(32644);
        AnalyticCacheProvider singleton = Inner.instance;
        AppMethodBeat.o(32644);
        return singleton;
    }

    /**
     * ignoreAccount forces both the flush and the push regardless of thresholds; a null bean is
     * ignored without touching the counter or queue.
     */
    public synchronized void saveEntity(AnalyticBean bean, boolean ignoreAccount) {
        AppMethodBeat.i(32645);
        if (bean == null) {
            AppMethodBeat.o(32645);
            return;
        }
        // minCount is the push threshold on the save counter and maxCount the flush threshold on
        // queue size; for example, with a flush threshold of 5 the fifth queued row triggers the
        // database write.
        int minCount = Constant.MIN_BATCH_SIZE;
        int maxCount = Constant.MAX_RETRY;
        AnalyticLogUtils.logVerbose(logTag, "AnalyticCacheProvider saveEntity == " + bean.toString());
        // In debug builds with logging on, both thresholds use the smaller debug value
        if (DebugService.getInstance().isDebugEnabled()) {
            if (EnvironmentService.getInstance().isLogEnabled()) {
                minCount = Constant.RETRY_COUNT;
                maxCount = Constant.RETRY_COUNT;
            }
        }
        incrementSaveCount();
        // toRoomBean stamps createTime with the current millis, which later time-bounded queries
        // compare against.
        cacheQueue.add(AnalyticDataBaseHelper.toRoomBean(bean));
        if (cacheQueue.size() >= maxCount || ignoreAccount) {
            flushToDatabase();
        }
        // Checked after the flush, so a forced call writes the queued rows to the database before
        // the push reads stored records.
        final boolean shouldPush = getSaveCount() >= minCount;
        if (shouldPush || ignoreAccount) {
            AnalyticNetPushImp.getInstance().pushRecords();
            resetSaveCount();
        }
        AppMethodBeat.o(32645);
    }

    private static class Inner {
        private static AnalyticCacheProvider instance;

        static {
            AppMethodBeat.i(32642);
            instance = new AnalyticCacheProvider();
            AppMethodBeat.o(32642);
        }
    }

    /**
     * Writes all queued rows in one batch insert, unless there is no network and the stored
     * backlog is already at the batch limit, in which case the queue is discarded instead.
     */
    public void flushToDatabase() {
        AppMethodBeat.i(32646);
        boolean netEnabled = AnalyticTools.isNetworkAvailable();
        // Without network and with a full backlog in the database, the queued records are dropped
        if (!netEnabled) {
            // Using the current time as the bound counts the rows already stored, since their
            // createTime strings precede it.
            long minAddTime = System.currentTimeMillis();
            int recordCount = AnalyticDataBaseHelper.countBefore(minAddTime);
            if (recordCount >= Constant.MAX_BATCH_SIZE) {
                AnalyticLogUtils.logVerbose(logTag, "丢弃数据 不写入");
                cacheQueue.clear();
                AppMethodBeat.o(32646);
                return;
            }
        }
        AnalyticLogUtils.logVerbose(logTag, "saveDB " + cacheQueue.size());
        // A snapshot copy is passed to saveAll, and the queue is cleared after it returns.
        AnalyticDataBaseHelper.saveAll(new LinkedList(cacheQueue));
        cacheQueue.clear();
        AppMethodBeat.o(32646);
    }

    private int getSaveCount() {
        AppMethodBeat.i(32647);
        int i = saveCount.get();
        AppMethodBeat.o(32647);
        return i;
    }

    private void incrementSaveCount() {
        AppMethodBeat.i(32648);
        saveCount.incrementAndGet();
        AppMethodBeat.o(32648);
    }

    /**
     * Called after each push so the next push waits for a fresh batch of saves.
     */
    public void resetSaveCount() {
        AppMethodBeat.i(32649);
        saveCount.set(0);
        AppMethodBeat.o(32649);
    }
}
