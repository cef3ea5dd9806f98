/*
 * Turns a map of string event parameters into an AnalyticBean and hands it to the cache provider
 * for saving. run first checks two initialization flags and a null map. It then strips empty keys
 * from the map in place, and buildBean copies the recognized fields onto a bean obtained from
 * AnalyticDecorator. When withAppInfo is set, the app id, name and local time entries in the map
 * overwrite the bean's values. The immediate flag is passed through unchanged to saveEntity, and
 * the caller's map is modified by the task.
 */
package com.velvatra.yppanalytic.sdk.timer;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.yppanalytic.sdk.bean.AnalyticBean;
import com.velvatra.yppanalytic.sdk.bean.AnalyticDecorator;
import com.velvatra.yppanalytic.sdk.bean.AnalyticField;
import com.velvatra.yppanalytic.sdk.cache.AnalyticCacheProvider;
import com.velvatra.yppanalytic.sdk.function.YppAnalyticManager;
import com.velvatra.yppanalytic.sdk.utils.AnalyticLogUtils;
import com.velvatra.yppanalytic.sdk.utils.Constant;

import java.util.Iterator;
import java.util.Map;

public class AnalyticTask implements Runnable {

    private static final String TAG = "YppCustomAnalytic";
    private Map<String, String> params;
    private boolean immediate;
    private boolean withAppInfo;

    public AnalyticTask(Map<String, String> params, boolean immediate, boolean withAppInfo) {
        this.params = params;
        this.immediate = immediate;
        this.withAppInfo = withAppInfo;
    }

    @Override
    public void run() {
        AppMethodBeat.i(33423);
        if (!YppAnalyticManager.initialized) {
            AnalyticLogUtils.logDebug(TAG, "AnalyticTask application is not init");
            AppMethodBeat.o(33423);
            return;
        }
        // While Constant.notInitialized is true (its starting value in Constant), the event is
        // dropped without being saved.
        if (Constant.notInitialized) {
            AnalyticLogUtils.logDebug(TAG, "AnalyticTask yppAnalytic has been initialized");
            AppMethodBeat.o(33423);
            return;
        }
        // A null map saves nothing, so no bean is built or stored.
        if (params == null) {
            AppMethodBeat.o(33423);
            return;
        }
        //移除空key
        removeEmptyKeys(params);
        //创建bean类
        AnalyticBean analyticBean = buildBean(params);
        // Only keys present in the map are copied, so missing ones leave those bean fields as
        // decorate returned them; these four fields are not handled by buildBean.
        if (withAppInfo) {
            if (params.containsKey(AnalyticField.APP_ID.value)) analyticBean.setApp_id(params.get(AnalyticField.APP_ID.value));
            if (params.containsKey(AnalyticField.APP_NAME.value)) analyticBean.setApp_name(params.get(AnalyticField.APP_NAME.value));
            if (params.containsKey(AnalyticField.LOCAL_TIME.value)) analyticBean.setLocal_time(params.get(AnalyticField.LOCAL_TIME.value));
            if (params.containsKey(AnalyticField.LOCAL_TIMESTAMP.value)) analyticBean.setLocal_timestamp(params.get(AnalyticField.LOCAL_TIMESTAMP.value));
        }
        // Any exception from saving is printed and swallowed, so run never throws into the
        // executor that runs it.
        try {
            AnalyticCacheProvider.getInstance().saveEntity(analyticBean, immediate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(33423);
    }

    /**
     * 构建bean类
     */
    private AnalyticBean buildBean(Map<String, String> params) {
        // Visits every key once and routes it through the else-if chain on AnalyticField values;
        // keys that match none are ignored. For example, a map holding the EVENT_ID key with
        // "click" and a key "foo" with "x" yields a bean whose event id is "click", with
        // everything else left as decorate set it.
        AppMethodBeat.i(33426);
        AnalyticBean analyticBean = AnalyticDecorator.getInstance().decorate();
        for (String str : params.keySet()) {
            if (TextUtils.equals(str, AnalyticField.EVENT_ID.value)) {
                analyticBean.setEvent_id(params.get(str));
            } else if (TextUtils.equals(str, AnalyticField.PAGE.value)) {
                analyticBean.setPage(params.get(str));
            } else if (TextUtils.equals(str, AnalyticField.ARG1.value)) {
                analyticBean.setArg1(params.get(str));
            } else if (TextUtils.equals(str, AnalyticField.ARG2.value)) {
                analyticBean.setArg2(params.get(str));
            } else if (TextUtils.equals(str, AnalyticField.ARG3.value)) {
                analyticBean.setArg3(params.get(str));
            } else if (TextUtils.equals(str, AnalyticField.ARGS.value)) {
                analyticBean.setArgs(params.get(str));
            } else if (TextUtils.equals(str, AnalyticField.ELEMENTID.value)) {
                analyticBean.setElementId(params.get(str));
            } else if (TextUtils.equals(str, AnalyticField.PAGEID.value)) {
                analyticBean.setPageId(params.get(str));
            }
        }
        AppMethodBeat.o(33426);
        return analyticBean;
    }

    /**
     * 移除空的键
     */
    private void removeEmptyKeys(Map<String, String> track) {
        AppMethodBeat.i(33427);
        if (track == null) {
            AppMethodBeat.o(33427);
            return;
        }

        // Removal goes through the iterator so the key set can shrink while it is being walked.
        // TextUtils.isEmpty treats both null and "" as empty, and values are never checked.
        Iterator<String> iterator = track.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (TextUtils.isEmpty(key)) {
                iterator.remove();
            }
        }
        AppMethodBeat.o(33427);
    }
}
