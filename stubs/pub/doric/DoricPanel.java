// Stand-in for Doric (pub.doric, not served): the view that shows a Doric bundle. config makes its context; with no
// JS engine nothing is rendered into it.
package pub.doric;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleObserver;

public class DoricPanel extends FrameLayout implements LifecycleObserver {
    private DoricContext doricContext;

    public DoricPanel(Context context) {
        super(context);
    }

    public DoricPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoricPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** config: the script, its alias (source) and extra data */
    public void b(String script, String alias, String extra) {
        if (doricContext != null) {
            doricContext.teardown();
        }
        doricContext = new DoricContext(getContext(), script, alias, extra);
        doricContext.setRootView(this);
    }

    public DoricContext getDoricContext() {
        return doricContext;
    }

    public void onActivityResume() {
        if (doricContext != null) {
            doricContext.a("__onShow__");
        }
    }

    public void onActivityPause() {
        if (doricContext != null) {
            doricContext.a("__onHidden__");
        }
    }

    public void onActivityDestroy() {
        if (doricContext != null) {
            doricContext.teardown();
        }
    }

    /** onActivityResult */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
