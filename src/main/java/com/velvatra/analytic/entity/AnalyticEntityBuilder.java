/*
 * Mutable fluent builder for one analytic event, filled by chained setters and read by uploaders
 * through its public fields and getProperties. Each string setter ignores null or empty input and
 * keeps the earlier value, so chaining never clears a field. Properties accumulate across
 * addProperties calls in an internal HashMap, and a later call overwrites keys already present.
 */
package com.velvatra.analytic.entity;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.Map;

public class AnalyticEntityBuilder {
    public String action;
    public String category;
    public Long duration;
    public String label;
    /**
     * Created in the constructor and not replaced by any method here, so getProperties hands out
     * the live map itself.
     */
    private Map<String, String> properties;
    public String pageName;
    public String referPageName;
    public String eventName;

    public AnalyticEntityBuilder() {
        AppMethodBeat.i(32004);
        this.properties = new HashMap();
        AppMethodBeat.o(32004);
    }

    public AnalyticEntityBuilder addProperties(Map<String, String> map) {
        AppMethodBeat.i(32005);
        // A null map is a no-op, and entries whose value is null are skipped, so {a=1, b=null}
        // adds only a.
        if (map != null) {
            for (String key : map.keySet()) {
                String value = map.get(key);
                if (value != null) {
                    this.properties.put(key, value);
                }
            }
        }
        AppMethodBeat.o(32005);
        return this;
    }

    public Map<String, String> getProperties() {
        return this.properties;
    }

    public AnalyticEntityBuilder setPageName(String pageName) {
        AppMethodBeat.i(32006);
        // TextUtils.isEmpty treats null and empty alike, so an empty argument leaves the previous
        // page name in place.
        if (!TextUtils.isEmpty(pageName)) {
            this.pageName = pageName;
        }
        AppMethodBeat.o(32006);
        return this;
    }

    public AnalyticEntityBuilder setDuration(Long duration) {
        AppMethodBeat.i(32007);
        // Negative durations are stored as 0; for example, -20 becomes 0 while 3500 is kept as
        // given.
        this.duration = duration.longValue() < 0 ? 0L : duration;
        AppMethodBeat.o(32007);
        return this;
    }

    public AnalyticEntityBuilder setEventName(String eventName) {
        AppMethodBeat.i(32008);
        if (!TextUtils.isEmpty(eventName)) {
            this.eventName = eventName;
        }
        AppMethodBeat.o(32008);
        return this;
    }

    public AnalyticEntityBuilder setReferPageName(String referPageName) {
        AppMethodBeat.i(32010);
        if (!TextUtils.isEmpty(referPageName)) {
            this.referPageName = referPageName;
        }
        AppMethodBeat.o(32010);
        return this;
    }

    public AnalyticEntityBuilder setCategory(String category) {
        AppMethodBeat.i(32012);
        if (!TextUtils.isEmpty(category)) {
            this.category = category;
        }
        AppMethodBeat.o(32012);
        return this;
    }

    public AnalyticEntityBuilder setAction(String action) {
        AppMethodBeat.i(32014);
        if (!TextUtils.isEmpty(action)) {
            this.action = action;
        }
        AppMethodBeat.o(32014);
        return this;
    }

    public AnalyticEntityBuilder setLabel(String label) {
        AppMethodBeat.i(32015);
        if (!TextUtils.isEmpty(label)) {
            this.label = label;
        }
        AppMethodBeat.o(32015);
        return this;
    }

    /**
     * Static factory equivalent to the constructor, used at the head of each chain.
     */
    public static AnalyticEntityBuilder create() {
        AppMethodBeat.i(32017);
        AnalyticEntityBuilder analyticEntityBuilder = new AnalyticEntityBuilder();
        AppMethodBeat.o(32017);
        return analyticEntityBuilder;
    }

    public String getProperty(String key) {
        String value = null;
        AppMethodBeat.i(32019);
        // Null keys return null without touching the map; a missing key also returns null.
        if (key != null && this.properties.containsKey(key)) {
            value = this.properties.get(key);
        }
        AppMethodBeat.o(32019);
        return value;
    }
}
