package com.velvatra.paradigm.dataview;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Fetches one result from its source and hands it to the observer on the main thread. type tells
 * the list views what the load is for (1 header, 2 refresh, 3 load-more); reason is why it was
 * started; tag is free for the owner.
 */
public class DataMiner<T> {

    public enum FetchType {
        Normal, OnlyRemote
    }

    private final Flowable<T> source;
    private final DataMinerObserver observer;
    private T result;
    private Object tag;
    private int type;
    private int reason;
    private Disposable disposable;

    public DataMiner(Flowable<T> source, DataMinerObserver observer) {
        this.source = source;
        this.observer = observer;
    }

    public DataMiner<T> setType(int type) {
        this.type = type;
        return this;
    }

    public int getType() {
        return type;
    }

    public DataMiner<T> setReason(int reason) {
        this.reason = reason;
        return this;
    }

    public int getLoadType() {
        return reason;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public T getResult() {
        return result;
    }

    public T getData() {
        return result;
    }

    public void start() {
        if (source == null) {
            return;
        }
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = source.observeOn(AndroidSchedulers.mainThread()).subscribe(value -> {
            result = value;
            if (observer != null) {
                observer.onMinerReady(this);
            }
        }, error -> {
            if (observer != null) {
                observer.onError(this, error);
            }
        });
    }

    public void fetch() {
        start();
    }
}
