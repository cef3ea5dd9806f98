/*
 * Renders a Doric LuxToolbar node as a native LuxToolbar with a title, shadow, title colour and
 * one optional item on each side. The per-property blend applies simple properties one at a time
 * and records the script callback ids for left and right clicks. The whole-props blend then builds
 * each side item the first time it appears and refreshes it afterwards, wiring its click to the
 * stored id. Items of style 2 host a child ViewNode that is created once, kept in a map by id, and
 * re-blended on later updates.
 */
package com.velvatra.doric_lux;

import android.text.TextUtils;
import android.view.View;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JSValue;
import com.velvatra.lux.widget.LuxIconFont;
import com.elralix.ui.widget.bottomnavigation.RedDotBadgeItem;
import com.velvatra.lux.widget.toolbar.LuxToolbar;
import com.velvatra.lux.widget.toolbar.ToolbarItem;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;

import java.util.HashMap;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.shader.SuperNode;
import pub.doric.shader.ViewNode;

/**
 * @description: toolbar
 */
@DoricPlugin(name = "LuxToolbar")
public class DoricLuxToolbarNode extends SuperNode {
    /**
     * Created on the first blend that carries leftView props and reused afterwards; null means no
     * left item has been added yet.
     */
    private ToolbarItem leftItem;
    private ToolbarItem rightItem;
    /**
     * Callback id sent to the script when the left item is clicked; a null or empty id means a
     * click only records tracking.
     */
    private String leftClickId;
    private String rightClickId;
    private JSObject jsObject;
    /**
     * Child nodes of style-2 items, keyed by the id given in contentView, so later reloads can
     * find and re-blend them.
     */
    private HashMap<String, ViewNode> map = new HashMap<>();

    @Override
    protected void blend(View view, String s, JSValue jsValue) {
        AppMethodBeat.i(10088);
        // Narrows the view to LuxToolbar so the typed overload below handles the toolbar-specific
        // properties.
        blend((LuxToolbar) view, s, jsValue);
        AppMethodBeat.o(10088);
    }

    @Override
    protected View build() {
        AppMethodBeat.i(10089);
        LuxToolbar toolbar = buildToolbar();
        AppMethodBeat.o(10089);
        return toolbar;
    }

    public DoricLuxToolbarNode(DoricContext doricContext) {
        super(doricContext);
        AppMethodBeat.i(10077);
        AppMethodBeat.o(10077);
    }

    protected void blend(LuxToolbar toolbar, String prop, JSValue value) {
        AppMethodBeat.i(10079);
        switch (prop) {
            case "title":
                if (value.o()) {
                    ((LuxToolbar) mView).setTitle(value.u().toString());
                }
                break;
            case "showShadow":
                if (value.n()) {
                    ((LuxToolbar) mView).setShowShadow(value.t().a());
                }
                break;
            case "leftViewClick":
                if (value.o()) {
                    // Only stored here; the id takes effect when reloadToolBarItem next sets the
                    // item's click listener.
                    leftClickId = value.u().a();
                } else {
                    leftClickId = null;
                }
                break;
            case "rightViewClick":
                if (value.o()) {
                    rightClickId = value.u().a();
                } else {
                    rightClickId = null;
                }
                break;
            case "titleColor":
                if (value.m()) {
                    ((LuxToolbar) mView).setTitleColor(value.s().c());
                }
                break;
            default:
                // Property names not handled above go to the base class implementation.
                super.blend(toolbar, prop, value);
        }
        AppMethodBeat.o(10079);
    }

    @Override
    public void blend(JSObject props) {
        AppMethodBeat.i(10080);
        // super.blend runs first, so the click ids used below hold whatever the per-property blend
        // last stored for them.
        super.blend(props);
        jsObject = props;

        JSValue leftView = props.a("leftView");
        JSValue rightView=props.a("rightView");
        if (leftView.p()) {
            if (leftView.v().a("props").p()) {
                JSObject leftViewProps = leftView.v().a("props").v();
                // The first time, the item is built and attached; later blends only update it in
                // place, so the toolbar never gains a second left item.
                if (leftItem == null) {
                    leftItem = getItem(leftViewProps, leftClickId);
                    ((LuxToolbar) mView).addLeftItem(leftItem);
                } else {
                    reloadToolBarItem(leftViewProps, leftClickId, leftItem);
                }
            }
        }

        if (rightView.p()) {
            if (rightView.v().a("props").p()) {
                JSObject rightViewProps = rightView.v().a("props").v();
                if (rightItem == null) {
                    rightItem = getItem(rightViewProps, rightClickId);
                    ((LuxToolbar) mView).addRightItem(rightItem);
                } else {
                    reloadToolBarItem(rightViewProps, rightClickId, rightItem);
                }

            }
        }
        AppMethodBeat.o(10080);
    }

    /**
     * 重刷toolbarItem
     */
    private void reloadToolBarItem(JSObject props, String clickId,
                                   ToolbarItem toolbarItem) {
        AppMethodBeat.i(10082);
        // styleKey stays 0 unless itemStyle passes the check; 0 and 1 set text, 1 also picks a
        // typeface, 2 updates the item's content view, and other values set none of these.
        int styleKey = 0;
        JSValue style = props.a("itemStyle");
        if (style.m()) {
            styleKey = style.s().c();
        }
        JSValue textColor = props.a("textColor");
        if (textColor.m()) {
            toolbarItem.setTextColor(textColor.s().c());
        }
        String text = "";
        JSValue textv = props.a("text");
        if (textv.o()) {
            // text stays empty when the value fails the check, so style 0 and style 1 items then
            // show blank text.
            text = textv.toString();
        }
        switch (styleKey) {
            case 0:
                toolbarItem.setText(text);
                break;
            case 1:
                toolbarItem.setText(text);
                JSValue font = props.a("font");
                if (font.o()) {
                    String fontStr = font.u().a();
                    // The font name is looked up in lowercase among the app's font resources, e.g.
                    // "IconFont" is searched as "iconfont"; a hit (id > 0) sets the resource, and
                    // a miss passes the original string to setFontName.
                    int id = getContext().getResources()
                            .getIdentifier(fontStr.toLowerCase(), "font", getContext().getPackageName());
                    if (id > 0) {
                        toolbarItem.setFontRes(id);
                    } else {
                        toolbarItem.setFontName(fontStr);
                    }
                } else {
                    // Without a font, a style 1 item falls back to the LuxIconFont typeface.
                    LuxIconFont iconFont = new LuxIconFont(getContext());
                    toolbarItem.setTypeface(iconFont.getTypeface());
                }
                break;
            case 2:
                JSObject contentView = props.a("contentView").v();
                // Finds the child node that createViewNode stored under the same id; an id not
                // seen before is skipped and no node is created.
                ViewNode viewNode = map.get(contentView.a("id").u().a());
                if (viewNode != null) {
                    viewNode.blend(contentView.a("props").v());
                }
                break;
        }
        //设置BadgeView
        if (!props.a("badgeView").l()) {
            // A new badge is built from these props on every reload.
            setBadgeView(toolbarItem, props.a("badgeView").v());
        }
        //设置点击事件
        setOnclick(toolbarItem, clickId);
        AppMethodBeat.o(10082);
    }


    /**
     * 获取ToolbarItem
     */
    private ToolbarItem getItem(JSObject props, String clickId) {
        AppMethodBeat.i(10083);
        int itemStyle = 0;
        JSValue styleKey = props.a("itemStyle");
        if (styleKey.m()) {
            itemStyle = styleKey.s().c();
        }
        ToolbarItem toolbarItem;
        // Any itemStyle other than 1 or 2 creates a style 0 item. For example, itemStyle 5 gives
        // ToolbarItem(0, ""), but reloadToolBarItem's switch then matches no case and sets no
        // text.
        if (itemStyle == 2) {
            ViewNode viewNode = createViewNode(props.a("contentView").v());
            toolbarItem = new ToolbarItem(2, viewNode.getNodeView());
        } else if (itemStyle == 1) {
            toolbarItem = new ToolbarItem(1, "");
        } else {
            toolbarItem = new ToolbarItem(0, "");
        }
        // Text, colour, font, badge and click handler all go through the shared reload path, so
        // creating and updating an item fill it the same way.
        reloadToolBarItem(props, clickId, toolbarItem);
        AppMethodBeat.o(10083);
        return toolbarItem;
    }

    /**
     * 设置toolBarItem 小红点
     */
    private void setBadgeView(ToolbarItem item, JSObject props) {
        AppMethodBeat.i(10084);
        // Any exception while reading props or setting the badge is dropped, and setBadge is then
        // not reached for this reload.
        try {
            RedDotBadgeItem redDotBadgeItem = new RedDotBadgeItem();
            JSValue badgeId = props.a("badgeId");
            if (badgeId.o()) {
                redDotBadgeItem.setBadgeId(props.a("badgeId").u().a());
            }
            JSValue badgeText = props.a("badgeText");
            if (badgeText.o()) {
                redDotBadgeItem.setBadgeText(props.a("badgeText").u().a());
            }
            JSValue badgeType = props.a("badgeType");
            if (badgeType.m()) {
                redDotBadgeItem.setBadgeType(props.a("badgeType").s().c());
            }
            item.setBadge(redDotBadgeItem);

        } catch (Exception ex) {
        }
        AppMethodBeat.o(10084);
    }

    /**
     * 设置toolbarItem 点击事件
     */
    private void setOnclick(ToolbarItem toolbarItem, final String clickId) {
        AppMethodBeat.i(10085);
        toolbarItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(10073);
                // An empty or null id skips the script callback, but the tracking call below still
                // runs on every click.
                if (!TextUtils.isEmpty(clickId)) {
                    callJSResponse(clickId);
                }
                AutoTrackerHelper.trackViewSelected(v);
                AppMethodBeat.o(10073);
            }
        });
        AppMethodBeat.o(10085);
    }

    /**
     * 创建ViewNode
     */
    private ViewNode createViewNode(JSObject nodeObj) {
        AppMethodBeat.i(10086);
        String id = nodeObj.a("id").u().a();
        String type = nodeObj.a("type").u().a();
        // The node is created from its type, given its id, initialised with this node and blended
        // before it is registered.
        ViewNode viewNode = ViewNode.create(getDoricContext(), type);
        viewNode.setId(id);
        viewNode.init(this);
        viewNode.blend(nodeObj.a("props").v());
        // Registering by id lets reloadToolBarItem reach this node; a repeated id replaces the
        // earlier entry.
        map.put(id, viewNode);
        AppMethodBeat.o(10086);
        return viewNode;
    }

    /**
     * Lookups by id through this node always return null.
     */
    @Override
    public ViewNode getSubNodeById(String s) {
        return null;
    }

    @Override
    protected void blendSubNode(JSObject jsObject) {

    }

    /**
     * 创建toolbar
     */
    protected LuxToolbar buildToolbar() {
        AppMethodBeat.i(10087);
        LuxToolbar toolbar = new LuxToolbar(getContext());
        // Immersive mode is set once when the view is built, not through a property.
        toolbar.setImmersive(true);
        AppMethodBeat.o(10087);
        return toolbar;
    }

}
