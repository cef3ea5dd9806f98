/*
 * Debug screen that scans a QR code and opens the scanned text as an ARouter route. When the
 * scanner returns with its result code, the text is shown and, if it is not empty, passed to
 * ARouter to build a route and navigate. Otherwise a toast reports that no scheme was obtained.
 */
package com.velvatra.debug.menu.scheme;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velvatra.debug.R;
import com.velvatra.qrcode.ScannerActivity;

@Route(path = "/debug/scheme")
public class SchemeActivity extends AppCompatActivity {

    private TextView urlText;
    private String scheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_scheme_activity);
        urlText = (TextView) findViewById(R.id.debug_scheme_url);
    }

    public void schemeQrCode(View view) {
        startActivityForResult(new Intent(this, ScannerActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; request code 1 from schemeQrCode is not checked.
        if (resultCode == ScannerActivity.SCAN_RESULT_CODE && data != null) {
            scheme = data.getStringExtra(ScannerActivity.SCAN_RESULT_KEY);
            // The text is shown before the empty check, so an empty scan clears the value shown
            // earlier.
            urlText.setText(scheme);
            if (!TextUtils.isEmpty(scheme)) {
                // The scanned text is used as the route path as it stands.
                ARouter.getInstance().build(scheme).navigation();
            } else {
                Toast.makeText(this, "获取scheme失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
