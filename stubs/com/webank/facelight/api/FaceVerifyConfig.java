// Stand-in for the WeBank cloud face-verification SDK, which no registry serves. Like a sign-in
// service it is not rebuilt: its licence check refuses, so the app's face check answers "not verified".
package com.webank.facelight.api;

public class FaceVerifyConfig {
    private static final FaceVerifyConfig INSTANCE = new FaceVerifyConfig();
    private boolean uploadVideo;
    private boolean highPixel;

    public static FaceVerifyConfig getInstance() { return INSTANCE; }
    public void setUploadVideo(boolean uploadVideo) { this.uploadVideo = uploadVideo; }
    public void enableHighPixel() { highPixel = true; }
}
