/*
 * Wire constants for the message framing, plus short string keys.
 */
package com.velvatra.platform.mercury.common.util;

public class Constant {
    public final static int LENGTH_FIELD_SIZE = 4;
    /**
     * A lead byte with this value is a standalone one-byte message.
     */
    public final static int ACCESS_MESSAGE_FLAG = 0x00;
    /**
     * Lead byte of every framed message, checked by the decoder.
     */
    public final static int META_FLAG = 0xF5;
    public final static int DEFAULT_OFFSET = 0;
    /**
     * Smallest valid frame: three single bytes and the 4-byte length, plus one next-header byte.
     */
    public final static int META_LENGTH = 8;
    public final static String KEY_D = "d";
    public final static String KEY_P = "p";
    public final static String KEY_A = "a";
    public final static String KEY_BD="bd";
    public final static String KEY_SV = "sv";
    public final static String KEY_AV = "av";
    public final static String KEY_U = "u";
    public final static String KEY_T = "t";
    public final static String KEY_B = "b";
    public final static String KEY_C = "c";
    public final static String KEY_S = "s";


}
