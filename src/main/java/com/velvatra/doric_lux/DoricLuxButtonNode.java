/*
 * Abstract Doric base for LuxButton nodes, carrying no plugin name of its own. Props that depend
 * on each other (border width and color, the background gradient colors per state, and the
 * state-dependent text color) are read together from the whole object in blend(JSObject) after
 * super.blend, and the per-prop blend skips those keys. Border and gradient settings are kept in
 * fields, so a blend that carries only some of them is merged with the earlier values. State
 * colors are built as ColorStateLists with rows in the order disabled, selected, pressed, default.
 * getDisabled and getSelected read the view's state back for JS.
 */
package com.velvatra.doric_lux;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;

import com.github.pengfeizhou.jscore.JSArray;
import com.github.pengfeizhou.jscore.JSNumber;
import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JSValue;
import com.velvatra.lux.widget.button.LuxButton;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricMethod;
import pub.doric.shader.ViewNode;
import pub.doric.utils.DoricUtils;

/**
 * 通用按钮组件
 * 联动的元素包含 边框宽度、边框颜色、背景颜色、文字大小、颜色。
 */
public abstract class DoricLuxButtonNode extends ViewNode<LuxButton> {
    /**
     * Remembered between blends, so an update that sends only the color reuses the last width.
     */
    private int borderWidth = 0;
    private ColorStateList borderColor = null;
    /**
     * Gradient colors per state; pressed and disabled are filled from normal when they have not
     * been given.
     */
    private int[] normalColors = null;
    private int[] pressedColors = null;
    private int[] disabledColors = null;
    /**
     * Used until a "gradientOrientation" number arrives; see the mapping in
     * transformJSValueToGradientOrientation.
     */
    private GradientDrawable.Orientation gradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT;

    public DoricLuxButtonNode(DoricContext context) {
        super(context);
    }


    @DoricMethod
    public boolean getDisabled() {
        // The view stores "enabled", so the disabled flag that JS sees is its inverse, matching
        // "disable" in blend.
        return !getView().isEnabled();
    }

    @DoricMethod
    public boolean getSelected() {
        return getView().isSelected();
    }

    @Override
    public void blend(JSObject jsObject) {

        // super.blend runs first; then the grouped handlers read their keys directly from jsObject
        // in the order border, background, text color.
        super.blend(jsObject);

        blendStroke(jsObject);
        blendBackgroundColor(jsObject);
        blendTextColor(jsObject);
    }

    /**
     * 适配对于边框的设置
     *
     * @param jsObject jsObject
     */
    private void blendStroke(JSObject jsObject) {
        JSValue borderWidth = jsObject.a("borderWidth");
        JSValue borderColor = jsObject.a("borderColor");

        // When both values pass l(), the earlier border stays and setBorder is not called;
        // otherwise the border is set again from the stored fields, updated with whatever is
        // present.
        if (borderWidth.l() && borderColor.l()) {
            return;
        }
        if (borderWidth.m()) {
            this.borderWidth = DoricUtils.b(borderWidth.s().d());
        }
        if (borderColor.m()) {
            this.borderColor = ColorStateList.valueOf(borderColor.s().c());
        } else if (borderColor.p()) {
            // ColorStateList uses the first row that matches, so disabled wins over selected and
            // selected over pressed; the empty row is the default, and a disabled, selected button
            // gets the disabled color.
            int[][] stateSet = new int[][]
                    {{-android.R.attr.state_enabled}, {android.R.attr.state_selected}, {android.R.attr.state_pressed}, {}};
            JSValue normal = borderColor.v().a("normal");
            JSValue disabled = borderColor.v().a("disabled");
            // A missing state color falls back to the normal color.
            if (!disabled.m()) {
                disabled = normal;
            }
            JSValue selected = borderColor.v().a("selected");
            if (!selected.m()) {
                selected = normal;
            }
            JSValue pressed = borderColor.v().a("pressed");
            if (!pressed.m()) {
                pressed = normal;
            }

            // The order has to match stateSet row by row, or the colors would go to the wrong
            // states.
            int[] color = new int[]{disabled.s().c(), selected.s().c(), pressed.s().c(), normal.s().c()};
            this.borderColor = new ColorStateList(stateSet, color);
        }

        mView.setBorder(this.borderWidth, this.borderColor);

    }

    private void blendTextColor(JSObject jsObject) {
        JSValue textColor = jsObject.a("textColor");
        // The text color is not stored; when "textColor" is absent, the view keeps its current
        // text color.
        if (textColor.m()) {
            mView.setTextColor(textColor.s().c());
        } else if (textColor.p()) {
            // Same state order and fallback to normal as the border colors in blendStroke.
            int[][] stateSet = new int[][]
                    {{-android.R.attr.state_enabled}, {android.R.attr.state_selected}, {android.R.attr.state_pressed}, {}};
            JSValue normal = textColor.v().a("normal");
            JSValue disabled = textColor.v().a("disabled");
            if (!disabled.m()) {
                disabled = normal;
            }
            JSValue selected = textColor.v().a("selected");
            if (!selected.m()) {
                selected = normal;
            }
            JSValue pressed = textColor.v().a("pressed");
            if (!pressed.m()) {
                pressed = normal;
            }

            int[] color = new int[]{disabled.s().c(), selected.s().c(), pressed.s().c(), normal.s().c()};
            ColorStateList mColorList = new ColorStateList(stateSet, color);
            mView.setTextColor(mColorList);
        }
    }

    /**
     * 适配背景颜色
     *
     * @param jsObject
     */
    private void blendBackgroundColor(JSObject jsObject) {
        // The do/while(false) lets break skip setStateColors when no normal colors are known,
        // while the fields read above are still kept.
        do {
            JSValue selectedColorsJs = jsObject.a("selectedColors");
            if (selectedColorsJs.q()) {
                int[] colors = transformJSValueToColorList(selectedColorsJs.w());
                // Selected colors are applied right away with a null second argument and are not
                // stored in a field.
                mView.setSelectedColors(colors, null);
            }

            JSValue normalColorsJs = jsObject.a("normalColors");
            if (normalColorsJs.q()) {
                normalColors = transformJSValueToColorList(normalColorsJs.w());
            }

            JSValue pressedColorsJs = jsObject.a("pressedColors");
            if (pressedColorsJs.q()) {
                pressedColors = transformJSValueToColorList(pressedColorsJs.w());
            }

            JSValue disableColorsJs = jsObject.a("disabledColors");
            if (disableColorsJs.q()) {
                disabledColors = transformJSValueToColorList(disableColorsJs.w());
            }

            JSValue gradient = jsObject.a("gradientOrientation");
            if (gradient.m()) {
                gradientOrientation = transformJSValueToGradientOrientation(gradient.s());
            }

            // Pressed or disabled colors that arrive before any normal colors are stored but not
            // applied until a blend where normalColors is set.
            if (normalColors == null) {
                break;
            }
            if (pressedColors == null) {
                pressedColors = normalColors;
            }
            if (disabledColors == null) {
                disabledColors = normalColors;
            }

            mView.setStateColors(normalColors, pressedColors, disabledColors, gradientOrientation);
            return;
        } while (false);
    }

    private int[] transformJSValueToColorList(JSArray jsArrays) {
        // One int per array index, in array order, which are the color values passed to the
        // button's setters.
        int[] colors = new int[jsArrays.a()];
        for (int i = 0; i < jsArrays.a(); i++) {
            colors[i] = jsArrays.a(i).s().c();
        }
        return colors;
    }

    private GradientDrawable.Orientation transformJSValueToGradientOrientation(JSNumber number) {
        int value = number.c();

        // 0 TOP_BOTTOM, 1 TR_BL, 2 RIGHT_LEFT, 3 BR_TL, 4 BOTTOM_TOP, 5 BL_TR, 7 TL_BR; any other
        // number, 6 included, gives LEFT_RIGHT.
        switch (value) {
            case 0:
                return GradientDrawable.Orientation.TOP_BOTTOM;
            case 1:
                return GradientDrawable.Orientation.TR_BL;
            case 2:
                return GradientDrawable.Orientation.RIGHT_LEFT;
            case 3:
                return GradientDrawable.Orientation.BR_TL;
            case 4:
                return GradientDrawable.Orientation.BOTTOM_TOP;
            case 5:
                return GradientDrawable.Orientation.BL_TR;
            case 7:
                return GradientDrawable.Orientation.TL_BR;
            default:
                return GradientDrawable.Orientation.LEFT_RIGHT;
        }
    }

    @Override
    protected void blend(LuxButton view, String prop, JSValue jsValue) {
        switch (prop) {
            case "disable":
                if (!jsValue.n()) break;
                boolean disable = jsValue.t().a();
                view.setEnabled(!disable);
                break;
            case "text":
                if (!jsValue.o()) break;
                view.setText(jsValue.u().a());
                break;
            case "textSize":
                if (!jsValue.m()) break;
                // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size is taken in dp.
                view.setTextSize(1, jsValue.s().d());
                break;
            case "selected":
                if (!jsValue.n()) break;
                view.setSelected(jsValue.t().a());
                break;
            // These keys stop here so they do not reach super.blend; blendStroke,
            // blendBackgroundColor and blendTextColor read them from the whole object instead.
            case "textColor":
            case "borderWidth":
            case "borderColor":
            case "selectedColors":
            case "normalColors":
            case "pressedColors":
            case "disabledColors":
            case "gradientOrientation":
                break;
            default:
                super.blend(view, prop, jsValue);
                break;
        }
    }
}
