/*
 * Supplies RxJava transformers that run a stream's subscription work on the io scheduler and
 * deliver its results on the Android main thread. The Flowable transformer is built once in the
 * static initializer and shared by every caller through an unchecked cast. The Observable
 * transformer is created anew on each call and also moves disposal onto io.
 */
package com.velvatra.util.base.rx;

import android.os.Looper;

import com.bx.soraka.trace.core.AppMethodBeat;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public class RxSchedulers {

    /**
     * Keeps no per-type state, so getFlowableTransformer can cast this one instance to any element
     * type T.
     */
    private static final FlowableTransformer<?, ?> FLOWABLE_TRANSFORMER;

    private static Publisher applyFlowableSchedulers(Flowable upstream) {
        AppMethodBeat.i(16895);
        Flowable publisher = upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        AppMethodBeat.o(16895);
        return publisher;
    }

    public static <T> FlowableTransformer<T, T> getFlowableTransformer() {
        return (FlowableTransformer<T, T>) FLOWABLE_TRANSFORMER;
    }

    private static boolean isMainThread() {
        AppMethodBeat.i(16889);
        // True only when the calling thread's looper is the main looper; a thread with no looper
        // gets null and so yields false.
        boolean b = Looper.myLooper() == Looper.getMainLooper();
        AppMethodBeat.o(16889);
        return b;
    }

    static {
        AppMethodBeat.i(16897);
        FLOWABLE_TRANSFORMER = upstream -> applyFlowableSchedulers(upstream);
        AppMethodBeat.o(16897);
    }

    private static ObservableSource applyObservableSchedulers(Observable upstream) {
        AppMethodBeat.i(16893);
        // unsubscribeOn also moves disposal of the upstream onto an io thread, so disposing from
        // the main thread does not run upstream cleanup there.
        Observable observable = upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        AppMethodBeat.o(16893);
        return observable;
    }

    public static <T> ObservableTransformer<T, T> observableTransformer() {
        AppMethodBeat.i(16891);
        ObservableTransformer transformer = upstream -> applyObservableSchedulers(upstream);
        AppMethodBeat.o(16891);
        return transformer;
    }
}
