package com.elralix.crashreport.recent;

import java.util.LinkedList;

/**
 * The last maxSize entries, oldest first; adding to a full list drops the oldest.
 */
public class RecentActivityLinkedSize<T> {

    private final int maxSize;
    private final LinkedList<T> items = new LinkedList<>();

    public RecentActivityLinkedSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized void add(T item) {
        items.addLast(item);
        while (items.size() > maxSize) {
            items.removeFirst();
        }
    }

    public synchronized T get(int index) {
        return items.get(index);
    }

    public synchronized int size() {
        return items.size();
    }
}
