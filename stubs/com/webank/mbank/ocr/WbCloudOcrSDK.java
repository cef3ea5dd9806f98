// Stand-in for the WeBank cloud OCR SDK (com.webank.mbank.ocr.WbCloudOcrSDK), which no registry
// serves. Like a sign-in service it is not rebuilt: login always fails, so no scan starts and no
// result is returned.
package com.webank.mbank.ocr;

import android.content.Context;
import android.os.Bundle;

import com.webank.mbank.ocr.net.EXIDCardResult;

import java.io.Serializable;

public class WbCloudOcrSDK {

    public enum WBOCRTYPEMODE { WBOCRSDKTypeNormal, WBOCRSDKTypeFrontSide, WBOCRSDKTypeBackSide }

    public interface OcrLoginListener {
        void onLoginSuccess();

        void onLoginFailed(String errorCode, String errorMsg);
    }

    public interface IDCardScanResultListener {
        void onFinish(String resultCode, String resultMsg);
    }

    public static class InputData implements Serializable {
        public final String name;
        public final String idNo;
        public final String version;
        public final String orderNo;
        public final String nonce;
        public final String sign;

        public InputData(String name, String idNo, String version, String orderNo, String nonce, String sign) {
            this.name = name;
            this.idNo = idNo;
            this.version = version;
            this.orderNo = orderNo;
            this.nonce = nonce;
            this.sign = sign;
        }
    }

    private static final WbCloudOcrSDK INSTANCE = new WbCloudOcrSDK();

    private EXIDCardResult resultReturn;

    public static WbCloudOcrSDK getInstance() {
        return INSTANCE;
    }

    /** The OCR service is not available here: login answers a failure. */
    public void init(Context context, Bundle data, OcrLoginListener listener) {
        resultReturn = null;
        if (listener != null) {
            listener.onLoginFailed("-1", "OCR service not available");
        }
    }

    /** No scan can run; the listener hears that it was cancelled. */
    public void startActivityForOcr(Context context, IDCardScanResultListener listener, WBOCRTYPEMODE mode) {
        if (listener != null) {
            listener.onFinish("200101", "cancelled");
        }
    }

    public EXIDCardResult getResultReturn() {
        return resultReturn;
    }
}
