// Stand-in for the WeBank cloud face-verification SDK, which no registry serves. Like a sign-in
// service it is not rebuilt: its licence check refuses, so the app's face check answers "not verified".
package com.webank.facelight.api.listeners;

import com.webank.facelight.api.result.WbFaceError;

public interface WbCloudFaceVerifyLoginListener {
    void onLoginSuccess();

    void onLoginFailed(WbFaceError error);
}
