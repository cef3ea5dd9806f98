/*
 * A debug screen with one text field and one button. A tap opens the entered url in H5Activity,
 * and an empty entry only shows a toast.
 */
package com.velvatra.android.h5container;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velvatra.android.h5container.common.H5Constant;
import com.velvatra.h5container.R;

/**
 * The WebView debug page: opens the url typed in the H5 container (H5Activity), where the page can
 * be inspected.
 */
public class DebugActivity extends AppCompatActivity {

    private EditText urlEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5container_debug_activity);
        urlEdit = findViewById(R.id.h5_debug_url);
        findViewById(R.id.h5_debug_open).setOnClickListener(v -> openUrl());
    }

    private void openUrl() {
        // Trimming makes an entry of only spaces count as empty.
        String url = urlEdit.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "请输入url", Toast.LENGTH_SHORT).show();
            return;
        }
        // The url reaches H5Activity in the H5Constant.KEY_URL extra.
        startActivity(new Intent(this, H5Activity.class).putExtra(H5Constant.KEY_URL, url));
    }
}
