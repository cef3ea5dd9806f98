// Stand-in for Doric (pub.doric, not served): runs calls into JS one after another.
package pub.doric.utils;

import java.util.LinkedList;
import java.util.concurrent.Callable;

import pub.doric.async.AsyncResult;

public class DoricJSDispatcher implements AsyncResult.Callback {
    private final LinkedList<Callable<AsyncResult>> queue = new LinkedList<>();
    private boolean running;

    public void a(Callable<AsyncResult> call) {
        if (running) {
            queue.add(call);
        } else {
            run(call);
        }
    }

    private void run(Callable<AsyncResult> call) {
        running = true;
        try {
            call.call().a(this);
        } catch (Exception e) {
            a();
        }
    }

    @Override
    public void a(Object result) {
    }

    @Override
    public void a(Throwable t) {
    }

    @Override
    public void a() {
        running = false;
        Callable<AsyncResult> next = queue.poll();
        if (next != null) {
            run(next);
        }
    }
}
