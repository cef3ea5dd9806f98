/*
 * Acts as a routed hop: opening the /debug/webview route starts the H5 container's DebugActivity
 * and then finishes itself, so only that activity remains open.
 */
package com.velvatra.debug.menu.webview;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velvatra.android.h5container.DebugActivity;

@Route(path = "/debug/webview")
public class WebViewDebugActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, DebugActivity.class));
        finish();
    }
}
