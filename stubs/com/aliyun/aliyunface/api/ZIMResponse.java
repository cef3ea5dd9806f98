// Stand-in for the Aliyun face verification SDK (ZIM, not served): no face service here, every verification answers not available.
package com.aliyun.aliyunface.api;

/** The outcome of one verification; code 1000 is a pass. */
public class ZIMResponse {
    public int code;
    public String reason;
    public String msg;
    public String deviceToken;
    public String videoFilePath;
}
