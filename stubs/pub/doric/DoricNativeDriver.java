// Stand-in for Doric (pub.doric, not served): runs native work on the thread a ThreadMode names.
package pub.doric;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pub.doric.async.AsyncCall;
import pub.doric.async.AsyncResult;
import pub.doric.utils.ThreadMode;

public class DoricNativeDriver {
    private static DoricNativeDriver instance;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized DoricNativeDriver a() {
        if (instance == null) {
            instance = new DoricNativeDriver();
        }
        return instance;
    }

    /** asyncCall */
    public <T> AsyncResult<T> a(final Callable<T> callable, ThreadMode mode) {
        if (mode == ThreadMode.UI) {
            return AsyncCall.a(uiHandler, callable);
        }
        final AsyncResult<T> result = new AsyncResult<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    result.a(callable.call());
                } catch (Exception e) {
                    result.a(e);
                }
            }
        });
        return result;
    }
}
