package com.ixrovio.basemoments.util;

/**
 * Text helpers for the expandable moment text.
 */
public class CharUtils {

    /**
     * The text as it is measured and shown: "\r\n" and "\r" become "\n" and trailing white space
     * is dropped, so a line count is not raised by invisible breaks. Null gives an empty text.
     */
    public static CharSequence normalize(CharSequence text) {
        if (text == null) {
            return "";
        }
        String s = text.toString().replace("\r\n", "\n").replace('\r', '\n');
        int end = s.length();
        while (end > 0 && Character.isWhitespace(s.charAt(end - 1))) {
            end--;
        }
        return s.substring(0, end);
    }
}
