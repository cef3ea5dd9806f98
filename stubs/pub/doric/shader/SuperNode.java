// Stand-in for Doric (pub.doric, not served): a view node with child nodes, kept as their JS models by id.
package pub.doric.shader;

import android.view.View;

import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JSValue;

import java.util.HashMap;
import java.util.Map;

import pub.doric.DoricContext;

public abstract class SuperNode<V extends View> extends ViewNode<V> {
    private final Map<String, JSObject> subNodes = new HashMap<>();

    public SuperNode(DoricContext doricContext) {
        super(doricContext);
    }

    public abstract ViewNode getSubNodeById(String id);

    protected abstract void blendSubNode(JSObject subProperties);

    @Override
    public void blend(JSObject props) {
        JSValue subviews = props.a("subviews");
        if (subviews.q()) {
            for (JSValue sub : subviews.w().d()) {
                if (sub.p()) {
                    mixinSubNode(sub.v());
                }
            }
        }
        super.blend(props);
    }

    public void mixinSubNode(JSObject subNode) {
        String id = subNode.a("id").u().a();
        JSObject model = subNodes.get(id);
        if (model == null) {
            subNodes.put(id, subNode);
        } else {
            recursiveMixin(subNode, model);
        }
        blendSubNode(subNode);
    }

    public JSObject getSubModel(String id) {
        return subNodes.get(id);
    }

    /** merges src's props into target's */
    public void recursiveMixin(JSObject src, JSObject target) {
        JSValue srcProps = src.a("props");
        JSValue targetProps = target.a("props");
        if (!srcProps.p()) {
            return;
        }
        if (!targetProps.p()) {
            target.put("props", srcProps);
            return;
        }
        for (Map.Entry<String, JSValue> entry : srcProps.v().a().entrySet()) {
            targetProps.v().put(entry.getKey(), entry.getValue());
        }
    }
}
