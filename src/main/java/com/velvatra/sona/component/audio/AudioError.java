/*
 * Groups eight integer error codes for the audio component, numbered one after another from 60001
 * to 60008; what each one stands for is not set here.
 */
package com.velvatra.sona.component.audio;

public class AudioError {
    public static final int audioErrorCode1 = 60001;
    public static final int audioErrorCode2 = 60002;
    public static final int audioErrorCode3 = 60003;
    public static final int audioErrorCode4 = 60004;
    public static final int audioErrorCode5 = 60005;
    public static final int audioErrorCode6 = 60006;
    public static final int audioErrorCode7 = 60007;
    public static final int audioErrorCode8 = 60008;
}
