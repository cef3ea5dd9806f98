/*
 * Static string helpers that accept null where they can: emptiness and blank tests, trimming,
 * equality, URL query appending, digit grouping, HTML line breaks, phone masking, gzip decoding
 * and MD5 hex. Several are built on others: the negated tests call isEmpty and isBlank, and
 * trimToNull chains trimOrNull with isEmpty. No state is kept between calls.
 */
package com.ixrovio.baselive.utils;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * String 工具类
 */
public class StringUtil {

    /**
     * Returned by md5Hex for empty input and when hashing fails.
     */
    public static final String EMPTY = "";

    public static final int NO_INDEX = -1;

    /**
     * Matches text that begins with a tag made only of word characters, such as "<p>" or "<>",
     * followed by at least one more character. With DOTALL, the rest may span lines. Tags with
     * attributes, such as "<p class=x>", and closing tags such as "</p>" do not match.
     */
    private static final String HTML_TAG_PATTERN = "^<\\w*>.+";

    /**
     * 判断字符串是否为空
     *
     * @param str  待验证的字符串
     * @return true-字符串为null或者长度为0;反之返回false
     */
    public static boolean isEmpty(String str) {
        AppMethodBeat.i(17338);
        boolean lRet = (str == null || str.length() == 0);
        AppMethodBeat.o(17338);
        return lRet;
    }

    /**
     * 判断字符串是否为非空
     *
     * @param str  待验证的字符串
     * @return true-字符串不为null且长度不为0;反之返回false
     */
    public static boolean isNotEmpty(String str) {
        AppMethodBeat.i(17339);
        boolean lRet = !isEmpty(str);
        AppMethodBeat.o(17339);
        return lRet;
    }

    /**
     * 判断字符串是否为空白字符串
     *
     * @param str  待验证的字符串
     * @return true-空白字符串;反之返回false
     */
    public static boolean isBlank(final String str) {
        AppMethodBeat.i(17340);
        int strLen;
        // Null and empty count as blank. The assignment inside the condition stores the length for
        // the loop.
        if (str == null || (strLen = str.length()) == 0) {
            AppMethodBeat.o(17340);
            return true;
        }
        // The first character that Character.isWhitespace rejects ends the scan. For example, "
        // a" stops at index 2 with false, while "\t\n " is blank.
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                AppMethodBeat.o(17340);
                return false;
            }
        }
        AppMethodBeat.o(17340);
        return true;
    }

    /**
     * 判断字符串是否为非空白字符串
     *
     * @param str  待验证的字符串
     * @return true-非空白字符串;反之返回false
     */
    public static boolean isNotBlank(final String str) {
        AppMethodBeat.i(17341);
        boolean lRet = !isBlank(str);
        AppMethodBeat.o(17341);
        return lRet;
    }

    /**
     * 判断数组是否为非空数组
     *
     * @param str  待验证的数组
     * @return true-非空数组;反之返回false
     */
    public static boolean isArrayNotEmpty(String[] str) {
        return str != null && str.length > 0;
    }

    /**
     * 去除字符串首尾空格，字符串为null时返回null
     *
     * @param str  带处理的字符串
     * @return 新的字符串
     */
    public static String trimOrNull(String str) {
        AppMethodBeat.i(17342);
        // String.trim strips characters up to U+0020, which is not the same set isBlank tests with
        // Character.isWhitespace.
        String lRet = str == null ? null : str.trim();
        AppMethodBeat.o(17342);
        return lRet;
    }

    /**
     * 去除字符串收尾空格并判断字符串是否为空
     *
     * @param str  待验证的字符串
     * @return 如果去除收尾空格后字符串仍然为空，返回null;反之返回去除收尾空格后的字符串
     */
    public static String trimToNull(String str) {
        AppMethodBeat.i(17343);
        String newStr = trimOrNull(str);
        // Example: "   " trims to "", which isEmpty accepts, so the result is null; " a " becomes
        // "a".
        String lRet = isEmpty(newStr) ? null : newStr;
        AppMethodBeat.o(17343);
        return lRet;
    }

    /**
     * 去除字符串首尾空格，字符串为null时返回空字符串
     *
     * @param str  待处理的字符串
     * @return 新的字符串
     */
    public static String trimToEmpty(final String str) {
        AppMethodBeat.i(17344);
        String lRet = str == null ? "" : str.trim();
        AppMethodBeat.o(17344);
        return lRet;
    }

    /**
     * 判断两个字符串是否相等
     *
     * @return true-相等;反之返回false
     */
    public static boolean isEqual(String a, String b) {
        AppMethodBeat.i(17345);
        // Null equals only null; otherwise the check uses case-sensitive String.equals.
        boolean lRet = (a == null) ? b == null : a.equals(b);
        AppMethodBeat.o(17345);
        return lRet;
    }

    /**
     * 获得字符串长度，字符串为null时，返回0
     *
     * @param str  字符串
     * @return 字符串的长度
     */
    public static int safeLength(String str) {
        AppMethodBeat.i(17346);
        int lRet = str == null ? 0 : str.length();
        AppMethodBeat.o(17346);
        return lRet;
    }

    /**
     * 判断str中是否包含子串subStr
     *
     * @param str  字符串
     * @param subStr 子串
     * @return true-str包含subStr;反之返回false
     */
    public static boolean contains(String str, String subStr) {
        AppMethodBeat.i(17347);
        // A null str gives false, but a null subStr makes String.contains throw
        // NullPointerException.
        boolean lRet = (str == null) ? false : str.contains(subStr);
        AppMethodBeat.o(17347);
        return lRet;
    }

    /**
     * 添加url查询参数
     *
     * @param url   链接
     * @param query 查询参数
     * @return 返回拼接后的URL
     */
    public static String appendQueryParam(String url, String query) {
        AppMethodBeat.i(17348);
        // A null or blank url is returned unchanged and query is dropped. Any "?" selects "&":
        // "a.com/p" with "x=1" gives "a.com/p?x=1", and "a.com/p?y=2" gives "a.com/p?y=2&x=1". The
        // query is appended verbatim.
        if (isNotBlank(url)) {
            if (url.indexOf("?") != -1) {
                url = url + "&" + query;
            } else {
                url = url + "?" + query;
            }
        }
        AppMethodBeat.o(17348);
        return url;
    }

    /**
     * 字符串分组，用空格隔开
     */
    public static String groupWithSpaces(String originalString, int interval) {
        AppMethodBeat.i(17349);
        StringBuffer sb = new StringBuffer();
        int len = originalString.length();
        for (int i = 0; i < len; i++) {
            sb.append(originalString.charAt(i));
            // A space follows every interval-th character, but only if more than interval
            // characters remain from it, so no trailing space is added. "12345678" with interval 4
            // gives "1234 5678". An interval of 0 throws ArithmeticException, and a null string
            // throws NullPointerException.
            if ((i + 1) % interval == 0 && len - i > interval) {
                sb.append(" ");
            }
        }
        String lRet = sb.toString();
        AppMethodBeat.o(17349);
        return lRet;
    }

    /**
     * 转换换行符为网页的换行Html标签
     *
     * @param str 待转换的字符串
     * @return 已经转换后的字符串
     */
    public static String convertNewlinesToBr(String str) {
        AppMethodBeat.i(17350);
        // 如果字符串已经是以Html标签开头,则不进行换行符处理
        if (Pattern.compile(HTML_TAG_PATTERN, Pattern.DOTALL).matcher(str).matches()) {
            AppMethodBeat.o(17350);
            return str;
        }
        // "\r\n" is replaced first so a CRLF gives one "<br />" and not a stray "\r". A lone "\r"
        // is left as is.
        String lRet = str.replaceAll("\r\n", "<br />").replaceAll("\n", "<br />");
        AppMethodBeat.o(17350);
        return lRet;
    }

    /**
     * 对电话号码进行打码处理
     */
    public static String maskPhoneNumber(String phone) {
        AppMethodBeat.i(17351);
        // Masks the middle four digits of each run of 11 digits: "12345678901" becomes
        // "123****8901". Shorter numbers pass through unchanged.
        String cipherPhone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        AppMethodBeat.o(17351);
        return cipherPhone;
    }

    /**
     * gzip解压，字符串按ISO-8859-1编解码
     *
     * @return 解压后的字符串，解压失败时返回null
     */
    public static String decompressGzip(String str) {
        AppMethodBeat.i(17352);
        // Null comes back as null and "" as "", without trying to decompress.
        if (str == null || str.length() <= 0) {
            AppMethodBeat.o(17352);
            return str;
        }

        // 创建一个新的输出流
        ByteArrayOutputStream out = null;
        // 创建一个ByteArrayInputStream,使用 buf作为其缓冲区数组
        ByteArrayInputStream in = null;
        // 使用默认缓冲区大小创建新的输入流
        GZIPInputStream ginzip = null;
        String lRet = null;

        // Input that is not gzip makes the GZIPInputStream constructor or a read throw. The catch
        // then leaves lRet null.
        try {
            out = new ByteArrayOutputStream();
            in = new ByteArrayInputStream(str.getBytes(StandardCharsets.ISO_8859_1));
            ginzip = new GZIPInputStream(in);

            // Reads 256-byte chunks until read returns -1.
            byte[] buffer = new byte[256];
            int offset = -1;
            while ((offset = ginzip.read(buffer)) >= 0) {
                // 从指定的byte数组写入bytes到此byte数组输出流
                out.write(buffer, 0, offset);
            }
            // Decoding as ISO-8859-1 turns each decompressed byte into one char, so multi-byte
            // text is not decoded into characters.
            lRet = out.toString(StandardCharsets.ISO_8859_1.name());

        } catch (Throwable t) {
            // 解压失败，返回null
        } finally {
            // Each stream is closed in its own try, so a failing close only prints a stack trace
            // and the remaining streams still close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ginzip != null) {
                try {
                    ginzip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        AppMethodBeat.o(17352);
        return lRet;
    }

    /**
     * MD5加密32位
     */
    public static String md5Hex(String plainText) {
        AppMethodBeat.i(17353);
        // Null or empty input gives EMPTY, not the digest of an empty string.
        if (TextUtils.isEmpty(plainText)) {
            AppMethodBeat.o(17353);
            return EMPTY;
        }

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // The bytes come from the platform default charset.
            byte[] digest = messageDigest.digest(plainText.getBytes());
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0 to 255, so -1 becomes "ff".
                // One-digit values get a leading zero ("a" becomes "0a"), giving 32 chars for the
                // 16 digest bytes.
                int i = b & 0xff;
                String hexString = Integer.toHexString(i);
                if (hexString.length() == 1) {
                    hexString = '0' + hexString;
                }
                stringBuilder.append(hexString);
            }
            String lRet = stringBuilder.toString();
            AppMethodBeat.o(17353);
            return lRet;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(17353);
        return EMPTY;
    }

    /**
     * 空字符串处理
     *
     * @param s 要处理的字符串
     */
    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
