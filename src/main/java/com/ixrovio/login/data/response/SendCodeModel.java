/*
 * Serializable holder for the encrypted, signed and masked phone number and for whether the
 * account exists.
 */
package com.ixrovio.login.data.response;

import java.io.Serializable;

public class SendCodeModel implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * 加密手机号
     */
    public String mobileEnc;
    /**
     * 手机号校验值
     */
    public String mobileSign;

    /**
     * 脱敏手机号
     */
    public String mobileHide;
    /**
     * 账号是否已存在
     */
    public Boolean exist;
}
