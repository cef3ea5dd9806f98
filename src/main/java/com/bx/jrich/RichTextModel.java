/*
 * Plain holder for one piece of styled text: the spannable text, an optional gradient background
 * and style values. The boxed fields can be null, which is distinct from zero, while underlined is
 * a primitive and defaults to false.
 */
package com.bx.jrich;

import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;

/**
 * <pre>
 *     desc   : 样式配置
 * </pre>
 */
public class RichTextModel {

    public SpannableStringBuilder text;
    public GradientDrawable background;

    public Integer textColor;
    public Integer backgroundColor;
    public Integer borderColor;

    public boolean underlined;
    public Double textSize;
    public Float lineSpacing;
    public Integer cornerRadius;
    public Integer borderWidth;
    public Float kerning;

    public Integer alignment;
    public Integer verticalAlignment;
}
