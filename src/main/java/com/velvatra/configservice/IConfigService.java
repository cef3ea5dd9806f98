/*
 * Contract for typed config lookups by key, each with a caller-supplied default. Extending
 * IProvider lets ARouter locate an implementation, and getConfig returns null unless overridden.
 */
package com.velvatra.configservice;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.fastjson.JSONObject;

public interface IConfigService extends IProvider {

    default JSONObject getConfig() {
        return null;
    }

    int getInt(String key, int defaultValue);

    String getString(String key, String defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    float getFloat(String key, float defaultValue);

    long getLong(String key, long defaultValue);

    double getDouble(String key, double defaultValue);

    void reset();
}
