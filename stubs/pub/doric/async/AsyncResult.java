// Stand-in for Doric (pub.doric, not served): a result that arrives later, handed to one callback.
package pub.doric.async;

public class AsyncResult<R> {
    private static final Object EMPTY = new Object();
    private Object result = EMPTY;
    private Callback<R> callback;

    public AsyncResult() {
    }

    public AsyncResult(R result) {
        this.result = result;
    }

    /** setResult */
    @SuppressWarnings("unchecked")
    public synchronized void a(R value) {
        this.result = value;
        if (callback != null) {
            callback.a(value);
            callback.a();
        }
        notifyAll();
    }

    /** setError */
    public synchronized void a(Throwable error) {
        this.result = error;
        if (callback != null) {
            callback.a(error);
            callback.a();
        }
        notifyAll();
    }

    public synchronized boolean hasResult() {
        return result != EMPTY;
    }

    /** setCallback: called at once when the result is already there */
    @SuppressWarnings("unchecked")
    public synchronized void a(Callback<R> callback) {
        this.callback = callback;
        if (result instanceof Throwable) {
            callback.a((Throwable) result);
            callback.a();
        } else if (result != EMPTY) {
            callback.a((R) result);
            callback.a();
        }
    }

    /** synchronous: a future that waits for the result */
    public SettableFuture<R> c() {
        return new SettableFuture<>(this);
    }

    @SuppressWarnings("unchecked")
    synchronized R await() {
        while (result == EMPTY) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
        if (result instanceof Throwable) {
            throw new IllegalStateException((Throwable) result);
        }
        return (R) result;
    }

    public interface Callback<R> {
        /** onResult */
        void a(R result);

        /** onError */
        void a(Throwable t);

        /** onFinish */
        void a();
    }

    public static class SettableFuture<R> {
        private final AsyncResult<R> result;

        SettableFuture(AsyncResult<R> result) {
            this.result = result;
        }

        /** get: waits for the result */
        public R a() {
            return result.await();
        }
    }
}
