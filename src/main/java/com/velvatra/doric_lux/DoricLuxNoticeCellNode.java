/*
 * A LuxNoticeCell node for scripts. blend maps props such as text, color and visibility flags onto
 * the cell and stores the close and end-view callback ids. An optional endView child is built from
 * its id, type and props on the first blend that carries it, then placed in the cell's end slot
 * with a click listener that reports endViewClick. Close clicks come to this class's onClick.
 * getSubNodeById always answers with that single child, so any sub-node update goes to it.
 */
package com.velvatra.doric_lux;

import android.text.TextUtils;
import android.view.View;

import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JSValue;
import com.velvatra.lux.widget.cell.LuxNoticeCell;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.shader.SuperNode;
import pub.doric.shader.ViewNode;

@DoricPlugin(name = "LuxNoticeCell")
public class DoricLuxNoticeCellNode extends SuperNode<LuxNoticeCell> implements View.OnClickListener {
    private String END_VIEW = "DoricLuxNoticeCellNode_endView";
    /**
     * The single end-view child. It is created on the first blend that carries endView and reused
     * after that.
     */
    private ViewNode endViewNode;
    private String closeClickId;
    private String endViewClickId;

    public DoricLuxNoticeCellNode(DoricContext doricContext) {
        super(doricContext);
    }

    protected LuxNoticeCell build() {
        LuxNoticeCell noticeCell = new LuxNoticeCell(getContext());
        noticeCell.setOnCloseClickListener(this);
        return noticeCell;
    }

    @Override
    public ViewNode getSubNodeById(String id) {
        return endViewNode;
    }

    protected void blend(LuxNoticeCell view, String key, JSValue jsValue) {
        switch (key) {
            case "showClose":
                // These only change the widget when the value passes its check. Otherwise the old
                // setting stays.
                if(jsValue.n()) view.setCloseVisible(jsValue.t().a());
                break;
            case "showArrow":
                if(jsValue.n()) view.setArrowVisible(jsValue.t().a());
                break;
            case "text":
                if(jsValue.o()) view.setText(jsValue.u().a());
                break;
            case "textColor":
                if(jsValue.m()){
                    int colorNumber = jsValue.s().c();
                    view.setTextColor(colorNumber);
                }
                break;
            case "closeClick":
                if (jsValue.o()) {
                    closeClickId = jsValue.u().a();
                } else {
                    closeClickId = null;
                }
                break;
            case "singleLine":
                if(jsValue.n()){
                    view.setMarquee();
                }
                break;
            case "endViewClick":
                if (jsValue.o()) {
                    endViewClickId = jsValue.u().a();
                } else {
                    endViewClickId = null;
                }
                break;
            default:
                super.blend(view, key, jsValue);
                break;
        }
    }

    @Override
    protected void blendSubNode(JSObject jsObject) {
        String id = jsObject.a("id").u().a();
        ViewNode viewNode = getSubNodeById(id);
        // Before the end view exists the lookup gives null, and the update is dropped.
        if (null != viewNode) {
            viewNode.blend(jsObject.a("props").v());
        }
    }

    @Override
    public void blend(JSObject jsObject) {
        // The node's own props go through super first, then the endView entry. The end slot is
        // cleared and refilled on every blend that carries endView.
        super.blend(jsObject);
        JSValue endView = jsObject.a("endView");
        if (endView.p()) {
            mView.clearEndView();
            if (endViewNode == null) {
                endViewNode = createViewNode(endView.v());
            }
            // The listener is set anew on each pass. It reads endViewClickId at click time, so the
            // latest id set through blend is used.
            endViewNode.getNodeView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(endViewClickId)) {
                        callJSResponse(endViewClickId);
                    }
                    AutoTrackerHelper.trackViewSelected(v);
                }
            });
            // The end slot gets the node's own layout width and height.
            mView.setEndView(endViewNode.getNodeView(), endViewNode.getLayoutParams().width, endViewNode.getLayoutParams().height);
        }
    }

    private ViewNode createViewNode(JSObject jsObject) {
        String id = jsObject.a("id").u().a();
        String type = jsObject.a("type").u().a();
        ViewNode viewNode = ViewNode.create(getDoricContext(), type);
        viewNode.setId(id);
        // Calling init with this node makes the cell the child's parent before the child's props
        // are blended.
        viewNode.init(this);
        JSValue propsValue = jsObject.a("props");
        JSObject props = propsValue.v();
        viewNode.blend(props);
        return viewNode;
    }
    
    @Override
    public void onClick(View v) {
        // Tracking runs on every close click, even when no closeClick id is set.
        if (!TextUtils.isEmpty(closeClickId)) {
            callJSResponse(closeClickId);
        }
        AutoTrackerHelper.trackViewSelected(v);
    }
}
