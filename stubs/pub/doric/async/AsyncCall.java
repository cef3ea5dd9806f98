// Stand-in for Doric (pub.doric, not served): runs a callable on a handler's thread and hands back its result.
package pub.doric.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

public class AsyncCall {
    public static <T> AsyncResult<T> a(Handler handler, final Callable<T> callable) {
        final AsyncResult<T> result = new AsyncResult<>();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    result.a(callable.call());
                } catch (Exception e) {
                    result.a(e);
                }
            }
        };
        if (Looper.myLooper() == handler.getLooper()) {
            run.run();
        } else {
            handler.post(run);
        }
        return result;
    }
}
