/*
 * Adapts a LuxBaseCell list row for Doric under the plugin name "LuxBaseCell". blend maps title
 * and subtitle text, sizes and colors, the arrow, the bottom line, an icon-font glyph and a switch
 * onto the cell, and passes any other key to ViewNode. Sizes and margins go through DoricUtils.b,
 * while colors are passed raw. The switch ties two props together: "didSwitch" installs a listener
 * that calls JS, and "isSwitchOn" sets the state while the shared statusChangedByCode flag is
 * raised, so the listener can ignore that change.
 */
package com.velvatra.doric_lux;

import com.github.pengfeizhou.jscore.JSValue;
import com.velvatra.lux.widget.cell.LuxBaseCell;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.shader.ViewNode;
import pub.doric.utils.DoricUtils;

@DoricPlugin(name = "LuxBaseCell")
public class DoricLuxBaseCellNode extends ViewNode<LuxBaseCell> {

    /**
     * True only for the length of the setSwitchChecked call under "isSwitchOn"; if the listener
     * fires inside that call, it returns without calling JS.
     */
    private boolean statusChangedByCode = false;

    public DoricLuxBaseCellNode(DoricContext context) {
        super(context);
    }

    @Override
    protected LuxBaseCell build() {
        return new LuxBaseCell(getContext());
    }

    @Override
    protected void blend(LuxBaseCell luxBaseCell, String prop, JSValue jsValue) {
        switch (prop) {
            case "title":
                if (jsValue.o()) {
                    luxBaseCell.setTitle(jsValue.u().a());
                }
                break;
            case "subTitle":
                if (jsValue.o()) {
                    luxBaseCell.setSubTitle(jsValue.u().a());
                }
                break;
            case "titleSize":
                if (jsValue.m()) {
                    // Title and subtitle sizes go through DoricUtils.b, while their colors below
                    // are passed unconverted.
                    luxBaseCell.setTitleSize(DoricUtils.b(jsValue.s().c()));
                }
                break;
            case "subTitleSize":
                if (jsValue.m()) {
                    luxBaseCell.setSubTitleSize((DoricUtils.b(jsValue.s().c())));
                }
                break;
            case "titleColor":
                if (jsValue.m()) {
                    luxBaseCell.setTitleColor(jsValue.s().c());
                }
                break;
            case "subTitleColor":
                if (jsValue.m()) {
                    luxBaseCell.setSubTitleColor(jsValue.s().c());
                }
                break;
            case "didSwitch":
                if (jsValue.o()) {
                    String didSwitch = jsValue.u().a();
                    // Each "didSwitch" blend installs a new listener that captures this id and the
                    // flag, which is read when the switch changes.
                    luxBaseCell.setOnCheckedChangeListener(new LuxBaseCell.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(LuxBaseCell compoundButton, boolean b) {
                            if (statusChangedByCode) {
                                return;
                            }
                            callJSResponse(didSwitch, b);
                        }
                    });
                }
                break;
            case "isSwitchOn":
                if (jsValue.n()) {
                    // The flag has to be raised before the setter and cleared after it; if it were
                    // cleared too early, a change from this prop would be sent back to JS through
                    // "didSwitch".
                    statusChangedByCode = true;
                    luxBaseCell.setSwitchChecked(jsValue.t().a());
                    statusChangedByCode = false;
                }
                break;
            case "showSwitch":
                if (jsValue.n()) {
                    luxBaseCell.showSwitch(jsValue.t().a());
                }
                break;
            case "showArrow":
                if (jsValue.n()) {
                    luxBaseCell.showArrow(jsValue.t().a());
                }
                break;
            case "arrowSize":
                if (jsValue.m()) {
                    luxBaseCell.setArrowSize((DoricUtils.b(jsValue.s().c())));
                }
                break;
            case "arrowColor":
                if (jsValue.m()) {
                    luxBaseCell.setArrowColor(jsValue.s().c());
                }
                break;
            case "showBottomLine":
                if (jsValue.n()) {
                    luxBaseCell.showBottomLine(jsValue.t().a());
                }
                break;
            case "bottomLineMarginRight":
                if (jsValue.m()) {
                    // The left and right bottom-line margins both go through DoricUtils.b, like
                    // the other sizes.
                    luxBaseCell.setBottomLineMarginRight((DoricUtils.b(jsValue.s().c())));
                }

                break;
            case "bottomLineMarginLeft":

                if (jsValue.m()) {
                    luxBaseCell.setBottomLineMarginLeft(DoricUtils.b(jsValue.s().c()));
                }
                break;
            case "iconFontText":
                if (jsValue.o()) {
                    String iconFontText = jsValue.u().a();
                    // A "0x" prefix marks a hex code point: "0xe601" becomes "e601", which parses
                    // to 58881 and yields the single char U+E601. Non-hex digits after the prefix
                    // throw NumberFormatException, and text without the prefix is used as is.
                    final String hex = "0x";
                    if (iconFontText.startsWith(hex)) {
                        iconFontText = String.valueOf(Character.toChars(Integer.parseInt(iconFontText.replace(hex, ""), 16)));
                    }
                    luxBaseCell.setArrowText(iconFontText);
                }
                break;
            default:
                super.blend(luxBaseCell, prop, jsValue);
                break;
        }
    }
}
