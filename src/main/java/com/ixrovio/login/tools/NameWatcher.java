/*
 * Limits an EditText by a weighted length in which each char position whose code point is 0 to 255
 * counts 1 and any other counts 2. onTextChanged weighs the whole text with getCharLength. When
 * the weight passes maxLength, it shows a toast, shortens only the span just inserted with
 * truncateToLength, and writes the text back with the cursor restored. setText calls the watcher
 * again; that pass finds the weight within the limit and changes nothing.
 */
package com.ixrovio.login.tools;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.lux.widget.toast.LuxToast;

public class NameWatcher implements TextWatcher {
    private int maxLength = 10;
    private EditText editText;

    /**
     * 可输入中文的输入框，中文按2个长度、英文按1个长度计算，总长度最多为maxLength
     *
     * @param editText  输入框
     * @param maxLength 最大长度
     */
    public NameWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        AppMethodBeat.i(353);
        String chStr = s.toString();
        int letterLength = getCharLength(chStr);
        if (letterLength > maxLength) {
            LuxToast.show("最多8个汉字或16个字符");
            // The inserted span may use maxLength minus the weight outside it: with maxLength 10,
            // "abcdefgh" plus a pasted "中文" weighs 12, the outside weighs 8, so 2 is left and only
            // "中" is kept.
            chStr = truncateToLength(s.subSequence(start, start + count), maxLength - (letterLength - getCharLength(s.subSequence(start, start + count).toString())));//汉字换算成2个英文字母的长度
            if (start + count == s.length()) {
                // 修改的是最后一个字符
                editText.setText(String.format("%s%s", s.subSequence(0, start), chStr));
                editText.setSelection(editText.getText().length());
            } else {
                editText.setText(String.format("%s%s%s", s.subSequence(0, start), chStr, s.subSequence(start + count, s.length())));
                // Inside the text the cursor goes right after the kept part, clamped to the new
                // length.
                if (start + chStr.length() >= editText.getText().length()) {
                    editText.setSelection(editText.getText().length());
                } else {
                    editText.setSelection(start + chStr.length());
                }
            }
        }
        AppMethodBeat.o(353);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 获取字符串长度（中文占len（2）位，英文占len（1）位）
     *
     * @param str 字符串
     * @return 长度
     */
    public int getCharLength(String str) {
        AppMethodBeat.i(354);
        int valueLength = 0;
        for (int i = 0; i < str.length(); i++) {
            // The loop steps one char at a time, so a supplementary code point is counted at its
            // high and again at its low surrogate, 4 in all.
            int s = Character.codePointAt(str, i);
            // 汉字占两个长度
            if (s >= 0 && s <= 255) {
                valueLength++;
            } else {
                valueLength += 2;
            }
        }
        AppMethodBeat.o(354);
        return valueLength;
    }

    /**
     * 将CharSequence截取到真正的长度
     *
     * @param s      原字符序列
     * @param length 真正的长度(char count)
     * @return 截取后的字符串
     */
    private String truncateToLength(CharSequence s, int length) {
        AppMethodBeat.i(357);
        StringBuilder actual = new StringBuilder();
        int calculatedLength = 0;
        for (int i = 0; i < s.length(); i++) {
            // A code point up to 255 is refused once the budget is full, and a wider one adds 2
            // per char and is refused if that overflows; for budget 3, "a中b" keeps "a中".
            int codePoint = Character.codePointAt(s, i);
            if (codePoint >= 0 && codePoint <= 255) {
                if (calculatedLength >= length) {
                    String string = actual.toString();
                    AppMethodBeat.o(357);
                    return string;
                }
                calculatedLength++;
            } else {
                calculatedLength += 2 * Character.charCount(codePoint);
                if (calculatedLength > length) {
                    String string = actual.toString();
                    AppMethodBeat.o(357);
                    return string;
                }
            }
            actual.appendCodePoint(codePoint);
            // Skips the low surrogate so that each code point is appended once.
            i += Character.charCount(codePoint) - 1;
        }
        String string = actual.toString();
        AppMethodBeat.o(357);
        return string;
    }
}
