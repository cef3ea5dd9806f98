/*
 * Debug screen that turns network mocking on or off. The mock URL comes from DebugService at start
 * and can be replaced by scanning a QR code, which also stores it under "key_mock_url".
 * Registering that URL through MockApi turns mocking on, and the close button turns it off. Each
 * switch writes the "key_mock" flag to DebugSP and sets the proxy on ApiServiceManager, so the
 * screen text, the stored flag and the proxy change together.
 */
package com.velvatra.debug.menu.mock;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elralix.net.ApiServiceManager;
import com.velvatra.debug.R;
import com.velvatra.debug.config.MockStatus;
import com.velvatra.debug.debug.DebugSP;
import com.velvatra.debugservice.DebugService;
import com.velvatra.qrcode.ScannerActivity;

import io.reactivex.subscribers.DisposableSubscriber;

import java.io.IOException;

@Route(path = "/debug/mock")
public class MockActivity extends AppCompatActivity {

    private TextView textViewUrl;
    private TextView textViewStatus;
    /**
     * Holds only MockStatus values; an error text from a failed registration is shown in the view
     * but never kept here.
     */
    private String mockStatus;
    private String mockUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_mock_activity);
        textViewUrl = (TextView) findViewById(R.id.debug_mock_url);
        textViewStatus = (TextView) findViewById(R.id.debug_mock_status);
        mockUrl = DebugService.getInstance().getMockUrl();
        textViewUrl.setText(mockUrl);
        // The starting status comes from DebugService's flag, so the screen shows whatever mode is
        // already in effect when it opens.
        mockStatus = DebugService.getInstance().isMockEnabled() ? MockStatus.OPEN.getValue() : MockStatus.CLOSE.getValue();
        textViewStatus.setText(mockStatus);
    }

    public void mockQrCode(View view) {
        // Request code 1 is never checked in onActivityResult; only the scanner's result code
        // decides whether a result is used.
        startActivityForResult(new Intent(this, ScannerActivity.class), 1);
    }

    public void mockClose(View view) {
        // Turns mocking off locally without any network call: the status text, the stored flag and
        // the proxy are all reset.
        mockStatus = MockStatus.CLOSE.getValue();
        textViewStatus.setText(mockStatus);
        DebugSP.put("key_mock", false);
        ApiServiceManager.getInstance().setProxyEnabled(false);
    }

    public void mockRegister(View view) {
        if (TextUtils.isEmpty(mockUrl)) {
            // Without a URL there is nothing to register, so the toast asks for the mock URL to be
            // obtained first, for example by scanning.
            Toast.makeText(this, "先获取mock url", Toast.LENGTH_SHORT).show();
        } else {
            MockApi.register(mockUrl).subscribe(new DisposableSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    Log.d("kyo", "mockRegister onNext = " + o);
                    // Any emitted value counts as success: the status becomes open, the flag is
                    // stored and the proxy is enabled before the view is refreshed.
                    mockStatus = MockStatus.OPEN.getValue();
                    DebugSP.put("key_mock", true);
                    ApiServiceManager.getInstance().setProxyEnabled(true);
                    updateStatusOnUi(mockStatus);
                }

                @Override
                public void onError(Throwable t) {
                    String statusString = t.toString();
                    // an IOException still counts as mock being open
                    if (t instanceof IOException) {
                        mockStatus = MockStatus.OPEN.getValue();
                        DebugSP.put("key_mock", true);
                        ApiServiceManager.getInstance().setProxyEnabled(true);
                        statusString = mockStatus;
                    }
                    // Other errors leave the stored flag, the proxy and the status field
                    // unchanged, and the view shows the error's text instead of a status.
                    updateStatusOnUi(statusString);
                    Log.d("kyo", "mockRegister onError = " + t);
                }

                @Override
                public void onComplete() {
                    Log.d("kyo", "mockRegister onComplete ");
                }
            });
        }
    }

    private void updateStatusOnUi(final String status) {
        // Subscriber callbacks may be delivered off the main thread, so the view is updated
        // through runOnUiThread.
        runOnUiThread(() -> setStatusText(status));
    }

    private void setStatusText(String status) {
        textViewStatus.setText(status);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A back press returns result 1001 to the caller and closes the screen; returning
            // false means the key is not passed on to the default handling.
            setResult(1001);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ScannerActivity.SCAN_RESULT_CODE && data != null) {
            // The field is replaced even by an empty scan result, while the view and the stored
            // URL keep the old value in that case, so a later register shows the toast.
            mockUrl = data.getStringExtra(ScannerActivity.SCAN_RESULT_KEY);
            if (!TextUtils.isEmpty(mockUrl)) {
                textViewUrl.setText(mockUrl);
                DebugSP.put("key_mock_url", mockUrl);
            }
        }
    }
}
