package com.velvatra.android.h5container.web;

/**
 * The answer to a bridge call: code 0 is success, msg explains a failure, result carries the data.
 * The page unwraps result unless it asked for the whole shell.
 */
public class ResponseData {

    public static final ResponseData EMPTY = new ResponseData(0, "", null);

    public int code;
    public String msg;
    public Object result;

    public ResponseData(int code, String msg, Object result) {
        this.code = code;
        this.msg = msg;
        this.result = result;
    }
}
