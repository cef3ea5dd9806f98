/*
 * Exposes a luxActionSheet plugin whose show method runs on the UI thread, turns a JS layout
 * object into a LuxActionSheet and reports the outcome through the given promise. Each item in
 * data and the sheet-level title, colours, sizes and cancel colours are read through getValue and
 * getNumber, which return defaults when a value fails their type checks. Each shown sheet is
 * stored in luxActionSheetMap under the millisecond time of its show call, so the listener can
 * find it again.
 */
package com.velvatra.doric_lux;

import com.github.pengfeizhou.jscore.JSArray;
import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JSValue;
import com.github.pengfeizhou.jscore.JavaValue;
import com.velvatra.lux.widget.dialog.LuxActionSheet;
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetListener;
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricMethod;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.extension.bridge.DoricPromise;
import pub.doric.plugin.DoricJavaPlugin;
import pub.doric.utils.ThreadMode;

@DoricPlugin(name = "luxActionSheet")
public class DoricLuxActionSheetPlugin extends DoricJavaPlugin {
    public DoricLuxActionSheetPlugin(DoricContext doricContext) {
        super(doricContext);
        // Each plugin instance keeps its own map of sheets that are currently open.
        luxActionSheetMap = new HashMap<>();
    }

    @DoricMethod(thread = ThreadMode.UI)
    public void show(JSObject layout, final DoricPromise promise) {
        try {
            // This show time is the key that ties the listener below to the dialog stored after
            // builder.show.
            final long timestamp = System.currentTimeMillis();
            LuxActionSheet.Builder builder = new LuxActionSheet.Builder();
            JSValue data = layout.a("data");

            List<ActionSheetModel> list = new ArrayList<>();
            // Items are read only when data passes the q() check, otherwise setModels is never
            // called; entries failing p() are skipped rather than added empty.
            if (data.q()) {
                JSValue[] jsArray = data.w().d();
                for (int index = 0; index < jsArray.length; index++) {
                    JSValue jsValue = jsArray[index];
                    if (jsValue.p()) {
                        JSObject jsObject = jsValue.v();
                        // title defaults to null, enable to false, titleTips to an empty string,
                        // and every numeric field to 0 when its value fails the checks.
                        ActionSheetModel actionSheetModel = new ActionSheetModel((String) getValue(jsObject, "title", JSValue.JSType.String));
                        actionSheetModel.enable = ((Boolean) getValue(jsObject, "enable", JSValue.JSType.Boolean, false));
                        actionSheetModel.titleColor = (Integer) getNumber(jsObject, "titleColor", Integer.class, 0);
                        actionSheetModel.titleSize = (Integer) getNumber(jsObject, "titleSize", Integer.class, 0);
                        actionSheetModel.titleTips = (String) getValue(jsObject, "titleTips", JSValue.JSType.String, "");
                        actionSheetModel.tipsSize = (Integer) getNumber(jsObject, "tipsSize", Integer.class, 0);
                        actionSheetModel.tipsColor = (Integer) getNumber(jsObject, "tipsColor", Integer.class, 0);
                        list.add(actionSheetModel);
                    }
                }
                builder.setModels(list);
            }
            builder.setDimAmount(0.5f);
            builder.setCancelable(true);
            builder.setTitle((String) getValue(layout, "title", JSValue.JSType.String));
            builder.setTitleColor((Integer) getNumber(layout, "titleColor", Integer.class, 0));
            // A titleSize of 0 counts as unset, so the builder keeps its own default size instead
            // of receiving 0.
            int titleSize = (Integer) getNumber(layout, "titleSize", Integer.class, 0);
            if (titleSize != 0) {
                builder.setTitleSize(titleSize);
            }
            builder.setTitleBold((Boolean) getValue(layout, "isTitleBold", JSValue.JSType.Boolean, false));
            builder.setCancelTextColor((Integer) getNumber(layout, "cancelTextColor", Integer.class, 0));

            JSValue cancelBackgroundColorsJSValue = layout.a("cancelBackgroundColors");
            // The colour array is sized to the JS array length, and each element's "_value" member
            // supplies one int colour.
            if (cancelBackgroundColorsJSValue.q()) {
                int[] cancelBackgroundColors = new int[cancelBackgroundColorsJSValue.w().a()];
                JSArray jsArray = cancelBackgroundColorsJSValue.w();
                for (int i = 0; i < jsArray.a(); i++) {
                    cancelBackgroundColors[i] = jsArray.a(i).v().a("_value").s().c();
                }
                builder.setCancelColors(cancelBackgroundColors);
            }

            builder.setCancelText("取消");
            builder.setListener(new ActionSheetListener() {
                @Override
                public void onItemClick(int index) {
                    // Passes the tapped index to promise.a, then removes the sheet from the map
                    // and dismisses it; if the entry is already gone nothing is dismissed.
                    promise.a(new JavaValue(index));
                    LuxActionSheet dialog = luxActionSheetMap.remove(timestamp);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onCancel() {
                    // Cancel calls promise.b with an empty value and drops the map entry without
                    // calling dismiss.
                    promise.b(new JavaValue());
                    luxActionSheetMap.remove(timestamp);
                }
            });
            // The sheet is shown through the fragment manager of the activity returned by
            // DoricLuxUtil.toFragmentActivity, then stored under its show time.
            LuxActionSheet dialog = builder.show(DoricLuxUtil.toFragmentActivity(getDoricContext().f()).getSupportFragmentManager());
            luxActionSheetMap.put(timestamp, dialog);
        } catch (final Exception e) {
            e.printStackTrace();
            promise.b(new JavaValue(e.getLocalizedMessage()));
        }
    }

    private Map<Long, LuxActionSheet> luxActionSheetMap;

    /**
     * Same lookup as the four-argument form with a null default.
     */
    public Object getValue(JSObject jsObject, String key, JSValue.JSType jsType) {
        return getValue(jsObject, key, jsType, null);
    }

    /**
     * Returns a value only when the key's b() type equals jsType and it then passes one of the
     * q(), o() or n() checks, unwrapping it accordingly; otherwise defaultValue is returned.
     */
    public Object getValue(JSObject jsObject, String key, JSValue.JSType jsType, Object defaultValue) {
        JSValue jsValue = jsObject.a(key);
        if (jsValue.b() == jsType) {
            if (jsValue.q()) {
                return jsValue.w().d();
            } else if (jsValue.o()) {
                return jsValue.u().a();
            } else if (jsValue.n()) {
                return jsValue.t().a();
            }
        }
        return defaultValue;
    }

    /**
     * When the key's value passes p(), its "_value" member is read instead, so wrapped numbers
     * work too. A value passing m() is converted to the requested class. Any other case returns
     * defaultValue as an Integer; every caller here uses Integer.class with default 0.
     */
    public Object getNumber(JSObject jsObject, String key, Class numberType, int defaultValue) {
        JSValue jsValue = jsObject.a(key);
        if (jsValue.p()) {
            jsValue = jsValue.v().a("_value");
        }
        if (jsValue.m()) {
            if (numberType == Double.class) {
                return jsValue.s().f();
            } else if (numberType == Integer.class) {
                return jsValue.s().c();
            } else if (numberType == Float.class) {
                return jsValue.s().d();
            } else if (numberType == Long.class) {
                return jsValue.s().e();
            }
        }
        return defaultValue;
    }
}
