/*
 * Supplies one shared FlowableTransformer that moves subscription work to the io scheduler and
 * delivery to the Android main thread. The static initializer builds it once, and it is reused for
 * every element type.
 */
package com.velvatra.sona.report.api;

import com.bx.soraka.trace.core.AppMethodBeat;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public class RxSchedulers {

    private static final FlowableTransformer<?, ?> transformer;

    static {
        AppMethodBeat.i(3977);
        transformer = new FlowableTransformer() {
            @Override
            public Publisher apply(Flowable upstream) {
                return applySchedulers(upstream);
            }
        };
        AppMethodBeat.o(3977);
    }

    private static Publisher applySchedulers(Flowable upstream) {
        AppMethodBeat.i(3974);
        Flowable flowable = upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        AppMethodBeat.o(3974);
        return flowable;
    }

    /**
     * The unchecked cast holds because applySchedulers only changes threads and passes items
     * through with their type unchanged.
     */
    @SuppressWarnings("unchecked")
    public static <T> FlowableTransformer<T, T> getTransformer() {
        return (FlowableTransformer<T, T>) transformer;
    }


}
