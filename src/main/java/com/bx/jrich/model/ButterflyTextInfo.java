/*
 * Text piece of rich text carrying the string with font, size, colours, style, strike-through,
 * underline and kerning; the constructor sets the inherited type to 0.
 */
package com.bx.jrich.model;

import com.bx.soraka.trace.core.AppMethodBeat;

public class ButterflyTextInfo extends ButterflyContentInfo {
    public String text;
    public String fontname;//字体名称
    public Double textsize;//字体大小
    public String textcolor;//字体颜色
    public String backgroundcolor;//字体背景颜色
    public String textstyle;//字型
    public Boolean strikethrough;//删除线
    public Boolean underline;//下划线
    public Double kerning;//字间距


    public ButterflyTextInfo() {
        AppMethodBeat.i(32334);
        type = 0;
        AppMethodBeat.o(32334);
    }

}
