/*
 * Shows the consent page that comes before OCR capture. The user must tick the checkbox before the
 * agree button is enabled. Agreeing starts an auth upload, then opens the edit or capture screen
 * that matches the SDK's mode. The home key, the top-left button, the back key and any other way
 * of leaving the page each report a cancel to the SDK's scan result listener. The shared
 * finishedByUser flag is set before every deliberate exit or navigation and cleared in onResume,
 * so onStop treats only an unflagged stop as a cancel. The home-key watcher runs from onResume
 * until onStop or onDestroy, and homeWatching records whether it is running.
 */
package com.webank.mbank.ocr.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.webank.mbank.ocr.R;
import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.WbCloudOcrSDK.WBOCRTYPEMODE;
import com.webank.mbank.ocr.net.AuthUploadRequest;
import com.webank.mbank.ocr.ui.component.HomeKeyListener;
import com.webank.mbank.wehttp2.WeReq;
import com.webank.normal.tools.WLogger;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;

import java.io.IOException;

public class OcrGuideActivity extends Activity {

    private static final String TAG;
    private WbCloudOcrSDK ocrSdk;
    /**
     * Marks a stop as expected, either an exit already reported or a deliberate navigation, so
     * onStop does not report it as a cancel; it is written from UI callbacks and read in onStop.
     */
    private volatile boolean finishedByUser = false;

    private LinearLayout leftButton;
    private TextView protocolButton;
    private CheckBox protocolCheckBox;
    private TextView protocolDetails;
    private HomeKeyListener homeWatcher;
    /**
     * True between startWatch in onResume and the first stopWatch, so onStop and onDestroy never
     * stop the watcher twice.
     */
    private boolean homeWatching = false;

    static {
        AppMethodBeat.i(32410);
        TAG = OcrGuideActivity.class.getSimpleName();
        AppMethodBeat.o(32410);
    }

    private void initViews() {
        AppMethodBeat.i(32400);
        // ocrSdk is assigned here, before any callback that reads it can be registered.
        ocrSdk = WbCloudOcrSDK.getInstance();
        // The listener is only created here; it does not watch until startWatch runs in onResume.
        homeWatcher = new HomeKeyListener(this);
        homeWatcher.setHomeKeyCallback(new HomeKeyListener.HomeKeyCallback() {
            @Override
            public void onHomePressed() {
                AppMethodBeat.i(32390);
                WLogger.e(TAG, "onHomePressed");
                // Set before finish so the onStop that follows sees a handled exit and does not
                // send a second cancel.
                finishedByUser = true;
                if(ocrSdk.getIDCardScanResultListener() != null) {
                    ocrSdk.getIDCardScanResultListener().onFinish("200100","手机home键：用户授权中取消");
                }
                finish();
                AppMethodBeat.o(32390);
            }

            @Override
            public void onHomeLongPressed() {

            }
        });

        leftButton = (LinearLayout) findViewById(R.id.wbcf_ocr_protocol_left_button);
        protocolButton = (TextView) findViewById(R.id.wbcf_ocr_protocal_btn);
        protocolCheckBox = (CheckBox) findViewById(R.id.wbcf_ocr_protocal_cb);
        protocolDetails = (TextView) findViewById(R.id.wbcf_ocr_protocol_details);

        // The page always opens unchecked, with the agree button greyed out and disabled, so
        // agreement needs an explicit tick.
        protocolCheckBox.setChecked(false);
        protocolButton.setBackgroundResource(R.drawable.wbcf_ocr_protocol_btn_unchecked);
        protocolButton.setEnabled(false);
        AppMethodBeat.o(32400);
    }

    private void initListeners() {
        AppMethodBeat.i(32401);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(32391);
                // Same cancel path as the home key: flag first, then the listener callback, then
                // finish.
                finishedByUser = true;
                WLogger.d(TAG, "左上角返回键，无上一页，退出授权sdk");
                if(ocrSdk.getIDCardScanResultListener() != null) {
                    WLogger.d(TAG, "回调，退出授权sdk");
                    ocrSdk.getIDCardScanResultListener().onFinish("200100", "左上角返回键：用户授权中取消");
                }
                finish();
                AutoTrackerHelper.trackViewSelected(v);
                AppMethodBeat.o(32391);
            }
        });

        protocolDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppMethodBeat.i(32392);
                WLogger.d(TAG, "点击跳转协议详情页面");
                // The protocol page covering this one triggers onStop here. The flag keeps that
                // from being treated as a cancellation, so this page stays on the back stack to
                // return to. It is cleared again in onResume.
                finishedByUser = true;

                //调整授权进入协议页面
                Intent intent = new Intent();
                intent.setClass(OcrGuideActivity.this, OcrProtocalActivity.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                AutoTrackerHelper.trackViewSelected(view);
                AppMethodBeat.o(32392);
            }
        });

        protocolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppMethodBeat.i(32393);
                WLogger.d(TAG, "user agreed protocal!");
                // Only reachable while the checkbox is ticked, because the checked-change listener
                // enables this button.
                gotoNextPage();
                AutoTrackerHelper.trackViewSelected(view);
                AppMethodBeat.o(32393);
            }
        });

        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppMethodBeat.i(32394);
                // Keeps the button state in step with the checkbox: ticked enables it with the
                // checked background, unticked disables it again.
                if (isChecked == true) {
                    protocolButton.setBackgroundResource(R.drawable.wbcf_ocr_protocol_btn_checked);
                    protocolButton.setEnabled(true);
                } else {
                    protocolButton.setBackgroundResource(R.drawable.wbcf_ocr_protocol_btn_unchecked);
                    protocolButton.setEnabled(false);
                }
                AutoTrackerHelper.trackViewSelected(compoundButton);
                AppMethodBeat.o(32394);
            }
        });

        // Only logs and tracks the click; the button state is driven by the checked-change
        // listener above.
        protocolCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppMethodBeat.i(32395);
                WLogger.d(TAG, "protocalCb onclick");
                AutoTrackerHelper.trackViewSelected(view);
                AppMethodBeat.o(32395);
            }
        });
        AppMethodBeat.o(32401);
    }

    private void gotoNextPage() {
        AppMethodBeat.i(32402);
        Intent intent = null;
        WLogger.d(TAG, "uploadAuthInfo");
        // The upload is fired and not awaited; its result is only logged in the callback, and
        // navigation below goes ahead at once.
        uploadAuthInfo();

        WbCloudOcrSDK.WBOCRTYPEMODE type = WbCloudOcrSDK.getInstance().getModeType();

        // Maps the SDK mode to the next screen. For example, front-side mode opens CaptureActivity
        // with ShouldFront true, back-side mode opens it with false, and the bank and
        // driver-license modes open it with no extra. Normal mode goes to IDCardEditActivity, and
        // vehicle-license normal mode goes to VehicleLicenseActivity.
        if (WBOCRTYPEMODE.WBOCRSDKTypeNormal.equals(type)) {
            intent = new Intent(getApplicationContext(), IDCardEditActivity.class);
        } else if (WBOCRTYPEMODE.WBOCRSDKTypeFrontSide.equals(type)) {
            intent = new Intent(getApplicationContext(), CaptureActivity.class);
            intent.putExtra("ShouldFront", true);
        } else if (WBOCRTYPEMODE.WBOCRSDKTypeBackSide.equals(type)) {
            intent = new Intent(getApplicationContext(), CaptureActivity.class);
            intent.putExtra("ShouldFront", false);
        } else if (WBOCRTYPEMODE.WBOCRSDKTypeBankSide.equals(type)) {
            intent = new Intent(getApplicationContext(), CaptureActivity.class);
        } else if (WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseNormal.equals(type)) {
            intent = new Intent(getApplicationContext(), VehicleLicenseActivity.class);
        } else if (WBOCRTYPEMODE.WBOCRSDKTypeDriverLicenseSide.equals(type)) {
            intent = new Intent(getApplicationContext(), CaptureActivity.class);
        } else if (WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseFrontSide.equals(type)) {
            intent = new Intent(getApplicationContext(), CaptureActivity.class);
            intent.putExtra("ShouldFront", true);
        } else if (WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseBackSide.equals(type)) {
            intent = new Intent(getApplicationContext(), CaptureActivity.class);
            intent.putExtra("ShouldFront", false);
        }
        // Flagged before leaving, so the onStop caused by the next screen and by finish does not
        // count as a user cancel.
        finishedByUser = true;
        OcrGuideActivity.this.startActivity(intent);
        OcrGuideActivity.this.overridePendingTransition(0,0);
        // This page finishes after starting the next one, so going back from the next screen does
        // not return here.
        OcrGuideActivity.this.finish();
        AppMethodBeat.o(32402);
    }

    private void uploadAuthInfo() {
        AppMethodBeat.i(32403);
        // Both the success and the failure callback only write a log line; neither changes the
        // page state or the flow.
        AuthUploadRequest.requestExec(WbCloudOcrSDK.getInstance().getWeOkHttp(), "api/auth/upload?version=1.0.0", new WeReq.Callback<AuthUploadRequest.AuthUploadResponse>() {
            @Override
            public void onStart(WeReq weReq) {
            }

            @Override
            public void onSuccess(WeReq weReq, AuthUploadRequest.AuthUploadResponse wbAuthHttpResponse) {
                AppMethodBeat.i(32397);
                WLogger.d(TAG, "upload auth success!");
                AppMethodBeat.o(32397);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailed(WeReq weReq, WeReq.ErrType errType, int i, String s, IOException e) {
                AppMethodBeat.i(32396);
                WLogger.e(TAG, "upload auth failed!" + s);
                AppMethodBeat.o(32396);
            }
        });
        AppMethodBeat.o(32403);
    }

    @Override
    public void onBackPressed() {
        AppMethodBeat.i(32408);
        // onStop comes later than this method, so setting the flag after super still stops onStop
        // from reporting a second cancel.
        super.onBackPressed();
        WLogger.d(TAG, "左上角返回键，无上一页，退出授权sdk");
        finishedByUser = true;
        if(ocrSdk.getIDCardScanResultListener() != null) {
            WLogger.d(TAG, "回调，退出授权sdk");
            ocrSdk.getIDCardScanResultListener().onFinish("200100", "左上角返回键：用户授权中取消");
        }
        finish();
        AppMethodBeat.o(32408);
    }
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(32399);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wb_cloud_ocr_guide_layout);
        initViews();
        initListeners();
        AppMethodBeat.o(32399);
    }
    protected void onDestroy() {
        AppMethodBeat.i(32407);
        super.onDestroy();
        if (homeWatcher != null && homeWatching) {
            homeWatcher.stopWatch();
            homeWatching = false;
        }
        AppMethodBeat.o(32407);
    }
    protected void onPause() {
        AppMethodBeat.i(32405);
        super.onPause();
        AppMethodBeat.o(32405);
    }
    /**
     * startWatch runs on every resume, while stopWatch runs in onStop.
     */
    protected void onResume() {
        AppMethodBeat.i(32406);
        super.onResume();
        // Clears a flag left by the protocol-details link, so a later unplanned stop counts as a
        // cancel again once the user is back here.
        finishedByUser = false;
        if (homeWatcher != null) {
            homeWatcher.startWatch();
            homeWatching = true;
        }
        AppMethodBeat.o(32406);
    }
    protected void onStop() {
        AppMethodBeat.i(32404);
        super.onStop();
        // Stopping the watcher here means home presses are not detected while this page is
        // covered, for example by the protocol page.
        if (homeWatcher != null && homeWatching) {
            homeWatcher.stopWatch();
            homeWatching = false;
        }

        // An unflagged stop means the user left without a deliberate action: the cancel is
        // reported and the page finishes.
        if (!finishedByUser) {
            if(ocrSdk.getIDCardScanResultListener() != null) {
                WLogger.d(TAG, "回调，退出授权sdk");
                ocrSdk.getIDCardScanResultListener().onFinish("200100","用户授权中取消");
            }
            // Skips finish when the activity is already finishing.
            if(!this.isFinishing()) {
                WLogger.w(TAG, "onStop");
                finish();
            }
        }
        AppMethodBeat.o(32404);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
