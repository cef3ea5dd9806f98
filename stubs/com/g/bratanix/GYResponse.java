// Stand-in for the one-click login SDK's result object (com.g.bratanix, not served).
package com.g.bratanix;

import java.io.Serializable;

public class GYResponse implements Serializable {
    private boolean success;
    private int code;
    private String msg;
    private String gyuid;

    public static GYResponse obtain(boolean success, int code, String msg) {
        GYResponse response = new GYResponse();
        response.success = success;
        response.code = code;
        response.msg = msg;
        return response;
    }

    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getGyuid() { return gyuid; }
    public void setGyuid(String gyuid) { this.gyuid = gyuid; }
}
