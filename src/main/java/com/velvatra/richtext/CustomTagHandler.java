/*
 * Applies font sizes to text parsed from HTML. When a font tag opens, the current output length
 * and its size attribute are pushed onto two parallel stacks. When the tag closes, both are popped
 * and a size span in dip is set over the text written since. Because the stacks pair each close
 * with the most recent open, nested font tags each get their own span. Every other tag is ignored,
 * and handleTag returns false in every case.
 */
package com.velvatra.richtext;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.Stack;

import org.xml.sax.Attributes;

public class CustomTagHandler implements HtmlParser.TagHandler {

    /**
     * Output offsets where each still-open font tag began, kept at the same depth as fontSizes.
     */
    private Stack<Integer> startIndexes;
    /**
     * Raw size attribute strings, checked for null or empty only when the tag closes.
     */
    private Stack<String> fontSizes;

    public CustomTagHandler() {
        AppMethodBeat.i(13671);
        startIndexes = new Stack<>();
        fontSizes = new Stack<>();
        AppMethodBeat.o(13671);
    }

    @Override
    public boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes) {
        AppMethodBeat.i(13672);

        if (opening) {
            handleStartTag(tag, output, attributes);
        } else {
            handleEndTag(tag, output, attributes);
        }

        AppMethodBeat.o(13672);
        return false;
    }

    private void handleStartTag(String tag, Editable output, Attributes attributes) {
        AppMethodBeat.i(13673);

        //font
        if (tag.equalsIgnoreCase("font")) {
            openFont(output, attributes);
        }

        AppMethodBeat.o(13673);
    }

    private void handleEndTag(String tag, Editable output, Attributes attributes) {
        AppMethodBeat.i(13674);

        //font
        if (tag.equalsIgnoreCase("font")) {
            closeFont(output);
        }

        AppMethodBeat.o(13674);
    }

    private void openFont(Editable output, Attributes attributes) {
        AppMethodBeat.i(13675);
        // The current length is where the tag's content will start in the output.
        startIndexes.push(output.length());
        fontSizes.push(HtmlParser.getAttributeValue(attributes, "size"));
        AppMethodBeat.o(13675);
    }

    private void closeFont(Editable output) {
        AppMethodBeat.i(13676);

        // A closing tag with no matching opening tag makes pop throw EmptyStackException.
        String size = fontSizes.pop();
        // 起始位置与 size 成对入栈，需同时出栈
        int start = startIndexes.pop();
        if (!TextUtils.isEmpty(size)) {
            int sizeInt;
            try {
                sizeInt = Integer.parseInt(size);
            } catch (Exception e) {
                e.printStackTrace();
                // A non-numeric size, such as "large", falls back to 12, the same as the default
                // case.
                sizeInt = 12;
            }
            int sp_size;
            // Maps HTML sizes 1 to 7 onto sp values. Size 3, and anything outside 1 to 7, gives
            // 12; for example "5" gives 18.
            switch (sizeInt) {
                case 1:
                    sp_size = 9;
                    break;
                case 2:
                    sp_size = 10;
                    break;
                case 4:
                    sp_size = 14;
                    break;
                case 5:
                    sp_size = 18;
                    break;
                case 6:
                    sp_size = 24;
                    break;
                case 7:
                    sp_size = 36;
                    break;
                default:
                    sp_size = 12;
            }
            // The second argument, true, makes the size count in dip rather than pixels.
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(sp_size, true);

            // With EXCLUSIVE_EXCLUSIVE, text inserted later at either edge does not take this
            // size; an empty tag gives a zero-length span.
            output.setSpan(span, start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        AppMethodBeat.o(13676);
    }

}
