// Stand-in for the WeBank cloud face-verification SDK, which no registry serves. Like a sign-in
// service it is not rebuilt: its licence check refuses, so the app's face check answers "not verified".
package com.webank.facelight.api.result;

public class WbFaceError {
    private String domain;
    private String code;
    private String desc;
    private String reason;

    public String getDomain() { return domain; }
    public void setDomain(String domain) { this.domain = domain; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }
}
