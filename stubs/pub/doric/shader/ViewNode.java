// Stand-in for Doric (pub.doric, not served): a native view driven by JS props (blend). The base applies the common
// props (backgroundColor, hidden, alpha, onClick).
package pub.doric.shader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.github.pengfeizhou.jscore.JSDecoder;
import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JSValue;

import java.util.Map;

import pub.doric.DoricContext;
import pub.doric.DoricRegistry;
import pub.doric.async.AsyncResult;
import pub.doric.shader.slider.SlideItemNode;

public abstract class ViewNode<T extends View> {
    protected T mView;
    protected SuperNode<?> mSuperNode;
    private final DoricContext doricContext;
    private String id;
    private String type;

    public ViewNode(DoricContext doricContext) {
        this.doricContext = doricContext;
    }

    protected abstract T build();

    public void init(SuperNode<?> superNode) {
        this.mSuperNode = superNode;
        this.mView = build();
    }

    /** A node with no parent node (a dialog's or panel's root view) gets its layout params directly. */
    public void init(ViewGroup.LayoutParams layoutParams) {
        this.mView = build();
        this.mView.setLayoutParams(layoutParams);
    }

    public void blend(JSObject props) {
        if (mView == null) {
            mView = build();
        }
        for (Map.Entry<String, JSValue> entry : props.a().entrySet()) {
            blend(mView, entry.getKey(), entry.getValue());
        }
    }

    /**
     * Only these four props take effect in this stub, and the rest are ignored; Doric's ViewNode
     * also applies other common props here, such as width, height, border and corners.
     */
    protected void blend(T view, String name, final JSValue prop) {
        switch (name) {
            case "backgroundColor":
                if (prop.m()) {
                    view.setBackgroundColor(prop.s().c());
                }
                break;
            case "hidden":
                if (prop.n()) {
                    view.setVisibility(prop.t().a() ? View.GONE : View.VISIBLE);
                }
                break;
            case "alpha":
                if (prop.m()) {
                    view.setAlpha(prop.s().d());
                }
                break;
            case "onClick":
                if (prop.o()) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callJSResponse(prop.u().a());
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    public static ViewNode create(DoricContext context, String type) {
        Class<? extends ViewNode> nodeClass = "SlideItem".equals(type)
                ? SlideItemNode.class : DoricRegistry.getInstance().getViewNodeClass(type);
        if (nodeClass == null) {
            throw new IllegalArgumentException("no view node " + type);
        }
        try {
            ViewNode node = nodeClass.getConstructor(DoricContext.class).newInstance(context);
            node.type = type;
            return node;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** a call back into JS for a function id of this node */
    public AsyncResult<JSDecoder> callJSResponse(String funcId, Object... args) {
        Object[] all = new Object[args.length + 2];
        all[0] = id;
        all[1] = funcId;
        System.arraycopy(args, 0, all, 2, args.length);
        return doricContext.a("__response__", all);
    }

    public DoricContext getDoricContext() { return doricContext; }

    public Context getContext() { return doricContext.f(); }

    public T getNodeView() { return mView; }

    public T getView() { return mView; }

    public ViewGroup.LayoutParams getLayoutParams() { return mView.getLayoutParams(); }

    public void setId(String id) { this.id = id; }

    public String getId() { return id; }

    public String getType() { return type; }

    public SuperNode<?> getSuperNode() { return mSuperNode; }
}
