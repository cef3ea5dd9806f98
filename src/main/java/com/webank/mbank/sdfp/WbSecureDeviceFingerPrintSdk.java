/*
 * Runs a device security check through SCInterface and returns a token or a failure code to the
 * caller. checkDeviceSecurity sets up logging and the service endpoint and starts the SDK with an
 * app id. Only on a zero start code does it ask for a token, which arrives asynchronously.
 */
package com.webank.mbank.sdfp;

import android.content.Context;

import com.tencent.safecloud.device.SCInterface;
import com.tencent.safecloud.device.openlib.SCCallback;

public class WbSecureDeviceFingerPrintSdk {

    private static final String logTag = WbSecureDeviceFingerPrintSdk.class.getSimpleName();
    private static WbSecureDeviceFingerPrintSdk instance;
    private WbSdfpResultCallback callback;

    private WbSecureDeviceFingerPrintSdk(){

    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized WbSecureDeviceFingerPrintSdk getInstance(){
        if (null == instance) {
            instance = new WbSecureDeviceFingerPrintSdk();
        }
        return instance;
    }

    /**
     * SDK 入口
     * @param context
     * @param isDebug
     * @param callback
     */
    public void checkDeviceSecurity(final Context context, boolean isDebug, final WbSdfpResultCallback callback){
        // The SCCallback below uses the callback parameter, not this field.
        this.callback = callback;
        SCInterface.instance.setLogEnable(isDebug);
        SCInterface.instance.setServerUrl("https://dp.finsec.qq.com/f1");
        int retCode = SCInterface.instance.startWithAppId(context, "YOUR_APP_ID");
        // Only a zero start code goes on to token generation. Any other code is reported through
        // onFail.
        if (retCode == 0) {
            SCInterface.instance.generatorToken(context, new SCCallback() {
                @Override
                public void onSuccess() {
                    // The token is read from SCInterface once generation succeeds and passed to
                    // onSuccess.
                    String reportsToken = SCInterface.instance.getToken();
                    callback.onSuccess(reportsToken);
                }
                @Override
                public void onFail(int retCode) {
                    callback.onFail(retCode);
                }
            });
        } else {
            callback.onFail(retCode);
        }
    }

    public String getSCISdkVersion(){
        return SCInterface.instance.getSDKVersion();
    }
}
