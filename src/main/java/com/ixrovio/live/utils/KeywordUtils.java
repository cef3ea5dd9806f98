/*
 * Builds highlighted search text by colouring matches with lux_c40. highlightKeywords matches the
 * keyword one character at a time, so each of its characters is coloured wherever it occurs, not
 * only the whole keyword; highlightId colours an ID label only when it equals the keyword exactly.
 */
package com.ixrovio.live.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.live.R;
import com.mivomex.common.util.ResourceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class KeywordUtils {

    public static SpannableString highlightKeywords(String content, String keyword) {
        AppMethodBeat.i(28417);
        // 高亮
        SpannableString spannableString = new SpannableString(content);
        //逐个字符搜索关键字
        for (int i = 0; i < keyword.length(); i++) {
            // Each character becomes its own pattern after punctuation is stripped; e.g. keyword
            // "a!b" yields patterns "a" and "b", and "!" is skipped as empty.
            String keywordLeftWord = keyword.charAt(i) + "";
            keywordLeftWord = stripPunctuation(keywordLeftWord);
            if (TextUtils.isEmpty(keywordLeftWord)) {
                continue;
            }
            Pattern pattern = null;
            try {
                //文本中的关键字的过滤也忽略大小写
                pattern = Pattern.compile(keywordLeftWord, Pattern.CASE_INSENSITIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pattern != null) {
                //通过Matcher在content找到keyword并为他们设置特殊样式
                Matcher matcher = pattern.matcher(spannableString);
                while (matcher.find()) {
                    //start为匹配到关键字的地方,end关键字结束的地方
                    int start = matcher.start();
                    int end = matcher.end();
                    // Spans from different characters may overlap; every match gets a new span.
                    spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.lux_c40)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        AppMethodBeat.o(28417);
        return spannableString;
    }

    public static SpannableString highlightId(String content, String keyword) {
        AppMethodBeat.i(28418);
        // 高亮
        SpannableString spannableString = new SpannableString(content);
        // Equality is tested after removing every "ID: " from content, e.g. content "ID: 123" with
        // keyword "123" matches; the span then runs from offset 3 to the end.
        if (TextUtils.equals(keyword, content.replace("ID: ", ""))) {
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.lux_c40)), 3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        AppMethodBeat.o(28418);
        return spannableString;
    }

    private static String stripPunctuation(String keywordLeftWordIn) {
        AppMethodBeat.i(28419);
        String keywordLeftWord = keywordLeftWordIn;
        try {
            Pattern pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',//[//].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
            Matcher matcher = pattern.matcher(keywordLeftWordIn);
            // Matches are removed and the result trimmed, so a lone space or punctuation mark
            // becomes empty; a pattern error also yields an empty string.
            keywordLeftWord = matcher.replaceAll("").trim();
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
            AppMethodBeat.o(28419);
            return "";
        }
        AppMethodBeat.o(28419);
        return keywordLeftWord;
    }
}
