/*
 * Starts a face-verification session through one shared object. initSdk reads a settings Bundle,
 * sets up tracing, crash reporting, logging and an HTTP client, and resets tunable defaults.
 * checkParams then validates the caller's InputData, starts analytics, creates a session AES key,
 * fires an asynchronous CDN fetch of capture thresholds and sends an encrypted login request whose
 * reply is decrypted with that same key. The outcome reaches the caller only through
 * WbCloudFaceVerifyLoginListener, and startVerify may then open the guide or verify screen, which
 * read this object's fields through the getters and setters. Nearly every method brackets its body
 * with AppMethodBeat.i and AppMethodBeat.o using the same number, and each early return repeats
 * the o call before leaving.
 */
package com.webank.facelight.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.tencent.bugly.webank.crashreport.CrashReport;
import com.tencent.turingcam.TuringFaceDefender;
import com.tencent.youtu.ytagreflectlivecheck.jni.model.YTImageInfo;
import com.tencent.ytcommon.util.YTCommonInterface;
import com.webank.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.webank.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.webank.facelight.api.result.WbFaceError;
import com.webank.facelight.tools.SdkUtils;
import com.webank.facelight.tools.crypto.CryptoHelper;
import com.webank.facelight.tools.crypto.RandomKeyUtils;
import com.webank.facelight.net.GetCdnGradeInfo;
import com.webank.facelight.net.LoginRequest;
import com.webank.facelight.net.model.Param;
import com.webank.facelight.net.model.result.LoginResult;
import com.webank.facelight.process.FaceVerifyStatus;
import com.webank.facelight.ui.FaceGuideActivity;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.mbank.wehttp2.WeLog;
import com.webank.mbank.wehttp2.WeOkHttp;
import com.webank.mbank.wehttp2.WeReq;
import com.webank.normal.tools.WLogger;
import com.webank.simple.wbanalytics.WBSimpleAnalyticsConfig;
import com.webank.simple.wbanalytics.WBSimpleAnalyticsService;
import com.webank.simple.wbanalytics.WBSimpleStartParam;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class WbCloudFaceVerifySdk {
    /**
     * Lazily created singleton, see getInstance. All session state below lives on this one object,
     * so a second initSdk call reuses and overwrites the same fields instead of starting from a
     * new instance.
     */
    private static WbCloudFaceVerifySdk instance = null;
    private boolean cameraSwitch;
    /**
     * Starts as GRADE and is what getVerifyMode hands to callers.
     */
    private FaceVerifyStatus.Mode verifyMode = FaceVerifyStatus.Mode.GRADE;
    private String colorMode;
    private boolean closeEyesEnabled;
    private String customerLongTip;
    private String customerTipsInLive;
    private String customerTipsInUpload;
    private WbCloudFaceVerifyResultListener resultListener;
    /**
     * The three YTImageInfo slots are filled and read by other classes through the setters and
     * getters further down; nothing in this class looks inside them.
     */
    private YTImageInfo firstImageInfo;
    private String colorData;
    private String optimalGradeType;
    private YTImageInfo thirdImageInfo;
    private YTImageInfo secondImageInfo;
    private String activeType;
    /**
     * Starts as an empty string, so getCallbackKey returns "" rather than null until
     * setCallbackKey stores something else.
     */
    private String callbackKey = "";
    private boolean switchFlag;
    /**
     * Set to true as soon as requestLogin begins, before the nonce and sign are checked, and not
     * reset anywhere in this class.
     */
    private boolean permissionValidated;
    private boolean logEnabled;
    /**
     * Default of 1, replaced in checkParams by the blinkSafety setting, which also falls back to 1
     * when the key is absent.
     */
    private int blinkSafety = 1;
    private String compareType;
    private boolean simpleMode;
    private boolean returnVideo;
    private String userPublicKey;
    private String userAESIv;
    private WbCloudFaceVerifyLoginListener loginListener;
    private WeOkHttp httpClient;
    private boolean ipv6Enabled;
    /**
     * currentStep and attemptCount are put back to 0 by resetDefaults on every initSdk;
     * attemptCount only grows through incrementAttemptCount.
     */
    private int currentStep;
    private int attemptCount;
    private boolean videoCheck;
    private boolean videoUpload;
    private String turingTime;
    /**
     * Stays "0" until a successful login reply carries a value; startVerify switches analytics on
     * only when it equals "1".
     */
    private String needLogReport = "0";
    /**
     * authType, recordTime and needAuth get their defaults in resetDefaults. The CDN reply can
     * replace authType and recordTime, and the login reply can replace needAuth, whose value "1"
     * routes startVerify to the guide screen.
     */
    private String authType;
    private String recordTime;
    private String needAuth;
    /**
     * These four start as empty strings, so their getters return "" rather than null before a
     * login reply supplies values.
     */
    private String protocolCorpName = "";
    private String authProtocolVersion = "";
    private String ytModelLocation = "";
    private String testMsg = "";
    /**
     * Highest Android SDK level that gets 720p capture. resetDefaults sets 21, and the CDN reply
     * may replace it only with a value above 13.
     */
    private int highPixelAndroidVersionThreshold;
    private String dialogType;
    private int uiType;
    private String dialogTitle;
    private String dialogText;
    private String dialogYes;
    private String dialogNo;
    /**
     * The light-check thresholds are kept as strings, get defaults in resetDefaults, may be
     * replaced by the CDN reply, and are returned unparsed by their getters.
     */
    private String lightDiffScore;
    private String lightFaceAreaMin;
    private String lightFaceAreaMax;
    private String lightFaceYawMin;
    private String lightFaceYawMax;
    private String lightFacePitchMin;
    private String lightFacePitchMax;
    private String lightFaceRollMin;
    private String lightFaceRollMax;
    private String lightPointsPercent;
    private String lightPointsVis;
    private String outOfTime;
    private boolean playVoice;
    /**
     * Chooses between the test and production statistics endpoints in checkParams.
     */
    private boolean testEnv = false;
    private boolean sdkFlag = false;
    /**
     * Filled by checkParams from the Bundle. buildLoginUrl and getAgreementNo dereference it, so
     * they need a successful read first.
     */
    private InputData inputData;
    private boolean showSuccessPage;
    private boolean showFailPage;

    /**
     * A value set here lasts only until a successful login reply, which replaces it with the
     * reply's activeType or with null when the reply has none.
     */
    public void setActiveType(String mActiveType) {
        this.activeType = mActiveType;
    }

    /**
     * Caller-built parameter bag carried in the settings Bundle under the key "inputData", which
     * is why it must be Serializable. checkParams reads its fields one by one in a fixed order and
     * copies the accepted ones into Param.
     */
    public static class InputData implements Serializable {
        public String faceId = null;
        public final String agreementNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        /**
         * Includes faceId, which checkParams requires to be non-empty unless simple mode is on or
         * compareType is "none".
         */
        public InputData(String mFaceId, String mAgreementNo, String mOpenApiAppId, String mOpenApiAppVersion, String mOpenApiNonce, String mOpenApiUserId, String mOpenApiSign, FaceVerifyStatus.Mode mMode, String keyLicence) {
            this.faceId = mFaceId;
            this.agreementNo = mAgreementNo;
            this.openApiAppId = mOpenApiAppId;
            this.openApiAppVersion = mOpenApiAppVersion;
            this.openApiNonce = mOpenApiNonce;
            this.openApiUserId = mOpenApiUserId;
            this.openApiSign = mOpenApiSign;
            this.verifyMode = mMode;
            this.keyLicence = keyLicence;
        }

        /**
         * Leaves faceId null. This fits simple mode or compareType "none", where checkParams
         * stores faceId without checking it; with any other compareType, checkParams rejects the
         * missing faceId with code 11000.
         */
        public InputData(String mAgreementNo, String mOpenApiAppId, String mOpenApiAppVersion, String mOpenApiNonce, String mOpenApiUserId, String mOpenApiSign, FaceVerifyStatus.Mode mMode, String keyLicence) {
            this.agreementNo = mAgreementNo;
            this.openApiAppId = mOpenApiAppId;
            this.openApiAppVersion = mOpenApiAppVersion;
            this.openApiNonce = mOpenApiNonce;
            this.openApiUserId = mOpenApiUserId;
            this.openApiSign = mOpenApiSign;
            this.verifyMode = mMode;
            this.keyLicence = keyLicence;
        }

        @Override
        public String toString() {
            AppMethodBeat.i(21380);
            String str = "InputData{faceId='" + this.faceId + '\'' + ", agreementNo='" + this.agreementNo + '\'' + ", openApiAppId='" + this.openApiAppId + '\'' + ", openApiAppVersion='" + this.openApiAppVersion + '\'' + ", openApiNonce='" + this.openApiNonce + '\'' + ", openApiUserId='" + this.openApiUserId + '\'' + ", openApiSign='" + this.openApiSign + '\'' + ", verifyMode=" + this.verifyMode + ", keyLicence='" + this.keyLicence + '\'' + '}';
            AppMethodBeat.o(21380);
            return str;
        }
    }

    /**
     * Creates the per-session AES key and uses it in two ways. Its raw bytes go to CryptoHelper,
     * which later decrypts the login reply in requestLogin. Its UTF-8 bytes are encrypted by
     * SdkUtils.encryptAesKey into the string stored with Param.setEnKey. If that encryption
     * throws, the failure is logged and tracked and Param.setEnKey receives null. Init does not
     * stop in that case, so login is still attempted.
     */
    private void initEncryption(Context context) {
        AppMethodBeat.i(21438);
        WLogger.d("WbCloudFaceVerifySdk", "initEncry");
        String aesKey = RandomKeyUtils.generateAesKey();
        WLogger.d("WbCloudFaceVerifySdk", "key generated");
        // This key has to be set before the login reply arrives, because the decrypt call in
        // requestLogin's callback uses whatever key CryptoHelper holds at that time.
        CryptoHelper.getInstance().setAesKey(aesKey.getBytes());
        String enAESKey = null;
        try {
            enAESKey = SdkUtils.encryptAesKey(aesKey.getBytes("utf8"));
            WLogger.d("WbCloudFaceVerifySdk", "get enAESKey:" + enAESKey);
        } catch (Exception e) {
            e.printStackTrace();
            WLogger.e("WbCloudFaceVerifySdk", "encryptClientRandomKey failed:" + e.getLocalizedMessage());
            WBSimpleAnalyticsService.trackCustomKVEvent(context, "faceservice_encry_fail", "encry AESKEY FAILED:" + e.getMessage(), null);
        }
        Param.setEnKey(enAESKey);
        AppMethodBeat.o(21438);
    }

    /**
     * Checks the InputData fields in a fixed nesting order: appId, agreementNo, userId,
     * appVersion, keyLicence, then faceId when required. Each accepted value is stored in Param
     * before the next field is checked. A missing field falls through to the single
     * notifyParamsError call at the end, with code 11000 and a reason naming that field. A null
     * InputData and a rejected licence report at once and return. Only the success paths reach
     * initDeviceInfo and requestLogin.
     */
    private void checkParams(final Context context, Bundle setting) {
        AppMethodBeat.i(21747);
        WLogger.d("WbCloudFaceVerifySdk", "checkParams");
        String errorMsg = null;
        if (setting != null) {
            WLogger.d("WbCloudFaceVerifySdk", "start read setting");
            // getSerializable yields null when the key is absent, and that case is reported right
            // away with code 11000.
            inputData = (InputData) setting.getSerializable("inputData");
            if (inputData == null) {
                notifyParamsError("11000", "传入参数为空", "传入InputData对象为空");
                AppMethodBeat.o(21747);
                return;
            }
            WLogger.d("WbCloudFaceVerifySdk", "start read param");
            if (TextUtils.isEmpty(this.inputData.openApiAppId)) {
                WLogger.e("WbCloudFaceVerifySdk", "openApiAppId is null!");
                WBSimpleAnalyticsService.trackCustomKVEvent(context, "faceservice_params_invalid", "openApiAppId", null);
                errorMsg = "传入openApiAppId为空";
            } else {
                Param.setAppId(this.inputData.openApiAppId);
                WLogger.d("WbCloudFaceVerifySdk", "Param.setAppId");
                if (TextUtils.isEmpty(this.inputData.agreementNo)) {
                    WLogger.e("WbCloudFaceVerifySdk", "agreementNo is null!");
                    WBSimpleAnalyticsService.trackCustomKVEvent(context, "faceservice_params_invalid", "agreementNo", null);
                    errorMsg = "传入agreementNo为空";
                } else {
                    Param.setOrderNo(this.inputData.agreementNo);
                    WLogger.d("WbCloudFaceVerifySdk", " Param.setOrderNo");
                    // Analytics start only after appId and agreementNo pass, because the
                    // statistics key built next is their concatenation. For example, appId A1 and
                    // agreementNo 77 give A1 + 77 = "A177".
                    String statUrl = this.testEnv ? "https://stat-test.faceverify.example/rcrm-codcs/mob-data-collect" : "https://trace.faceverify.example/rcrm-codcs/mob-data-collect";
                    // The user id passed to the statistics builder is read before openApiUserId is
                    // checked below, so it may still be empty here.
                    WBSimpleStartParam build = new WBSimpleStartParam.Builder("YOUR_STAT_APP_KEY", Param.getAppId() + Param.getOrderNo(), statUrl).setAppType("standard").setUserId(this.inputData.openApiUserId).setVersion("v4.0.6").setEnableService(true).setLogEnable(this.logEnabled).build();
                    WBSimpleAnalyticsService.startStatService(context, build);
                    WBSimpleAnalyticsService.trackCustomKVEvent(context, "faceservice_sdk_init", null, null);
                    // Encryption and the CDN fetch happen here, before userId, version and licence
                    // are checked, so they run even when a later field fails. fetchConfigInfo
                    // returns without waiting for its reply. Its callback may update thresholds
                    // after login has already finished.
                    initEncryption(context);
                    fetchConfigInfo(context);
                    if (this.inputData.openApiUserId == null || this.inputData.openApiUserId.length() == 0) {
                        WLogger.e("WbCloudFaceVerifySdk", "openApiUserId is null!");
                        WBSimpleAnalyticsService.trackCustomKVEvent(context, "faceservice_params_invalid", "openApiUserId", null);
                        errorMsg = "传入openApiUserId为空";
                    } else {
                        Param.setUserId(this.inputData.openApiUserId);
                        WLogger.e("WbCloudFaceVerifySdk", "Param.setUserId");
                        if (TextUtils.isEmpty(this.inputData.openApiAppVersion)) {
                            WLogger.e("WbCloudFaceVerifySdk", "openApiAppVersion is null!");
                            WBSimpleAnalyticsService.trackCustomKVEvent(context, "faceservice_params_invalid", "openApiAppVersion", null);
                            errorMsg = "传入openApiAppVersion为空";
                        } else {
                            Param.setVersion(this.inputData.openApiAppVersion);
                            WLogger.d("WbCloudFaceVerifySdk", " Param.setVersion");
                            if (TextUtils.isEmpty(this.inputData.keyLicence)) {
                                WLogger.e("WbCloudFaceVerifySdk", "keyLicence is null!");
                                WBSimpleAnalyticsService.trackCustomKVEvent(context, "faceservice_params_invalid", "keyLicence", null);
                                errorMsg = "传入keyLicence为空";
                            } else {
                                // initAuth returning 0 means the licence is usable. Any other
                                // value is reported as 11001 with that value in the reason text,
                                // so a return of 3 gives a reason ending in "(3)", and init stops
                                // there.
                                int flag = YTCommonInterface.initAuth(context, this.inputData.keyLicence, 1);
                                if (flag != 0) {
                                    WLogger.e("WbCloudFaceVerifySdk", "keyLicence is not valid!keyValid=" + flag);
                                    WBSimpleAnalyticsService.trackCustomKVEvent(context, "faceservice_keylicence_invalid", "keyValid=" + flag, null);
                                    notifyParamsError("11001", "传入keyLicence不可用", "传入keyLicence不可用(" + flag + ")");
                                    AppMethodBeat.o(21747);
                                    return;
                                }
                                WLogger.d("WbCloudFaceVerifySdk", " Param valid keyLicence");
                                // Options fall back to these defaults when their keys are absent:
                                // no success or failure page, black color mode, no video check,
                                // video upload on, voice on, close-eyes off, camera switch off,
                                // blink safety 1, uiType 0.
                                this.showSuccessPage = setting.getBoolean("showSuccessPage", false);
                                this.showFailPage = setting.getBoolean("showFailPage", false);
                                this.colorMode = setting.getString("colorMode", "black");
                                this.videoCheck = setting.getBoolean("videoCheck", false);
                                this.videoUpload = setting.getBoolean("videoUpload", true);
                                this.playVoice = setting.getBoolean("playVoice", true);
                                this.closeEyesEnabled = setting.getBoolean("enableCloseEyes", false);
                                // getString without a default returns null for a missing key, so
                                // the model location and the tip and dialog strings can be null
                                // from here on.
                                this.ytModelLocation = setting.getString("ytModelLoc");
                                this.cameraSwitch = setting.getBoolean("cameraSwitch", false);
                                this.blinkSafety = setting.getInt("blinkSafety", 1);
                                this.uiType = setting.getInt("uiType", 0);
                                this.customerTipsInLive = setting.getString("customerTipsInLive");
                                this.customerTipsInUpload = setting.getString("customerTipsInUpload");
                                this.customerLongTip = setting.getString("customerLongTip");
                                // Custom tips are cut to fixed lengths: 17 characters for the live
                                // and upload tips and 70 for the long tip. A 20-character live tip
                                // keeps only characters 0 to 16. Null or empty tips are left as
                                // they are.
                                if (!TextUtils.isEmpty(this.customerTipsInLive)) {
                                    this.customerTipsInLive = this.customerTipsInLive.length() > 17 ? this.customerTipsInLive.substring(0, 17) : this.customerTipsInLive;
                                }
                                if (!TextUtils.isEmpty(this.customerTipsInUpload)) {
                                    this.customerTipsInUpload = this.customerTipsInUpload.length() > 17 ? this.customerTipsInUpload.substring(0, 17) : this.customerTipsInUpload;
                                }
                                if (!TextUtils.isEmpty(this.customerLongTip)) {
                                    this.customerLongTip = this.customerLongTip.length() > 70 ? this.customerLongTip.substring(0, 70) : this.customerLongTip;
                                }
                                this.dialogTitle = setting.getString("dialogTitle");
                                this.dialogText = setting.getString("dialogText");
                                this.dialogYes = setting.getString("dialogYes");
                                this.dialogNo = setting.getString("dialogNo");
                                // Dialog strings are trimmed the same way: the title to 8
                                // characters, the text to 15 and each button label to 5. A
                                // 7-character "confirm" button label becomes "confi".
                                if (!TextUtils.isEmpty(this.dialogTitle)) {
                                    this.dialogTitle = this.dialogTitle.length() > 8 ? this.dialogTitle.substring(0, 8) : this.dialogTitle;
                                }
                                if (!TextUtils.isEmpty(this.dialogText)) {
                                    this.dialogText = this.dialogText.length() > 15 ? this.dialogText.substring(0, 15) : this.dialogText;
                                }
                                if (!TextUtils.isEmpty(this.dialogYes)) {
                                    this.dialogYes = this.dialogYes.length() > 5 ? this.dialogYes.substring(0, 5) : this.dialogYes;
                                }
                                if (!TextUtils.isEmpty(this.dialogNo)) {
                                    this.dialogNo = this.dialogNo.length() > 5 ? this.dialogNo.substring(0, 5) : this.dialogNo;
                                }
                                WLogger.d("WbCloudFaceVerifySdk", "checkParams check isUploadVideo");
                                // When video is not uploaded, videoCheck is forced to false. This
                                // happens before the upload flag is copied into FaceVerifyConfig,
                                // so both stay consistent for the screens that read them.
                                if (!this.videoUpload) {
                                    this.videoCheck = false;
                                }
                                FaceVerifyConfig.getInstance().setUploadVideo(this.videoUpload);
                                this.simpleMode = setting.getBoolean("isSimpleMode", false);
                                WLogger.d("WbCloudFaceVerifySdk", "isSimpleMode=" + this.simpleMode);
                                this.returnVideo = setting.getBoolean("returnVideo", false);
                                this.userPublicKey = setting.getString("userPublicKey");
                                this.userAESIv = setting.getString("userAESIv");
                                WLogger.d("WbCloudFaceVerifySdk", "finish read setting");
                                // compareType defaults to "idCard". Only simple mode or the value
                                // "none" lift the faceId requirement below.
                                this.compareType = setting.getString("compareType", "idCard");
                                // Simple mode takes priority over "none": simple mode selects
                                // compare mode "grade", while "none" alone selects "gradelive". In
                                // both cases faceId is stored exactly as given, even when it is
                                // null.
                                if (this.compareType.equals("none") || this.simpleMode) {
                                    if (this.simpleMode) {
                                        WLogger.d("WbCloudFaceVerifySdk", "SIMPLE");
                                        Param.setCompareMode("grade");
                                    } else {
                                        WLogger.d("WbCloudFaceVerifySdk", "NONE");
                                        Param.setCompareMode("gradelive");
                                    }
                                    Param.setFaceId(this.inputData.faceId);
                                    initDeviceInfo(context);
                                    requestLogin(context);
                                    AppMethodBeat.o(21747);
                                    return;
                                }
                                // Any other compareType uses "grade" and needs a non-empty faceId.
                                // Without one, the settings read above stay stored but no login is
                                // sent.
                                Param.setCompareMode("grade");
                                if (!TextUtils.isEmpty(this.inputData.faceId)) {
                                    Param.setFaceId(this.inputData.faceId);
                                    WLogger.d("WbCloudFaceVerifySdk", "Param.setFaceId");
                                    initDeviceInfo(context);
                                    requestLogin(context);
                                    AppMethodBeat.o(21747);
                                    return;
                                }
                                WLogger.e("WbCloudFaceVerifySdk", "faceId is null!");
                                WBSimpleAnalyticsService.trackCustomKVEvent(context, "faceservice_params_invalid", "faceId", null);
                                errorMsg = "传入faceId为空";
                            }
                        }
                    }
                }
            }
        } else {
            WLogger.e("WbCloudFaceVerifySdk", "InputData is null!");
            WBSimpleAnalyticsService.trackCustomKVEvent(context, "faceservice_params_invalid", "InputData", null);
            errorMsg = "传入InputData对象为空";
        }
        // Reached only by the branches that set errorMsg; every success path has already returned.
        notifyParamsError("11000", "传入参数为空", errorMsg);
        AppMethodBeat.o(21747);
    }

    /**
     * Wraps a login-stage failure in a WbFaceError with the login-server domain and a fixed
     * network-error description. The given code and message become the error's code and reason.
     * Does nothing once release has cleared the listener.
     */
    private void notifyLoginFailed(String errCode, String errMsg) {
        AppMethodBeat.i(21758);
        WLogger.w("WbCloudFaceVerifySdk", "LoginFailed!" + errMsg);
        if (this.loginListener != null) {
            WbFaceError wbFaceError = new WbFaceError();
            wbFaceError.setDomain("WBFaceErrorDomainLoginServer");
            wbFaceError.setCode(errCode);
            wbFaceError.setDesc("网络异常");
            wbFaceError.setReason(errMsg);
            this.loginListener.onLoginFailed(wbFaceError);
        }
        AppMethodBeat.o(21758);
    }

    /**
     * Same shape as notifyLoginFailed, but in the params domain and with a description supplied by
     * the caller. Used for missing fields (11000) and a rejected licence (11001).
     */
    private void notifyParamsError(String errCode, String errDesc, String errMsg) {
        AppMethodBeat.i(21749);
        if (this.loginListener != null) {
            WbFaceError wbFaceError = new WbFaceError();
            wbFaceError.setDomain("WBFaceErrorDomainParams");
            wbFaceError.setCode(errCode);
            wbFaceError.setDesc(errDesc);
            wbFaceError.setReason(errMsg);
            this.loginListener.onLoginFailed(wbFaceError);
        }
        AppMethodBeat.o(21749);
    }

    /**
     * Creates the single instance on the first call. The check is repeated inside the class lock,
     * so two threads that both pass the first null check still construct only one object.
     */
    public static WbCloudFaceVerifySdk getInstance() {
        AppMethodBeat.i(21425);
        if (instance == null) {
            synchronized (WbCloudFaceVerifySdk.class) {
                if (instance == null) {
                    instance = new WbCloudFaceVerifySdk();
                }
            }
        }
        WbCloudFaceVerifySdk sdk = instance;
        AppMethodBeat.o(21425);
        return sdk;
    }

    /**
     * Sets up the logger before the HTTP client. Both read logEnabled and the client also reads
     * ipv6Enabled, which is why initSdk sets those flags before calling this.
     */
    private void initBase() {
        AppMethodBeat.i(21430);
        initLogger();
        initHttpClient();
        AppMethodBeat.o(21430);
    }

    static {
        // Loads the native libraries when the class is first initialized, starting with the shared
        // C++ runtime. If any of them is missing, class initialization fails with
        // UnsatisfiedLinkError and no method of this class can be used.
        AppMethodBeat.i(21817);
        System.loadLibrary("c++_shared");
        System.loadLibrary("opencv_tinyworld");
        System.loadLibrary("YTCommon");
        System.loadLibrary("YTFaceTracker");
        System.loadLibrary("YTPoseDetect");
        System.loadLibrary("YTAGReflectLiveCheck");
        AppMethodBeat.o(21817);
    }

    /**
     * With logging on, each init opens a new local log file whose name carries the current time in
     * milliseconds, so repeated inits write to separate files.
     */
    private void initLogger() {
        AppMethodBeat.i(21434);
        WLogger.setEnable(this.logEnabled, "cloud face");
        if (this.logEnabled) {
            WLogger.localLogFileName("WeCloudFaceLog_" + System.currentTimeMillis());
        }
        AppMethodBeat.o(21434);
    }

    /**
     * Builds a new client on every call and stores it in httpClient, replacing any earlier client.
     * The base URL follows ipv6Enabled, and request and response bodies are logged through WLogger
     * only when logging is on. initBase calls this once per init, and getHttpClient calls it again
     * only when no client exists.
     */
    private WeOkHttp initHttpClient() {
        AppMethodBeat.i(21436);
        String baseUrl = this.ipv6Enabled ? "https://api-v6.faceverify.example/" : "https://api.faceverify.example/";
        this.httpClient = new WeOkHttp();
        WeLog.Builder log = new WeLog.Builder().setLevel(this.logEnabled ? WeLog.Level.BODY : WeLog.Level.NONE).setPrettyLog(true).setCutLongStr(true).setLogger(new WeLog.Logger() {
            @Override
            public void log(String str) {
                AppMethodBeat.i(21289);
                WLogger.d("WeHttp", str);
                AppMethodBeat.o(21289);
            }
        }).setLogWithTag(true);
        WeOkHttp weOkHttp = this.httpClient;
        // cookieMemory keeps cookies for the life of this client object, so they are lost whenever
        // initHttpClient builds a replacement.
        weOkHttp.config().timeout(14L, 14L, 14L).log(log).cookieMemory().baseUrl(baseUrl);
        WeOkHttp weOkHttp2 = this.httpClient;
        AppMethodBeat.o(21436);
        return weOkHttp2;
    }

    /**
     * Restores the tunable session values before each checkParams, so thresholds and timings from
     * an earlier session do not carry into a new one. The CDN callback overlays its values on top
     * of these. The threshold default of 21 is what the 720p decision uses if the CDN reply brings
     * nothing better.
     */
    private void resetDefaults() {
        this.currentStep = 0;
        this.attemptCount = 0;
        this.colorMode = "black";
        this.lightDiffScore = "150";
        this.dialogType = "2";
        this.authType = "1";
        this.needAuth = "0";
        this.lightDiffScore = "150";
        this.lightFaceAreaMin = "0.2";
        this.lightFaceAreaMax = "0.5";
        this.lightFaceYawMin = "-15";
        this.lightFaceYawMax = "15";
        this.lightFacePitchMin = "-15";
        this.lightFacePitchMax = "15";
        this.lightFaceRollMin = "-10";
        this.lightFaceRollMax = "10";
        this.lightPointsPercent = "0.5";
        this.lightPointsVis = "0.5";
        this.highPixelAndroidVersionThreshold = 21;
        this.outOfTime = "30000";
        this.turingTime = "5000";
        this.recordTime = "1000";
    }

    /**
     * Snapshot of the caller-chosen options as strings, attached to the login success and failure
     * analytics events. Built fresh on each call, so it reflects the fields at that moment.
     */
    private Properties buildConfigProperties() {
        AppMethodBeat.i(21775);
        Properties statProperties = new Properties();
        statProperties.setProperty("isShowSuccessPage", String.valueOf(this.showSuccessPage));
        statProperties.setProperty("isShowFailPage", String.valueOf(this.showFailPage));
        statProperties.setProperty("colorMode", this.colorMode);
        statProperties.setProperty("isCheckVideo", String.valueOf(this.videoCheck));
        statProperties.setProperty("isUploadVideo", String.valueOf(this.videoUpload));
        statProperties.setProperty("isPlayVoice", String.valueOf(this.playVoice));
        statProperties.setProperty("isEnableCloseEyes", String.valueOf(this.closeEyesEnabled));
        statProperties.setProperty("isIpv6", String.valueOf(this.ipv6Enabled));
        statProperties.setProperty("camSwitch", String.valueOf(this.cameraSwitch));
        statProperties.setProperty("blinkSafetyLevel", String.valueOf(this.blinkSafety));
        AppMethodBeat.o(21775);
        return statProperties;
    }

    /**
     * Snapshot of the capture thresholds and timings as they stand after CDN processing, attached
     * to the CDN response event. The high-pixel threshold is sent under the key "thresgold".
     */
    private Properties buildLightProperties() {
        AppMethodBeat.i(21777);
        Properties pro = new Properties();
        pro.setProperty("lightDiffScore", this.lightDiffScore);
        pro.setProperty("lightFaceAreaMin ", this.lightFaceAreaMin);
        pro.setProperty("lightFaceAreaMax", this.lightFaceAreaMax);
        pro.setProperty("lightFaceYawMin", this.lightFaceYawMin);
        pro.setProperty("lightFaceYawMax", this.lightFaceYawMax);
        pro.setProperty("lightFacePitchMin", this.lightFacePitchMin);
        pro.setProperty("lightFacePitchMax", this.lightFacePitchMax);
        pro.setProperty("lightFaceRollMin", this.lightFaceRollMin);
        pro.setProperty("lightFaceRollMax", this.lightFaceRollMax);
        pro.setProperty("lightPointsPercent", this.lightPointsPercent);
        pro.setProperty("lightPointsVis", this.lightPointsVis);
        pro.setProperty("outoftime", this.outOfTime);
        pro.setProperty("turingTime", this.turingTime);
        pro.setProperty("thresgold", String.valueOf(this.highPixelAndroidVersionThreshold));
        AppMethodBeat.o(21777);
        return pro;
    }

    /**
     * Fetches a JSON grade-info document and overlays its values onto the defaults from
     * resetDefaults in three stages: global values first, then per-appId overrides, then the 720p
     * decision, which uses the final threshold. On failure it only logs and tracks, so the
     * defaults stay. checkParams does not wait for this request.
     */
    private void fetchConfigInfo(final Context context) {
        AppMethodBeat.i(21440);
        WLogger.d("WbCloudFaceVerifySdk", "getConfigInfo");
        String cdnUrl = "https://cdn.faceverify.example/kyc/WbGradeInfo.json";
        WLogger.d("WbCloudFaceVerifySdk", "start getConfigInfo request");
        WBSimpleAnalyticsService.trackCustomKVEvent(context, "faceservice_cdn_request", null, null);
        GetCdnGradeInfo.requestExec(cdnUrl, new WeReq.Callback<GetCdnGradeInfo.GetGradeInfoResponse>() {
            @Override
            public void onStart(WeReq req) {
            }

            @Override
            public void onSuccess(WeReq req, GetCdnGradeInfo.GetGradeInfoResponse getGradeInfoResponse) {
                AppMethodBeat.i(21357);
                WLogger.e("WbCloudFaceVerifySdk", "cdn拉取设置信息 onSuccess");
                // A null response skips every override but still sends the response event,
                // carrying the current defaults.
                if (getGradeInfoResponse != null) {
                    String outOfTime2 = getGradeInfoResponse.outOfTime;
                    String turingSdkTime = getGradeInfoResponse.turingTime;
                    String recordTime2 = getGradeInfoResponse.recordTime;
                    String authType2 = getGradeInfoResponse.authType;
                    String dialogType2 = getGradeInfoResponse.dialogType;
                    String lightScore = getGradeInfoResponse.androidLightScore;
                    String faceAreaMax = getGradeInfoResponse.androidFaceAreaMax;
                    String faceAreaMin = getGradeInfoResponse.androidFaceAreaMin;
                    String faceYawMax = getGradeInfoResponse.androidFaceYawMax;
                    String faceYawMin = getGradeInfoResponse.androidFaceYawMin;
                    String facePitchMax = getGradeInfoResponse.androidFacePitchMax;
                    String facePitchMin = getGradeInfoResponse.androidFacePitchMin;
                    String faceRollMax = getGradeInfoResponse.androidFaceRollMax;
                    String faceRollMin = getGradeInfoResponse.androidFaceRollMin;
                    String pointsVis = getGradeInfoResponse.androidFacePointsVis;
                    String pointsPercent = getGradeInfoResponse.androidFacePointsPercent;
                    // Each value is copied only when non-empty, so a partial document changes only
                    // the fields it fills and leaves the rest at their defaults.
                    if (TextUtils.isEmpty(outOfTime2)) {
                        WLogger.e("WbCloudFaceVerifySdk", "cdn拉取的time为空！");
                    } else {
                        WLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的time=" + outOfTime2);
                        WbCloudFaceVerifySdk.this.outOfTime = outOfTime2;
                    }
                    if (TextUtils.isEmpty(turingSdkTime)) {
                        WLogger.e("WbCloudFaceVerifySdk", "cdn拉取的turingSdkTime为空！");
                    } else {
                        WLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的turingSdkTime=" + turingSdkTime);
                        WbCloudFaceVerifySdk.this.turingTime = turingSdkTime;
                    }
                    if (TextUtils.isEmpty(recordTime2)) {
                        WLogger.e("WbCloudFaceVerifySdk", "cdn拉取的recordTime为空！");
                    } else {
                        WLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的recordTime=" + recordTime2);
                        WbCloudFaceVerifySdk.this.recordTime = recordTime2;
                    }
                    if (TextUtils.isEmpty(authType2)) {
                        WLogger.e("WbCloudFaceVerifySdk", "cdn拉取的authType为空！");
                    } else {
                        WLogger.e("WbCloudFaceVerifySdk", "cdn拉取的authType=" + authType2);
                        WbCloudFaceVerifySdk.this.authType = authType2;
                    }
                    if (TextUtils.isEmpty(dialogType2)) {
                        WLogger.e("WbCloudFaceVerifySdk", "cdn拉取的dialogType为空！");
                    } else {
                        WLogger.e("WbCloudFaceVerifySdk", "cdn拉取的dialogType=" + dialogType2);
                        WbCloudFaceVerifySdk.this.dialogType = dialogType2;
                    }
                    if (TextUtils.isEmpty(lightScore)) {
                        WLogger.e("WbCloudFaceVerifySdk", "cdn拉取的lightScore为空！");
                    } else {
                        WLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的lightScore=" + lightScore);
                        WbCloudFaceVerifySdk.this.lightDiffScore = lightScore;
                    }
                    if (TextUtils.isEmpty(faceAreaMax)) {
                        WLogger.e("WbCloudFaceVerifySdk", "cdn拉取的faceAreaMax为空！");
                    } else {
                        WLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的faceAreaMax=" + faceAreaMax);
                        WbCloudFaceVerifySdk.this.lightFaceAreaMax = faceAreaMax;
                    }
                    if (TextUtils.isEmpty(faceAreaMin)) {
                        WLogger.e("WbCloudFaceVerifySdk", "cdn拉取的faceAreaMin为空！");
                    } else {
                        WLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的faceAreaMin=" + faceAreaMin);
                        WbCloudFaceVerifySdk.this.lightFaceAreaMin = faceAreaMin;
                    }
                    if (TextUtils.isEmpty(faceYawMax)) {
                        WLogger.e("WbCloudFaceVerifySdk", "cdn拉取的faceYawMax为空！");
                    } else {
                        WLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的faceYawMax=" + faceYawMax);
                        WbCloudFaceVerifySdk.this.lightFaceYawMax = faceYawMax;
                    }
                    if (TextUtils.isEmpty(faceYawMin)) {
                        WLogger.e("WbCloudFaceVerifySdk", "cdn拉取的faceYawMin为空！");
                    } else {
                        WLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的faceYawMin=" + faceYawMin);
                        WbCloudFaceVerifySdk.this.lightFaceYawMin = faceYawMin;
                    }
                    if (TextUtils.isEmpty(facePitchMax)) {
                        WLogger.e("WbCloudFaceVerifySdk", "cdn拉取的facePitchMax为空！");
                    } else {
                        WLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的facePitchMax=" + facePitchMax);
                        WbCloudFaceVerifySdk.this.lightFacePitchMax = facePitchMax;
                    }
                    if (TextUtils.isEmpty(facePitchMin)) {
                        WLogger.e("WbCloudFaceVerifySdk", "cdn拉取的facePitchMin为空！");
                    } else {
                        WLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的facePitchMin=" + facePitchMin);
                        WbCloudFaceVerifySdk.this.lightFacePitchMin = facePitchMin;
                    }
                    if (TextUtils.isEmpty(faceRollMax)) {
                        WLogger.e("WbCloudFaceVerifySdk", "cdn拉取的faceRollMax为空！");
                    } else {
                        WLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的faceRollMax=" + faceRollMax);
                        WbCloudFaceVerifySdk.this.lightFaceRollMax = faceRollMax;
                    }
                    if (TextUtils.isEmpty(faceRollMin)) {
                        WLogger.e("WbCloudFaceVerifySdk", "cdn拉取的faceRollMin为空！");
                    } else {
                        WLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的faceRollMin=" + faceRollMin);
                        WbCloudFaceVerifySdk.this.lightFaceRollMin = faceRollMin;
                    }
                    if (TextUtils.isEmpty(pointsVis)) {
                        WLogger.e("WbCloudFaceVerifySdk", "cdn拉取的facePointsVis为空！");
                    } else {
                        WLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的facePointsVis=" + pointsVis);
                        WbCloudFaceVerifySdk.this.lightPointsVis = pointsVis;
                    }
                    if (TextUtils.isEmpty(pointsPercent)) {
                        WLogger.e("WbCloudFaceVerifySdk", "cdn拉取的facePointsPercent为空！");
                    } else {
                        WLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的facePointsPercent=" + pointsPercent);
                        WbCloudFaceVerifySdk.this.lightPointsPercent = pointsPercent;
                    }
                    // Boolean.valueOf on a String is true only for "true", ignoring case; null or
                    // any other text turns the 720p step off.
                    boolean useHighPixel = Boolean.valueOf(getGradeInfoResponse.androidUseHighPixel).booleanValue();
                    int oldThreshold = getGradeInfoResponse.highPixelAndroidVersionThresgold;
                    // Thresholds of 13 or below are rejected and the current value is kept
                    if (oldThreshold == 0 || oldThreshold <= 13) {
                        WLogger.e("WbCloudFaceVerifySdk", "cdn拉取到的阈值异常:" + getGradeInfoResponse.highPixelAndroidVersionThresgold + "使用默认值thresgold=" + WbCloudFaceVerifySdk.this.highPixelAndroidVersionThreshold);
                    } else {
                        WLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的highPixelAndroidVersionThresgold=" + getGradeInfoResponse.highPixelAndroidVersionThresgold);
                        WbCloudFaceVerifySdk.this.highPixelAndroidVersionThreshold = getGradeInfoResponse.highPixelAndroidVersionThresgold;
                    }
                    // Entries are applied in array order and every matching entry is applied, so
                    // when an appId appears in two entries, the later one wins for any field both
                    // of them set.
                    if (getGradeInfoResponse.specialAppIdSet != null && getGradeInfoResponse.specialAppIdSet.length != 0) {
                        WLogger.d("WbCloudFaceVerifySdk", "need special appId set!");
                        GetCdnGradeInfo.specialSet[] specialAppIdArr = getGradeInfoResponse.specialAppIdSet;
                        // Per-appId overrides replace the global values when the current appId is listed
                        for (int i = 0; i < specialAppIdArr.length; i++) {
                            List<String> appIdSet = specialAppIdArr[i].appIdSet;
                            if (appIdSet == null || appIdSet.size() <= 0) {
                                WLogger.e("WbCloudFaceVerifySdk", "no appId SET!");
                            } else {
                                for (int j = 0; j < appIdSet.size(); j++) {
                                    String mAppId = appIdSet.get(j);
                                    // Matching uses the appId that checkParams stored in Param
                                    // before this request was started.
                                    if (!TextUtils.isEmpty(mAppId) && mAppId.equals(Param.getAppId())) {
                                        WLogger.d("WbCloudFaceVerifySdk", "appId matched!");
                                        if (!TextUtils.isEmpty(specialAppIdArr[i].outOfTime)) {
                                            WbCloudFaceVerifySdk.this.outOfTime = specialAppIdArr[i].outOfTime;
                                            WLogger.d("WbCloudFaceVerifySdk", "update outOfTime：" + WbCloudFaceVerifySdk.this.outOfTime);
                                        }
                                        if (!TextUtils.isEmpty(specialAppIdArr[i].turingTime)) {
                                            WbCloudFaceVerifySdk.this.turingTime = specialAppIdArr[i].turingTime;
                                            WLogger.d("WbCloudFaceVerifySdk", "update turingTime：" + WbCloudFaceVerifySdk.this.turingTime);
                                        }
                                        if (!TextUtils.isEmpty(specialAppIdArr[i].recordTime)) {
                                            WbCloudFaceVerifySdk.this.recordTime = specialAppIdArr[i].recordTime;
                                            WLogger.d("WbCloudFaceVerifySdk", "update recordTime：" + WbCloudFaceVerifySdk.this.recordTime);
                                        }
                                        if (!TextUtils.isEmpty(specialAppIdArr[i].authType)) {
                                            WbCloudFaceVerifySdk.this.authType = specialAppIdArr[i].authType;
                                            WLogger.d("WbCloudFaceVerifySdk", "update authType：" + WbCloudFaceVerifySdk.this.authType);
                                        }
                                        if (!TextUtils.isEmpty(specialAppIdArr[i].dialogType)) {
                                            WbCloudFaceVerifySdk.this.dialogType = specialAppIdArr[i].dialogType;
                                            WLogger.d("WbCloudFaceVerifySdk", "update dialogType：" + WbCloudFaceVerifySdk.this.dialogType);
                                        }
                                        if (!TextUtils.isEmpty(specialAppIdArr[i].androidFaceAreaMax)) {
                                            WbCloudFaceVerifySdk.this.lightFaceAreaMax = specialAppIdArr[i].androidFaceAreaMax;
                                            WLogger.d("WbCloudFaceVerifySdk", "update androidFaceAreaMax：" + WbCloudFaceVerifySdk.this.lightFaceAreaMax);
                                        }
                                        if (!TextUtils.isEmpty(specialAppIdArr[i].androidFaceAreaMin)) {
                                            WbCloudFaceVerifySdk.this.lightFaceAreaMin = specialAppIdArr[i].androidFaceAreaMin;
                                            WLogger.d("WbCloudFaceVerifySdk", "update androidFaceAreaMin：" + WbCloudFaceVerifySdk.this.lightFaceAreaMin);
                                        }
                                        if (!TextUtils.isEmpty(specialAppIdArr[i].androidFaceYawMax)) {
                                            WbCloudFaceVerifySdk.this.lightFaceYawMax = specialAppIdArr[i].androidFaceYawMax;
                                            WLogger.d("WbCloudFaceVerifySdk", "update androidFaceYawMax：" + WbCloudFaceVerifySdk.this.lightFaceYawMax);
                                        }
                                        if (!TextUtils.isEmpty(specialAppIdArr[i].androidFaceYawMin)) {
                                            WbCloudFaceVerifySdk.this.lightFaceYawMin = specialAppIdArr[i].androidFaceYawMin;
                                            WLogger.d("WbCloudFaceVerifySdk", "update androidFaceYawMin：" + WbCloudFaceVerifySdk.this.lightFaceYawMin);
                                        }
                                        if (!TextUtils.isEmpty(specialAppIdArr[i].androidFacePitchMax)) {
                                            WbCloudFaceVerifySdk.this.lightFacePitchMax = specialAppIdArr[i].androidFacePitchMax;
                                            WLogger.d("WbCloudFaceVerifySdk", "update androidFacePitchMax：" + WbCloudFaceVerifySdk.this.lightFacePitchMax);
                                        }
                                        if (!TextUtils.isEmpty(specialAppIdArr[i].androidFacePitchMin)) {
                                            WbCloudFaceVerifySdk.this.lightFacePitchMin = specialAppIdArr[i].androidFacePitchMin;
                                            WLogger.d("WbCloudFaceVerifySdk", "update androidFacePitchMin：" + WbCloudFaceVerifySdk.this.lightFacePitchMin);
                                        }
                                        if (!TextUtils.isEmpty(specialAppIdArr[i].androidFaceRollMax)) {
                                            WbCloudFaceVerifySdk.this.lightFaceRollMax = specialAppIdArr[i].androidFaceRollMax;
                                            WLogger.d("WbCloudFaceVerifySdk", "update androidFaceRollMax:" + WbCloudFaceVerifySdk.this.lightFaceRollMax);
                                        }
                                        if (!TextUtils.isEmpty(specialAppIdArr[i].androidFaceRollMin)) {
                                            WbCloudFaceVerifySdk.this.lightFaceRollMin = specialAppIdArr[i].androidFaceRollMin;
                                            WLogger.d("WbCloudFaceVerifySdk", "update androidFaceRollMin：" + WbCloudFaceVerifySdk.this.lightFaceRollMin);
                                        }
                                        // Same floor as the global threshold: a value of 13 keeps
                                        // the current threshold, while 23 replaces it.
                                        int thresgold = specialAppIdArr[i].highPixelAndroidVersionThresgold;
                                        if (thresgold == 0 || thresgold <= 13) {
                                            WLogger.e("WbCloudFaceVerifySdk", "cdn拉取到的specialSet阈值异常:" + specialAppIdArr[i].highPixelAndroidVersionThresgold + "使用thresgold=" + WbCloudFaceVerifySdk.this.highPixelAndroidVersionThreshold);
                                        } else {
                                            WbCloudFaceVerifySdk.this.highPixelAndroidVersionThreshold = specialAppIdArr[i].highPixelAndroidVersionThresgold;
                                            WLogger.d("WbCloudFaceVerifySdk", "update thresgold：" + WbCloudFaceVerifySdk.this.highPixelAndroidVersionThreshold);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Runs after the overrides so that a per-appId threshold decides. With a
                    // threshold of 21, a device at SDK 21 gets high pixel enabled, and a device at
                    // SDK 29 does not.
                    if (useHighPixel) {
                        WLogger.d("WbCloudFaceVerifySdk", "需要判断是否使用720P");
                        int androidVer = Build.VERSION.SDK_INT;
                        WLogger.d("WbCloudFaceVerifySdk", "本机androidVer =" + androidVer + ";阈值thresgold =" + WbCloudFaceVerifySdk.this.highPixelAndroidVersionThreshold);
                        // 720p is used on devices whose SDK level does not exceed the threshold
                        if (androidVer <= WbCloudFaceVerifySdk.this.highPixelAndroidVersionThreshold) {
                            WLogger.d("WbCloudFaceVerifySdk", "this devise use 720p");
                            FaceVerifyConfig.getInstance().enableHighPixel();
                        } else {
                            WLogger.d("WbCloudFaceVerifySdk", "this devise dont use 720p");
                        }
                    } else {
                        WLogger.d("WbCloudFaceVerifySdk", "不需要使用720P");
                    }
                }
                // Sent after every success callback, with or without a response body, carrying the
                // thresholds as they are now stored.
                WBSimpleAnalyticsService.trackCustomKVEvent(context, "faceservice_cdn_response", "onSuccess", WbCloudFaceVerifySdk.this.buildLightProperties());
                AppMethodBeat.o(21357);
            }

            @Override
            public void onFailed(WeReq req, WeReq.ErrType errType, int code, String message, IOException ex) {
                AppMethodBeat.i(21290);
                WLogger.e("WbCloudFaceVerifySdk", "cdn拉取设置信息失败，code=" + code + "; msg=" + message);
                WBSimpleAnalyticsService.trackCustomKVEvent(context, "faceservice_cdn_response", "onFailed:type=" + errType + "code=" + code + ",msg=" + message, null);
                AppMethodBeat.o(21290);
            }

            @Override
            public void onFinish() {
            }
        });
        AppMethodBeat.o(21440);
    }

    /**
     * Last step of a good login: tracks the success event with the option snapshot and calls
     * onLoginSuccess. With no listener, nothing is tracked or called.
     */
    private void notifyCanStartFaceVerify(Context context) {
        AppMethodBeat.i(21441);
        WLogger.d("WbCloudFaceVerifySdk", "canStartFaceVerify");
        if (this.loginListener != null) {
            WBSimpleAnalyticsService.trackCustomKVEvent(context, "faceservice_login_success", null, buildConfigProperties());
            this.loginListener.onLoginSuccess();
        }
        AppMethodBeat.o(21441);
    }

    /**
     * Runs first in initSdk. initDeviceInfo later reads TuringFaceDefender.getSDKVersion into the
     * device string.
     */
    private void initTuring(Context context) {
        AppMethodBeat.i(21443);
        TuringFaceDefender.init(context.getApplicationContext());
        AppMethodBeat.o(21443);
    }

    /**
     * Registers the crash reporter using the application context, a fixed channel, the package
     * name and the SDK version, plus a callback that adds extra data to each crash report.
     */
    private static void initCrashReport(Context context) {
        AppMethodBeat.i(21445);
        final Context appContext = context.getApplicationContext();
        CrashReport.setSdkExtraData(appContext, "YOUR_BUGLY_APP_ID", "v4.0.6");
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(appContext);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int i, String s, String s1, String s2) {
                Map<String, String> map;
                AppMethodBeat.i(21363);
                map = new HashMap<>();
                try {
                    Bundle bundle = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), 128).metaData;
                    if (bundle != null) {
                        for (String key : bundle.keySet()) {
                            if (key != null && key.startsWith("wb_version_")) {
                                map.put(key, bundle.getString(key));
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                AppMethodBeat.o(21363);
                return map;
            }
        });
        strategy.setAppChannel("pro");
        strategy.setAppPackageName(context.getApplicationContext().getPackageName());
        strategy.setAppVersion("v4.0.6");
        CrashReport.putUserData(appContext, "webank", "pro");
        CrashReport.initCrashReport(appContext, "YOUR_BUGLY_APP_ID", false, strategy);
        AppMethodBeat.o(21445);
    }

    /**
     * Stores the device id in Param, then builds a semicolon-separated device string: di device
     * id, dt platform, dv SDK level, dm model, st device state, wv SDK version and tsv
     * TuringFaceDefender version. At SDK level 29 with model M1, the middle reads dv=29;dm=M1.
     */
    private void initDeviceInfo(Context context) {
        AppMethodBeat.i(21751);
        String imei = SdkUtils.getDeviceId(context);
        Param.setImei(imei);
        String sysVersion = String.valueOf(Build.VERSION.SDK_INT);
        String deviceModel = Build.MODEL;
        WLogger.d("WbCloudFaceVerifySdk", "deviceModel=" + deviceModel);
        Param.setDeviceInfo("di=" + imei + ";dt=Android;dv=" + sysVersion + ";dm=" + deviceModel + ";st=" + SdkUtils.getDeviceState(context) + ";wv=v4.0.6" + ";tsv=" + TuringFaceDefender.getSDKVersion());
        WLogger.d("WbCloudFaceVerifySdk", "deviceInfo:" + Param.getDeviceInfo());
        AppMethodBeat.o(21751);
    }

    /**
     * Returns the login path relative to the client's base URL, or null after reporting 11000 when
     * the nonce or sign is empty. For appId A, version 1.0, nonce n, user u and sign s, the result
     * is api/idap/v2/ssoLoginEn?app_id=A&version=1.0&nonce=n&user_id=u&sign=s.
     */
    private String buildLoginUrl(Context context) {
        AppMethodBeat.i(21753);
        WLogger.d("WbCloudFaceVerifySdk", "initLoginRequest");
        // userId comes from Param, where checkParams stored it after its non-empty check.
        String userId = Param.getUserId();
        if (this.inputData.openApiNonce == null || this.inputData.openApiNonce.length() == 0) {
            WLogger.e("WbCloudFaceVerifySdk", "openApiNonce is null!");
            WBSimpleAnalyticsService.trackCustomKVEvent(context, "faceservice_params_invalid", "openApiNonce", null);
            notifyParamsError("11000", "传入参数为空", "传入openApiNonce为空");
            AppMethodBeat.o(21753);
            return null;
        }
        String nonce = this.inputData.openApiNonce;
        WLogger.d("WbCloudFaceVerifySdk", "nonce ok");
        if (this.inputData.openApiSign == null || this.inputData.openApiSign.length() == 0) {
            WLogger.e("WbCloudFaceVerifySdk", "openApiSign is null!");
            WBSimpleAnalyticsService.trackCustomKVEvent(context, "faceservice_params_invalid", "openApiSign", null);
            notifyParamsError("11000", "传入参数为空", "传入openApiSign为空");
            AppMethodBeat.o(21753);
            return null;
        }
        String sign = this.inputData.openApiSign;
        WLogger.d("WbCloudFaceVerifySdk", "sign ok");
        WLogger.d("WbCloudFaceVerifySdk", "return url");
        StringBuilder append = new StringBuilder().append("api/idap/v2/ssoLoginEn?").append("app_id=").append(Param.getAppId()).append("&version=").append(Param.getVersion()).append("&");
        String loginUrl = append.append("nonce=").append(nonce).append("&").append("user_id=").append(userId).append("&").append("sign=").append(sign).toString();
        AppMethodBeat.o(21753);
        return loginUrl;
    }

    /**
     * Sends the login request and turns the encrypted reply into either onLoginSuccess or
     * onLoginFailed. A null URL ends the call quietly, because buildLoginUrl has already reported
     * the error. onFailed calls this method again at most once for the IPv6 fallback, rebuilding
     * the URL from the same InputData.
     */
    private void requestLogin(final Context context) {
        AppMethodBeat.i(21756);
        WLogger.d("WbCloudFaceVerifySdk", "validateAppPermission");
        this.permissionValidated = true;
        final String loginUrl = buildLoginUrl(context);
        if (loginUrl != null) {
            WLogger.d("WbCloudFaceVerifySdk", "start login request");
            WBSimpleAnalyticsService.trackCustomKVEvent(context, "faceservice_login_start", null, null);
            LoginRequest.requestExec(this.httpClient, loginUrl, new WeReq.Callback<LoginRequest.LoginResponse>() {
                @Override
                public void onStart(WeReq req) {
                }

                @Override
                public void onSuccess(WeReq req, LoginRequest.LoginResponse loginResponse) {
                    AppMethodBeat.i(21374);
                    WLogger.d("WbCloudFaceVerifySdk", "login onSuccess");
                    // The reply must pass these checks in order: a body with enMsg, a decryptable
                    // LoginResult, a non-empty code equal to "0", then gradeCompareType,
                    // optimalGradeType, colorData when needed, and csrfToken. The first check that
                    // fails reports its error: 21200, the server's own code, or 11002 for decrypt
                    // errors.
                    if (loginResponse == null || TextUtils.isEmpty(loginResponse.enMsg)) {
                        WLogger.w("WbCloudFaceVerifySdk", "baseResponse or enMsg is null!");
                        WBSimpleAnalyticsService.trackCustomKVEvent(context, "faceservice_login_fail", "baseResponse or enMsg is null!", WbCloudFaceVerifySdk.this.buildConfigProperties());
                        WbCloudFaceVerifySdk.this.notifyLoginFailed("21200", "baseResponse or enMsg is null!");
                        AppMethodBeat.o(21374);
                        return;
                    }
                    String mEnMsg = loginResponse.enMsg;
                    WLogger.d("WbCloudFaceVerifySdk", "start decry response");
                    try {
                        // Uses the AES key from initEncryption. Any exception from here down,
                        // including a parse failure or a null result, ends in the catch block and
                        // is reported as 11002.
                        LoginResult loginResult = CryptoHelper.getInstance().decrypt(mEnMsg, LoginResult.class);
                        if (TextUtils.isEmpty(loginResult.code)) {
                            WLogger.w("WbCloudFaceVerifySdk", "code is null!");
                            WBSimpleAnalyticsService.trackCustomKVEvent(context, "faceservice_login_fail", "code is null!", WbCloudFaceVerifySdk.this.buildConfigProperties());
                            WbCloudFaceVerifySdk.this.notifyLoginFailed("21200", "code is null!");
                            AppMethodBeat.o(21374);
                        } else if (!loginResult.code.equals("0")) {
                            WLogger.w("WbCloudFaceVerifySdk", "code:" + loginResult.code + "; Msg: " + loginResult.msg);
                            WBSimpleAnalyticsService.trackCustomKVEvent(context, "faceservice_login_fail", loginResult.code + "+" + loginResult.msg, WbCloudFaceVerifySdk.this.buildConfigProperties());
                            WbCloudFaceVerifySdk.this.notifyLoginFailed(loginResult.code, loginResult.msg);
                            AppMethodBeat.o(21374);
                        } else {
                            // These optional values replace the stored ones only when present.
                            // activeType is the exception: it is cleared when the reply omits it.
                            if (loginResult.needLogReport != null) {
                                WbCloudFaceVerifySdk.this.needLogReport = loginResult.needLogReport;
                                WLogger.d("WbCloudFaceVerifySdk", "needLogReport=" + WbCloudFaceVerifySdk.this.needLogReport);
                            }
                            if (loginResult.needAuth != null) {
                                WbCloudFaceVerifySdk.this.needAuth = loginResult.needAuth;
                                WLogger.d("WbCloudFaceVerifySdk", "needAuth=" + WbCloudFaceVerifySdk.this.needAuth);
                            }
                            if (loginResult.protocolCorpName != null) {
                                WbCloudFaceVerifySdk.this.protocolCorpName = loginResult.protocolCorpName;
                                WLogger.d("WbCloudFaceVerifySdk", "protocolCorpName=" + WbCloudFaceVerifySdk.this.protocolCorpName);
                            }
                            if (loginResult.authProtocolVersion != null) {
                                WbCloudFaceVerifySdk.this.authProtocolVersion = loginResult.authProtocolVersion;
                                WLogger.d("WbCloudFaceVerifySdk", "protocolNo=" + WbCloudFaceVerifySdk.this.authProtocolVersion);
                            }
                            if (loginResult.testMsg != null) {
                                WbCloudFaceVerifySdk.this.testMsg = loginResult.testMsg;
                                WLogger.d("WbCloudFaceVerifySdk", "testMsg=" + WbCloudFaceVerifySdk.this.testMsg);
                            }
                            if (loginResult.activeType != null) {
                                WLogger.i("WbCloudFaceVerifySdk", "loginRequest activeType =" + loginResult.activeType);
                                WbCloudFaceVerifySdk.this.activeType = loginResult.activeType;
                            } else {
                                WbCloudFaceVerifySdk.this.activeType = null;
                            }
                            // gradeCompareType is written to Param and to the analytics config
                            // before the remaining checks, so it stays set even if a later check
                            // fails.
                            if (loginResult.gradeCompareType != null) {
                                Param.setGradeCompareType(loginResult.gradeCompareType);
                                WBSimpleAnalyticsConfig.setGradeCompareType(loginResult.gradeCompareType);
                                if (loginResult.optimalGradeType != null) {
                                    WbCloudFaceVerifySdk.this.optimalGradeType = loginResult.optimalGradeType;
                                    WLogger.d("WbCloudFaceVerifySdk", "liveSequences =" + WbCloudFaceVerifySdk.this.optimalGradeType);
                                    // Any optimalGradeType containing the character 3 requires
                                    // non-empty colorData: "23" needs it, "12" does not.
                                    if (WbCloudFaceVerifySdk.this.optimalGradeType.contains("3")) {
                                        WbCloudFaceVerifySdk.this.colorData = loginResult.colorData;
                                        if (TextUtils.isEmpty(WbCloudFaceVerifySdk.this.colorData)) {
                                            WLogger.w("WbCloudFaceVerifySdk", "colorData is null!");
                                            WBSimpleAnalyticsService.trackCustomKVEvent(context, "faceservice_login_fail", "colorData is null!", WbCloudFaceVerifySdk.this.buildConfigProperties());
                                            WbCloudFaceVerifySdk.this.notifyLoginFailed("21200", "colorData is null!");
                                            AppMethodBeat.o(21374);
                                            return;
                                        }
                                    }
                                    // Only when a csrfToken is present and stored in Param does
                                    // the listener hear onLoginSuccess; otherwise login fails with
                                    // 21200.
                                    if (loginResult.csrfToken != null) {
                                        Param.setCsrfToken(loginResult.csrfToken);
                                        WLogger.d("WbCloudFaceVerifySdk", "isLoginOk true");
                                        WbCloudFaceVerifySdk.this.notifyCanStartFaceVerify(context);
                                        AppMethodBeat.o(21374);
                                        return;
                                    }
                                    WLogger.w("WbCloudFaceVerifySdk", "csrfToken is null!");
                                    WBSimpleAnalyticsService.trackCustomKVEvent(context, "faceservice_login_fail", "csrfToken is null!", WbCloudFaceVerifySdk.this.buildConfigProperties());
                                    WbCloudFaceVerifySdk.this.notifyLoginFailed("21200", "csrfToken is null!");
                                    AppMethodBeat.o(21374);
                                    return;
                                }
                                WLogger.w("WbCloudFaceVerifySdk", "optimalGradeType is null!");
                                WBSimpleAnalyticsService.trackCustomKVEvent(context, "faceservice_login_fail", "optimalGradeType is null!", WbCloudFaceVerifySdk.this.buildConfigProperties());
                                WbCloudFaceVerifySdk.this.notifyLoginFailed("21200", "optimalGradeType is null!");
                                AppMethodBeat.o(21374);
                                return;
                            }
                            WLogger.w("WbCloudFaceVerifySdk", "gradeCompareType is null!");
                            WBSimpleAnalyticsService.trackCustomKVEvent(context, "faceservice_login_fail", "gradeCompareType is null!", WbCloudFaceVerifySdk.this.buildConfigProperties());
                            WbCloudFaceVerifySdk.this.notifyLoginFailed("21200", "gradeCompareType is null!");
                            AppMethodBeat.o(21374);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        WLogger.e("WbCloudFaceVerifySdk", "decry LoginResult failed!" + e.getMessage());
                        WBSimpleAnalyticsService.trackCustomKVEvent(context, "faceservice_login_fail", "decry LoginResult failed!" + e.getMessage(), WbCloudFaceVerifySdk.this.buildConfigProperties());
                        WbCloudFaceVerifySdk.this.notifyLoginFailed("11002", "decry LoginResult failed!" + e.getMessage());
                        AppMethodBeat.o(21374);
                    }
                }

                @Override
                public void onFailed(WeReq req, WeReq.ErrType errType, int code, String message, IOException ex) {
                    AppMethodBeat.i(21370);
                    WLogger.e("WbCloudFaceVerifySdk", "LoginRequest failed! type=" + errType + ",code=" + code + ",msg=" + message);
                    WBSimpleAnalyticsService.trackCustomKVEvent(context, "faceservice_login_network_fail", code + "+" + message, WbCloudFaceVerifySdk.this.buildConfigProperties());
                    // Fall back from the IPv6 host to the default host once
                    if (WbCloudFaceVerifySdk.this.ipv6Enabled) {
                        WLogger.w("WbCloudFaceVerifySdk", "try again using api.faceverify.example");
                        // Clearing the flag before retrying limits the fallback to one attempt, so
                        // a second failure reaches the listener with code 21100. The base URL is
                        // changed on the existing client rather than by building a new one.
                        WbCloudFaceVerifySdk.this.ipv6Enabled = false;
                        WbCloudFaceVerifySdk.this.httpClient.config().baseUrl("https://api.faceverify.example/");
                        WbCloudFaceVerifySdk.this.requestLogin(context);
                    } else if (WbCloudFaceVerifySdk.this.loginListener != null) {
                        WbFaceError wbFaceError = new WbFaceError();
                        wbFaceError.setDomain("WBFaceErrorDomainLoginNetwork");
                        wbFaceError.setCode("21100");
                        wbFaceError.setDesc("网络异常");
                        wbFaceError.setReason("登陆时网络异常，onFail! code=" + code + "; msg=" + message);
                        WbCloudFaceVerifySdk.this.loginListener.onLoginFailed(wbFaceError);
                    }
                    AppMethodBeat.o(21370);
                }

                @Override
                public void onFinish() {
                }
            });
        }
        AppMethodBeat.o(21756);
    }

    public boolean getVideoCheck() {
        return this.videoCheck;
    }

    public String getYtModelLocation() {
        return this.ytModelLocation;
    }

    public String getProtocolCorpName() {
        return this.protocolCorpName;
    }

    public String getAuthProtocolVersion() {
        return this.authProtocolVersion;
    }

    /**
     * Returns "" when the login reply supplied no testMsg. Otherwise it joins a fixed prefix to
     * testMsg, so testMsg T gives androidiosappIdh5faceIdT.
     */
    public String buildH5FaceId() {
        AppMethodBeat.i(21409);
        if (TextUtils.isEmpty(this.testMsg)) {
            AppMethodBeat.o(21409);
            return "";
        }
        String h5faceId = "androidios" + "appId" + "h5faceId" + this.testMsg;
        AppMethodBeat.o(21409);
        return h5faceId;
    }

    public boolean getTestEnv() {
        return this.testEnv;
    }

    /**
     * The light-check getters return the stored strings after defaults and any CDN overrides, so
     * callers must parse them themselves.
     */
    public String getLightFaceAreaMin() {
        return this.lightFaceAreaMin;
    }

    public String getLightFaceAreaMax() {
        return this.lightFaceAreaMax;
    }

    public String getLightFaceYawMin() {
        return this.lightFaceYawMin;
    }

    public String getLightFaceYawMax() {
        return this.lightFaceYawMax;
    }

    public String getLightFacePitchMin() {
        return this.lightFacePitchMin;
    }

    public String getLightFacePitchMax() {
        return this.lightFacePitchMax;
    }

    public String getLightFaceRollMin() {
        return this.lightFaceRollMin;
    }

    public String getLightFaceRollMax() {
        return this.lightFaceRollMax;
    }

    public String getLightPointsPercent() {
        return this.lightPointsPercent;
    }

    public String getLightPointsVis() {
        return this.lightPointsVis;
    }

    public String getOutOfTime() {
        return this.outOfTime;
    }

    public String getTuringTime() {
        return this.turingTime;
    }

    /**
     * Value of the uiType setting, or 0 when the key was absent.
     */
    public int getUiType() {
        return this.uiType;
    }

    /**
     * The tip getters return the trimmed strings from checkParams, or null when the caller did not
     * set them.
     */
    public String getCustomerTipsInLive() {
        return this.customerTipsInLive;
    }

    public String getCustomerTipsInUpload() {
        return this.customerTipsInUpload;
    }

    public String getCustomerLongTip() {
        return this.customerLongTip;
    }

    /**
     * The dialog getters return the trimmed strings from checkParams, or null when unset.
     */
    public String getDialogTitle() {
        return this.dialogTitle;
    }

    public String getDialogText() {
        return this.dialogText;
    }

    public String getDialogYes() {
        return this.dialogYes;
    }

    public String getDialogNo() {
        return this.dialogNo;
    }

    /**
     * Returns the client built by initBase, or builds one on demand using the current ipv6Enabled
     * and logEnabled if none exists yet.
     */
    public WeOkHttp getHttpClient() {
        AppMethodBeat.i(21383);
        if (this.httpClient != null) {
            WeOkHttp weOkHttp = this.httpClient;
            AppMethodBeat.o(21383);
            return weOkHttp;
        }
        WeOkHttp initHttpClient = initHttpClient();
        AppMethodBeat.o(21383);
        return initHttpClient;
    }

    /**
     * Set by the verification flow; resetDefaults puts it back to 0 on each init.
     */
    public void setCurrentStep(int mCurrentStep) {
        this.currentStep = mCurrentStep;
    }

    /**
     * Entry point. The listener is stored first so every error path below can reach it. The log
     * and IPv6 flags are read before initBase because the logger and base URL depend on them.
     * resetDefaults runs before checkParams, so the CDN callback overlays fresh defaults. A null
     * setting skips the flags and ends in an 11000 error from checkParams. The outcome arrives
     * through the listener, possibly after this method returns.
     */
    public void initSdk(Context context, Bundle setting, WbCloudFaceVerifyLoginListener listener) {
        AppMethodBeat.i(21428);
        WLogger.d("WbCloudFaceVerifySdk", "initSdk");
        this.loginListener = listener;
        if (setting != null) {
            this.logEnabled = setting.getBoolean("isEnableLog", false);
            this.ipv6Enabled = setting.getBoolean("isIpv6", false);
        }
        initTuring(context);
        initCrashReport(context.getApplicationContext());
        initBase();
        resetDefaults();
        checkParams(context.getApplicationContext(), setting);
        AppMethodBeat.o(21428);
    }

    /**
     * Call this after onLoginSuccess, since it relies on needLogReport and needAuth from the login
     * reply and on Param's compare mode. The context is cast to Activity for
     * overridePendingTransition, so a non-Activity context throws ClassCastException after the new
     * screen has already been started.
     */
    public void startVerify(Context context, WbCloudFaceVerifyResultListener listener) {
        AppMethodBeat.i(21760);
        // needLogReport "1" turns analytics on for the screens that follow; any other value turns
        // it off.
        if (this.needLogReport.equals("1")) {
            WLogger.i("WbCloudFaceVerifySdk", "enable startStatService");
            WBSimpleAnalyticsConfig.setEnabled(true);
        } else {
            WLogger.i("WbCloudFaceVerifySdk", "disable startStatService");
            WBSimpleAnalyticsConfig.setEnabled(false);
        }
        WBSimpleAnalyticsService.trackCustomKVEvent(context, "faceservice_startwb", Param.getCompareMode(), null);
        // Stored before the screen starts so the screens can fetch it through getResultListener.
        this.resultListener = listener;
        Intent intent = new Intent();
        // needAuth "1" shows the guide screen first; otherwise the verify screen opens directly.
        if (this.needAuth.equals("1")) {
            intent.setClass(context, FaceGuideActivity.class);
        } else {
            intent.setClass(context, FaceVerifyActivity.class);
        }
        // overridePendingTransition(0, 0) right after starting the new screen removes the
        // transition animation.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
        AppMethodBeat.o(21760);
    }

    public void setFirstImageInfo(YTImageInfo mFirstImageInfo) {
        this.firstImageInfo = mFirstImageInfo;
    }

    public void setColorData(String colorData2) {
        this.colorData = colorData2;
    }

    public void setSwitchFlag(boolean mSwitchFlag) {
        this.switchFlag = mSwitchFlag;
    }

    public boolean getReturnVideo() {
        return this.returnVideo;
    }

    public String getUserPublicKey() {
        return this.userPublicKey;
    }

    public String getUserAESIv() {
        return this.userAESIv;
    }

    /**
     * Drops both listeners so no callback reaches the caller afterwards. CDN or login callbacks
     * still in flight can update fields, but their notify calls find no listener. All other
     * session state and the singleton itself remain.
     */
    public void release() {
        AppMethodBeat.i(21761);
        WLogger.d("WbCloudFaceVerifySdk", "release");
        if (this.loginListener != null) {
            this.loginListener = null;
        }
        if (this.resultListener != null) {
            this.resultListener = null;
        }
        AppMethodBeat.o(21761);
    }

    public boolean getPlayVoice() {
        return this.playVoice;
    }

    public FaceVerifyStatus.Mode getVerifyMode() {
        return this.verifyMode;
    }

    public boolean getCameraSwitch() {
        return this.cameraSwitch;
    }

    /**
     * Reads through inputData, so calling it before checkParams has stored an InputData throws
     * NullPointerException.
     */
    public String getAgreementNo() {
        return this.inputData.agreementNo;
    }

    public String getCallbackKey() {
        return this.callbackKey;
    }

    public String getColorMode() {
        return this.colorMode;
    }

    public WbCloudFaceVerifyResultListener getResultListener() {
        return this.resultListener;
    }

    public YTImageInfo getFirstImageInfo() {
        return this.firstImageInfo;
    }

    public void setSecondImageInfo(YTImageInfo mSecondImageInfo) {
        this.secondImageInfo = mSecondImageInfo;
    }

    public YTImageInfo getSecondImageInfo() {
        return this.secondImageInfo;
    }

    public void setThirdImageInfo(YTImageInfo mThirdImageInfo) {
        this.thirdImageInfo = mThirdImageInfo;
    }

    public void setCallbackKey(String mCallbackKey) {
        this.callbackKey = mCallbackKey;
    }

    public void setSdkFlag(boolean mSdkFlag) {
        this.sdkFlag = mSdkFlag;
    }

    public YTImageInfo getThirdImageInfo() {
        return this.thirdImageInfo;
    }

    public String getColorData() {
        return this.colorData;
    }

    public String getOptimalGradeType() {
        return this.optimalGradeType;
    }

    /**
     * True once any login attempt has begun in this process.
     */
    public boolean getPermissionValidated() {
        return this.permissionValidated;
    }

    public boolean getIpv6Enabled() {
        return this.ipv6Enabled;
    }

    public boolean getLogEnabled() {
        return this.logEnabled;
    }

    public boolean getCloseEyesEnabled() {
        return this.closeEyesEnabled;
    }

    public int getBlinkSafety() {
        return this.blinkSafety;
    }

    public boolean getSwitchFlag() {
        return this.switchFlag;
    }

    public String getCompareType() {
        return this.compareType;
    }

    public String getActiveType() {
        return this.activeType;
    }

    public int getCurrentStep() {
        return this.currentStep;
    }

    /**
     * Counts calls to incrementAttemptCount since the last initSdk.
     */
    public int getAttemptCount() {
        return this.attemptCount;
    }

    public void incrementAttemptCount() {
        this.attemptCount++;
    }

    public boolean getSdkFlag() {
        return this.sdkFlag;
    }

    public boolean getSimpleMode() {
        return this.simpleMode;
    }

    /**
     * Comes from resetDefaults ("2") unless the CDN reply or a matching per-appId entry supplied a
     * non-empty value.
     */
    public String getDialogType() {
        return this.dialogType;
    }

    /**
     * Comes from resetDefaults ("1000") unless the CDN reply or a matching per-appId entry
     * supplied a non-empty value.
     */
    public String getRecordTime() {
        return this.recordTime;
    }

    public String getAuthType() {
        return this.authType;
    }

    public String getLightDiffScore() {
        return this.lightDiffScore;
    }

    public boolean getShowSuccessPage() {
        return this.showSuccessPage;
    }

    public boolean getShowFailPage() {
        return this.showFailPage;
    }

    public boolean getVideoUpload() {
        return this.videoUpload;
    }
}
