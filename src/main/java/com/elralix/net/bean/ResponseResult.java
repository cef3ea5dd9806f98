package com.elralix.net.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * The envelope every API answers with: a business code ("8000" is success), a message, the data
 * and optional ext fields (popup texts and the like).
 */
public class ResponseResult<T> implements Serializable {

    public static final String CODE_SUCCESS = "8000";

    public String code;
    public String msg;
    public String mCode;
    public T data;
    public Map<String, String> ext;

    public static boolean isSuccess(String code) {
        return TextUtils.equals(CODE_SUCCESS, code);
    }

    public boolean isSuccess() {
        return isSuccess(code);
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMCode() {
        return mCode;
    }

    public T getData() {
        return data;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    @Override
    public String toString() {
        return "ResponseResult{code='" + code + "', msg='" + msg + "', mCode='" + mCode + "', data=" + data + ", ext=" + ext + '}';
    }
}
