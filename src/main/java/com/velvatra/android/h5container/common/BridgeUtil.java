/*
 * Runs JavaScript in an Android WebView for the H5 container and holds the page-side bridge script
 * as a Java string. Every entry point ends in WebView.evaluateJavascript with a "javascript:"
 * prefix. injectLocalJs first loads its source from the app's assets through readAssetScript,
 * which strips whole-line // comments and joins the remaining lines. The two private no-op methods
 * serve as result callbacks where the evaluation result is not needed. bridgeScript defines the
 * page half of the bridge: pages send requests through window.prompt, and callbackToWeb and
 * onEvent are exposed on a window global for replies and events.
 */
package com.velvatra.android.h5container.common;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.h5container.util.H5LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class BridgeUtil {

    /**
     * Builds a snippet that creates a script element pointing at src and inserts it before the
     * first script already in the document. The page must therefore contain at least one script
     * element when this runs, or the snippet fails inside the page.
     */
    public static void injectScriptTag(WebView webView, String src) {
        AppMethodBeat.i(341);
        String script = "var newscript = document.createElement(\"script\");" +
                "newscript.src=\"" + src + "\";";
        script += "document.scripts[0].parentNode.insertBefore(newscript,document.scripts[0]);";
        webView.evaluateJavascript("javascript:" + script, BridgeUtil::discardLocalJsResult);
        AppMethodBeat.o(341);
    }

    /**
     * Reads the asset named fileName and evaluates its text. If readAssetScript fails it returns
     * null, and string concatenation then logs "LocalJs:null" and evaluates "javascript:null", so
     * a missing asset raises no Java exception here.
     */
    public static void injectLocalJs(WebView webView, String fileName) {
        AppMethodBeat.i(343);
        String content = readAssetScript(webView.getContext(), fileName);
        H5LogUtil.log("LocalJs:" + content);

        webView.evaluateJavascript("javascript:" + content, BridgeUtil::discardScriptResult);
        AppMethodBeat.o(343);
    }

    /**
     * Only adds the "javascript:" prefix; the caller's callback receives the evaluation result.
     */
    public static void evaluateJs(WebView webView, String js, ValueCallback<String> callback) {
        AppMethodBeat.i(344);
        webView.evaluateJavascript("javascript:" + js, callback);
        AppMethodBeat.o(344);
    }

    /**
     * Returns the asset's text with every line whose first non-blank characters are // removed and
     * the remaining lines appended with no separator. For lines "  // init", "var a = 1;" and "var
     * b = 2;" the result is "var a = 1;var b = 2;". Because line breaks are lost, statements in
     * the asset must end with ";". Any exception, such as a missing asset, is printed and turns
     * into a null return.
     */
    public static String readAssetScript(Context context, String fileName) {
        AppMethodBeat.i(348);
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String str;
            // readLine yields null at end of stream; that null both stops the loop and is checked
            // before matches, so the last pass appends nothing.
            do {
                //读取js文件的每一行，跳过注释行后直接拼接
                str = bufferedReader.readLine();
                // The pattern must match the whole line, so only lines that start with optional
                // whitespace followed by // are dropped; a line with code before a trailing //
                // comment is kept whole.
                if (str != null && !str.matches("^\\s*\\/\\/.*")) {
                    sb.append(str);
                }
            } while (str != null);
            bufferedReader.close();
            in.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the stream on the exception path as well; a close failure is ignored so it
            // cannot replace the return value.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {

                }
            }
            // Sits in finally so the exit call runs for both the normal and the null return.
            AppMethodBeat.o(348);
        }
    }

    /**
     * Page-side bridge script, guarded by a window global so that running it twice installs it
     * only once. call renames actions found in MAP (for example, closeWebview becomes page_close).
     * When a callback is given, it attaches a callbackId of the form cb_<counter>_<milliseconds>,
     * then sends the URI-encoded JSON through window.prompt under the prefix also held in
     * H5Constant.BRIDGE_URL_PREFIX. callbackToWeb joins all its arguments before parsing, looks up
     * the stored callback and deletes it after one call. Unless needShell was set, a reply like
     * {code:0,result:{a:1}} reaches the callback as {a:1}. onEvent fans out to callbacks added
     * with bindEvent.
     */
    public static final String bridgeScript = "\n" +
            "(function bridge() {\n" +
            "    if (window._YPP_JS_BRIDGE_) {\n" +
            "        return;\n" +
            "    }\n" +
            "\n" +
            "    /**\n" +
            "     * 注意：语句后面一定要加 \";\"， 否则 iOS 中会报错\n" +
            "     */\n" +
            "\n" +
            "    var MAP = {\n" +
            "        closeWebview: \"page_close\",\n" +
            "        triggerWebviewError: \"page_triggerError\",\n" +
            "        closePullEffect: \"ui_disableBounces\",\n" +
            "        setNavbarType: \"ui_setNavbarType\",\n" +
            "        setWebviewDisplayType: \"ui_setDisplayType\",\n" +
            "        enablePullToRefresh: \"ui_enablePullToRefresh\",\n" +
            "        closeLoading: \"ui_refreshComplete\",\n" +
            "        setShareOptions: \"share_setOptions\",\n" +
            "        openSharePicker: \"share_openSharePicker\",\n" +
            "        getDeviceInfo: \"device_getDeviceInfo\",\n" +
            "        disableSwipeBack: \"ui_disableSwipeBack\",\n" +
            "        dispatchEvent: \"app_dispatchEvent\",\n" +
            "        saveImage: \"image_saveToAlbum\",\n" +
            "        openAudioMemos: \"audio_simpleRecord\",\n" +
            "        openAudioMemosInHeadless: \"audio_recordService\",\n" +
            "        checkAudioMode: \"audio_checkMode\",\n" +
            "        getAuthInfo: \"audio_checkRecordGranted\",\n" +
            "        issueAuthPicker: \"audio_acquireRecordAuth\",\n" +
            "        isSpecifiedAppInstalled: \"app_isAppInstalled\",\n" +
            "        openSpecifiedApp: \"app_openApp\",\n" +
            "        issueCollectRequest: \"log_trackEvent\"\n" +
            "    };\n" +
            "\n" +
            "    var uniqueId = 1;\n" +
            "    var responseCallbacks = {};\n" +
            "    var events = {};\n" +
            "\n" +
            "    function generateCallbackId(message, callback, needShell) {\n" +
            "        if (callback) {\n" +
            "            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();\n" +
            "\n" +
            "            responseCallbacks[callbackId] = {\n" +
            "                callback: callback,\n" +
            "                needShell: needShell\n" +
            "            };\n" +
            "            message.callbackId = callbackId;\n" +
            "        }\n" +
            "    }\n" +
            "\n" +
            "    // 如果不带 needShell 参数，则返回的结果中不会带 code/result/msg 的壳\n" +
            "    function call(action, params, callback, needShell) {\n" +
            "        var message = {\n" +
            "            action: action,\n" +
            "            params: params,\n" +
            "        };\n" +
            "        if (MAP[action]) {\n" +
            "            message.action = MAP[action];\n" +
            "        }\n" +
            "        generateCallbackId(message, callback, needShell);\n" +
            "        var encodeMessageJson = encodeURIComponent(JSON.stringify(message));\n" +
            "        prompt('bridge://bridge.example?message=' + encodeMessageJson, \"\");\n" +
            "    }\n" +
            "\n" +
            "    function callbackToWeb() {\n" +
            "        var jsonData = '';\n" +
            "        for (var i = 0; i < arguments.length; i++) {\n" +
            "            jsonData += arguments[i];\n" +
            "        }\n" +
            "        jsonData = JSON.parse(jsonData);\n" +
            "\n" +
            "        if (jsonData.callbackId) {\n" +
            "            var responseData = jsonData.responseData;\n" +
            "            var savedData = responseCallbacks[jsonData.callbackId];\n" +
            "            if (!savedData || !responseData) {\n" +
            "                return;\n" +
            "            }\n" +
            "            var callback = savedData.callback;\n" +
            "            var needShell = savedData.needShell;\n" +
            "            if (!needShell && responseData.hasOwnProperty('code') && responseData.hasOwnProperty('result')) {\n" +
            "                callback(responseData.result);\n" +
            "            } else {\n" +
            "                callback(responseData);\n" +
            "            }\n" +
            "            delete responseCallbacks[jsonData.callbackId];\n" +
            "        }\n" +
            "    }\n" +
            "\n" +
            "    function bindEvent(type, callback) {\n" +
            "        if (callback) {\n" +
            "            if (!events.hasOwnProperty(type)) events[type] = [];\n" +
            "            events[type].push({ type: type, callback: callback });\n" +
            "        }\n" +
            "    }\n" +
            "\n" +
            "    function unbindEvent(type, callback) {\n" +
            "        if (!events.hasOwnProperty(type)) return;\n" +
            "\n" +
            "        if (!callback) {\n" +
            "            delete events[type];\n" +
            "        } else {\n" +
            "            events[type] = events[type].filter(function (it) {\n" +
            "                return it.callback !== callback;\n" +
            "            })\n" +
            "        }\n" +
            "    }\n" +
            "\n" +
            "    window._YPP_JS_BRIDGE_ = {\n" +
            "        bindEvent: bindEvent,\n" +
            "        unbindEvent: unbindEvent,\n" +
            "        call: call,\n" +
            "\n" +
            "        /** native 调用此方法回调前端 */\n" +
            "        callbackToWeb: callbackToWeb,\n" +
            "        /** native 调用此方法来触发前端事件 */\n" +
            "        onEvent: function (type, args) {\n" +
            "            // 兼容 2.0 以前版本的 bridge\n" +
            "            if (type === 'pullToRefresh' && window.onYppRefresh) {\n" +
            "                window.onYppRefresh(args)\n" +
            "            }\n" +
            "            var targets = events[type] || [];\n" +
            "            targets.forEach(function (it) {\n" +
            "                it.callback && it.callback({ type: type, data: args });\n" +
            "            })\n" +
            "        },\n" +
            "    };\n" +
            "\n" +
            "    var event = new Event('YppJsBridgeReady');\n" +
            "    document.dispatchEvent(event);\n" +
            "})();\n" +
            "";
    /**
     * Result callback for injectLocalJs; the evaluation result is ignored.
     */
    private static void discardScriptResult(String s) {
    }

    /**
     * Result callback for injectScriptTag; the evaluation result is ignored.
     */
    private static void discardLocalJsResult(String s) {
    }

}
