/*
 * Activity that copies the boolean "isRegister" extra from its launching intent, defaulting to
 * false, into ImageMonitor.setRegistered and then finishes at once.
 */
package com.app.imagemonitor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class RegisterActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageMonitor.setRegistered(getIntent().getBooleanExtra("isRegister", false));
        finish();
    }
}
