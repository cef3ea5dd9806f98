// Stand-in for the WeBank cloud face-verification SDK, which no registry serves. Like a sign-in
// service it is not rebuilt: its licence check refuses, so the app's face check answers "not verified".
package com.webank.facelight.api.result;

public class WbFaceVerifyResult {
    private boolean success;
    private WbFaceError error;

    public boolean isSuccess() { return success; }
    public void setIsSuccess(boolean success) { this.success = success; }
    public WbFaceError getError() { return error; }
    public void setError(WbFaceError error) { this.error = error; }
}
