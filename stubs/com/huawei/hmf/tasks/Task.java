// Stand-in for the Huawei HMS account kit (not served): no HMS Core here, so every sign-in answers not signed in.
package com.huawei.hmf.tasks;

/** The finished result of an HMS call: a value, or the exception it failed with. */
public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
