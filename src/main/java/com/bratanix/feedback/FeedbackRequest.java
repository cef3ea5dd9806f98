/*
 * Builds a feedback record of an action, an action id, an app id, an optional extension string and
 * a creation time, and turns it into JSON. The static factories fill every field and stamp the
 * current time, and toJson writes the fields under short keys such as "ts" and "appid".
 */
package com.bratanix.feedback;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.g.bratanix.util.Logger2;

import org.json.JSONObject;

public class FeedbackRequest {
    private String action;
    private String actionId;
    private String ext;//扩展字段
    private String timestamp;//时间戳
    private String appId;//gy中的appId

    public static FeedbackRequest createFeedback(String actionId, String appId, String ext) {
        AppMethodBeat.i(25498);
        FeedbackRequest feedbackRequest = create("feedback", actionId, appId, ext);
        AppMethodBeat.o(25498);
        return feedbackRequest;

    }

    public static FeedbackRequest create(String action, String actionId, String appId, String ext) {
        AppMethodBeat.i(25497);
        FeedbackRequest feedbackRequest = new FeedbackRequest();
        feedbackRequest.setAction(action);
        feedbackRequest.setActionId(actionId);
        feedbackRequest.setAppId(appId);
        feedbackRequest.setExt(ext);
        // Epoch milliseconds as a decimal string. Feedback also uses this value as the storage key
        // for the record.
        feedbackRequest.setTimestamp(String.valueOf(System.currentTimeMillis()));
        AppMethodBeat.o(25497);

        return feedbackRequest;

    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Uses org.json's put, which drops a null value, so a request built with a null ext has no
     * "ext" key at all.
     */
    public JSONObject toJson() {
        AppMethodBeat.i(25499);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", action);
            jsonObject.put("actionId", actionId);
            jsonObject.put("ext", ext);
            jsonObject.put("ts", timestamp);
            jsonObject.put("appid", appId);
        } catch (Exception e) {
            Logger2.info((Object) e.toString());
        }
        AppMethodBeat.o(25499);
        return jsonObject;

    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
