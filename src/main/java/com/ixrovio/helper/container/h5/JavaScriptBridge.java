/*
 * Exposes methods to page JavaScript through @JavascriptInterface and turns each call into an
 * H5Event sent through the H5BridgeContext given at construction. Each method sets an action name
 * and, where needed, JSON params. parseParams turns JSON text into a fastjson object and gives
 * null for empty input. getToken returns no token: it switches the diamond feature on or off and
 * sets the navbar right slot, either to a fixed 明细 entry or to the caller's JSON.
 */
package com.ixrovio.helper.container.h5;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.h5container.core.H5Event;
import com.velvatra.android.h5container.web.H5BridgeContext;

/**
 * description: JS与原生交互的Bridge类
 */
public class JavaScriptBridge {

    private final H5BridgeContext bridgeContext;

    /**
     * Every bridge method sends through this context, so it must not be null.
     */
    public JavaScriptBridge(H5BridgeContext bridgeContext) {
        this.bridgeContext = bridgeContext;
    }

    @JavascriptInterface
    public void onUserDetail(String id) {
        AppMethodBeat.i(13327);
        H5Event startUserDetail = new H5Event();
        startUserDetail.action = "startUserDetail";
        // The id text is stored as a single string value under userId.
        JSONObject userParams = new JSONObject();
        userParams.put("userId", id);
        startUserDetail.params = userParams;
        bridgeContext.sendEvent(startUserDetail);
        AppMethodBeat.o(13327);
    }

    @JavascriptInterface
    public void getToken(String params) {
        AppMethodBeat.i(13331);
        // 如果是“明细”那么就打开钻石，展示明细
        if (TextUtils.equals(params, "\"showDiamondDetail\"")) {
            bridgeContext.sendEvent(new H5Event("DIAMOND_ENABLE"));
            H5Event nr = new H5Event();
            nr.action = "setNavbarRightSlot";
            nr.params = parseParams("{\"name\": \"明细\"}");
            bridgeContext.sendEvent(nr);
            AppMethodBeat.o(13331);
            return;
        }

        // 如果不是“明细”那么就关闭钻石，展示选择的内容
        bridgeContext.sendEvent(new H5Event("DIAMOND_DISABLE"));
        H5Event r = new H5Event();
        r.action = "setNavbarRightSlot";
        // Any other text is parsed as JSON. Null or empty text gives null params, and text that is
        // not a JSON object makes JSON.parseObject throw out of this call.
        r.params = parseParams(params);
        bridgeContext.sendEvent(r);
        AppMethodBeat.o(13331);
    }

    @JavascriptInterface
    public void uploadImg(String data) {
        AppMethodBeat.i(13333);
        H5Event openImageMemos = new H5Event();
        openImageMemos.action = "openImageMemos";
        // The data argument is ignored; the params are always the fixed uploadImage true.
        openImageMemos.params = parseParams("{\"uploadImage\": true}");
        bridgeContext.sendEvent(openImageMemos);
        AppMethodBeat.o(13333);
    }

    @JavascriptInterface
    public void finishActivity(String data) {
        AppMethodBeat.i(13334);
        H5Event nr2 = new H5Event();
        nr2.action = "remindDialog";
        // The page's JSON is passed through unchanged as the dialog params.
        nr2.params = parseParams(data);
        bridgeContext.sendEvent(nr2);
        AppMethodBeat.o(13334);
    }

    @JavascriptInterface
    public void login(String params) {
        AppMethodBeat.i(13337);
        // The params argument is ignored, and the event is sent with no params.
        H5Event nr3 = new H5Event();
        nr3.action = "loginStatus";
        bridgeContext.sendEvent(nr3);
        AppMethodBeat.o(13337);
    }

    private JSONObject parseParams(String params) {
        AppMethodBeat.i(13340);
        if (TextUtils.isEmpty(params)) {
            AppMethodBeat.o(13340);
            return null;
        }
        JSONObject jsonParams = JSON.parseObject(params);
        AppMethodBeat.o(13340);
        return jsonParams;
    }
}
