// Stand-in for Doric (pub.doric, not served): the promise a plugin method answers JS with. Without a JS engine the
// answer is kept in the context under the callback id (DoricContext.getSettled).
package pub.doric.extension.bridge;

import com.github.pengfeizhou.jscore.JavaValue;

import pub.doric.DoricContext;

public class DoricPromise {
    private final DoricContext context;
    private final String callbackId;

    public DoricPromise(DoricContext context, String callbackId) {
        this.context = context;
        this.callbackId = callbackId;
    }

    public void resolve(JavaValue... values) {
        context.settle(callbackId, true, values);
    }

    public void reject(JavaValue... values) {
        context.settle(callbackId, false, values);
    }

    public void a(JavaValue... values) {
        resolve(values);
    }

    public void b(JavaValue... values) {
        reject(values);
    }

    public String getCallbackId() {
        return callbackId;
    }
}
