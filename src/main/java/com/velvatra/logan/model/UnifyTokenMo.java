/*
 * Serializable holder for the token response mapped by QiNiuApi.getToken: token, host, path
 * prefix, business type and file type. EMPTY is one shared instance whose fields keep their Java
 * defaults, null or 0.
 */
package com.velvatra.logan.model;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.Serializable;

public class UnifyTokenMo implements Serializable {

    public final static UnifyTokenMo EMPTY;
    /**
     * 七牛Token
     **/
    public String unifyToken;
    /**
     * 七牛空间host
     **/
    public String host;
    /**
     * 文件路劲前缀
     **/
    public String prefix;

    public String businessType;

    public int fileType;

    static {
        AppMethodBeat.i(12892);
        EMPTY = new UnifyTokenMo();
        AppMethodBeat.o(12892);
    }
}
