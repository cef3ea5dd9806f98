/*
 * Converts between byte arrays and standard Base64 text using the A–Z, a–z, 0–9, '+', '/' alphabet
 * with '=' padding. Encoding turns each three input bytes into four characters, then pads a one-
 * or two-byte tail. Decoding strips whitespace in place, maps each four-character group back to
 * three bytes through decodeTable, and accepts padding only in the last group. Invalid input makes
 * decode return null rather than throw; null input returns null in both directions.
 */
package com.velvatra.commonlib.utils.encode;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * Utility class for Base64 Conversions
 */
public final class Base64 {
    /**
     * 一个字节的位数
     */
    private static final int bitsPerByte = 8;

    /**
     * Base64 码表的字符长度
     */
    private static final int alphabetLength = 64;

    /**
     * Base64 一组编码的位数
     */
    private static final int bitsPerGroup = 24;

    /**
     * 符号位的掩码
     */
    private static final int signMask = -128;

    /**
     * ASCII 字符表最大长度
     */
    private static final int asciiLimit = 0x80;

    /**
     * 两个 Byte 的位数
     */
    private static final int bitsTwoBytes = 16;

    /**
     * 填充字符
     */
    private static final char padChar = '=';

    /**
     * 编码解码时，一组对应的字符数
     */
    private static final int charsPerGroup = 4;

    /**
     * 是否使用换行
     */
    private static final boolean useLineBreaks = false;

    // 解码表
    private static final byte[] decodeTable = new byte[asciiLimit];

    static {
        // Every entry starts at -1, the marker isBase64Char uses for characters outside the
        // alphabet, including '='.
        for (int i = 0; i < asciiLimit; i++) {
            decodeTable[i] = (byte) -1;
        }
        // Maps each character to its 6-bit value: 'A'..'Z' to 0..25, then 'a'..'z' to 26..51 and
        // '0'..'9' to 52..61.
        for (int i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        decodeTable['+'] = alphabetLength - 2;
        decodeTable['/'] = alphabetLength - 1;
    }

    // 编码表
    private static final char[] encodeTable = new char[alphabetLength];

    static {
        int i;

        for (i = 0; i <= 25; i++) {
            encodeTable[i] = (char) ('A' + i);
        }

        for (i = 26; i <= 51; i++) {
            encodeTable[i] = (char) ('a' + i - 26);
        }

        for (i = 52; i <= 61; i++) {
            encodeTable[i] = (char) ('0' + i - 52);
        }

        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    /**
     * 判断是否存在与 Base64 码表
     *
     * @param c 需要判断的字符
     */
    private static boolean isBase64Char(char c) {
        // The range check comes first, so characters at or above 128 never index past the
        // 128-entry table.
        return c < asciiLimit && decodeTable[c] != -1;
    }

    /**
     * Convenience function to Base64 encode a byte array.
     *
     * @param dataToEncode The byte array to be Base64 encoded.
     * @return String containing Base64 (ASCII) data.
     */
    public static String encode(byte dataToEncode[]) {
        AppMethodBeat.i(34812);

        if (dataToEncode == null) {
            AppMethodBeat.o(34812);
            return null;
        }

        // Output is four characters per full or partial 24-bit group. For example, 5 bytes are 40
        // bits, which is one full group plus a 16-bit remainder, so 8 characters.
        int bitsRegrouped = dataToEncode.length * bitsPerByte;
        int remainder = bitsRegrouped % bitsPerGroup;
        int groups = bitsRegrouped / bitsPerGroup;
        int charsWritten = groups * charsPerGroup;
        if (remainder != 0) {
            charsWritten += charsPerGroup;
        }

        // An empty array gives zero groups and no remainder, so the result is an empty string.
        char theChars[] = new char[charsWritten];
        int byte0;
        int byte1;
        int byte2;
        int byte0High;

        int group;
        int byteIndex = 0;

        int charIndex;
        int altIndex;
        for (group = 0, charIndex = 0; group < groups; ++group) {
            byte0 = (int) dataToEncode[byteIndex++];
            byte1 = (int) dataToEncode[byteIndex++];
            byte2 = (int) dataToEncode[byteIndex++];
            byte0High = (byte) (byte1 & 0x0F);
            altIndex = (byte) (byte0 & 0x03);
            // Bytes arrive sign-extended, and shifting a negative value copies the sign bit in.
            // The XOR clears the copied bits and the byte cast trims the rest. For example, -128
            // >> 2 is 0xFFFFFFE0, XOR 0xC0 gives 0xFFFFFF20, and the cast leaves 32.
            byte0 = ((byte) byte0 & signMask) == 0 ? byte0 >> 2 : (byte0 >> 2) ^ 0xC0;
            int byte1High = ((byte) byte1 & signMask) == 0 ? byte1 >> 4 : (byte1 >> 4) ^ 0xF0;
            int byte2High = ((byte) byte2 & signMask) == 0 ? byte2 >> 6 : (byte2 >> 6) ^ 0xFC;

            theChars[charIndex++] = encodeTable[(byte) byte0];
            // The second character joins byte0's low two bits with byte1's high four. The third
            // joins byte1's low four with byte2's high two, and the fourth takes byte2's low six.
            theChars[charIndex++] = encodeTable[(altIndex << 4) | (byte) byte1High];
            theChars[charIndex++] = encodeTable[(byte0High << 2) | (byte) byte2High];
            theChars[charIndex++] = encodeTable[byte2 & 0x3F];
        }

        // One leftover byte yields two characters and two pads: 'M' (0x4D) gives 19 and (1 << 4) =
        // 16, so "TQ==". Two leftover bytes take the other branch and produce three characters
        // plus one pad.
        if (remainder == bitsPerByte) {
            byte0 = (int) dataToEncode[byteIndex];
            altIndex = (byte) (byte0 & 0x03);
            byte0 = ((byte) byte0 & signMask) == 0 ? byte0 >> 2 : (byte0 >> 2) ^ 0xC0;
            theChars[charIndex++] = encodeTable[(byte) byte0];
            theChars[charIndex++] = encodeTable[altIndex << 4];
            theChars[charIndex++] = padChar;
            theChars[charIndex] = padChar;
        } else if (remainder == bitsTwoBytes) {
            byte0 = (int) dataToEncode[byteIndex++];
            byte1 = (int) dataToEncode[byteIndex];
            byte0High = (byte) (byte1 & 0x0F);
            altIndex = (byte) (byte0 & 0x03);
            byte0 = ((byte) byte0 & signMask) == 0 ? byte0 >> 2 : (byte0 >> 2) ^ 0xC0;
            int byte1High = ((byte) byte1 & signMask) == 0 ? byte1 >> 4 : (byte1 >> 4) ^ 0xF0;
            theChars[charIndex++] = encodeTable[(byte) byte0];
            theChars[charIndex++] = encodeTable[(altIndex << 4) | (byte) byte1High];
            theChars[charIndex++] = encodeTable[byte0High << 2];
            theChars[charIndex] = padChar;
        }

        String str = new String(theChars);
        AppMethodBeat.o(34812);
        return str;
    }

    /**
     * Decodes a string from Base64 format. Blanks and line breaks within the
     * Base64 encoded data are ignored.
     *
     * @param s a Base64 String to be decoded.
     * @return An array containing the decoded data bytes, or null if the input data is invalid.
     */
    public static byte[] decode(String s) {
        AppMethodBeat.i(34813);

        if (s == null) {
            AppMethodBeat.o(34813);
            return null;
        }

        byte theBytes[] = null;

        // toCharArray gives a separate array, so stripping whitespace in place leaves s untouched.
        char[] cArray = s.toCharArray();
        int charsLeft = stripWhitespace(cArray);
        // After whitespace is removed, the length must be a multiple of four; unpadded input such
        // as "TQ" returns null.
        if (charsLeft % charsPerGroup != 0) {
            AppMethodBeat.o(34813);
            return null;
        }

        int groups = charsLeft / charsPerGroup;
        if (groups == 0) {
            theBytes = new byte[0];
            AppMethodBeat.o(34813);
            return theBytes;
        } else {
            // Sized for full groups; a padded last group is handled by copying into a shorter
            // array.
            theBytes = new byte[groups * (bitsPerGroup / bitsPerByte)];
        }

        int byteIndex = 0;
        int charIndex = 0;

        int i;
        // Every group but the last must be four alphabet characters, so an '=' anywhere earlier
        // makes the result null.
        for (i = 0; i < groups - 1; ++i) {
            char char0 = cArray[charIndex++];
            char char1 = cArray[charIndex++];
            char char2 = cArray[charIndex++];
            char char3 = cArray[charIndex++];
            if (!isBase64Char(char0) || !isBase64Char(char1) || !isBase64Char(char2)
                    || !isBase64Char(char3)) {
                AppMethodBeat.o(34813);
                return null;
            }

            byte byte0 = decodeTable[char0];
            byte byte1 = decodeTable[char1];
            byte byte2 = decodeTable[char2];
            byte byte3 = decodeTable[char3];
            // decodeTable values are 0..63, so the shifts see no sign bits and the byte cast drops
            // bits above eight.
            theBytes[byteIndex++] = (byte) ((byte0 << 2) | (byte1 >> 4));
            theBytes[byteIndex++] =
                    (byte) (((byte1 & 0x0F) << 4) | ((byte2 >> 2) & 0x0F));
            theBytes[byteIndex++] = (byte) ((byte2 << 6) | byte3);
        }

        char char0 = cArray[charIndex++];
        char char1 = cArray[charIndex++];
        if (!isBase64Char(char0) || !isBase64Char(char1)) {
            AppMethodBeat.o(34813);
            return null;
        }

        byte byte0 = decodeTable[char0];
        byte byte1 = decodeTable[char1];
        char char2 = cArray[charIndex++];
        char char3 = cArray[charIndex++];
        if (!isBase64Char(char2) || !isBase64Char(char3)) {
            // Two pads mean one byte, and the unused low four bits of the second character must be
            // zero. For example, "TQ==" gives (19 << 2) | (16 >> 4) = 77, which is 0x4D, while
            // "TR==" returns null.
            if (isPadding(char2) && isPadding(char3)) {
                if ((byte1 & 0x0F) != 0) {
                    AppMethodBeat.o(34813);
                    return null;
                }

                // After the loop, i equals groups - 1 and byteIndex equals i * 3, so the copy
                // keeps every earlier byte and the decoded byte lands right after them.
                byte[] tmp = new byte[i * (bitsPerGroup / bitsPerByte) + 1];
                System.arraycopy(theBytes, 0, tmp, 0, i * (bitsPerGroup
                        / bitsPerByte));
                tmp[byteIndex] = (byte) ((byte0 << 2) | (byte1 >> 4));
                AppMethodBeat.o(34813);
                return tmp;
            } else if (isBase64Char(char2) && isPadding(char3)) {
                byte byte2 = decodeTable[char2];
                if ((byte2 & 0x03) != 0) {
                    AppMethodBeat.o(34813);
                    return null;
                }

                byte[] tmp = new byte[i * (bitsPerGroup / bitsPerByte) + 2];
                System.arraycopy(theBytes, 0, tmp, 0, i * (bitsPerGroup
                        / bitsPerByte));
                tmp[byteIndex++] = (byte) ((byte0 << 2) | (byte1 >> 4));
                tmp[byteIndex] =
                        (byte) (((byte1 & 0x0F) << 4) | ((byte2 >> 2) & 0x0F));
                AppMethodBeat.o(34813);
                return tmp;
            } else {
                // Any other mix, such as a pad followed by a letter or an invalid character,
                // returns null.
                AppMethodBeat.o(34813);
                return null;
            }
        } else {
            // A full last group fills the preallocated array exactly, so it is returned without
            // copying.
            byte byte2 = decodeTable[char2];
            byte byte3 = decodeTable[char3];
            theBytes[byteIndex++] = (byte) ((byte0 << 2) | (byte1 >> 4));
            theBytes[byteIndex++] =
                    (byte) (((byte1 & 0x0F) << 4) | ((byte2 >> 2) & 0x0F));
            theBytes[byteIndex++] = (byte) ((byte2 << 6) | byte3);
            AppMethodBeat.o(34813);
            return theBytes;
        }
    }

    /**
     * Remove whitespace from Base64 encoded data.
     *
     * @param data The Base64 encoded data.
     * @return data with whitespace removed.
     */
    private static int stripWhitespace(char data[]) {
        AppMethodBeat.i(34814);

        if (data == null) {
            AppMethodBeat.o(34814);
            return 0;
        }

        // write to the same array
        int newSize = 0;
        int len = data.length;

        // Moves kept characters toward the front; entries past newSize are stale, and callers must
        // read only up to the returned count.
        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i])) {
                data[newSize++] = data[i];
            }
        }
        AppMethodBeat.o(34814);
        return newSize;
    }

    /**
     * 判断指定字符是否为空白字符
     *
     * @param c 需要判断的字符
     */
    private static boolean isWhitespace(char c) {
        // Only space, carriage return, newline and tab count as whitespace; other characters are
        // left for the alphabet checks.
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    /**
     * 判断指定字符是否为填充字符
     *
     * @param c 需要判断的字符
     */
    private static boolean isPadding(char c) {
        return c == padChar;
    }
}
