/*
 * Obtains a pre-login access code from one of three mobile carriers' SDKs and caches each result
 * in memory by carrier. requestAccessCode chooses the carrier by number, records the start time
 * and calls that carrier's SDK. The SDK's asynchronous callback reaches a handle*Response method,
 * which parses the reply, stores an AccessCodeEntry under the carrier key, and reports success or
 * a mapped error code to the ForwardingCallback and to LogUploadManager. isValid, getAccessCode
 * and getSessionId read the cache afterwards, and the clear methods drop entries. sessionId,
 * startTime and timeoutMs are single fields shared by every carrier and overwritten by each
 * request or response.
 */
package com.g.bratanix.carrier;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.g.bratanix.ForwardingCallback;
import com.g.bratanix.GyCallBack;
import com.g.bratanix.runtime.GYRuntimeInfo;
import com.g.bratanix.storage2.codec.Md5Util;
import com.g.bratanix.util.Logger2;
import com.unicom.xiaowo.account.shield.ResultListener;
import com.unicom.xiaowo.account.shield.UniAccountHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class AccessCodeManager {

    /**
     * Regenerated at the start of every response handler, so it holds the id of the latest reply
     * from any carrier; cached entries keep their own copy.
     */
    private String sessionId;
    /**
     * Keyed by carrier number: 1 for CM, 2 for CU and 3 for CT, the same values requestAccessCode
     * accepts. A later success for a carrier replaces its entry, and a failure leaves any older
     * entry in place.
     */
    private HashMap<Integer, AccessCodeEntry> accessCodes = new HashMap<>();
    /**
     * Set by each requestAccessCode call; only the CT path reads it, passing it as the connect,
     * read and total timeout.
     */
    private int timeoutMs; //超时时间
    /**
     * Shared by all carriers; each success logs the current time minus this value as its cost, so
     * overlapping requests are measured from whichever one started last.
     */
    private long startTime; //接口调用开始时间

    /**
     * One carrier's pre-login result, filled only by the response handlers in this class; gwAuth
     * is set only on the CT path and stays null for CM and CU.
     */
    public class AccessCodeEntry {
        private String accessCode;
        private long expireTime;
        private String sessionId;
        private String phoneNumber;
        private String gwAuth;

        /**
         * Compares against wall-clock time, so an entry stored with an expiry of now + 600,000 ms
         * reports false ten minutes later.
         */
        boolean isValid() {
            return expireTime > System.currentTimeMillis();
        }

        public String getAccessCode() {
            return accessCode;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getGwAuth() {
            return gwAuth;
        }
    }

    private AccessCodeManager() {

    }

    /**
     * The nested holder creates the single instance on the first getInstance call, relying on
     * class initialization for lazy, one-time creation.
     */
    private static class SingletonHolder {
        private static final AccessCodeManager instance = new AccessCodeManager();
    }

    public static AccessCodeManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Bridges the CT SDK's string callback to handleCtResponse and then drops its reference to the
     * callback.
     */
    private class CtPreLoginListener implements cn.com.chinatelecom.account.api.ResultListener {

        private ForwardingCallback callback;

        public CtPreLoginListener(ForwardingCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(String result) {
            Logger2.print((Object) ("ct requestPreLogin:" + result));
            handleCtResponse(result, callback);
            // Runs after handling, so the callback is still set while handleCtResponse uses it;
            // afterwards this listener no longer holds the ForwardingCallback.
            release();
        }

        public void release() {
            callback = null;
            Logger2.print((Object) "release CtPreLoginResultImp.callBack");
        }
    }

    /**
     * 异步回调中处理电信提供的结果
     */
    private void handleCtResponse(String result, ForwardingCallback callback) {
        // A new id is made before parsing, so even the catch block below logs with a fresh id.
        sessionId = generateSessionId();
        try {
            JSONObject mResultMsgObject = new JSONObject(result);
            int resultCode = mResultMsgObject.getInt("result");
            if (resultCode == 0) {
                JSONObject data = mResultMsgObject.getJSONObject("data");
                AccessCodeEntry entry = new AccessCodeEntry();
                entry.accessCode = data.getString("accessCode");
                // expiredTime is in seconds: a value of 3600 gives an expiry of now + 3,600,000
                // ms.
                entry.expireTime = System.currentTimeMillis() + data.getLong("expiredTime") * 1000;
                entry.sessionId = sessionId;
                entry.phoneNumber = data.getString("number");
                entry.gwAuth = data.getString("gwAuth");
                accessCodes.put(3, entry);
                CtaUtils.reportSuccess(callback, String.valueOf(resultCode), entry.sessionId,
                        "CT", entry.accessCode, entry.phoneNumber, entry.expireTime);
                LogUploadManager.logEvent(true, resultCode, sessionId, CtaUtils.buildCostTimeJson(System.currentTimeMillis() - startTime).toString());
            } else {
                //上报日志信息
                String errorCode = String.valueOf(-40301);
                // 80000 maps to -20205, the same code the CU handler uses when its message
                // mentions 超时; every other non-zero result maps to -40301.
                if (resultCode == 80000) {
                    errorCode = String.valueOf(-20205);
                }
                CtaUtils.reportResult(callback, String.valueOf(resultCode), sessionId, "CT", errorCode, mResultMsgObject);
                LogUploadManager.logEvent(false, errorCode, sessionId, result);
            }
        } catch (Throwable e) {
            Logger2.logError(e);
            Logger2.printMessage(e.getLocalizedMessage());
            if (callback != null) {
                callback.deliverFailed(10008, "未知错误");
            }
            LogUploadManager.logEvent(false, 10008, sessionId, e.toString());
        }
    }

    /**
     * Any exception thrown while setting up or calling the SDK is reported as 10015 and logged
     * with an empty session id.
     */
    private void requestCtPreLogin(ForwardingCallback callback) {
        try {
            startTime = System.currentTimeMillis();
            CtSetting setting = new CtSetting();
            setting.setConnTimeout(timeoutMs);
            setting.setReadTimeout(timeoutMs);
            setting.setTotalTimeout(timeoutMs);
            CtAuth.getInstance().requestPreLogin(setting, new CtPreLoginListener(callback));
        } catch (Throwable e) {
            Logger2.logError(e);
            Logger2.printMessage(e.getLocalizedMessage());
            callback.deliverFailed(10015, "接口调用异常");
            LogUploadManager.logEvent(false, 10015, "", e.toString());
        }
    }

    /**
     * 回调中处理移动提供的结果
     */
    private void handleCmResponse(Context context, JSONObject jsonObject,
                                  ForwardingCallback callback) {
        sessionId = generateSessionId();
        try {
            if (jsonObject == null) {
                throw new Exception("cm login failed, error response");
            }
            Logger2.print((Object) ("cm preLogin:" + jsonObject));
            // A reply without resultCode defaults to -40101 and so takes the failure path, where
            // it maps to error code -40101.
            int resultCode = jsonObject.optInt("resultCode", -40101);
            if (resultCode == 103000) {
                AccessCodeEntry entry = new AccessCodeEntry();
                entry.accessCode = jsonObject.optString("accessCode");
                // No lifetime is read from the CM reply, so each entry gets a fixed 3,600,000 ms
                // (one hour).
                entry.expireTime = System.currentTimeMillis() + 3600 * 1000;
                entry.sessionId = sessionId;
                // The phone number comes from the "ssoconfigs" shared preferences, with an empty
                // string when nothing is stored under that key.
                entry.phoneNumber = context.getApplicationContext().getSharedPreferences("ssoconfigs",
                        Context.MODE_PRIVATE).getString(com.cmic.sso.sdk.utils.h.a("securityphone"), "");
                accessCodes.put(1, entry);
                CtaUtils.reportSuccess(callback, String.valueOf(resultCode), sessionId,
                        "CM", entry.accessCode, entry.phoneNumber, entry.expireTime);
                LogUploadManager.logEvent(true, String.valueOf(resultCode), sessionId, CtaUtils.buildCostTimeJson(System.currentTimeMillis() - startTime).toString());
            } else {
                String errorCode = String.valueOf(-40101);
                // 200023 maps to -20205; any other code besides 103000 maps to -40101.
                if (resultCode == 200023) {
                    errorCode = String.valueOf(-20205);
                }
                CtaUtils.reportResult(callback, String.valueOf(resultCode), sessionId, "CM", errorCode, jsonObject);
                LogUploadManager.logEvent(false, errorCode, sessionId, jsonObject.toString());
            }
        } catch (Throwable e) {
            Logger2.logError(e);
            Logger2.printMessage(e.getLocalizedMessage());
            if (callback != null) {
                callback.deliverFailed(10008, "未知错误");
            }
            LogUploadManager.logEvent(false, 10008, sessionId, e.toString());
        }
    }

    private void requestCmPreLogin(final ForwardingCallback callback, final Context context) {
        try {
            //请求接口
            startTime = System.currentTimeMillis();
            // The listener's int argument is not used; only the JSON reply reaches
            // handleCmResponse, which turns a null reply into the 10008 failure.
            AuthnHelper.getInstance(context.getApplicationContext()).getPhoneInfo(ELoginHelper.sign, ELoginHelper.nonce, new TokenListener() {
                @Override
                public void onGetTokenComplete(int i, JSONObject jsonObject) {
                    handleCmResponse(context, jsonObject, callback);
                }
            });
        } catch (Throwable e) {
            Logger2.logError(e);
            Logger2.printMessage(e.getLocalizedMessage());
            callback.deliverFailed(10015, "接口调用异常");
            LogUploadManager.logEvent(false, 10015, "", e.toString());
        }
    }

    /**
     * 异步回调中处理联通提供的结果
     */
    private void handleCuResponse(String result, ForwardingCallback callback) {
        sessionId = generateSessionId();
        try {
            JSONObject mResultMsgObject = new JSONObject(result);
            // optString yields an empty string for missing fields, so a reply lacking resultCode
            // or resultData takes the failure branch instead of throwing.
            String resultCode = mResultMsgObject.optString("resultCode");
            String resultData = mResultMsgObject.optString("resultData");
            String resultMsg = mResultMsgObject.optString("resultMsg");
            if (resultCode.equals("0") && !TextUtils.isEmpty(resultData)) {
                JSONObject data = new JSONObject(resultData);
                AccessCodeEntry entry = new AccessCodeEntry();
                entry.accessCode = data.getString("accessCode");
                long expires = data.getLong("expires");
                // Caps the lifetime at 600 s: expires 1800 becomes 600, giving now + 600,000 ms,
                // while expires 300 stays at now + 300,000 ms.
                if (expires > 600) {
                    expires = 600;
                }
                Logger2.print((Object) ("expires = " + expires));
                entry.expireTime = System.currentTimeMillis() + expires * 1000;
                entry.sessionId = sessionId;
                entry.phoneNumber = data.getString("mobile");
                accessCodes.put(2, entry);
                CtaUtils.reportSuccess(callback, String.valueOf(resultCode), entry.sessionId,
                        "CU", entry.accessCode, entry.phoneNumber, entry.expireTime);
                LogUploadManager.logEvent(true, resultCode, sessionId, CtaUtils.buildCostTimeJson(System.currentTimeMillis() - startTime).toString());
            } else {
                //上报日志信息
                String errorCode;
                // A message containing 超时 maps to -20205; any other message, including an empty
                // one, maps to -40201.
                if (!TextUtils.isEmpty(resultMsg) && resultMsg.contains("超时")) {
                    errorCode = String.valueOf(-20205);
                } else {
                    errorCode = String.valueOf(-40201);
                }
                CtaUtils.reportResult(callback, String.valueOf(resultCode), sessionId, "CU", errorCode, mResultMsgObject);
                LogUploadManager.logEvent(false, errorCode, sessionId, resultCode);
            }
        } catch (Throwable e) {
            Logger2.logError(e);
            Logger2.printMessage(e.getLocalizedMessage());
            callback.deliverFailed(10008, "未知错误");
            LogUploadManager.logEvent(false, 10008, sessionId, e.toString());
        }
    }

    private void requestCuAccessCode(final ForwardingCallback callback) {
        startTime = System.currentTimeMillis();
        // The SDK is called with a fixed 5000, so timeoutMs has no effect on this path.
        UniAccountHelper.a().a(5000, new ResultListener() {
            @Override
            public void onResult(String result) {
                handleCuResponse(result, callback);
            }
        });
    }

    // carrier: 1 = CM, 2 = CU, 3 = CT
    public void requestAccessCode(int carrier, Context context, int timeoutMs, GyCallBack callback) {
        // Stored before dispatch because requestCtPreLogin reads this field rather than taking a
        // parameter.
        this.timeoutMs = timeoutMs;
        Context appContext = context.getApplicationContext();
        // One wrapper is made per request, and the handlers report only to this wrapper.
        ForwardingCallback forwardingCallback = new ForwardingCallback(callback);

        // A carrier value other than 1, 2 or 3 starts no request, and the callback is never
        // invoked.
        if (carrier == 2) {
            requestCuAccessCode(forwardingCallback);
        } else if (carrier == 3) {
            requestCtPreLogin(forwardingCallback);
        } else if (carrier == 1) {
            requestCmPreLogin(forwardingCallback, appContext);
        }
    }

    /**
     * False when nothing is cached for the carrier or when the cached entry has passed its expiry.
     */
    public boolean isValid(int carrier) {
        try {
            AccessCodeEntry entry = accessCodes.get(carrier);
            if (entry != null) {
                return entry.isValid();
            }
        } catch (Throwable e) {
            Logger2.logError(e);
        }
        return false;
    }

    /**
     * Returns the id saved with the cached entry, not the sessionId field, which a later response
     * from another carrier may have replaced.
     */
    public String getSessionId(int carrier) {
        try {
            AccessCodeEntry entry = accessCodes.get(carrier);
            if (entry != null) {
                return entry.sessionId;
            }
        } catch (Throwable e) {
            Logger2.logError(e);
        }
        return null;
    }

    /**
     * 获取运营商返回的结果
     */
    public AccessCodeEntry getAccessCode(int carrier) {
        try {
            AccessCodeEntry entry = accessCodes.get(carrier);
            return entry;
        } catch (Throwable e) {
            Logger2.logError(e);
        }
        return null;
    }

    /**
     * After removal, isValid(1) stays false until a new CM success is stored.
     */
    public void clearCmResult() {
        try {
            accessCodes.remove(1);
            Logger2.log("AccessCodeManager", "清除移动预登录结果");
        } catch (Throwable e) {
            Logger2.logError(e);
        }
    }

    public void clearCtResult() {
        try {
            accessCodes.remove(3);
            Logger2.log("AccessCodeManager", "清除电信预登录结果");
        } catch (Throwable e) {
            Logger2.logError(e);
        }
    }

    public void clearCuResult() {
        try {
            accessCodes.remove(2);
            Logger2.log("AccessCodeManager", "清除联通预登录结果");
        } catch (Throwable e) {
            Logger2.logError(e);
        }
    }

    /**
     * MD5 of the runtime uid followed by the current millisecond time, so two calls in the same
     * millisecond give the same id; returns an empty string if building the id throws.
     */
    public String generateSessionId() {
        try {
            return Md5Util.hash((GYRuntimeInfo.getGyUid() + System.currentTimeMillis()).getBytes());
        } catch (Throwable e) {
            Logger2.logError(e);
            return "";
        }
    }

}
