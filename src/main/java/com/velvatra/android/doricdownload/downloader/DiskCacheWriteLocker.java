/*
 * Maps each path to its own ReentrantLock. Locks are created on first use and kept in the map.
 */
package com.velvatra.android.doricdownload.downloader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One lock per file path, so writers of the same file run one at a time.
 */
public class DiskCacheWriteLocker {

    private final Map<String, ReentrantLock> locks = new HashMap<>();

    public void lock(String path) {
        ReentrantLock lock;
        // The map is guarded by its own monitor, but the path lock is taken outside it, so waiting
        // on one path does not block callers of other paths.
        synchronized (locks) {
            lock = locks.get(path);
            if (lock == null) {
                lock = new ReentrantLock();
                locks.put(path, lock);
            }
        }
        lock.lock();
    }

    public void unlock(String path) {
        ReentrantLock lock;
        synchronized (locks) {
            lock = locks.get(path);
        }
        // An unlock from a thread that does not hold the lock is ignored instead of throwing. A
        // thread that locked twice must unlock twice.
        if (lock != null && lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }
}
