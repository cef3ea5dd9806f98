/*
 * Plain mutable event description holding an event name, a page name and string properties.
 * Callers fill it and pass it to AnalyticUtils, which copies its fields into a builder. Setters
 * return this so calls can be chained, and the no-argument and two-argument constructors start
 * with an empty HashMap.
 */
package com.velvatra.analytic.entity;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.Map;

public class AnalyticEntityModel {
    private String eventName;
    private String pageName;
    private Map<String, String> properties;

    public AnalyticEntityModel() {
        AppMethodBeat.i(32021);
        this.properties = new HashMap();
        AppMethodBeat.o(32021);
    }

    public AnalyticEntityModel(String eventName, String pageName) {
        AppMethodBeat.i(32023);
        this.properties = new HashMap();
        this.eventName = eventName;
        this.pageName = pageName;
        AppMethodBeat.o(32023);
    }

    public AnalyticEntityModel(String eventName, String pageName, Map<String, String> map) {
        AppMethodBeat.i(32024);
        this.properties = new HashMap();
        this.eventName = eventName;
        this.pageName = pageName;
        // The caller's map is kept by reference rather than copied, so later changes to it show in
        // this model.
        this.properties = map;
        AppMethodBeat.o(32024);
    }

    public AnalyticEntityModel addProperty(String key, String value) {
        AppMethodBeat.i(32025);
        // Null or empty values are skipped; keys are not checked.
        if (!TextUtils.isEmpty(value)) {
            this.properties.put(key, value);
        }
        AppMethodBeat.o(32025);
        return this;
    }

    public String getEventName() {
        return this.eventName;
    }

    public AnalyticEntityModel setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }

    public String getPageName() {
        return this.pageName;
    }

    public AnalyticEntityModel setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public Map<String, String> getProperties() {
        return this.properties;
    }

    public AnalyticEntityModel setProperties(Map<String, String> map) {
        // Replaces the whole map by reference, discarding earlier properties.
        this.properties = map;
        return this;
    }
}
