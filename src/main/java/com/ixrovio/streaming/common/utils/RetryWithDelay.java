/*
 * Supplies a retryWhen-style handler for RxJava: each upstream error becomes a delayed tick that
 * makes the source resubscribe, until the allowed retries are used up and the error itself ends
 * the stream.
 */
package com.ixrovio.streaming.common.utils;

import com.bx.soraka.trace.core.AppMethodBeat;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

public class RetryWithDelay implements Function<Flowable<Throwable>, Publisher<?>> {
    private final int maxRetries;
    private final int retryDelay;
    /**
     * Counts the errors seen by this instance in every stream it builds, so the limit is shared
     * across them.
     */
    private int retryCount;

    public RetryWithDelay(int maxRetries, int retryDelay) {
        this.maxRetries = maxRetries;
        this.retryDelay = retryDelay;
    }

    @Override
    public Publisher<?> apply(Flowable<Throwable> attempts) throws Exception {
        AppMethodBeat.i(22649);
        Publisher<?> publisher = buildRetryPublisher(attempts);
        AppMethodBeat.o(22649);
        return publisher;
    }

    public Publisher<?> buildRetryPublisher(Flowable<Throwable> attempts) {
        AppMethodBeat.i(22648);
        Flowable retries = attempts.flatMap(error -> {
            AppMethodBeat.i(22650);
            ++retryCount;
            // With maxRetries 2, the first two errors each yield a timer firing after retryDelay
            // milliseconds, which resubscribes; the third error is re-emitted and terminates.
            if (retryCount <= maxRetries) {
                Flowable delayed = Flowable.timer(retryDelay, TimeUnit.MILLISECONDS);
                AppMethodBeat.o(22650);
                return delayed;
            }
            Flowable failed = Flowable.error(error);
            AppMethodBeat.o(22650);
            return failed;
        });
        AppMethodBeat.o(22648);
        return retries;
    }
}
