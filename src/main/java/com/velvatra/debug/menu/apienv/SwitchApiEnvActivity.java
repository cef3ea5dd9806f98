/*
 * Screen at /debug/apienv with three buttons. Each button stores an API environment value under
 * key_api_env and then restarts the app through RestartApp one second later.
 */
package com.velvatra.debug.menu.apienv;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.velvatra.debug.R;
import com.velvatra.debug.config.ApiEnv;
import com.velvatra.debug.debug.DebugSP;

@Route(path = "/debug/apienv")
public class SwitchApiEnvActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_switch_api_env_activity);
        //点击事件
        findViewById(R.id.debug_switch_btn_dev).setOnClickListener(this::onDevClick);
        findViewById(R.id.debug_switch_btn_uat).setOnClickListener(this::onUatClick);
        findViewById(R.id.debug_switch_btn_pro).setOnClickListener(this::onProClick);
    }

    private void onDevClick(View view) {
        switchApiEnv(ApiEnv.DEV.getValue());
    }

    private void onUatClick(View view) {
        switchApiEnv(ApiEnv.UAT.getValue());
    }

    private void onProClick(View view) {
        switchApiEnv(ApiEnv.PRO.getValue());
    }

    /**
     * Every button ends here: the value is stored first, then the restart is posted 1000 ms ahead
     * on the current thread's looper, so the store call has returned before any process is killed.
     */
    private void switchApiEnv(String value) {
        //保存新的环境
        DebugSP.put("key_api_env", value);
        //重启APP（关闭app，并重启APP）
        new Handler().postDelayed(this::restartApp,1000);
    }

    /**
     * Passes this activity as the context from which RestartApp reads the launch intent and the
     * system services.
     */
    private void restartApp() {
        RestartApp.restartApp(this);
    }

}
