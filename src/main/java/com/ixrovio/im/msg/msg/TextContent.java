/*
 * Message body for plain text; toJson yields its msg field as JSON.
 */
package com.ixrovio.im.msg.msg;

public class TextContent extends MessageContent {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
