/*
 * Splits the Alipay SDK result on ';' and reads each key={value} part into a field.
 */
package com.elralix.pay.entity;

import android.text.TextUtils;

/**
 * Reads the result string of the Alipay SDK: "resultStatus={9000};memo={...};result={...}".
 */
public class AliParser {

    private String resultStatus;
    private String memo;
    private String result;

    public AliParser(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            }
        }
    }

    private static String valueOf(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        // The last closing brace ends the value, so braces inside it are kept; "memo={}" gives "",
        // and a part lacking "key={" or "}" gives null.
        int end = content.lastIndexOf("}");
        if (start < 0 || end < start + prefix.length()) {
            return null;
        }
        return content.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
