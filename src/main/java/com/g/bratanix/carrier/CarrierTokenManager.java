/*
 * Turns a carrier's pre-login result into a one-click login token for the host callback, with one
 * path per operator type. dispatchLogin reads the operator type from LogConfig and runs loginCm,
 * loginCu or loginCt. The CM path fetches a token asynchronously through CmAuthHelper, while the
 * CU and CT paths read an entry already cached in AccessCodeManager. Each path wraps the token
 * with buildSignature into {verifyType, data{token, expiredTime}}, delivers it with code 30000,
 * logs the elapsed time, clears the cached carrier result and uploads the raw token through
 * LogUploader. Failures go through reportErrorWithThrowable or reportJsonResult, which call
 * CtaUtils.reportFailure and write a custom log entry.
 */
package com.g.bratanix.carrier;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.cmic.sso.sdk.auth.TokenListener;
import com.g.bratanix.ForwardingCallback;
import com.g.bratanix.GYResponse;
import com.g.bratanix.GyCallBack;
import com.g.bratanix.codec.base64.Base64Util;
import com.g.bratanix.upload.LogUploader;
import com.g.bratanix.util.CmAuthHelper;
import com.g.bratanix.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class CarrierTokenManager {

    /**
     * Volatile, paired with the double-checked lock in getInstance, so a thread that reads a
     * non-null value also sees a fully constructed manager.
     */
    private static volatile CarrierTokenManager instance;
    /**
     * Set once, in the constructor, to the application context.
     */
    private Context context;

    private CarrierTokenManager(Context context) {
        AppMethodBeat.i(25005);
        // Keeps the application context rather than the one passed in, so the singleton does not
        // hold on to an Activity.
        this.context = context.getApplicationContext();
        AppMethodBeat.o(25005);
    }

    /**
     * Only the first caller's context is used. Once the instance exists, later context arguments
     * are ignored.
     */
    public static CarrierTokenManager getInstance(Context context) {
        AppMethodBeat.i(25004);
        if(instance == null) {
            synchronized (CarrierTokenManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each building an instance.
                if(instance == null) {
                    instance = new CarrierTokenManager(context);
                }
            }
        }
        CarrierTokenManager carrierTokenManager = instance;
        AppMethodBeat.o(25004);
        return carrierTokenManager;
    }

    // Base64 of the pipe-joined fields, with all whitespace stripped
    private String buildSignature(String accessCode, String gwAuth, String operatorType, String cp){
        AppMethodBeat.i(25013);
        // Null optional fields become empty strings, so the join gives empty segments between the
        // pipes instead of the text null.
        if(gwAuth == null){
            gwAuth = "";
        }

        if(operatorType == null){
            operatorType = "";
        }

        if(cp == null){
            cp = "";
        }
        // For example, accessCode "abc", gwAuth null, and operatorType and cp both "2" join to
        // "abc||2|v2|2" before encoding. Base64.DEFAULT wraps long output and ends it with a
        // newline, and the replace removes those breaks.
        String signature = Base64Util.encodeToString(
                (accessCode + "|" + gwAuth + "|" + operatorType + "|v2|" + cp)
                        .getBytes(), Base64.DEFAULT)
                .replaceAll("[\\s*\t\n\r]", "");
        AppMethodBeat.o(25013);
        return signature;
    }

    /**
     * Only loginCu calls this; the CM and CT paths build the same shape inline. The operator type
     * is passed twice, as both the operator field and cp, so type 2 gives "...|2|v2|2". expiresIn
     * is written as given.
     */
    private JSONObject buildTokenJson(String accessCode, String gwAuth, long expiresIn) throws JSONException {
        AppMethodBeat.i(25011);
        JSONObject tokenJson = new JSONObject();
        tokenJson.put("verifyType", 0);
        JSONObject tokenData = new JSONObject();
        tokenData.put("token", buildSignature(accessCode, gwAuth, LogConfig.getInstance().getOperatorType() + "", "" + LogConfig.getInstance().getOperatorType()));
        tokenData.put("expiredTime", expiresIn);
        tokenJson.put("data", tokenData);
        AppMethodBeat.o(25011);
        return tokenJson;
    }

    /**
     * The authCode key is added only when it is non-empty, so the CM and CU paths, which pass
     * null, upload just the three other keys.
     */
    private JSONObject buildUploadJson(String processId, String accessToken, long expiresIn, String authCode) throws JSONException {
        AppMethodBeat.i(25012);
        JSONObject uploadJson = new JSONObject();
        uploadJson.put("processId", processId);
        uploadJson.put("accessToken", accessToken);
        uploadJson.put("atExpiresIn", expiresIn);
        if(!TextUtils.isEmpty(authCode)) {
            uploadJson.put("authCode", authCode);
        }
        AppMethodBeat.o(25012);
        return uploadJson;
    }

    /**
     * The callback receives msgData wrapped as {"error_data": msgData}. The throwable's text is
     * appended only afterwards, so it reaches the custom log but not the callback. The outer catch
     * means a failure while reporting is logged instead of thrown back into a login path.
     */
    private void reportErrorWithThrowable(String errorCode, String msg, String msgData,Throwable throwable, String processId, int operatorType) {
        AppMethodBeat.i(25014);
        try{
            JSONObject errorDataJson = new JSONObject();
            try {
                errorDataJson.put("error_data", msgData);
            }catch (Throwable t){
                Logger2.error(t);
            }
            CtaUtils.reportFailure(LogConfig.getInstance().getCallback(), errorCode, msg, processId, errorDataJson, CtaUtils.getCarrierCode(operatorType));
            if(throwable != null) {
                msgData += throwable;
            }
            LogUploadManager.logCustom(false, errorCode, processId, msgData);
        }catch (Throwable t){
            Logger2.error(t);
        }
        AppMethodBeat.o(25014);
    }

    /**
     * Like reportErrorWithThrowable, but forwards the carrier's own response JSON as metadata and
     * logs its string form.
     */
    private void reportJsonResult(String errorCode, String msg, JSONObject msgJson, String processId, int operatorType) {
        AppMethodBeat.i(25015);
        try{
            CtaUtils.reportFailure(LogConfig.getInstance().getCallback(), errorCode, msg, processId, msgJson, CtaUtils.getCarrierCode(operatorType));
            LogUploadManager.logCustom(false, errorCode, processId, msgJson.toString());
        }catch (Throwable throwable){
            Logger2.error(throwable);
        }
        AppMethodBeat.o(25015);
    }

    // operator type: 1 = CM, 2 = CU, 3 = CT
    public void dispatchLogin(String processId) {
        AppMethodBeat.i(25006);
        // Any value other than 1, 2 or 3 matches no branch, so no login runs and the callback
        // receives nothing.
        int carrierType = LogConfig.getInstance().getOperatorType();

        if(carrierType == 2){
            loginCu(processId);
        }
        if(carrierType == 3){
            loginCt(processId);
        }
        if(carrierType == 1){
            loginCm(processId);
        }
        AppMethodBeat.o(25006);
    }

    public void loginCm(final String processId) {
        AppMethodBeat.i(25007);
        // Captured before the request, so the logged cost covers the whole asynchronous round trip
        // to onGetTokenComplete.
        final long start = System.currentTimeMillis();

        CmAuthHelper.getToken( context,
                ELoginHelper.sign, ELoginHelper.nonce, new TokenListener() {
            @Override
            public void onGetTokenComplete(int resultCode, JSONObject jsonObject) {
                AppMethodBeat.i(25090);
                // A response without a "token" key, including a null response, is reported as
                // -40102 with the raw JSON as metadata.
                if(jsonObject != null && jsonObject.has("token")) {
                    try {
                        long end = System.currentTimeMillis();

                        String accessToken = jsonObject.getString("token");
                        JSONObject tokenJson = new JSONObject();
                        tokenJson.put("verifyType", 0);
                        JSONObject tokenData = new JSONObject();
                        // CM has no gateway auth value, so the signed string is token||1|v2|1.
                        tokenData.put("token", buildSignature(accessToken, "", LogConfig.getInstance().getOperatorType() + "", "" + LogConfig.getInstance().getOperatorType()));
                        // The expiry is absolute in epoch milliseconds: two minutes after the
                        // token arrived. For example, end = 1,000,000 gives 1,120,000.
                        long expiresIn = end + 2 * 60 * 1000;
                        tokenData.put("expiredTime", expiresIn);
                        tokenJson.put("data", tokenData);
                        LogConfig.getInstance().getCallback().deliverSuccess(30000, tokenJson.toString());

                        // Logs success with the carrier's own resultCode and a cost JSON tagged
                        // with the action name.
                        LogUploadManager.logCustom(true, jsonObject.opt("resultCode"), processId, CtaUtils.buildCostTimeJson(end - start).put("action", "GetTokenComplete").toString());
                        // Drops the cached CM result once the token has been handed to the
                        // callback.
                        AccessCodeManager.getInstance().clearCmResult();
                        JSONObject uploadJson = buildUploadJson(processId, accessToken, expiresIn, null);
                        // Upload results are only logged. They do not change what the caller was
                        // already told.
                        LogUploader.getInstance().upload(1, uploadJson, new ForwardingCallback(new GyCallBack() {
                            @Override
                            public void onFailed(GYResponse gyResponse) {
                                AppMethodBeat.i(24643);
                                Logger2.log((Object) ("upload cm result failed = " + gyResponse.toString()));
                                AppMethodBeat.o(24643);
                            }
                            @Override
                            public void onSuccess(GYResponse gyResponse) {
                                AppMethodBeat.i(24641);
                                Logger2.log((Object) ("upload cm result succeed = " + gyResponse.toString()));
                                AppMethodBeat.o(24641);
                            }
                        }));
                    }catch (Throwable throwable){
                        Logger2.error("cm login error = " + throwable);
                        // A parsing or JSON failure after the token was found reuses the same
                        // -40102 code as a missing token.
                        reportErrorWithThrowable(String.valueOf(-40102), null, "数据格式异常", throwable, processId, LogConfig.getInstance().getOperatorType());
                    }
                }else{
                    reportJsonResult(String.valueOf(-40102), null, jsonObject, processId, LogConfig.getInstance().getOperatorType());
                }
                AppMethodBeat.o(25090);
            }
        });
        AppMethodBeat.o(25007);
    }

    public void loginCt(String processId) {
        AppMethodBeat.i(25008);
        try {
            long start = System.currentTimeMillis();
            // Returns the entry cached for operator type 3, or null when there is none.
            AccessCodeManager.AccessCodeEntry entry = AccessCodeManager.getInstance().getAccessCode(3);
            if(entry == null){

                reportErrorWithThrowable(String.valueOf(-40302), null, "预登录数据异常", null, processId, LogConfig.getInstance().getOperatorType());
                // Closes the trace pair before the early return, so every i call keeps its
                // matching o call.
                AppMethodBeat.o(25008);
                return;
            }
            String accessCode = entry.getAccessCode();

                JSONObject tokenJson = new JSONObject();
                tokenJson.put("verifyType", 0);
                JSONObject tokenData = new JSONObject();
                tokenData.put("token", buildSignature(accessCode, entry.getGwAuth(), LogConfig.getInstance().getOperatorType() + "", "" + LogConfig.getInstance().getOperatorType()));
                // The callback is told that the token expires ten minutes (600,000 ms) from now.
                // The upload instead carries the entry's own expiry time.
                tokenData.put("expiredTime", (System.currentTimeMillis() + 10 * 60 * 1000));
                tokenJson.put("data", tokenData);
                LogConfig.getInstance().getCallback().deliverSuccess(30000, tokenJson.toString());
            LogUploadManager.logCustom(true, 200, processId, CtaUtils.buildCostTimeJson(System.currentTimeMillis() - start).toString());
            AccessCodeManager.getInstance().clearCtResult();
            // Unlike CU, CT passes gwAuth as authCode, so the upload includes authCode whenever
            // gwAuth is non-empty.
            JSONObject uploadJson = buildUploadJson(processId, accessCode, entry.getExpireTime(), entry.getGwAuth());

            LogUploader.getInstance().upload(3, uploadJson, new GyCallBack() {
                    @Override
                    public void onFailed(GYResponse gyResponse) {
                        AppMethodBeat.i(25096);
                        Logger2.log((Object) ("upload ct result failed = " + gyResponse.toString()));
                        AppMethodBeat.o(25096);
                    }
                    @Override
                    public void onSuccess(GYResponse gyResponse) {
                        AppMethodBeat.i(25094);
                        Logger2.log((Object) ("upload ct result succeed = " + gyResponse.toString()));
                        AppMethodBeat.o(25094);
                    }
                });

        }catch (Throwable throwable){
            Logger2.error(throwable);
            reportErrorWithThrowable(String.valueOf(-40302), null, "数据格式异常", throwable, processId, LogConfig.getInstance().getOperatorType());
        }
        AppMethodBeat.o(25008);
    }

    public void loginCu(String processId) {
        AppMethodBeat.i(25010);
        try{
            long start = System.currentTimeMillis();
            // Returns the entry cached for operator type 2, or null when there is none.
            AccessCodeManager.AccessCodeEntry entry = AccessCodeManager.getInstance().getAccessCode(2);
            if(entry == null){
                reportErrorWithThrowable(String.valueOf(-40202), null, "预登录数据异常", null, processId, LogConfig.getInstance().getOperatorType());
                AppMethodBeat.o(25010);
                return;
            }

            String accessCode = entry.getAccessCode();
            // The CU path uses the entry's expiry time for both the callback token and the upload.
            JSONObject tokenJson = buildTokenJson(accessCode, entry.getGwAuth(), entry.getExpireTime());
            LogConfig.getInstance().getCallback().deliverSuccess(30000, tokenJson.toString());

            LogUploadManager.logCustom(true, 200, processId, CtaUtils.buildCostTimeJson(System.currentTimeMillis() - start).toString());

            AccessCodeManager.getInstance().clearCuResult();
            JSONObject uploadJson = buildUploadJson(processId, accessCode, entry.getExpireTime(), null);

            LogUploader.getInstance().upload(2, uploadJson, new ForwardingCallback(new GyCallBack() {
                @Override
                public void onFailed(GYResponse gyResponse) {
                    AppMethodBeat.i(25087);
                    Logger2.log((Object) ("upload cu result failed = " + gyResponse.toString()));
                    AppMethodBeat.o(25087);
                }
                @Override
                public void onSuccess(GYResponse gyResponse) {
                    AppMethodBeat.i(25085);
                    Logger2.log((Object) ("upload cu result succeed = " + gyResponse.toString()));
                    AppMethodBeat.o(25085);
                }
            }));
        }catch (Throwable throwable){
            Logger2.error(throwable);
            // Exceptions reuse -40202, the code also used when the cached entry is missing.
            reportErrorWithThrowable(String.valueOf(-40202), null, "数据格式异常", throwable, processId, LogConfig.getInstance().getOperatorType());
        }
        AppMethodBeat.o(25010);
    }
}
