// Stand-in for the WeBank face-verification SDK's camera page. No camera check runs here (the SDK's
// licence check already refuses before this page can open): the page closes at once.
package com.webank.facelight.ui;

import android.app.Activity;
import android.os.Bundle;

public class FaceGuideActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
