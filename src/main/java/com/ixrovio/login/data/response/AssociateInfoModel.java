/*
 * Serializable record of one linked account, holding avatar URL, nickname and integer gender and
 * union-type codes.
 */
package com.ixrovio.login.data.response;

import java.io.Serializable;

/**
 * 关联账号
 */

public class AssociateInfoModel implements Serializable {
    private static final long serialVersionUID = 1;
    public String avatarUrl;
    /**
     * 性别
     **/
    public int gender;
    public String nickname;
    /**
     * 联合登录类型
     */
    public int unionType;
}
