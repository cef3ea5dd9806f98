/*
 * Bridge plugin answering two H5 events. isSpecifiedAppInstalled checks one package ("package") or
 * a list ("packages") with H5AppUtil.isAppInstalled and replies with booleans. openSpecifiedApp
 * starts an explicit activity by package and class name and sends no reply. handleEvent stores the
 * current context and event in fields before dispatching, and the single-package helper replies
 * through those fields, so it must run after they are set.
 */
package com.velvatra.android.h5container.pluginext;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.h5container.core.H5Event;
import com.velvatra.android.h5container.core.H5EventFilter;
import com.velvatra.android.h5container.plugin.H5SimplePlugin;
import com.velvatra.android.h5container.util.H5AppUtil;
import com.velvatra.android.h5container.util.H5LogUtil;
import com.velvatra.android.h5container.web.H5BridgeContext;
import com.velvatra.android.h5container.web.ResponseData;

import java.util.ArrayList;
import java.util.List;

public class AppUtilPlugin extends H5SimplePlugin {
    /**
     * This field and h5Event hold the last context and event seen by handleEvent. Both are
     * overwritten on every call.
     */
    private H5BridgeContext h5BridgeContext;

    private H5Event h5Event;

    @Override
    public void onPrepare(H5EventFilter filter) {
        AppMethodBeat.i(1297);
        filter.addEventName("isSpecifiedAppInstalled");
        filter.addEventName("openSpecifiedApp");
        AppMethodBeat.o(1297);
    }

    @Override
    public void handleEvent(H5BridgeContext context, H5Event event) {
        AppMethodBeat.i(1299);
        String action = event.getAction();
        JSONObject params = event.getParams();
        this.h5BridgeContext = context;
        this.h5Event = event;
        if(params == null){
            AppMethodBeat.o(1299);
            return;
        }
        if (TextUtils.equals(action, "isSpecifiedAppInstalled")) {
            // When both keys are present, "package" wins and "packages" is ignored.
            if (params.containsKey("package")) {
                String packageName = params.getString("package");
                isSpecifiedAppInstalled(packageName);
            } else if (params.containsKey("packages")) {
                JSONArray packageArray = params.getJSONArray("packages");
                // An absent or empty array sends no reply at all.
                if (packageArray != null && packageArray.size() > 0) {
                    List<Boolean> list = new ArrayList<>();
                    // Results keep the input order. For ["a","b"] with only b installed, the reply
                    // is {"installedList":[false,true]}.
                    for(int i=0;i<packageArray.size();i++){
                        String packageName = packageArray.getString(i);
                        boolean isInstall = H5AppUtil.isAppInstalled(h5BridgeContext.getContext(), packageName);
                        list.add(isInstall);
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("installedList", list);
                    h5BridgeContext.sendBridgeResult(event, new ResponseData(0, "",jsonObject));
                }
            }
        } else if (TextUtils.equals(action, "openSpecifiedApp")) {
            String packageName = params.getString("package");
            String className = params.getString("className");
            // Both names are required. If either is missing, nothing is started and no reply is
            // sent.
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
                try {
                    Intent intent = new Intent();
                    intent.setClassName(packageName, className);
                    // Activities of this app that are not exported are skipped. For other apps,
                    // startActivity throws if the target is absent or not exported, and the catch
                    // below logs it.
                    if (!isNonExportedOwnActivity(intent)) {
                        h5Context.getActivity().startActivity(intent);
                    }
                } catch (Throwable e) {
                    H5LogUtil.logError("AppUtilPlugin", "openSpecifiedApp", e);
                }
            }
        }
        AppMethodBeat.o(1299);
    }

    /**
     * Returns true only for an explicit component in this app's own package that either does not
     * resolve or resolves to a non-exported activity. A component in another package returns false
     * whatever its exported state.
     */
    private boolean isNonExportedOwnActivity(Intent intent) {
        if (intent.getComponent() == null
                || !TextUtils.equals(intent.getComponent().getPackageName(), h5Context.getActivity().getPackageName())) {
            return false;
        }
        ActivityInfo info = intent.resolveActivityInfo(h5Context.getActivity().getPackageManager(), 0);
        return info == null || !info.exported;
    }

    /**
     * Replies using the h5BridgeContext and h5Event fields rather than parameters, so it relies on
     * handleEvent having set them for the current event.
     */
    private void isSpecifiedAppInstalled(String packageName) {
        AppMethodBeat.i(1301);
        boolean isInstall = H5AppUtil.isAppInstalled(h5BridgeContext.getContext(), packageName);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("installed", isInstall);
        h5BridgeContext.sendBridgeResult(h5Event, new ResponseData(0, "",jsonObject));
        AppMethodBeat.o(1301);
    }

}
