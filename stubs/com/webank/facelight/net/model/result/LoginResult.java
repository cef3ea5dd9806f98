// Stand-in for the WeBank cloud face-verification SDK, which no registry serves. Like a sign-in
// service it is not rebuilt: its licence check refuses, so the app's face check answers "not verified".
package com.webank.facelight.net.model.result;

public class LoginResult {
    public String code;
    public String msg;
    public String needLogReport;
    public String needAuth;
    public String protocolCorpName;
    public String authProtocolVersion;
    public String testMsg;
    public String activeType;
    public String gradeCompareType;
    public String optimalGradeType;
    public String colorData;
    public String csrfToken;
}
