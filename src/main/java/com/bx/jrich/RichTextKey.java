/*
 * Lowercase string constants naming the style and content keys of the rich-text configuration,
 * plus lookup tables from digits and capital letters to icon-font characters. The maps are filled
 * once in the static block. keyAliases is created there with no entries.
 */
package com.bx.jrich;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.HashMap;

/**
 * <pre>
 *     desc   : 配置表 key
 * </pre>
 */
public class RichTextKey {
    public final static String textSize = "textsize";
    public final static String fontName = "fontname";
    public final static String height = "height";
    public final static String width = "width";

    public final static String url = "url";
    public final static String imageName = "imagename";
    public final static String link = "link";
    public final static String linkAction = "linkaction";

    public final static String alignment = "alignment";
    public final static String verticalAlignment = "verticalalignment";
    public final static String lineSpacing = "linespacing";
    public final static String richTextList = "richtextlist";

    public final static String labelColor = "labelcolor";
    public final static String startColor = "startcolor";
    public final static String endColor = "endcolor";
    public final static String gradientOrientation = "gradientorientation";
    public final static String cornerRadius = "cornerradius";
    public final static String rectCorner = "rectcorner";
    public final static String borderColor = "bordercolor";
    public final static String borderWidth = "borderwidth";
    public final static String firstLineHeadIndent = "firstlineheadindent";
    public final static String padding = "padding";
    public final static String paddingTop = "paddingtop";
    public final static String paddingRight = "paddingright";
    public final static String paddingBottom = "paddingbottom";
    public final static String paddingLeft = "paddingleft";

    /**
     * Read by RichTextDeserializer to choose the content class; the value 1 selects the image
     * type.
     */
    public final static String typeKey = "type";
    public final static String text = "text";
    public final static String textStyle = "textstyle";
    public final static String kerning = "kerning";
    public final static String backgroundColor = "backgroundcolor";
    public final static String textColor = "textcolor";
    public final static String strikethrough = "strikethrough";
    public final static String underline = "underline";

    /**
     * Maps a key to an alternative spelling; RichTextDeserializer looks up the alias of typeKey
     * when "type" is absent.
     */
    static final HashMap<String, String> keyAliases;

    // 数字、字母与图标字体字符的映射
    static final HashMap<String, String> digitGlyphs;

    /**
     * Keys are single capital letters A to Z only, so lowercase letters and any other characters
     * are absent and get returns null.
     */
    static final HashMap<String, String> letterGlyphs;

    static {
        AppMethodBeat.i(31822);
        keyAliases = new HashMap<String, String>();
        digitGlyphs = new HashMap<String, String>();
        digitGlyphs.put("0", "\ue90e");
        digitGlyphs.put("1", "\ue90f");
        digitGlyphs.put("2", "\ue910");
        digitGlyphs.put("3", "\ue911");
        digitGlyphs.put("4", "\ue912");
        digitGlyphs.put("5", "\ue913");
        digitGlyphs.put("6", "\ue914");
        digitGlyphs.put("7", "\ue915");
        digitGlyphs.put("8", "\ue916");
        digitGlyphs.put("9", "\ue917");
        digitGlyphs.put(".", "\ue918");
        letterGlyphs = new HashMap<String, String>();
        letterGlyphs.put("A", "\ue938");
        letterGlyphs.put("B", "\ue939");
        letterGlyphs.put("C", "\ue93a");
        letterGlyphs.put("D", "\ue93b");
        letterGlyphs.put("E", "\ue93c");
        letterGlyphs.put("F", "\ue93d");
        letterGlyphs.put("G", "\ue93e");
        letterGlyphs.put("H", "\ue93f");
        letterGlyphs.put("I", "\ue940");
        letterGlyphs.put("J", "\ue941");
        letterGlyphs.put("K", "\ue942");
        letterGlyphs.put("L", "\ue943");
        letterGlyphs.put("M", "\ue944");
        letterGlyphs.put("N", "\ue945");
        letterGlyphs.put("O", "\ue92e");
        letterGlyphs.put("P", "\ue92f");
        letterGlyphs.put("Q", "\ue946");
        letterGlyphs.put("R", "\ue947");
        letterGlyphs.put("S", "\ue948");
        letterGlyphs.put("T", "\ue932");
        letterGlyphs.put("U", "\ue949");
        letterGlyphs.put("V", "\ue94a");
        letterGlyphs.put("W", "\ue94b");
        letterGlyphs.put("X", "\ue94c");
        letterGlyphs.put("Y", "\ue94d");
        letterGlyphs.put("Z", "\ue94e");
        AppMethodBeat.o(31822);
    }
}
