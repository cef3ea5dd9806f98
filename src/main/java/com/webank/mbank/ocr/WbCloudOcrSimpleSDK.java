package com.webank.mbank.ocr;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.tencent.bugly.webank.crashreport.CrashReport;
import com.tencent.fujikoli.recdetectdemo.Jni.ScanRecNative;
import com.webank.mbank.ocr.contants.WbCloudOcrError;
import com.webank.mbank.ocr.listeners.WbCloudOcrRecognizedResultListener;
import com.webank.mbank.ocr.listeners.WbCloudSimpleOcrLoginResult;
import com.webank.mbank.ocr.listeners.WbCloudSimpleOcrProgressListener;
import com.webank.mbank.ocr.listeners.WbCloudSimpleOcrWarningListener;
import com.webank.mbank.ocr.net.EXBankCardResult;
import com.webank.mbank.ocr.net.EXIDCardResult;
import com.webank.mbank.ocr.net.GetBankCardResult;
import com.webank.mbank.ocr.net.GetDriverLicenseResult;
import com.webank.mbank.ocr.net.GetIDCardResultFirst;
import com.webank.mbank.ocr.net.GetIDCardResultSecond;
import com.webank.mbank.ocr.net.GetVehicleLicenseResultFirst;
import com.webank.mbank.ocr.net.GetVehicleLicenseResultSecond;
import com.webank.mbank.ocr.net.LoginRequest;
import com.webank.mbank.ocr.net.Param;
import com.webank.mbank.ocr.net.Result;
import com.webank.mbank.ocr.net.ResultOfBank;
import com.webank.mbank.ocr.net.ResultOfDriverLicense;
import com.webank.mbank.ocr.net.VehicleLicenseResult;
import com.webank.mbank.ocr.net.VehicleLicenseResultOriginal;
import com.webank.mbank.ocr.net.VehicleLicenseResultTranscript;
import com.webank.mbank.ocr.tools.CameraGlobalDataUtils;
import com.webank.mbank.ocr.tools.DeviceInfoReporter;
import com.webank.mbank.ocr.tools.Utils;
import com.webank.mbank.ocr.tools.WbCloudOcrConfig;
import com.webank.mbank.wehttp2.WeHttp;
import com.webank.mbank.wehttp2.WeLog;
import com.webank.mbank.wehttp2.WeOkHttp;
import com.webank.mbank.wehttp2.WeReq;
import com.webank.normal.net.BaseResponse;
import com.webank.normal.tools.WLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WbCloudOcrSimpleSDK {

    /**
     * Set once in the static block to the simple class name and used as the tag for every log call
     * here.
     */
    private static final String logTag;

    static {
        // Every method body is bracketed by AppMethodBeat.i and AppMethodBeat.o with the same id,
        // and each early return or throw also calls o first, so the pairs stay balanced on every
        // exit path.
        AppMethodBeat.i(33103);
        logTag = WbCloudOcrSimpleSDK.class.getSimpleName();
        AppMethodBeat.o(33103);
    }

    /**
     * Created in initHttpClient during a successful init; every login and upload request in this
     * class is sent through it.
     */
    private WeOkHttp httpClient;
    /**
     * Built in initConfig and handed to DeviceInfoReporter in reportDeviceInfo; both of its
     * callbacks build the same login URL and call login, so initConfig must run before
     * reportDeviceInfo.
     */
    private WbCloudOcrSDK.PullCdnCallback cdnCallback;

    // 视频流处理线程
    private Handler decodeHandler;
    /**
     * Created lazily on the first frame of a session and torn down by stopDecodeThread; all blur
     * and border detection, JPEG saving and upload starts run on this thread.
     */
    private HandlerThread decodeThread;

    /**
     * Set in init from the application context; if it is still null when a frame is processed, the
     * detection step only logs and does nothing with the frame.
     */
    private CameraGlobalDataUtils cameraDataUtils;

    /**
     * While true, the next frame call treats itself as the start of a new session and captures its
     * arguments; it is set back to true after a delivered result, after a non-retryable error and
     * by quitRecoginize.
     */
    private boolean needInitListeners = true;
    private WbCloudSimpleOcrProgressListener progressListener;
    private WbCloudSimpleOcrWarningListener warningListener;
    private WbCloudOcrRecognizedResultListener resultListener;
    private WbCloudSimpleOcrLoginResult loginListener;
    /**
     * Session start time; frame calls within 300 ms of it are ignored.
     */
    private long startTime;
    private WbCloudOcrSDK.WBOCRTYPEMODE ocrType;
    private int previewWidth,previewHeight;
    private boolean portrait;
    /**
     * Volatile because the caller's frame thread reads it while the decode thread and network
     * callbacks write it; false means a frame or its upload is still in flight.
     */
    private volatile boolean readyForNextFrame = true;
    /**
     * Minimum blur scores from nativeBlurDetect that a frame must reach; initConfig sets 0.5 for
     * ID cards and 0.55 for bank cards.
     */
    private float idBlurThreshold, bankBlurThreshold;
    /**
     * Minimum fraction of the capture rectangle's area that the detected card quadrilateral must
     * cover, 0.4 after initConfig.
     */
    private float sizePercentThreshold;
    /**
     * Number of consecutive frames that must fail the same check before a progress hint is sent.
     */
    private int frameCountThreshold = 5;
    /**
     * Directory for saved frames, the app files directory plus "/ocr/", ending in a slash so
     * createImageFile can append a file name directly.
     */
    private String saveDir;

    /**
     * Consecutive-failure counters. Each frame outcome increments one counter and zeroes the other
     * three, so at most one of them is nonzero at any time.
     */
    private int blurFrameCount;
    private int noBorderFrameCount;
    private int smallRatioFrameCount;
    private int stableFrameCount;

    /**
     * Keeps the card number from a bank response whose length was neither 16 nor 19, so that a
     * second identical reading can be accepted as final.
     */
    private EXBankCardResult pendingBankResult;

    // 单例
    private static volatile WbCloudOcrSimpleSDK instance;
    /**
     * Most recently saved frame; the response handlers report its absolute path in the result
     * objects.
     */
    private File imageFile;
    private int timeLimit = 1000;


    /**
     * Private so the single instance comes only from getInstance.
     */
    private WbCloudOcrSimpleSDK() {

    }

    /**
     * Returns at once on a null context. Otherwise it switches to the application context,
     * attaches SDK extra data and user data, and initialises crash reporting with a strategy
     * carrying channel, package name and version.
     */
    private static void initCrashReport(Context context) {
        AppMethodBeat.i(33043);

        if (context == null) {
            AppMethodBeat.o(33043);
            return;
        }

        context = context.getApplicationContext();
        CrashReport.setSdkExtraData(context, "YOUR_BUGLY_APP_ID", "v2.6.15");
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel("pro"); //设置渠道
        strategy.setAppPackageName(context.getApplicationContext().getPackageName());// 设置包名
        strategy.setAppVersion("v2.6.15"); //App版本
        // 将用户数据添加到Bugly错误数据中
        CrashReport.putUserData(context, "webank", "pro");
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy); // 初始化上报

        AppMethodBeat.o(33043);
    }




    /**
     * Converts a server bank result into the listener's result type. It copies the text fields,
     * decodes the Base64 photo of the card number into a Bitmap, and records the saved frame's
     * path. BitmapFactory.decodeByteArray yields null when the bytes are not a decodable image, so
     * bankcardNoPhoto can be null.
     */
    private void notifyBankResult(ResultOfBank result) {
        AppMethodBeat.i(33075);
        EXBankCardResult bankCardResult = new EXBankCardResult();
        bankCardResult.ocrId = result.ocrId;
        bankCardResult.bankcardNo = result.bankcardNo;
        bankCardResult.orderNo = result.orderNo;
        bankCardResult.bankcardValidDate = result.bankcardValidDate;
        bankCardResult.warningCode = result.warningCode;
        bankCardResult.warningMsg = result.warningMsg;


        byte[] bytes = Base64.decode(result.bankcardNoPhoto, Base64.DEFAULT);
        bankCardResult.bankcardNoPhoto =  BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        bankCardResult.bankcardFullPhoto = imageFile.getAbsolutePath();
        bankCardResult.multiWarningCode = result.multiWarningCode;
        bankCardResult.multiWarningMsg = result.multiWarningMsg;
        bankCardResult.clarity = result.clarity;
        // Cleared before the callback. If no result listener is set, it stays false and no further
        // frames are posted. With a listener, needInitListeners makes the next frame call start a
        // fresh session.
        readyForNextFrame = false;
        if (resultListener != null) {
            resultListener.onFinish(true, null, bankCardResult);
            needInitListeners = true;
            readyForNextFrame = true;
        }

        AppMethodBeat.o(33075);
    }




    /**
     * Success needs code "0" and a non-null result. The EXIDCardResult is then filled by ocrType:
     * the front side gets type 1 with the personal fields, the back side gets type 2 with
     * authority and validity. A non-zero code uses the server's retry value, or "1" when absent.
     * An empty code is reported as retryable error -30000.
     */
    private void handleIdCardResponse(BaseResponse baseResponse, Result result) {
        AppMethodBeat.i(33068);
        if (!TextUtils.isEmpty(baseResponse.code)) {
            if ("0".equals(baseResponse.code) && (result != null )) {
                // 处理从服务器回来的结果
                WbCloudOcrError error = new WbCloudOcrError();
                error.setCode(baseResponse.code);
                error.setMsg(baseResponse.msg);
                // Storing the server's ocrId makes later ID and vehicle uploads take the "Second"
                // request path; init clears it when a different order number arrives.
                Param.setOcrId(result.ocrId);
                EXIDCardResult exidCardResult = new EXIDCardResult();
                if (ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide)) {
                    exidCardResult.type = 1;
                    exidCardResult.frontFullImageSrc = imageFile.getAbsolutePath();
                    exidCardResult.name = result.name;
                    exidCardResult.sex = result.sex;
                    exidCardResult.nation = result.nation;
                    exidCardResult.birth = result.birth;
                    exidCardResult.address = result.address;
                    exidCardResult.cardNum = result.idcard;
                    exidCardResult.frontWarning = result.warning;
                    exidCardResult.frontMultiWarning = result.multiWarning;
                    exidCardResult.frontClarity = result.clarity;
                    exidCardResult.frontCrop = result.frontCrop;
                } else if (ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide)) {
                    exidCardResult.type = 2;
                    exidCardResult.backFullImageSrc = imageFile.getAbsolutePath();
                    exidCardResult.office = result.authority;
                    exidCardResult.validDate = result.validDate;
                    exidCardResult.backWarning = result.warning;
                    exidCardResult.backMultiWarning = result.multiWarning;
                    exidCardResult.backClarity = result.clarity;
                    exidCardResult.backCrop = result.backCrop;
                }

                // Fields common to both sides are copied after the side-specific block, so they
                // are set whichever branch ran.
                exidCardResult.sign = result.sign;
                exidCardResult.orderNo = result.orderNo;
                exidCardResult.ocrId = result.ocrId;
                readyForNextFrame = false;
                if (resultListener != null) {
                    resultListener.onFinish(true, null, exidCardResult);
                    needInitListeners = true;
                    readyForNextFrame = true;
                }
            } else {
                WbCloudOcrError error = new WbCloudOcrError();
                error.setCode(baseResponse.code);
                error.setMsg(baseResponse.msg);
                // The server's retry value decides the outcome: "1" keeps scanning with a warning,
                // and any other non-empty value ends the session in notifyError.
                if((result != null) && !TextUtils.isEmpty(result.retry)){
                    notifyError(result.retry, error);
                }else{
                    notifyError("1", error);
                }
            }
        } else {
            WLogger.e(logTag, "baseResponse code is null!");
            WbCloudOcrError error = new WbCloudOcrError();
            // An empty response code is reported as retryable, so scanning continues with the next
            // frame.
            error.setCode("-30000");
            error.setMsg("getIDCardInfo baseResponse code is null");
            notifyError("1", error);
        }
        AppMethodBeat.o(33068);
    }


    /**
     * A bank response is accepted at once when the card number has 16 or 19 characters. Otherwise
     * the same number must come back on two consecutive uploads. For example, "1234" is stored in
     * pendingBankResult and the next frame runs; "12345" replaces it and the next frame runs; a
     * second "12345" is delivered. Error handling follows the same retry rules as the ID handler.
     */
    private void handleBankCardResponse(BaseResponse baseResponse, ResultOfBank result) {
        AppMethodBeat.i(33072);
        if (!TextUtils.isEmpty(baseResponse.code)) {
            if ("0".equals(baseResponse.code) && (result != null)) {

                // 处理从服务器回来的结果
                WLogger.d(logTag, "卡号 is " + result.bankcardNo);
                String cardNum = result.bankcardNo;
                // Empty numbers also take the short path. TextUtils.equals treats two nulls as
                // equal, so two empty readings in a row are delivered as a result.
                if (TextUtils.isEmpty(cardNum)
                        || (cardNum.length() != 16 && cardNum.length() != 19)) {
                    // 位数不足，继续下一帧
                    if (pendingBankResult == null) {
                        EXBankCardResult bankCardResult = new EXBankCardResult();
                        bankCardResult.bankcardNo = result.bankcardNo;
                        pendingBankResult = bankCardResult;
                        // Releases the gate so the next good frame can be uploaded for comparison.
                        resetNextFrame();
                    } else if (!TextUtils.equals(pendingBankResult.bankcardNo, result.bankcardNo)) {
                        // 下一帧继续，更新
                        pendingBankResult.bankcardNo = result.bankcardNo;
                        resetNextFrame();
                    } else { // 相同识别结果，返回
                        notifyBankResult(result);
                    }
                } else { // 位数够，返回结果
                    notifyBankResult(result);
                }
            } else {
                WbCloudOcrError error = new WbCloudOcrError();
                error.setCode(baseResponse.code);
                error.setMsg(baseResponse.msg);
                if((result != null) && !TextUtils.isEmpty(result.retry)){
                    notifyError(result.retry, error);
                }else{
                    notifyError("1", error);
                }
            }
        } else {
            WbCloudOcrError error = new WbCloudOcrError();
            error.setCode("-30000");
            error.setMsg("baseResponse code is null");
            notifyError("1", error);
        }
        AppMethodBeat.o(33072);
    }

    /**
     * On success the server's result object is delivered directly, with only imageSrc filled in
     * from the saved frame. Errors follow the same retry rules as the other handlers.
     */
    private void handleDriverLicenseResponse(BaseResponse baseResponse, ResultOfDriverLicense result) {
        AppMethodBeat.i(33073);
        if (!TextUtils.isEmpty(baseResponse.code)) {
            if ("0".equals(baseResponse.code) && (result != null)) {
                // 处理从服务器回来的结果
                WLogger.d(logTag, "驾驶证 is " + result.toString());
                result.imageSrc = imageFile.getAbsolutePath();
                readyForNextFrame = false;
                if (resultListener != null) {
                    resultListener.onFinish(true, null, result);
                    needInitListeners = true;
                    readyForNextFrame = true;
                }
            } else {
                WbCloudOcrError error = new WbCloudOcrError();
                error.setCode(baseResponse.code);
                error.setMsg(baseResponse.msg);
                if((result != null) && !TextUtils.isEmpty(result.retry)){
                    notifyError(result.retry, error);
                }else{
                    notifyError("1", error);
                }
            }
        } else {
            WbCloudOcrError error = new WbCloudOcrError();
            error.setCode("-30000");
            error.setMsg("baseResponse code is null");
            notifyError("1", error);
        }
        AppMethodBeat.o(33073);
    }

    /**
     * On success the order number returned by the server overwrites Param's. The result is then
     * copied into either an original-page object, when vehicleLicenseSide is "1", or a
     * transcript-page object for any other value. saveAndUpload sends side "1" for the front type
     * and "2" for the back type.
     */
    private void handleVehicleLicenseResponse(BaseResponse baseResponse, VehicleLicenseResult result) {
        AppMethodBeat.i(33070);
        if (!TextUtils.isEmpty(baseResponse.code)) {
            if ("0".equals(baseResponse.code) && (result != null)) {
                // 处理从服务器回来的结果
                WbCloudOcrError error = new WbCloudOcrError();
                error.setCode(baseResponse.code);
                error.setMsg(baseResponse.msg);
                Param.setOrderNo(result.orderNo);
                VehicleLicenseResultOriginal vehicleLicenseResultOriginal = new VehicleLicenseResultOriginal();
                VehicleLicenseResultTranscript vehicleLicenseResultTranscript = new VehicleLicenseResultTranscript();
                if (result.vehicleLicenseSide.equals("1")) { //行驶证正页
                    Log.d(logTag, "驾驶证结果正页:" + result.toString());
                    vehicleLicenseResultOriginal.orderNo = result.orderNo;
                    vehicleLicenseResultOriginal.ocrId = result.ocrId;
                    vehicleLicenseResultOriginal.sign = result.sign;
                    vehicleLicenseResultOriginal.imageSrc = imageFile.getAbsolutePath();
                    vehicleLicenseResultOriginal.plateNo = result.plateNo;
                    vehicleLicenseResultOriginal.vehicleType = result.vehicleType;
                    vehicleLicenseResultOriginal.owner = result.owner;
                    vehicleLicenseResultOriginal.address = result.address;
                    vehicleLicenseResultOriginal.useCharacter = result.useCharacter;
                    vehicleLicenseResultOriginal.model = result.model;
                    vehicleLicenseResultOriginal.vin = result.vin;
                    vehicleLicenseResultOriginal.engineNo = result.engineNo;
                    vehicleLicenseResultOriginal.registeDate = result.registeDate;
                    vehicleLicenseResultOriginal.issueDate = result.issueDate;
                    vehicleLicenseResultOriginal.licenseStamp = result.licenseStamp;
                    readyForNextFrame = false;
                    if (resultListener != null) {
                        resultListener.onFinish(true, null, vehicleLicenseResultOriginal);
                        needInitListeners = true;
                        readyForNextFrame = true;
                    }
                } else { //行驶证副页
                    Log.d(logTag, "驾驶证结果副页:" + result.toString());
                    vehicleLicenseResultTranscript.orderNo = result.orderNo;
                    vehicleLicenseResultTranscript.ocrId = result.ocrId;
                    vehicleLicenseResultTranscript.sign = result.sign;
                    vehicleLicenseResultTranscript.imageSrc = imageFile.getAbsolutePath();
                    vehicleLicenseResultTranscript.authorizedCarryCapacity = result.authorizedCarryCapacity;
                    vehicleLicenseResultTranscript.authorizedLoadQuality = result.authorizedLoadQuality;
                    vehicleLicenseResultTranscript.fileNumber = result.fileNumber;
                    vehicleLicenseResultTranscript.total = result.total;
                    vehicleLicenseResultTranscript.inspectionRecord = result.inspectionRecord;
                    vehicleLicenseResultTranscript.externalDimensions = result.externalDimensions;
                    vehicleLicenseResultTranscript.totalQuasiTractionMass = result.totalQuasiTractionMass;
                    vehicleLicenseResultTranscript.curbWeright = result.curbWeright;
                    vehicleLicenseResultTranscript.licensePlateNum = result.licensePlateNum;
                    if (resultListener != null) {
                        resultListener.onFinish(true, null, vehicleLicenseResultTranscript);
                        needInitListeners = true;
                        readyForNextFrame = true;
                    }
                }
            } else {
                WbCloudOcrError error = new WbCloudOcrError();
                error.setCode(baseResponse.code);
                error.setMsg(baseResponse.msg);
                if ((result != null) && !TextUtils.isEmpty(result.retry)) {
                    notifyError(result.retry, error);
                } else {
                    notifyError("1", error);
                }
            }
        } else {
            WbCloudOcrError error = new WbCloudOcrError();
            error.setCode("-30000");
            error.setMsg("baseResponse code is null");
            notifyError("1", error);
        }
        AppMethodBeat.o(33070);
    }


    /**
     * Uploads the saved frame with appId and orderNo in the query and routes the parsed response
     * to handleDriverLicenseResponse. A null parsed response counts as retryable, while a
     * transport failure ends the session.
     */
    private void uploadDriverLicense(File file) {
        AppMethodBeat.i(33063);
        GetDriverLicenseResult.requestExec(httpClient,
                String.format("api/driverlicenseocrapp/upload?Tag_appId=%1$s&Tag_orderNo=%2$s",
                        Param.getAppId(), Param.getOrderNo()),
                file,
                new WeReq.Callback<GetDriverLicenseResult.GetDriverLicenseResultResponse>() {
                    @Override
                    public void onStart(WeReq req) {
                    }

                    @Override
                    public void onSuccess(WeReq req, GetDriverLicenseResult.GetDriverLicenseResultResponse baseResponse) {
                        AppMethodBeat.i(33032);
                        if (baseResponse != null) {
                            handleDriverLicenseResponse(baseResponse, baseResponse.result);
                        } else {
                            WLogger.e(logTag, "baseResponse is null！");
                            WbCloudOcrError error = new WbCloudOcrError();
                            error.setCode("-30000");
                            error.setMsg("getIDCardInfo baseResponse is null！");
                            notifyError("1", error);
                        }
                        AppMethodBeat.o(33032);
                    }

                    @Override
                    public void onFailed(WeReq req, WeReq.ErrType errType, int errorCode, String errorDesc, IOException error) {
                        AppMethodBeat.i(33034);
                        WbCloudOcrError ocrError = new WbCloudOcrError();
                        ocrError.setCode("100101");
                        String msg = "errTye=" + errType + ",code=" + errorCode + "msg=" + errorDesc;
                        ocrError.setMsg(msg);
                        WLogger.e(logTag, "getIDCardInfo onFailed:" + msg);
                        // Transport failures are reported as code "100101" with the error type,
                        // code and description, and use retry "0", so recognition ends and the
                        // decode thread stops.
                        notifyError("0", ocrError);
                        AppMethodBeat.o(33034);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
        AppMethodBeat.o(33063);
    }

    /**
     * Records the side in Param before uploading: "0" for front and "1" for back, as saveAndUpload
     * maps them. If an ocrId from an earlier success under this order number is stored, the
     * "Second" request type is used, otherwise the "First". Both types pass the crop-return
     * setting and feed handleIdCardResponse.
     */
    private void uploadIdCard(File file, String cardSide) {
        AppMethodBeat.i(33060);
        WLogger.d(logTag, "getIDCardInfo");

        Param.setCardType(cardSide);
        if (!TextUtils.isEmpty(Param.getOcrId())) {
            GetIDCardResultSecond.requestExec(httpClient,
                    String.format("api/ocrapp/upload?Tag_appId=%1$s&Tag_orderNo=%2$s",
                            Param.getAppId(), Param.getOrderNo()),
                    file,
                    WbCloudOcrConfig.getInstance().isRetCrop(),
                    new WeReq.Callback<GetIDCardResultSecond.GetIDCardResultSecondResponse>() {
                        @Override
                        public void onStart(WeReq req) {
                        }

                        @Override
                        public void onSuccess(WeReq req, GetIDCardResultSecond.GetIDCardResultSecondResponse baseResponse) {
                            AppMethodBeat.i(33006);
                            if (baseResponse != null) {
                                handleIdCardResponse(baseResponse, baseResponse.result);
                            } else {
                                WLogger.e(logTag, "baseResponse is null！");
                                WbCloudOcrError error = new WbCloudOcrError();
                                error.setCode("-30000");
                                error.setMsg("getIDCardInfo baseResponse is null！");
                                notifyError("1", error);
                            }
                            AppMethodBeat.o(33006);
                        }

                        @Override
                        public void onFailed(WeReq req, WeReq.ErrType errType, int errorCode, String errorDesc, IOException error) {
                            AppMethodBeat.i(33004);
                            WbCloudOcrError ocrError = new WbCloudOcrError();
                            ocrError.setCode("100101");
                            String msg = "errTye=" + errType + ",code=" + errorCode + "msg=" + errorDesc;
                            ocrError.setMsg(msg);
                            WLogger.e(logTag, "getIDCardInfo onFailed:" + msg);
                            notifyError("0", ocrError);
                            AppMethodBeat.o(33004);
                        }

                        @Override
                        public void onFinish() {

                        }
                    }
            );
        } else {
            GetIDCardResultFirst.requestExec(httpClient,
                    String.format("api/ocrapp/upload?Tag_appId=%1$s&Tag_orderNo=%2$s",
                            Param.getAppId(), Param.getOrderNo()),
                    file,
                    WbCloudOcrConfig.getInstance().isRetCrop(),
                    new WeReq.Callback<GetIDCardResultFirst.GetIDCardResultFirstResponse>() {
                        @Override
                        public void onStart(WeReq req) {
                        }

                        @Override
                        public void onSuccess(WeReq req, GetIDCardResultFirst.GetIDCardResultFirstResponse baseResponse) {
                            AppMethodBeat.i(33010);
                            if (baseResponse != null) {
                                handleIdCardResponse(baseResponse, baseResponse.result);
                            } else {
                                WLogger.e(logTag, "baseResponse is null！");
                                WbCloudOcrError error = new WbCloudOcrError();
                                error.setCode("-30000");
                                error.setMsg("getIDCardInfo baseResponse is null！");
                                notifyError("1", error);
                            }
                            AppMethodBeat.o(33010);
                        }

                        @Override
                        public void onFailed(WeReq req, WeReq.ErrType errType, int errorCode, String errorDesc, IOException error) {
                            AppMethodBeat.i(33012);
                            WbCloudOcrError ocrError = new WbCloudOcrError();
                            ocrError.setCode("100101");
                            String msg = "errTye=" + errType + ",code=" + errorCode + "msg=" + errorDesc;
                            ocrError.setMsg(msg);
                            WLogger.e(logTag, "getIDCardInfo onFailed:" + msg);
                            notifyError("0", ocrError);
                            AppMethodBeat.o(33012);
                        }

                        @Override
                        public void onFinish() {

                        }
                    }
            );
        }
        AppMethodBeat.o(33060);
    }

    /**
     * Reports init validation failures to the login listener with the fixed code "-20000"; nothing
     * happens when no listener was given.
     */
    private void notifyLoginFailed(String errorMsg) {
        AppMethodBeat.i(33041);

        if (loginListener != null) {
            loginListener.onLoginFailed("-20000",errorMsg);
        }

        AppMethodBeat.o(33041);
    }

    /**
     * The retryable path only reopens the gate and warns. The ending path reports failure, stops
     * the decode thread and sets needInitListeners, so the next frame call builds a new thread;
     * without a result listener the gate stays closed.
     */
    private void notifyError(String retry, WbCloudOcrError error) {
        AppMethodBeat.i(33077);

        // "1"：可重试，只给出警告并继续识别；其他：结束识别
        if ("1".equals(retry)) {
            readyForNextFrame = true;
            if (warningListener != null) {
                warningListener.onWarning(error);
            }
        } else {
            readyForNextFrame = false;
            if (resultListener != null) {
                resultListener.onFinish(false, error, null);
                stopDecodeThread();
                needInitListeners = true;
                readyForNextFrame = true;
            }
        }

        AppMethodBeat.o(33077);
    }

    /**
     * Runs on the decode thread after two stable frames. It picks a per-type file name, so each
     * type overwrites its own file, writes the frame as a JPEG and starts the matching upload. The
     * gate stays closed until a response handler reopens it. If saving fails, the gate reopens
     * immediately so another frame is tried.
     */
    private void saveAndUpload(byte[] data) {
        AppMethodBeat.i(33056);
        WLogger.d(logTag, "saveFileAndNetRequest");
        String fileName = null;
        if (ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide)) {
            fileName = "ID_card_front";
        } else if (ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide)) {
            fileName = "ID_card_back";
        } else if (ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide)) {
            fileName = "bank_card";
        }else if(ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeDriverLicenseSide)) {
            fileName = "driver_license";
        }else if (ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseBackSide)) {
            fileName = "vehicle_license_back";
        }else if (ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseFrontSide)) {
            fileName = "vehicle_license_front";

        }

        imageFile = createImageFile(fileName);
        if (saveJpeg(data, imageFile)) {
            if (ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide)
                    || ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide)) {
                // ID card sides map back to "1" and front to "0".
                String cardSide = ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide)
                        ? "1"
                        : "0";
                uploadIdCard(imageFile, cardSide);
            } else if (ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide)) {
                uploadBankCard(imageFile);
            }else if(ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeDriverLicenseSide)) {
                uploadDriverLicense(imageFile);
            }else if(ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseBackSide)|| ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseFrontSide)) {
                // Vehicle license types map back to "2" and front to "1".
                String cardSide = ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseBackSide)
                        ? "2"
                        : "1";
                uploadVehicleLicense(imageFile, cardSide);
            }

        } else {
            // 保存图片处理失败
            resetNextFrame();
        }

        AppMethodBeat.o(33056);
    }

    /**
     * Clears the gate on the caller's thread before posting, so later frames are dropped while
     * this one is processed. The byte array is read later on the decode thread, including by
     * saveJpeg, so the caller must not overwrite it before then. Exceptions thrown while posting
     * are caught and only printed.
     */
    private void startDetect(byte[] data, Rect captureRect) {
        AppMethodBeat.i(33054);
        WLogger.d(logTag, "startDetect:" + readyForNextFrame);
        try {
            // 开始对帧图像进行处理
            if (readyForNextFrame) {
                readyForNextFrame = false;
                decodeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppMethodBeat.i(33003);

                        preClearAndBorderDetect(data, captureRect);

                        AppMethodBeat.o(33003);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppMethodBeat.o(33054);
    }

    /**
     * Same gating and posting as startDetect, but hands the preview rectangle to the landscape
     * detection path.
     */
    private void startDetectLandscape(byte[] data, Rect captureRect, Rect previewRect) {
        AppMethodBeat.i(33089);
        WLogger.d(logTag, "startDetect:" + readyForNextFrame);
        try {
            // 开始对帧图像进行处理
            if (readyForNextFrame) {
                readyForNextFrame = false;
                decodeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppMethodBeat.i(32496);

                        preClearAndBorderDetectLandscape(data, captureRect,previewRect);

                        AppMethodBeat.o(32496);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppMethodBeat.o(33089);
    }

    /**
     * Encodes the NV21 frame as a JPEG at quality 40 over the whole image. In portrait mode the
     * frame is first rotated 90 degrees and its dimensions swapped, so a 1280x720 preview is saved
     * as a 720x1280 image. It returns false if the YuvImage cannot be built, the file cannot be
     * opened, or compression or flushing throws an IOException.
     */
    private boolean saveJpeg(byte[] data, File file) {
        AppMethodBeat.i(33058);
        // Local copies keep the swap from touching the fields, which the detection code still
        // needs in sensor orientation.
        int previewWidth = this.previewWidth;
        int previewHeight = this.previewHeight;
        byte[] tempData = data;
        if (portrait) {
            tempData =Utils.rotateYUV420Degree90(data,previewWidth,previewHeight);
            previewWidth = this.previewHeight;
            previewHeight = this.previewWidth;
        }
        Rect rect1 = new Rect(0,0, previewWidth, previewHeight);
        YuvImage image = null;
        try {
            image = new YuvImage(tempData, ImageFormat.NV21, previewWidth, previewHeight, null);
        } catch (Exception e) {
            e.printStackTrace();
            AppMethodBeat.o(33058);
            return false;
        }
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            AppMethodBeat.o(33058);
            return false;
        }
        try {
            image.compressToJpeg(rect1, 40, stream);
            stream.flush();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            AppMethodBeat.o(33058);
            return false;
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AppMethodBeat.o(33058);
        return true;
    }

    /**
     * Turns WLogger on or off from config, giving it a timestamped local log file name when
     * enabled. It then builds the HTTP client with timeouts of 20, full body logging only when
     * logging is enabled, in-memory cookies and the default base URL.
     */
    private void initHttpClient() {
        AppMethodBeat.i(33045);

        WLogger.setEnable(WbCloudOcrConfig.getInstance().isEnableLog(), "wbOcr");
        if (WbCloudOcrConfig.getInstance().isEnableLog()) {
            WLogger.localLogFileName("WeOcrLog_" + System.currentTimeMillis());
        }

        httpClient = new WeOkHttp();
        httpClient.config()
                .timeout(20, 20, 20)
                .log(WbCloudOcrConfig.getInstance().isEnableLog()
                        ? WeLog.Level.BODY : WeLog.Level.NONE, new WeLog.Logger() {
                    @Override
                    public void log(String message) {
                        AppMethodBeat.i(32492);

                        WLogger.d("WeHttp", message);

                        AppMethodBeat.o(32492);
                    }
                })
                .cookieMemory()
                .baseUrl("https://miniprogram-kyc.tencentcloudapi.com/");

        AppMethodBeat.o(33045);
    }

    /**
     * Skips everything on a null context. It stores a device string in Param with keys di, dt, dv,
     * dm, st and wv, built from the device id, the platform API level, the model and the network
     * state. It then constructs DeviceInfoReporter with cdnCallback; login starts only when that
     * callback is invoked.
     */
    private void reportDeviceInfo(Context context) {
        AppMethodBeat.i(33047);
        if (context == null) {
            AppMethodBeat.o(33047);
            return;
        }

        String deviceId = Utils.getDeviceId(context);
        String version = String.valueOf(Build.VERSION.SDK_INT);
        String model = Build.MODEL;
        String netWorkState = Utils.getNetWorkState(context);
        Param.setDeviceInfo(String.format("di=%1$s;dt=Android;dv=%2$s;dm=%3$s;st=%4$s;wv=v2.6.15",
                deviceId, version, model, netWorkState));
        new DeviceInfoReporter(model, version, cdnCallback);

        AppMethodBeat.o(33047);
    }





    /**
     * Uploads the saved bank card frame and routes the parsed response to handleBankCardResponse.
     * A null parsed response is retryable, while a transport failure ends the session with code
     * "100101".
     */
    private void uploadBankCard(File file) {
        AppMethodBeat.i(33065);
        GetBankCardResult.requestExec(httpClient,
                String.format("api/bankcardocrapp/upload?Tag_appId=%1$s&Tag_orderNo=%2$s",
                        Param.getAppId(), Param.getOrderNo()),
                file,
                new WeReq.Callback<GetBankCardResult.GetBankCardResultResponse>() {
                    @Override
                    public void onStart(WeReq req) {
                    }

                    @Override
                    public void onSuccess(WeReq req, GetBankCardResult.GetBankCardResultResponse baseResponse) {
                        AppMethodBeat.i(32493);
                        if (baseResponse != null) {
                            handleBankCardResponse(baseResponse, baseResponse.result);
                        } else {
                            WLogger.e(logTag, "baseResponse is null！");
                            WbCloudOcrError error = new WbCloudOcrError();
                            error.setCode("-30000");
                            error.setMsg("getIDCardInfo baseResponse is null！");
                            notifyError("1", error);
                        }
                        AppMethodBeat.o(32493);
                    }

                    @Override
                    public void onFailed(WeReq req, WeReq.ErrType errType, int errorCode, String errorDesc, IOException error) {
                        AppMethodBeat.i(32494);
                        WbCloudOcrError ocrError = new WbCloudOcrError();
                        ocrError.setCode("100101");
                        String msg = "errTye=" + errType + ",code=" + errorCode + "msg=" + errorDesc;
                        ocrError.setMsg(msg);
                        WLogger.e(logTag, "getIDCardInfo onFailed:" + msg);
                        notifyError("0", ocrError);
                        AppMethodBeat.o(32494);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
        AppMethodBeat.o(33065);
    }

    /**
     * Records the page side ("1" front, "2" back) in Param before the request. It chooses the
     * "Second" request type when an ocrId is stored and the "First" otherwise, and both feed
     * handleVehicleLicenseResponse with the usual retry rules.
     */
    private void uploadVehicleLicense(File file,String cardSide) {
        AppMethodBeat.i(33062);
        Param.setVehicleLicenseSide(cardSide);
        if (!TextUtils.isEmpty(Param.getOcrId())) {
            GetVehicleLicenseResultSecond.requestExec(httpClient,
                    String.format("api/vehiclelicenseocrapp/upload?Tag_appId=%1$s&Tag_orderNo=%2$s",
                            Param.getAppId(), Param.getOrderNo()),
                    file, new WeReq.Callback<GetVehicleLicenseResultSecond.GetVehicleLicenseResultResponse>() {
                        @Override
                        public void onStart(WeReq req) {

                        }

                        @Override
                        public void onSuccess(WeReq req, GetVehicleLicenseResultSecond.GetVehicleLicenseResultResponse baseResponse) {
                            AppMethodBeat.i(33019);
                            if (baseResponse != null) {
                                handleVehicleLicenseResponse(baseResponse, baseResponse.result);
                            } else {
                                WLogger.e(logTag, "baseResponse is null！");
                                WbCloudOcrError error = new WbCloudOcrError();
                                error.setCode("-30000");
                                error.setMsg("getIDCardInfo baseResponse is null！");
                                notifyError("1", error);
                            }
                            AppMethodBeat.o(33019);
                        }

                        @Override
                        public void onFailed(WeReq req, WeReq.ErrType errType, int errorCode, String errorDesc, IOException error) {
                            AppMethodBeat.i(33018);
                            WbCloudOcrError ocrError = new WbCloudOcrError();
                            ocrError.setCode("100101");
                            String msg = "errTye=" + errType + ",code=" + errorCode + "msg=" + errorDesc;
                            ocrError.setMsg(msg);
                            WLogger.e(logTag, "getIDCardInfo onFailed:" + msg);
                            notifyError("0", ocrError);
                            AppMethodBeat.o(33018);
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
        } else {
            GetVehicleLicenseResultFirst.requestExec(httpClient,
                    String.format("api/vehiclelicenseocrapp/upload?Tag_appId=%1$s&Tag_orderNo=%2$s",
                            Param.getAppId(), Param.getOrderNo()),
                    file, new WeReq.Callback<GetVehicleLicenseResultFirst.GetVehicleLicenseResultResponse>() {
                        @Override
                        public void onStart(WeReq req) {

                        }

                        @Override
                        public void onSuccess(WeReq req, GetVehicleLicenseResultFirst.GetVehicleLicenseResultResponse baseResponse) {
                            AppMethodBeat.i(33024);
                            if (baseResponse != null) {
                                handleVehicleLicenseResponse(baseResponse, baseResponse.result);
                            } else {
                                WLogger.e(logTag, "baseResponse is null！");
                                WbCloudOcrError error = new WbCloudOcrError();
                                error.setCode("-30000");
                                error.setMsg("getIDCardInfo baseResponse is null！");
                                notifyError("1", error);
                            }
                            AppMethodBeat.o(33024);
                        }

                        @Override
                        public void onFailed(WeReq req, WeReq.ErrType errType, int errorCode, String errorDesc, IOException error) {
                            AppMethodBeat.i(33027);
                            WbCloudOcrError ocrError = new WbCloudOcrError();
                            ocrError.setCode("100101");
                            String msg = "errTye=" + errType + ",code=" + errorCode + "msg=" + errorDesc;
                            ocrError.setMsg(msg);
                            WLogger.e(logTag, "getIDCardInfo onFailed:" + msg);
                            notifyError("0", ocrError);
                            AppMethodBeat.o(33027);
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
        }
        AppMethodBeat.o(33062);
    }

    /**
     * Login succeeds only with code "0" and a non-null csrfToken; the token and business sequence
     * number are then stored in Param for later requests. A null response, an empty code or a
     * missing token are reported as "-10000", and any other server code is forwarded with its
     * message.
     */
    private void login(final String url) {
        AppMethodBeat.i(33050);

        WLogger.d(logTag, "getLoginState");
        LoginRequest.requestExec(httpClient, url, new WeReq.Callback<LoginRequest.LoginResponse>() {

            @Override
            public void onStart(WeReq req) {
            }

            @Override
            public void onSuccess(WeReq req, LoginRequest.LoginResponse baseResponse) {
                AppMethodBeat.i(33001);
                if (baseResponse != null) {

                    if (!TextUtils.isEmpty(baseResponse.code)) {
                        if (baseResponse.code.equals("0")) {
                            if (baseResponse.csrfToken != null) {
                                Param.setCsrfToken(baseResponse.csrfToken);
                                Param.setBizeSeqNo(baseResponse.bizSeqNo);

                                if (loginListener != null) {
                                    loginListener.onLoginSuccess();
                                }
                            } else {
                                WLogger.w(logTag, "csrfToken is null!");
                                if (loginListener != null) {
                                    loginListener.onLoginFailed("-10000","csrfToken is null!");
                                }
                            }
                        } else {

                            WLogger.w(logTag, "baseResponse code:" + baseResponse.code + "; Msg: " + baseResponse.msg);
                            if (loginListener != null) {
                                loginListener.onLoginFailed(baseResponse.code, baseResponse.msg);
                            }
                        }
                    } else {
                        WLogger.w(logTag, "baseResponse.code is null!");
                        if (loginListener != null) {
                            loginListener.onLoginFailed("-10000","baseResponse.code is null!");
                        }
                    }
                } else {
                    WLogger.w(logTag, "baseResponse is null!");
                    if (loginListener != null) {
                        loginListener.onLoginFailed("-10000","baseResponse is null!");
                    }
                }
                AppMethodBeat.o(33001);
            }

            @Override
            public void onFailed(WeReq req, WeReq.ErrType errType, int errorCode, String errorDesc, IOException error) {
                AppMethodBeat.i(33000);
                WLogger.e(logTag, "LoginRequest failed! " + errorDesc);

                // 换用备用域名重试一次
                if (!WbCloudOcrConfig.getInstance().isWbUrl()) {
                    WLogger.w(logTag, "try again using ida.ocr-service.example");

                    WbCloudOcrConfig.getInstance().setWbUrl(true);
                    WeHttp.config().baseUrl("https://ida.ocr-service.example/");
                    login(url);
                } else {
                    if (loginListener != null) {
                        loginListener.onLoginFailed("100101",errorDesc);
                    }
                }

                AppMethodBeat.o(33000);
            }

            @Override
            public void onFinish() {

            }
        });

        AppMethodBeat.o(33050);
    }

    /**
     * Portrait detection for one frame. It scales between preview pixels and screen pixels, crops
     * the capture region natively, checks blur, finds the card border and classifies the frame as
     * blurred, borderless, too small or good. Blurred, borderless and too-small frames reopen the
     * gate at the end. A good frame returns early, either uploading on the second consecutive good
     * frame or reopening the gate after the first.
     */
    private void preClearAndBorderDetect(byte[] data, Rect captureRect) {
        AppMethodBeat.i(33055);

        String tag = logTag;
        WLogger.d(tag, "preClearAndBorderDetect:" + captureRect.toString());
        if (cameraDataUtils == null) {
            WLogger.e(tag, "globalDataUtils is null!");
        } else {
            Point realDisplaySize = cameraDataUtils.getRealDisplaySize();

            // The preview buffer is in sensor orientation, so screen width is matched to preview
            // height. With a 1080x2160 screen and a 1920x1080 preview, ratioWidth is 1080/1080 =
            // 1.0 and ratioHeight is 2160/1920 = 1.125.
            float ratioWidth = (float) realDisplaySize.x / previewHeight;
            float ratioHeight = (float) realDisplaySize.y / previewWidth;
            WLogger.d(tag, "previewSize:" + previewWidth + "x" + previewHeight
                    + ",screenSize:" + realDisplaySize.toString() + ",ratioX=" + ratioWidth + ",ratioY=" + ratioHeight);
            Rect rect = cameraDataUtils.getPreviewCaptureRect(captureRect, ratioWidth, ratioHeight);
            WLogger.d(tag, "previewCaptureRect:" + rect.toString());
            // 切边和去噪点
            ScanRecNative.nativeYUV2RGB(data, previewWidth, previewHeight, rect.left, rect.top, rect.right, rect.bottom);

            // Filled by the native border detector with four corners as x,y pairs.
            int[] vertexList = new int[8];

            // 算出图中对应模板矩形内的模糊分数
            double curVar = ScanRecNative.nativeBlurDetect();
            // The bank threshold applies only to the bank card type; every other type uses the ID
            // card threshold.
            double blurThreshold = ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide)
                    ? bankBlurThreshold
                    : idBlurThreshold;
            WLogger.d(tag, "blur=" + curVar + ",blurThreshold=" + blurThreshold);

            if (curVar >= blurThreshold) {

                // The detector is chosen by orientation, not by card type: portrait frames use the
                // bank card detector and landscape frames the ID card detector.
                if (portrait) {
                    WLogger.d(logTag, "portrait");
                    ScanRecNative.nativeBankCardDetect(vertexList, 1.5, 2);
                }else{
                    WLogger.d(logTag, "landscape");
                    ScanRecNative.nativeIDCardDetect(vertexList, 1.5, 2);

                }
                int[] vertexList_show = new int[8];
                // A zero first coordinate is treated as no border found.
                if (vertexList[0] != 0) {
                    // Rotates each corner 90 degrees into portrait coordinates, new x =
                    // previewHeight - y and new y = x, and then scales it to the screen. With
                    // previewHeight 1080 and the ratios above, corner (100, 200) becomes (880,
                    // 100) and then (880, 112).
                    vertexList_show[0] = previewHeight - vertexList[1];
                    vertexList_show[1] = vertexList[0];
                    vertexList_show[2] = previewHeight - vertexList[3];
                    vertexList_show[3] = vertexList[2];
                    vertexList_show[4] = previewHeight - vertexList[5];
                    vertexList_show[5] = vertexList[4];
                    vertexList_show[6] = previewHeight - vertexList[7];
                    vertexList_show[7] = vertexList[6];

                    Point[] pointList = new Point[4];
                    pointList[0] = new Point((int) (vertexList_show[0] * ratioWidth), (int) (vertexList_show[1] * ratioHeight));
                    pointList[1] = new Point((int) (vertexList_show[2] * ratioWidth), (int) (vertexList_show[3] * ratioHeight));
                    pointList[2] = new Point((int) (vertexList_show[4] * ratioWidth), (int) (vertexList_show[5] * ratioHeight));
                    pointList[3] = new Point((int) (vertexList_show[6] * ratioWidth), (int) (vertexList_show[7] * ratioHeight));


                    // 计算边框矩形大小
                    double a = Utils.distanceOf2Points(pointList[0], pointList[1]);
                    double b = Utils.distanceOf2Points(pointList[1], pointList[2]);
                    double c = Utils.distanceOf2Points(pointList[2], pointList[3]);
                    double d = Utils.distanceOf2Points(pointList[3], pointList[0]);
                    // The semiperimeter formula gives the exact area for a rectangle. Sides 800,
                    // 500, 800 and 500 give p = 1300 and sqrt(500*800*500*800) = 400000 = 800*500.
                    double p = (a + b + c + d) / 2.0;
                    double area = Math.sqrt((p - a) * (p - b) * (p - c) * (p - d));
                    double rectSize = captureRect.width() * captureRect.height();
                    WLogger.d(tag, "rectSize is " + rectSize);
                    // The detected area is compared with the capture rectangle in screen pixels.
                    // For a 900x600 capture rectangle, the 400000 area gives 400000/540000, about
                    // 0.74, which passes the default 0.4.
                    double realPercent = area / rectSize;
                    WLogger.d(tag, "   realPercent is " + realPercent);

                    if (realPercent < sizePercentThreshold) {
                        WLogger.d(tag, "当前宽占比太小:" + realPercent);
                        // 连续count次才提示。
                        blurFrameCount = 0;
                        noBorderFrameCount = 0;
                        smallRatioFrameCount++;
                        stableFrameCount = 0;

                        // With the default threshold of 5, the hint fires on the fifth consecutive
                        // too-small frame and on every one after it until another outcome resets
                        // the counter.
                        if (smallRatioFrameCount >= frameCountThreshold) {
                            if (progressListener != null) {
                                progressListener.onRecognizingProcess(true,false,true);
                            }
                        }
                    }else {
                        // 边框和模糊都达标
                        blurFrameCount = 0;
                        noBorderFrameCount = 0;
                        smallRatioFrameCount = 0;
                        stableFrameCount++;

                        // Two consecutive good frames are required before uploading. The first
                        // good frame only reports progress and reopens the gate, so a single lucky
                        // frame is not sent.
                        if (stableFrameCount >= 2) {
                            WLogger.d(tag, "stable two frame can send to server");
                            saveAndUpload(data);
                        } else {
                            if (progressListener != null) {
                                progressListener.onRecognizingProcess(true,true,false);
                            }
                            resetNextFrame();
                        }
                        // This early return skips the resetNextFrame at the end, so after an
                        // upload the gate stays closed until a response handler or notifyError
                        // reopens it.
                        AppMethodBeat.o(33055);
                        return;
                    }
                } else {
                    WLogger.d(tag, "找不到边框");
                    // 连续count次才提示。
                    blurFrameCount = 0;
                    noBorderFrameCount++;
                    smallRatioFrameCount = 0;
                    stableFrameCount = 0;

                    if (noBorderFrameCount >= frameCountThreshold) {
                        if (progressListener != null) {
                            progressListener.onRecognizingProcess(true,false,false);
                        }
                    }
                }
            } else { // 不够清晰
                WLogger.d(tag, "不够清晰：" + curVar);
                // 连续count次才提示。
                blurFrameCount++;
                noBorderFrameCount = 0;
                smallRatioFrameCount = 0;
                stableFrameCount = 0;

                if (blurFrameCount >= frameCountThreshold) {
                    if (progressListener != null) {
                        progressListener.onRecognizingProcess(false,true,false);
                    }
                }
            }
            // Reached for blurred, borderless and too-small frames, letting the caller's next
            // frame through.
            resetNextFrame();
        }


        AppMethodBeat.o(33055);
    }

    /**
     * Landscape detection. It differs from the portrait path in three ways: the capture rectangle
     * is mapped into preview pixels using the preview rectangle, the corners are used without
     * rotation or scaling, and coverage is measured against the mapped rectangle. The screen
     * ratios are computed here only for logging.
     */
    private void preClearAndBorderDetectLandscape(byte[] data, Rect captureRect, Rect previewRect) {
        AppMethodBeat.i(33090);

        String tag = logTag;
        WLogger.d(tag, "preClearAndBorderDetect LANDSCAPE:"
                +"captureRect:"+captureRect.toString() + ",previewRect:"+ previewRect.toString());
        if (cameraDataUtils == null) {
            WLogger.e(tag, "globalDataUtils is null!");
        } else {
            Point realDisplaySize = cameraDataUtils.getRealDisplaySize();
            float ratioWidth = (float) realDisplaySize.x / previewHeight;
            float ratioHeight = (float) realDisplaySize.y / previewWidth;
            WLogger.d(tag, "previewSize:" + previewWidth + "x" + previewHeight
                    + ",screenSize:" + realDisplaySize.toString() + ",ratioX=" + ratioWidth + ",ratioY=" + ratioHeight);

            Rect rect = cameraDataUtils.getPreviewCaptureRect(captureRect, previewRect, previewWidth, previewHeight);
            WLogger.d(tag, "previewCaptureRect:" + rect.toString());
            // 切边和去噪点
            ScanRecNative.nativeYUV2RGB(data, previewWidth, previewHeight, rect.left, rect.top, rect.right, rect.bottom);

            int[] vertexList = new int[8];

            // 算出图中对应模板矩形内的模糊分数
            double curVar = ScanRecNative.nativeBlurDetect();

            // For every type except bank cards this path uses a fixed blur threshold of 0.45
            // instead of idBlurThreshold.
            double blurThreshold = ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide)
                    ? bankBlurThreshold : 0.45f;
            WLogger.d(tag, "blur=" + curVar + ",blurThreshold=" + blurThreshold);
            if (curVar >= blurThreshold) {

                if (portrait) {
                    WLogger.d(logTag, "portrait");
                    ScanRecNative.nativeBankCardDetect(vertexList, 1.5, 2);
                } else {
                    WLogger.d(logTag, "landscape");
                    ScanRecNative.nativeIDCardDetect(vertexList, 1.5, 2);
                }
                if (vertexList[0] != 0) {

                    Point[] pointList = new Point[4];
                    pointList[0] = new Point(vertexList[0], vertexList[1]);
                    pointList[1] = new Point(vertexList[2], vertexList[3]);
                    pointList[2] = new Point(vertexList[4], vertexList[5]);
                    pointList[3] = new Point(vertexList[6], vertexList[7]);


                    // 计算边框矩形大小
                    double a = Utils.distanceOf2Points(pointList[0], pointList[1]);
                    double b = Utils.distanceOf2Points(pointList[1], pointList[2]);
                    double c = Utils.distanceOf2Points(pointList[2], pointList[3]);
                    double d = Utils.distanceOf2Points(pointList[3], pointList[0]);
                    double p = (a + b + c + d) / 2.0;
                    double area = Math.sqrt((p - a) * (p - b) * (p - c) * (p - d));
                    // Both the area and the mapped rectangle are in preview pixels, so no screen
                    // scaling is needed for the ratio.
                    double realPercent = area / (rect.width() * rect.height());
                    WLogger.d(tag, "   realPercent is " + realPercent);

                    if (realPercent < sizePercentThreshold) {
                        WLogger.d(tag, "当前宽占比太小:" + realPercent);
                        // 连续count次才提示。
                        blurFrameCount = 0;
                        noBorderFrameCount = 0;
                        smallRatioFrameCount++;
                        stableFrameCount = 0;

                        if (smallRatioFrameCount >= frameCountThreshold) {
                            if (progressListener != null) {
                                progressListener.onRecognizingProcess(true,false,true);
                            }
                        }
                    }else {
                        // 边框和模糊都达标
                        blurFrameCount = 0;
                        noBorderFrameCount = 0;
                        smallRatioFrameCount = 0;
                        stableFrameCount++;

                        // Same two-consecutive-good-frames rule as the portrait path before
                        // uploading.
                        if (stableFrameCount >= 2) {
                            WLogger.d(tag, "stable two frame can send to server");
                            saveAndUpload(data);
                        } else {
                            if (progressListener != null) {
                                progressListener.onRecognizingProcess(true,true,false);
                            }
                            resetNextFrame();
                        }
                        AppMethodBeat.o(33090);
                        return;
                    }
                } else {
                    WLogger.d(tag, "找不到边框");
                    // 连续count次才提示。
                    blurFrameCount = 0;
                    noBorderFrameCount++;
                    smallRatioFrameCount = 0;
                    stableFrameCount = 0;

                    if (noBorderFrameCount >= frameCountThreshold) {
                        if (progressListener != null) {
                            progressListener.onRecognizingProcess(true,false,false);
                        }
                    }
                }
            } else { // 不够清晰
                WLogger.d(tag, "不够清晰：" + curVar);
                // 连续count次才提示。
                blurFrameCount++;
                noBorderFrameCount = 0;
                smallRatioFrameCount = 0;
                stableFrameCount = 0;

                if (blurFrameCount >= frameCountThreshold) {
                    if (progressListener != null) {
                        progressListener.onRecognizingProcess(false,true,false);
                    }
                }
            }
            resetNextFrame();
        }

        AppMethodBeat.o(33090);
    }

    /**
     * Creates saveDir if needed and returns saveDir plus the name with ".jpg". An existing file is
     * reused, and saveJpeg's FileOutputStream then overwrites its contents. Creation failures are
     * only printed.
     */
    private File createImageFile(String fileName) {
        AppMethodBeat.i(33057);
        // 准备保存的文件对象
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File image = new File(saveDir + fileName + ".jpg");
        if (!image.exists()) {
            try {
                image.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AppMethodBeat.o(33057);
        return image;
    }

    /**
     * Runs on every successful init and resets the three thresholds to their defaults, replacing
     * any values set through the setters before init. It also builds the callback that logs in
     * from either outcome of the device-info step.
     */
    private void initConfig() {
        AppMethodBeat.i(33048);

        WLogger.d(logTag, "initConfigAndLogin");
        idBlurThreshold = 0.5f;
        bankBlurThreshold = 0.55f;
        sizePercentThreshold = 0.4f;

        cdnCallback = new WbCloudOcrSDK.PullCdnCallback() {

            @Override
            public void onSuccess() {
                AppMethodBeat.i(32498);
                // The login query carries the stored credentials; the Tag_orderNo value is appId
                // and orderNo joined with no separator.
                String url = "api/idap/ssoLogin?app_id=" + Param.getAppId()
                        + "&version=" + Param.getVersion() + "&nonce=" + Param.getNonce()
                        + "&user_id=" + Param.getUserId() + "&sign=" + Param.getSign()
                        + "&Tag_orderNo=" + Param.getAppId() + Param.getOrderNo();
                login(url);
                AppMethodBeat.o(32498);
            }

            @Override
            public void onFail() {
                AppMethodBeat.i(32499);
                String url = "api/idap/ssoLogin?app_id=" + Param.getAppId()
                        + "&version=" + Param.getVersion() + "&nonce=" + Param.getNonce()
                        + "&user_id=" + Param.getUserId() + "&sign=" + Param.getSign()
                        + "&Tag_orderNo=" + Param.getAppId() + Param.getOrderNo();
                login(url);
                AppMethodBeat.o(32499);
            }
        };

        AppMethodBeat.o(33048);
    }

    /**
     * Drops queued frames and ends the decode thread, then nulls both references so the next
     * session creates a new thread. A frame already running on the thread is not interrupted.
     * quitSafely is only called on API level 18 and above, where it is available.
     */
    private void stopDecodeThread() {
        AppMethodBeat.i(33079);

        if (decodeHandler == null) {
            AppMethodBeat.o(33079);
            return;
        }
        if (decodeHandler != null) {
            decodeHandler.removeCallbacksAndMessages(null);
        }

        if (android.os.Build.VERSION.SDK_INT >= 18) {
            decodeThread.quitSafely();
        } else {
            decodeThread.quit();
        }

        decodeThread = null;
        decodeHandler = null;

        WLogger.i(logTag, "stop camera thread finish");

        AppMethodBeat.o(33079);
    }

    /**
     * Reopens the gate so the next frame from the caller is processed.
     */
    private void resetNextFrame() {
        AppMethodBeat.i(33081);
        WLogger.d(logTag, "reset,do next frame");
        readyForNextFrame = true;

        AppMethodBeat.o(33081);
    }

    /**
     * Double-checked locking on the class; the volatile field ensures other threads see a fully
     * constructed instance.
     */
    public static WbCloudOcrSimpleSDK getInstance() {
        AppMethodBeat.i(33037);

        if (instance == null) {
            synchronized (WbCloudOcrSimpleSDK.class) {
                if (instance == null) {
                    instance = new WbCloudOcrSimpleSDK();
                }
            }
        }
        AppMethodBeat.o(33037);
        return instance;
    }

    /**
     * 初始化接口
     *
     * @param context     上下文
     * @param orderNo     订单号，不超过32位
     * @param appId       appId
     * @param version     版本号
     * @param nonce       随机数
     * @param userId      用户标识
     * @param sign        签名
     * @param loginResult 登录的监听，返回是否成功的结果
     */
    public void init(Context context,
                     String orderNo,
                     String appId,
                     String version,
                     String nonce,
                     String userId,
                     String sign,
                     WbCloudSimpleOcrLoginResult loginResult) {
        // Checks the arguments in order and reports the first problem through notifyLoginFailed
        // with code "-20000". Each value that passes is stored in Param right away, so values
        // before a failing one stay stored. After all checks pass, the setup order matters: the
        // HTTP client and cdnCallback must exist before reportDeviceInfo, because its callback
        // calls login.
        AppMethodBeat.i(33040);

        loginListener = loginResult;

        String msg = null;
        if (context == null) {
            msg = "传入context为空！";
        } else if (TextUtils.isEmpty(orderNo)) {
            WLogger.e(logTag, "orderNo is null!");
            msg = "传入orderNo为空";
        } else if (orderNo.length() > 32) {
            WLogger.e(logTag, "传入orderNo长度超过32位!");
            msg = "传入orderNo长度超过32位";
        } else {
            // A new order number clears the stored ocrId, so the next ID or vehicle upload uses
            // the "First" request type; repeating the same order number keeps it.
            if (orderNo.equals(Param.getOrderNo())) {
                WLogger.d(logTag, "订单号相同");
            } else {
                WLogger.d(logTag, "订单号不同");
                Param.setOcrId(null);
                Param.setOrderNo(orderNo);
            }

            if (TextUtils.isEmpty(appId)) {
                WLogger.e(logTag, "appId is null!");
                msg = "传入appId为空";
            } else {
                Param.setAppId(appId);

                if (TextUtils.isEmpty(version)) {
                    WLogger.e(logTag, "version is null!");
                    msg = "传入version为空";
                } else {
                    Param.setVersion(version);

                    if (TextUtils.isEmpty(nonce)) {
                        WLogger.e(logTag, "nonce is null!");
                        msg = "传入nonce为空";
                    } else {
                        Param.setNonce(nonce);

                        if (TextUtils.isEmpty(userId)) {
                            WLogger.e(logTag, "userId is null!");
                            msg = "传入userId为空";
                        } else {
                            Param.setUserId(userId);

                            if (TextUtils.isEmpty(sign)) {
                                WLogger.e(logTag, "sign is null!");
                                msg = "传入sign为空";
                            } else {
                                Param.setSign(sign);

                                initCrashReport(context);

                                initHttpClient();
                                initConfig();
                                reportDeviceInfo(context);

                                cameraDataUtils = CameraGlobalDataUtils.getInstance(context.getApplicationContext());

                                // The trailing slash is relied on by createImageFile when it
                                // appends file names.
                                saveDir = context.getFilesDir().getAbsolutePath() + "/ocr/";

                                AppMethodBeat.o(33040);
                                return;
                            }
                        }
                    }
                }
            }
        }

        notifyLoginFailed(msg);

        AppMethodBeat.o(33040);
    }

    /**
     * 当需要退出识别流程时，可以调用这个清除识别相关的监听和单例
     */
    public void quitRecoginize() {
        // Clears the three recognition listeners, stops the decode thread and drops the singleton,
        // so the next getInstance call builds a fresh object with default fields. Callers that
        // still hold the old reference keep using that old object. Values stored in Param are not
        // cleared here.
        AppMethodBeat.i(33091);

        WLogger.d(logTag,"quitRecoginize");
        needInitListeners = true;
        readyForNextFrame = true;
        if (progressListener != null) {
            progressListener = null;
        }

        if (warningListener != null) {
            warningListener = null;
        }

        if (resultListener != null) {
            resultListener = null;
        }

        stopDecodeThread();
        if (null != instance) {
            instance = null;
        }


        AppMethodBeat.o(33091);
    }

    /**
     * 银行卡模糊度
     *
     * @param bankThreshold (0-1) 默认0.55
     */
    public void setBankCardBlur(float bankThreshold) {
        // Read on every bank card frame; because initConfig resets this field, call it after init.
        bankBlurThreshold = bankThreshold;
    }

    /**
     * 设置连续不合格多少帧后才提示
     *
     * @param framecount 默认5
     */
    public void setFrameCount(int framecount) {
        // Not reset by init, so a value set here survives later init calls on the same instance.
        frameCountThreshold = framecount;
    }

    /**
     * 身份证模糊度
     *
     * @param idCardThreshold （0-1）默认0.5
     */
    public void setIdCardBlur(float idCardThreshold) {
        // Read on every portrait frame of a type other than bank card; call it after init, since
        // initConfig resets it.
        idBlurThreshold = idCardThreshold;
    }

    /**
     * 身份证、银行卡切图后原始图片占比，可根据该值判断是否要求用户靠近一些
     *
     * @param percent 0.4 默认
     */
    public void setSizePercent(float percent) {
        // Read on every frame that finds a border; call it after init, since initConfig resets it.
        sizePercentThreshold = percent;
    }

    /**
     * 设置时间限制
     *
     * @param time 1000 默认
     */
    public void setTimeLimit(int time) {
        timeLimit = time;
    }





    /**
     * Entry point for each portrait-path preview frame; data must be an NV21 buffer of
     * previewWidth by previewHeight. Null data or a null rect throws IllegalArgumentException.
     * Only the first call of a session captures the listeners, size, orientation and type; later
     * calls with different values are ignored until the session ends. For example, a frame 250 ms
     * after session start is dropped, while one at 350 ms goes to startDetect.
     */
    public void startRecoginizeSampleBuffer(byte[] data,
                                 boolean portrait,
                                 int previewWidth,
                                 int previewHeight,
                                 WbCloudOcrSDK.WBOCRTYPEMODE type,
                                 final Rect rect,
                                 WbCloudSimpleOcrProgressListener progressListener,
                                 WbCloudSimpleOcrWarningListener warningListener,
                                 WbCloudOcrRecognizedResultListener resultListener) {
        AppMethodBeat.i(33052);
        if (data == null) {
            IllegalArgumentException exe =
                    new IllegalArgumentException("input camera data is null!");
            AppMethodBeat.o(33052);
            throw exe;
        }

        if (rect == null) {
            IllegalArgumentException exe =
                    new IllegalArgumentException("input rect is null!");
            AppMethodBeat.o(33052);
            throw exe;
        }

        if (needInitListeners) {
            WLogger.d(logTag,"First time need  init listeners："+"type="+type);
            needInitListeners = false;
            startTime = System.currentTimeMillis();

            this.progressListener = progressListener;
            this.warningListener = warningListener;
            this.resultListener = resultListener;
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.portrait = portrait;
            ocrType = type;

            // The thread is created only if none exists, so a session following a successful
            // result reuses the thread still running from before.
            if (decodeThread == null) {
                WLogger.d(logTag, "new decode Thread!");
                decodeThread = new HandlerThread("decodeThread");
                decodeThread.start();
                decodeHandler = new Handler(decodeThread.getLooper());
            }

            // The counters start from zero for each session so hints from a previous session do
            // not carry over.
            blurFrameCount = 0;
            noBorderFrameCount = 0;
            smallRatioFrameCount = 0;
            stableFrameCount = 0;
        }

        if ((System.currentTimeMillis() - startTime) > 300) {
            startDetect(data, rect);
        } else {
            WLogger.d(logTag,"wait 300ms then can start recognize");
        }

        AppMethodBeat.o(33052);
    }

    /**
     * Landscape counterpart of startRecoginizeSampleBuffer with the same session and 300 ms rules.
     * previewRect is not checked here; it is used on the decode thread to map the capture
     * rectangle into preview pixels.
     */
    public void startRecoginizeSampleBufferLandscape(byte[] data,
                                                 boolean portrait,
                                                 int previewWidth,
                                                 int previewHeight,
                                                 WbCloudOcrSDK.WBOCRTYPEMODE type,
                                                 final Rect captureRect,
                                                 final Rect previewRect,
                                                 WbCloudSimpleOcrProgressListener progressListener,
                                                 WbCloudSimpleOcrWarningListener warningListener,
                                                 WbCloudOcrRecognizedResultListener resultListener) {
        AppMethodBeat.i(33087);
        if (data == null) {
            IllegalArgumentException exe =
                    new IllegalArgumentException("input camera data is null!");
            AppMethodBeat.o(33087);
            throw exe;
        }

        if (captureRect == null) {
            IllegalArgumentException exe =
                    new IllegalArgumentException("input rect is null!");
            AppMethodBeat.o(33087);
            throw exe;
        }

        if (needInitListeners) {
            WLogger.d(logTag,"First time need  init listeners："+"type="+type);
            needInitListeners = false;
            startTime = System.currentTimeMillis();

            this.progressListener = progressListener;
            this.warningListener = warningListener;
            this.resultListener = resultListener;
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.portrait = portrait;
            ocrType = type;

            if (decodeThread == null) {
                WLogger.d(logTag, "new decode Thread!");
                decodeThread = new HandlerThread("decodeThread");
                decodeThread.start();
                decodeHandler = new Handler(decodeThread.getLooper());
            }

            blurFrameCount = 0;
            noBorderFrameCount = 0;
            smallRatioFrameCount = 0;
            stableFrameCount = 0;
        }

        if ((System.currentTimeMillis() - startTime) > 300) {
            startDetectLandscape(data, captureRect,previewRect);
        } else {
            WLogger.d(logTag,"wait 300ms then can start recognize");
        }

        AppMethodBeat.o(33087);
    }
}
