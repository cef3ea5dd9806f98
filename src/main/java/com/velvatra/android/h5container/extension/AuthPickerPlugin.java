/*
 * Bridge plugin that answers the web page's issueAuthPicker call. onPrepare subscribes to that
 * event name. handleEvent acts only when the params carry type recordAudio; it then asks for the
 * microphone permission through RxPermissions and, once the user answers, sends a result whose
 * success field is "1" for granted or "0" for denied. Other types, or missing params, get no
 * reply.
 */
package com.velvatra.android.h5container.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.velvatra.android.h5container.core.H5Event;
import com.velvatra.android.h5container.core.H5EventFilter;
import com.velvatra.android.h5container.plugin.H5SimplePlugin;
import com.velvatra.android.h5container.web.H5BridgeContext;
import com.velvatra.android.h5container.web.ResponseData;

/**
 * 授权选择器
 * 目前提供了直接获取声音权限的方法
 */
public class AuthPickerPlugin extends H5SimplePlugin {
    @Override
    public void onPrepare(H5EventFilter filter) {
        AppMethodBeat.i(24050);
        filter.addEventName("issueAuthPicker");
        AppMethodBeat.o(24050);
    }

    @Override
    public void handleEvent(H5BridgeContext context, H5Event event) {
        AppMethodBeat.i(24051);

        String action = event.getAction();
        JSONObject params = event.getParams();
        // The action check repeats the filter from onPrepare, so only this one event name can
        // reach requestRecordPermission.
        if (TextUtils.equals(action, "issueAuthPicker")) {
            if (params != null) {
                if (TextUtils.equals(params.getString("type"), "recordAudio")) {
                    requestRecordPermission(context, event);
                }
            }
        }

        AppMethodBeat.o(24051);
    }

    private void requestRecordPermission(H5BridgeContext context, H5Event event) {
        AppMethodBeat.i(24052);

        // RxPermissions needs the hosting activity; the answer arrives later in the subscriber,
        // after this method has already returned.
        new RxPermissions(context.getActivity()).request(android.Manifest.permission.RECORD_AUDIO)
                .subscribe(granted -> {
                    onPermissionResult(context, event, granted);
                });

        AppMethodBeat.o(24052);
    }

    private static void onPermissionResult(H5BridgeContext context, H5Event event, Boolean granted) throws Exception {
        AppMethodBeat.i(24053);

        // The result is sent as the string "1" or "0", not as a JSON boolean.
        String s = granted ? "1" : "0";

        JSONObject object = new JSONObject();
        object.put("success", s);

        // Code 0 and an empty message are used for both outcomes, so the page tells them apart
        // only by the success field.
        ResponseData responseData = new ResponseData(0, "", object);
        context.sendBridgeResult(event, responseData);

        AppMethodBeat.o(24053);
    }
}
