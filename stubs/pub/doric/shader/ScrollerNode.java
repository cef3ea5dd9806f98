// Stand-in for Doric (pub.doric, not served): a scrolling node around one content node.
package pub.doric.shader;

import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JSValue;

import pub.doric.DoricContext;
import pub.doric.widget.HVScrollView;

public class ScrollerNode extends SuperNode<HVScrollView> {
    private ViewNode content;
    private String contentId;

    public ScrollerNode(DoricContext doricContext) {
        super(doricContext);
    }

    @Override
    protected HVScrollView build() {
        return new HVScrollView(getContext());
    }

    @Override
    protected void blend(HVScrollView view, String name, JSValue prop) {
        // Only content is read here. Doric's ScrollerNode also handles scroll props such as
        // onScroll, but this stub passes them to the base, which ignores them.
        if ("content".equals(name) && prop.o()) {
            contentId = prop.u().a();
        } else {
            super.blend(view, name, prop);
        }
    }

    @Override
    public ViewNode getSubNodeById(String id) {
        return id != null && id.equals(contentId) ? content : null;
    }

    @Override
    protected void blendSubNode(JSObject subProperties) {
        if (content == null) {
            content = ViewNode.create(getDoricContext(), subProperties.a("type").u().a());
            content.setId(subProperties.a("id").u().a());
            content.init(this);
            mView.addView(content.getNodeView());
        }
        if (subProperties.a("props").p()) {
            content.blend(subProperties.a("props").v());
        }
    }
}
