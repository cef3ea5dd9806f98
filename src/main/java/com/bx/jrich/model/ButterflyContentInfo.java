/*
 * Common base for one rich-text piece: subclass constructors set type (0 text, 1 image), the link
 * fields are shared, and toRichTextString returns the object serialized by
 * RichTextModelUtils.toJson.
 */
package com.bx.jrich.model;

import com.bx.jrich.RichTextModelUtils;
import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.Serializable;

public class ButterflyContentInfo implements Serializable {
    public Integer type;//ButterflyTextInfo 为 0，ButterflyImageInfo 为 1
    public String link;
    public String linkaction;

    /**
     * 转换成JRichText文本富文本字符串
     */
    public String toRichTextString() {
        AppMethodBeat.i(32330);
        String richTextStr = RichTextModelUtils.toJson(this);
        AppMethodBeat.o(32330);
        return richTextStr;
    }
}
