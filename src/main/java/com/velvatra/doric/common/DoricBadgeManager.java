/*
 * Bridges the red-dot badge manager to Doric scripts: one call reads a badge's display data by tag
 * id, the other hides a badge.
 */
package com.velvatra.doric.common;

import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JavaValue;
import com.velvatra.lib.reddot.RedDotInfo;
import com.velvatra.lib.reddot.RedDotManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricMethod;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.extension.bridge.DoricPromise;
import pub.doric.plugin.DoricJavaPlugin;

@DoricPlugin(name = "badgeManager")
public class DoricBadgeManager extends DoricJavaPlugin {
    DoricBadgeManager(DoricContext doricContext) {
        super(doricContext);
    }

    @DoricMethod
    public void getBadgeInfo(JSObject body, DoricPromise promise) throws JSONException {
        String tagId = body.a("tagId").u().toString();
        // An empty tag id rejects with an empty value instead of querying the manager.
        if (tagId.isEmpty()) {
            promise.reject(new JavaValue());
            return;
        }

        RedDotInfo redDotInfo = RedDotManager.getInstance().getRedDotInfo(tagId);
        // Renames RedDotInfo fields to the script-side keys: key becomes tagId, show isShow, text
        // showText, width iconWidth and height iconHeight.
        Map<String, Object> sendParam = new HashMap<>();
        sendParam.put("tagId", redDotInfo.key);
        sendParam.put("isShow", redDotInfo.show);
        sendParam.put("showText", redDotInfo.text);
        sendParam.put("type", redDotInfo.type);
        sendParam.put("sideText", redDotInfo.sideText);
        sendParam.put("iconWidth", redDotInfo.width);
        sendParam.put("iconHeight", redDotInfo.height);
        promise.resolve(new JavaValue(new JSONObject(sendParam)));
    }

    @DoricMethod
    public void hiddenBadge(JSObject body, DoricPromise promise) throws JSONException {
        String tagIdStr = body.a("tagId").u().toString();
        String tagId = tagIdStr.isEmpty() ? "" : tagIdStr;
        // Passes the tag id on even when empty, and resolves with an empty value whatever the
        // manager does.
        RedDotManager.getInstance().hideRedDot(tagId);
        promise.resolve(new JavaValue());
    }
}
