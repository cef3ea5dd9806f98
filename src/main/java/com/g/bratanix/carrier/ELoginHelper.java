/*
 * Keeps the credentials for two carrier login SDKs and initializes those SDKs once per instance.
 * login first tries the credential JSON that saveKeys persisted in the ConfigManager store. If
 * that JSON parses and passes ResultValidator, login initializes CtAuth and UniAccountHelper and
 * reports success at once; otherwise it asks LogUploader to upload and initializes the SDKs when
 * that succeeds. Credentials live in static fields shared by all callers, and saveResult
 * separately records an outcome JSON in two stores. Each method brackets its work with matching
 * AppMethodBeat.i and o calls that use one id.
 */
package com.g.bratanix.carrier;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.TraceLogger;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.g.bratanix.GYResponse;
import com.g.bratanix.GyCallBack;
import com.g.bratanix.util.Logger2;
import com.g.bratanix.util.ResultValidator;
import com.g.bratanix.runtime.GYRuntimeInfo;
import com.g.bratanix.storage.ConfigManager;
import com.g.bratanix.storage2.DeviceIdStore;
import com.g.bratanix.data.info.ContextHelper;
import com.g.bratanix.remote.LogUploader;
import com.unicom.xiaowo.account.shield.UniAccountHelper;

import org.json.JSONObject;

public class ELoginHelper {

    private static ELoginHelper instance;

    /**
     * Lazy singleton: the outer null test skips the lock once the instance exists, and the inner
     * test under the class lock stops two threads that both saw null from each creating one.
     */
    public static ELoginHelper getInstance() {
        AppMethodBeat.i(25023);
        if (instance == null) {
            synchronized (ELoginHelper.class) {
                if (instance == null) {
                    instance = new ELoginHelper();
                }
            }
        }
        ELoginHelper eLoginHelper = instance;
        AppMethodBeat.o(25023);
        return eLoginHelper;
    }

    /**
     * Shared by every instance; saveKeys writes all ten, while login reloads only the first six
     * from storage.
     */
    public static String appId;
    public static String appKey;
    public static String sign;
    public static String nonce;
    public static String uniAppId;
    public static String uniAppKey;
    public static String extraG;
    public static String extraH;
    public static String extraI;
    public static String extraJ;

    /**
     * Becomes true just before the SDKs are initialized; once set, login reports success with a
     * null response and does no further work.
     */
    private boolean initialized;

    /**
     * Returns the stored credential JSON, an empty string when none was saved (the default given
     * to getString), or null if reading the store throws; login treats both as no keys.
     */
    private String loadKey() {
        AppMethodBeat.i(25028);
        String key = null;
        try {
            key = ConfigManager.getInstance().getStore().getString("elk-1.6.0.0", "");
            Logger2.log("GyAuthnHelper", "get eLogin key");
        } catch (Throwable t) {
            Logger2.logThrowable(t);
        }
        AppMethodBeat.o(25028);
        return key;
    }


    /**
     * The TraceLogger routes the SDK's debug and info messages to Logger2.debug, and its warnings
     * with their throwable to Logger2.logError, each as name:message under tag CT. A throw from
     * init is logged and swallowed, so login still reports success.
     */
    private void initCtAuth(Context context, String appId, String appKey) {
        AppMethodBeat.i(25025);
        try {
            CtAuth.getInstance().init(context, appId, appKey, new TraceLogger() {
                private String tag = "CT";
                @Override
                public void debug(String s, String s1) {
                    AppMethodBeat.i(24669);
                    Logger2.debug( tag, s + ":" + s1);
                    AppMethodBeat.o(24669);
                }

                @Override
                public void info(String s, String s1) {
                    AppMethodBeat.i(24670);
                    Logger2.debug( tag, s + ":" + s1);
                    AppMethodBeat.o(24670);
                }

                @Override
                public void warn(String s, String s1, Throwable throwable) {
                    AppMethodBeat.i(24671);
                    Logger2.logError(tag, s + ":" + s1, throwable);
                    AppMethodBeat.o(24671);
                }
            });
        } catch (Throwable t) {
            Logger2.logThrowable(t);
        }
        AppMethodBeat.o(25025);
    }

    /**
     * Unlike initCtAuth, this has no catch, so any throw reaches the caller.
     */
    private void initUniAccount(Context context, String uniAppId, String uniAppKey) {
        AppMethodBeat.i(25026);
        UniAccountHelper.a().a(context, uniAppId, uniAppKey);
        UniAccountHelper.a().a(false);
        AppMethodBeat.o(25026);
    }

    /**
     * Records pre under a, sec under c, the current operator name under b and opType under d. The
     * same string goes under eLoginResult to the ConfigManager store and to DeviceIdStore, which
     * takes an extra fixed argument; a throw from the first write skips the second.
     */
    public void saveResult(Context context, String pre, String sec){
        AppMethodBeat.i(25030);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("a", pre);
            jsonObject.put("c", sec);
            jsonObject.put("b", ContextHelper.getOperatorName(GYRuntimeInfo.getContext()));
            jsonObject.put("d", opType);

            String key = "eLoginResult";
            ConfigManager.getInstance().getStore().putString(key, jsonObject.toString());
            DeviceIdStore.getInstance(context).saveValue(key, jsonObject.toString(), "c751bd9a472ab89c4d33916dd40892b0");
            Logger2.log("GyAuthnHelper", "save eLogin result:" + jsonObject.toString());
        } catch (Throwable t) {
            Logger2.logThrowable(t);
        }
        AppMethodBeat.o(25030);
    }

    private int opType;

    public void login(GyCallBack callBack) {
        AppMethodBeat.i(25024);
        if (initialized) {
            callBack.onSuccess(null);
        } else {
            try {
                String ek = loadKey();

                // A missing or empty entry skips parsing and goes straight to the upload path.
                if (!TextUtils.isEmpty(ek)) {
                    JSONObject jsonObject = new JSONObject(ek);

                    // The letters match what saveKeys writes, so a stored a and b become appId and
                    // appKey. getString throws if any of the six keys is absent, and the catch
                    // then leads to the upload path.
                    appId = jsonObject.getString("a");
                    appKey = jsonObject.getString("b");
                    uniAppId = jsonObject.getString("e");
                    uniAppKey = jsonObject.getString("f");
                    sign = jsonObject.getString("c");
                    nonce = jsonObject.getString("d");


                    // If validation fails, control falls through to the upload path with the
                    // static fields already overwritten by the stored values.
                    if (ResultValidator.validate(
                            appId, appKey, uniAppId, uniAppKey, sign, nonce
                    )) {
                        // 已初始化
                        this.initialized = true;
                        initCtAuth(GYRuntimeInfo.getContext(), appId, appKey);
                        initUniAccount(GYRuntimeInfo.getContext(), uniAppId, uniAppKey);
                        callBack.onSuccess(null);
                        // This early return must close the trace bracket itself, because it skips
                        // the o call at the end.
                        AppMethodBeat.o(25024);
                        return;
                    }
                }
            } catch (Throwable t) {
                Logger2.logThrowable(t);
            }

            // No valid stored keys: fetch them, then initialize the carrier SDKs
            LogUploader.getInstance().upload(new GyCallBack() {
                @Override
                public void onFailed(GYResponse info) {
                    // The failure is forwarded unchanged and initialized stays false, so the next
                    // login retries the whole path.
                    AppMethodBeat.i(25001);
                    callBack.onFailed(info);
                    AppMethodBeat.o(25001);
                }

                @Override
                public void onSuccess(GYResponse info) {
                    AppMethodBeat.i(25000);
                    // The SDKs are initialized from the static fields as they stand when this
                    // callback runs; the response is passed on to the caller but not read here.
                    ELoginHelper.this.initialized = true;
                    initCtAuth(GYRuntimeInfo.getContext(), appId, appKey);
                    initUniAccount(GYRuntimeInfo.getContext(), uniAppId, uniAppKey);
                    callBack.onSuccess(info);
                    AppMethodBeat.o(25000);
                }
            });
        }
        AppMethodBeat.o(25024);
    }

    /**
     * Overwrites all ten static fields, then saves them as one JSON object with keys a to j in the
     * entry that loadKey reads, so a later login in a fresh process can skip the upload. The
     * fields change even if the write fails, because they are set first.
     */
    public void saveKeys(String pre, String sec, String sign, String nonce, String uniAppId, String uniAppKey, String eg, String eh, String ei, String ej){
        AppMethodBeat.i(25032);
        try {
            this.appId = pre;
            this.appKey = sec;
            this.sign = sign;
            this.nonce = nonce;
            this.uniAppId = uniAppId;
            this.uniAppKey = uniAppKey;
            this.extraG = eg;
            this.extraH = eh;
            this.extraI = ei;
            this.extraJ = ej;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("a", pre);
            jsonObject.put("b", sec);
            jsonObject.put("c", sign);
            jsonObject.put("d", nonce);
            jsonObject.put("e", uniAppId);
            jsonObject.put("f", uniAppKey);

            jsonObject.put("g", eg);
            jsonObject.put("h", eh);
            jsonObject.put("i", ei);
            jsonObject.put("j", ej);

            ConfigManager.getInstance().getStore().putString("elk-1.6.0.0", jsonObject.toString());
            Logger2.log("GyAuthnHelper", "save eLogin key");
        } catch (Throwable t) {
            Logger2.logThrowable(t);
        }
        AppMethodBeat.o(25032);
    }
}
