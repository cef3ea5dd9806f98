package com.mivomex.common.util;

import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Work on the io scheduler, answers on the main thread. The four names are the same transformer.
 */
public class RxSchedulers {

    public static <T> FlowableTransformer<T, T> ioToMain() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> FlowableTransformer<T, T> getSchedulersTransformer() {
        return ioToMain();
    }

    public static <T> FlowableTransformer<T, T> applySchedulers() {
        return ioToMain();
    }

    public static <T> FlowableTransformer<T, T> schedulersTransformer() {
        return ioToMain();
    }
}
