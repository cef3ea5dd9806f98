// Stand-in for the WeBank cloud face-verification SDK, which no registry serves. Like a sign-in
// service it is not rebuilt: its licence check refuses, so the app's face check answers "not verified".
package com.webank.facelight.net;

import com.webank.mbank.wehttp2.WeReq;

import java.util.List;

public class GetCdnGradeInfo {
    public static class specialSet {
        public List<String> appIdSet;
        public String outOfTime, turingTime, recordTime, authType, dialogType, androidFaceAreaMax,
                androidFaceAreaMin, androidFaceYawMax, androidFaceYawMin, androidFacePitchMax,
                androidFacePitchMin, androidFaceRollMax, androidFaceRollMin;
        public int highPixelAndroidVersionThresgold;
    }

    public static class GetGradeInfoResponse extends specialSet {
        public String androidLightScore, androidFacePointsVis, androidFacePointsPercent, androidUseHighPixel;
        public specialSet[] specialAppIdSet;
    }

    public static void requestExec(String url, WeReq.Callback<GetGradeInfoResponse> callback) {
        WeReq.failOffline(callback);
    }
}
