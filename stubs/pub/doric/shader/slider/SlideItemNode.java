// Stand-in for Doric (pub.doric, not served): one page of a slider; its child nodes are made by type and stacked.
package pub.doric.shader.slider;

import android.widget.FrameLayout;

import com.github.pengfeizhou.jscore.JSObject;

import java.util.HashMap;
import java.util.Map;

import pub.doric.DoricContext;
import pub.doric.shader.SuperNode;
import pub.doric.shader.ViewNode;

public class SlideItemNode extends SuperNode<FrameLayout> {
    private final Map<String, ViewNode> children = new HashMap<>();

    public SlideItemNode(DoricContext doricContext) {
        super(doricContext);
    }

    @Override
    protected FrameLayout build() {
        return new FrameLayout(getContext());
    }

    @Override
    public ViewNode getSubNodeById(String id) {
        return children.get(id);
    }

    @Override
    protected void blendSubNode(JSObject subProperties) {
        String id = subProperties.a("id").u().a();
        ViewNode child = children.get(id);
        if (child == null) {
            child = ViewNode.create(getDoricContext(), subProperties.a("type").u().a());
            child.setId(id);
            child.init(this);
            children.put(id, child);
            mView.addView(child.getNodeView());
        }
        if (subProperties.a("props").p()) {
            child.blend(subProperties.a("props").v());
        }
    }
}
