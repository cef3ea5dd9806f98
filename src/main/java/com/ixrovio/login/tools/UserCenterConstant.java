/*
 * Shared constants: two type codes and four status codes as strings, and integer error codes whose
 * values equal the numbers in their names. Callers can compare against a named value instead of
 * repeating the literal.
 */
package com.ixrovio.login.tools;

public class UserCenterConstant {

    /**
     * TYPE and STATUS values overlap ("1" and "2" appear in both), so a value alone does not show
     * which group it came from.
     */
    public static final String TYPE_FIRST = "1";
    public static final String TYPE_SECOND = "2";

    public static final String STATUS_FIRST = "1";
    public static final String STATUS_SECOND = "2";
    public static final String STATUS_THIRD = "3";
    public static final String STATUS_FOURTH = "4";

    public static final int ERROR_CODE_41208 = 41208;
    public static final int ERROR_CODE_41202 = 41202;
    public static final int ERROR_CODE_41303 = 41303;
    public static final int ERROR_CODE_41301 = 41301;
    public static final int ERROR_CODE_41209 = 41209;
    public static final int ERROR_CODE_41206 = 41206;
    public static final int ERROR_CODE_41404 = 41404;
    public static final int ERROR_CODE_41405 = 41405;
    public static final int ERROR_CODE_41309 = 41309;
    public static final int ERROR_CODE_41307 = 41307;

}
