/*
 * Holds a login result as a serializable bean: a token, a numeric code and an optional mobile
 * number. Its string getters turn null or empty values into an empty string.
 */
package com.ixrovio.userinfo.bean;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.Serializable;

public class AuthInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String token;

    private Integer code;

    private String mobile;

    public AuthInfo(String token,Integer code) {
        this.token = token;
        this.code = code;
    }

    public AuthInfo(){}

    /**
     * The argument order differs from the two-argument constructor, with mobile between token and
     * code. This constructor is the only way to set mobile, because there is no setter for it.
     */
    public AuthInfo(String token, String mobile, Integer code) {
        this.token = token;
        this.code = code;
        this.mobile = mobile;
    }

    public String getToken() {
        AppMethodBeat.i(4749);
        String result = TextUtils.isEmpty(token) ? "" : token;
        AppMethodBeat.o(4749);
        return result;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Unlike the string getters, this can return null, for example after the no-argument
     * constructor.
     */
    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMobile() {
        AppMethodBeat.i(4750);
        String result = TextUtils.isEmpty(mobile) ? "" : mobile;
        AppMethodBeat.o(4750);
        return result;
    }
}
