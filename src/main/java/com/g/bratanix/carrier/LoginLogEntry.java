/*
 * Builds one login event record from runtime and device details plus the caller's attempt data,
 * and turns it into a pipe-separated line wrapped in JSON. createDefault fills the identity
 * fields. create adds the attempt's details. The scene factories call create and then tag the
 * scene. toString and toJson serialize the record.
 */
package com.g.bratanix.carrier;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.g.bratanix.GYManager;
import com.g.bratanix.log.Logger2;

import com.g.bratanix.runtime.GYRuntimeInfo;
import com.g.bratanix.data.storage.StorageHelper;

import org.json.JSONObject;

public class LoginLogEntry {
    private String appId;
    private String deviceId;
    private String simOperator;
    private String platform;
    private String sdkVersion;
    private String scene;
    private String appKey;
    private int netType;
    private int loginType;
    private boolean success;
    private String resultCode;
    private String token;
    private long timestamp;
    private String message;

    /**
     * Fills the runtime identity fields. Any Throwable is logged and the entry is still returned.
     * Fields assigned before the failure keep their values and the rest stay null.
     */
    public static LoginLogEntry createDefault() {
        AppMethodBeat.i(24672);
        LoginLogEntry entry = new LoginLogEntry();
        try {
            entry.appId = GYRuntimeInfo.getAppId();
            entry.deviceId = StorageHelper.getDeviceId(GYRuntimeInfo.getContext());
            entry.simOperator =GYRuntimeInfo.getGyUid();
            entry.platform = "android";
            entry.sdkVersion=GYManager.getInstance().getVersion();
        } catch (Throwable e) {
            Logger2.error(e);
        }
        AppMethodBeat.o(24672);
        return entry;
    }

    /**
     * Starts from createDefault, so identity fields are set before the caller's values. The scene
     * stays null unless a scene factory or setScene sets it.
     */
    public static LoginLogEntry create(String appKey, int netType, int loginType, boolean success, String resultCode, String token, long timestamp, String msg) {
        AppMethodBeat.i(24673);
        LoginLogEntry entry = createDefault();
        entry.appKey = appKey;
        entry.netType = netType;
        entry.loginType = loginType;
        entry.success = success;
        // A successful attempt always records "200" as its result code
        if (success) {
            entry.resultCode = "200";
        } else {
            entry.resultCode = resultCode;
        }
        entry.token = token;
        entry.timestamp = timestamp;
        entry.message = msg;
        AppMethodBeat.o(24673);
        return entry;
    }

    /**
     * Each scene factory, this one and the three below, differs only in the scene string it sets
     * after create.
     */
    public static LoginLogEntry preLogin(String appKey, int netType, int loginType, boolean success, String resultCode, String token, long timestamp, String msg) {
        AppMethodBeat.i(24674);
        LoginLogEntry entry = create(appKey, netType, loginType, success, resultCode, token, timestamp, msg);
        entry.scene = "preLogin";
        AppMethodBeat.o(24674);
        return entry;
    }

    public static LoginLogEntry eLogin(String appKey, int netType, int loginType, boolean success, String resultCode, String token, long timestamp, String msg) {
        AppMethodBeat.i(24675);
        LoginLogEntry entry = create(appKey, netType, loginType, success, resultCode, token, timestamp, msg);
        entry.scene = "eLogin";
        AppMethodBeat.o(24675);
        return entry;
    }

    public static LoginLogEntry openAuthPage(String appKey, int netType, int loginType, boolean success, String resultCode, String token, long timestamp, String msg) {
        AppMethodBeat.i(24676);
        LoginLogEntry entry = create(appKey, netType, loginType, success, resultCode, token, timestamp, msg);
        entry.scene = "openAuthPage";
        AppMethodBeat.o(24676);
        return entry;
    }

    public static LoginLogEntry clickOnLogin(String appKey, int netType, int loginType, boolean success, String resultCode, String token, long timestamp, String msg) {
        AppMethodBeat.i(24677);
        LoginLogEntry entry = create(appKey, netType, loginType, success, resultCode, token, timestamp, msg);
        entry.scene = "clickOnLogin";
        AppMethodBeat.o(24677);
        return entry;
    }

    /**
     * Lets a caller set or override the scene, for example on an entry built directly with create.
     */
    public void setScene(String scene) {
        this.scene = scene;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(24678);
        // Fields are joined in declaration order, fourteen values with thirteen pipes. Null
        // strings print as "null", ints as digits and the boolean as true or false. For example,
        // an unset scene gives "...|5.0|null|key|...".
        String json = appId + "|" + deviceId + "|" + simOperator + "|" + platform + "|" +sdkVersion+ "|" + scene + "|" +
                appKey + "|" + netType + "|" + loginType + "|" + success + "|" + resultCode
                + "|" + token + "|" + timestamp + "|" + message;
        AppMethodBeat.o(24678);
        return json;
    }

    public String toJson() {
        AppMethodBeat.i(24679);
        JSONObject jsonMessage = new JSONObject();
        try {
            // The whole pipe line becomes one string value under "log", giving {"log":"a|b|..."}.
            // If put throws, the error is logged and the empty object serializes as "{}".
            jsonMessage.put("log", toString());
        } catch (Throwable e) {
            Logger2.error(e);
        }
        String json = jsonMessage.toString();
        AppMethodBeat.o(24679);
        return json;
    }
}
