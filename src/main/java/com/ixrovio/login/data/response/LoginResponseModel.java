/*
 * Serializable login result with public fields: the phone number in plain, encrypted, signed and
 * masked forms plus its nation code, flags telling whether a password or profile still has to be
 * set, linked accounts, and user ids and tokens.
 */
package com.ixrovio.login.data.response;

import java.io.Serializable;
import java.util.List;

/**
 * 登录
 */

public class LoginResponseModel implements Serializable {

    /**
     * Kept fixed at 1 so that serialized instances stay readable while the field set does not
     * change.
     */
    private static final long serialVersionUID = 1;

    /**
     * 不带前缀手机号
     */
    public String mobile;

    /**
     * 加密手机号
     */
    public String mobileEnc;

    /**
     * 国家区号
     */
    public String nationCode;

    /**
     * 手机号校验值
     */
    public String mobileSign;

    /**
     * 脱敏手机号
     */
    public String mobileHide;

    /**
     * 标记用户是否需要设置密码，true:需要设置，false:已设置
     */
    public boolean passwordAbsence = false;

    /**
     * 标记用户是否需要设置用户信息，true:需要设置，false:已设置
     */
    public boolean userInfoAbsence;

    /**
     * 账号关联信息
     */
    public List<AssociateInfoModel> associateInfoList;

    public String uid;

    public String userId;

    public String token;

    public String accessToken;
}
