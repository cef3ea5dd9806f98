/*
 * Style holder for one rich-text block. It keeps the ordered list of text and image pieces and the
 * settings for the whole paragraph, such as line spacing, first-line indent and alignment. It also
 * keeps shared label settings for corners, border, padding and gradient colours, and
 * toRichTextString turns the whole holder into a string through RichTextModelUtils.toJson.
 */
package com.bx.jrich.model;

import com.bx.jrich.RichTextModelUtils;
import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.Serializable;
import java.util.List;

public class ButterflyStyleInfo implements Serializable {
    /**
     * Each element's type field (0 text, 1 image) tells which subclass it is.
     */
    public List<ButterflyContentInfo> richtextlist;//ButterflyTextInfo/ButterflyImageInfo
    //********** 整体样式 ***************
    public Double linespacing;//行间距
    public Double firstlineheadindent;//首行缩进
    public Integer alignment;//对齐方式
    //文本垂直对齐方式
    public Integer verticalalignment;

    //********** 标签公共样式 **************
    public Integer rectcorner;
    public Double cornerradius;
    public String bordercolor;
    public Double borderwidth;
    public String labelcolor;
    //内边距
    public Double padding;
    public Double paddingleft;
    public Double paddingright;
    public Double paddingtop;
    public Double paddingbottom;
    //渐变色
    public Integer gradientorientation;
    public String startcolor;
    public String endcolor;

    /**
     * 转换成JRichText文本富文本字符串
     */
    public String toRichTextString() {
        AppMethodBeat.i(32333);
        String richTextStr = RichTextModelUtils.toJson(this);
        AppMethodBeat.o(32333);
        return richTextStr;
    }
}
