/*
 * Turns a text description into a RichTextModel whose text is a styled, optionally image-framed
 * and ellipsized SpannableStringBuilder. The input text is read as a JSON object, a JSON array or
 * plain text. A JSON object with a richtextlist also supplies background, line spacing, indent and
 * padding values, and the chosen content goes to RichTextUtils.buildSpannable. The resulting
 * builder then gets line-spacing, indent and typeface spans and an optional processor pass. After
 * that, buildTextWithImages adds start and end image spans and, through layoutTextWithContext,
 * trims the text to a width and line count. Measuring uses one shared JRichTextView paint and a
 * cached reflective StaticLayout constructor, both held in static fields and used under the class
 * lock.
 */
package com.bx.jrich;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;

import com.bx.jrich.model.ImageModel;
import com.bx.soraka.trace.core.AppMethodBeat;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONArray;
import org.json.JSONObject;

public class RichTextPicassoUtils {
    /**
     * Cached by ellipsizeToLines on pre-M devices together with textDirectionHeuristic; both are
     * looked up again whenever either is null.
     */
    private static Constructor staticLayoutConstructor;
    private static Object textDirectionHeuristic;
    /**
     * Created on first use by getMeasurePaint and shared by every measurement, so it is touched
     * only while the class lock is held.
     */
    private static JRichTextView measureView;

    /**
     * Builds the model in one pass; null or empty text yields a model with an empty text builder
     * and nothing else assigned here. AppMethodBeat.i and o bracket the method with the same
     * number, and each return calls o first.
     */
    public static RichTextModel createRichTextModel(Context context, TextViewInfo textViewInfo) {
        AppMethodBeat.i(31827);
        RichTextModel richTextModel = new RichTextModel();
        if (textViewInfo != null && !RichTextUtils.isEmpty((CharSequence) textViewInfo.text)) {
            // Default line spacing from the view info; a JSON linespacing below replaces it.
            richTextModel.lineSpacing = RichTextUtils.getLineSpacing(textViewInfo.lineSpacing, textViewInfo.autoScale);
            boolean simpleFormat = false;
            Object content;
            int verticalAlignment = 0;
            // Braces mark a JSON object; if parsing fails, the raw string becomes the content
            // instead.
            if (textViewInfo.text.startsWith("{") && textViewInfo.text.endsWith("}")) {
                simpleFormat = true;
                try {
                    JSONObject jsonObject = new JSONObject(textViewInfo.text);
                    content = jsonObject;
                    // Only an object with richtextlist is treated as a full description:
                    // simpleFormat turns off and the list, not the object, becomes the content. An
                    // object without it is passed on whole with simpleFormat still true.
                    if (RichTextUtils.has(jsonObject, "richtextlist")) {
                        simpleFormat = false;
                        richTextModel.background = applyLabelStyle(context, jsonObject, textViewInfo.background);
                        verticalAlignment = RichTextUtils.getInt(jsonObject, "verticalalignment");
                        if (RichTextUtils.has(jsonObject, "linespacing")) {
                            // JSON line spacing is given in dp and is converted to pixels before
                            // the same scaling that the default receives.
                            richTextModel.lineSpacing = RichTextUtils.getLineSpacing((float) RichTextUtils.dp2px(context, (float) RichTextUtils.getDouble(jsonObject, "linespacing")), textViewInfo.autoScale);
                        }
                        if (RichTextUtils.has(jsonObject, "alignment")) {
                            int alignment = RichTextUtils.getInt(jsonObject, "alignment");
                            // Unknown alignment codes, or a null table, leave cornerRadius unset.
                            if (RichTextUtils.alignments != null && RichTextUtils.alignments.indexOfKey(alignment) >= 0) {
                                richTextModel.cornerRadius = RichTextUtils.alignments.get(alignment);
                            }
                        }
                        // The indent read here is converted from dp and stored in textSize; a
                        // non-null firstLineIndent replaces it again further down.
                        if (RichTextUtils.has(jsonObject, "firstlineheadindent") || textViewInfo.firstLineIndent != null) {
                            double indent = RichTextUtils.dp2px(context, (float) RichTextUtils.getDouble(jsonObject, "firstlineheadindent"));
                            // Double.compare only reports NaN as not less than NaN
                            if (Double.compare(indent, Double.NaN) >= 0) {
                                indent = 0.0d;
                            }
                            richTextModel.textSize = indent;
                        }
                        // Per-side padding keys are read only when usesUniformPadding is false;
                        // otherwise a single padding value goes to alignment. Each value is
                        // converted from dp to pixels.
                        if (!RichTextUtils.usesUniformPadding(jsonObject)) {
                            if (RichTextUtils.has(jsonObject, "paddingtop")) {
                                richTextModel.verticalAlignment = RichTextUtils.dp2px(context, RichTextUtils.getInt(jsonObject, "paddingtop"));
                            }
                            if (RichTextUtils.has(jsonObject, "paddingright")) {
                                richTextModel.textColor = RichTextUtils.dp2px(context, RichTextUtils.getInt(jsonObject, "paddingright"));
                            }
                            if (RichTextUtils.has(jsonObject, "paddingbottom")) {
                                richTextModel.backgroundColor = RichTextUtils.dp2px(context, RichTextUtils.getInt(jsonObject, "paddingbottom"));
                            }
                            if (RichTextUtils.has(jsonObject, "paddingleft")) {
                                richTextModel.borderColor = RichTextUtils.dp2px(context, RichTextUtils.getInt(jsonObject, "paddingleft"));
                            }
                        } else if (RichTextUtils.has(jsonObject, "padding")) {
                            richTextModel.alignment = RichTextUtils.dp2px(context, RichTextUtils.getInt(jsonObject, "padding"));
                        }
                        content = RichTextUtils.getJsonArray(jsonObject, "richtextlist");
                    }
                    // Set after any successful object parse, with or without richtextlist.
                    richTextModel.underlined = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    content = textViewInfo.text;
                }
            } else if (textViewInfo.text.startsWith("[") && textViewInfo.text.endsWith("]")) {
                try {
                    Object jsonArray = new JSONArray(textViewInfo.text);
                    richTextModel.underlined = true;
                    content = jsonArray;
                } catch (Exception e) {
                    e.printStackTrace();
                    content = textViewInfo.text;
                }
                simpleFormat = true;
            } else {
                content = textViewInfo.text;
                simpleFormat = true;
            }
            richTextModel.kerning = RichTextUtils.getTextSize(textViewInfo.textSize, textViewInfo.autoScale);
            richTextModel.borderWidth = RichTextUtils.getTextColor(textViewInfo.textColor, textViewInfo.autoScale || textViewInfo.forceScale);
            // An int converted to double is never NaN, so a non-null firstLineIndent sets textSize
            // to its integer part, overriding any JSON indent.
            if (textViewInfo.firstLineIndent != null) {
                if (Double.compare(textViewInfo.firstLineIndent.intValue(), Double.NaN) < 0) {
                    richTextModel.textSize = (double) textViewInfo.firstLineIndent.intValue();
                } else {
                    richTextModel.textSize = 0.0d;
                }
            }
            // verticalAlignment is the JSON value read above, or 0 for simple formats; the
            // returned model also carries the line height used later to size image spans.
            SpannableStringModel spannableStringModel = RichTextUtils.buildSpannable(context, textViewInfo.text, content, textViewInfo.textSize, verticalAlignment, textViewInfo.updateListener, textViewInfo.autoScale, textViewInfo.forceScale, simpleFormat);
            SpannableStringBuilder spannableStringBuilder = spannableStringModel.builder;

            // The pre-M layout in ellipsizeToLines gets no line spacing, so on those versions
            // spacing is set here as a span over the whole text.
            if (Build.VERSION.SDK_INT < 23 && spannableStringBuilder != null && richTextModel.lineSpacing != null) {
                spannableStringBuilder.setSpan(RichTextUtils.createLineSpacingSpan(richTextModel.lineSpacing.floatValue(), spannableStringBuilder.length(), textViewInfo.maxLines), 0, spannableStringBuilder.length(), 17);
            }
            // The indent is applied only when one of the two sources above set textSize.
            if (spannableStringBuilder != null && richTextModel.textSize != null) {
                RichTextUtils.applyFirstLineIndent(spannableStringBuilder, richTextModel.textSize.doubleValue());
            }
            // Loads the typeface map before the lookup so that a known fontName can be found.
            RichTextUtils.loadTypefaces(context);
            // The font span covers the whole text and is skipped for names missing from the map.
            if (!(spannableStringBuilder == null || !RichTextUtils.typefaces.containsKey(textViewInfo.fontName) || spannableStringBuilder == null)) {
                spannableStringBuilder.setSpan(new CustomTypefaceSpan("", RichTextUtils.typefaces.get(textViewInfo.fontName)), 0, spannableStringBuilder.length(), 33);
            }
            // A processor may return a different builder, which replaces the current one; it
            // receives the text size converted to pixels.
            if (textViewInfo.textProcessor != null) {
                spannableStringBuilder = textViewInfo.textProcessor.process(spannableStringBuilder, RichTextUtils.dp2px(context, RichTextUtils.getTextSize(textViewInfo.textSize, textViewInfo.autoScale)));
            }

            // The last step adds images and ellipsizing, using the line height from buildSpannable
            // to size the image spans.
            richTextModel.text = buildTextWithImages(context, spannableStringBuilder, textViewInfo.ellipsize, textViewInfo.startImage, textViewInfo.endImage, textViewInfo.textSize, textViewInfo.typeface, textViewInfo.maxWidth, textViewInfo.maxLines, textViewInfo.lineSpacing, textViewInfo.truncateAt, spannableStringModel.lineHeight, verticalAlignment, textViewInfo.updateListener);
            AppMethodBeat.o(31827);
            return richTextModel;
        }
        richTextModel.text = new SpannableStringBuilder();
        AppMethodBeat.o(31827);
        return richTextModel;
    }

    /**
     * Styles a background drawable from labelcolor, cornerradius, bordercolor and borderwidth,
     * reusing the passed drawable or creating one when it is null. Keys that are absent or zero
     * keep the drawable's current settings, and a null object returns the drawable untouched.
     */
    public static GradientDrawable applyLabelStyle(Context context, JSONObject jsonObject, GradientDrawable gradientDrawable) {
        AppMethodBeat.i(31829);
        if (gradientDrawable == null) {
            gradientDrawable = new GradientDrawable();
        }
        if (jsonObject == null) {
            AppMethodBeat.o(31829);
            return gradientDrawable;
        }
        String labelColor = RichTextUtils.getString(jsonObject, "labelcolor");
        if (!TextUtils.isEmpty(labelColor)) {
            try {
                // An unparseable label colour falls back to 0, which is fully transparent.
                gradientDrawable.setColor(Color.parseColor(labelColor));
            } catch (Exception e) {
                gradientDrawable.setColor(0);
            }
        }
        float cornerRadius = (float) RichTextUtils.getDouble(jsonObject, "cornerradius");
        // Radius and border width are in dp and are converted to pixels.
        if (cornerRadius != 0.0f) {
            gradientDrawable.setCornerRadius(RichTextUtils.dp2px(context, cornerRadius));
        }
        String borderColor = RichTextUtils.getString(jsonObject, "bordercolor");
        float borderWidth = (float) RichTextUtils.getDouble(jsonObject, "borderwidth");
        // A stroke needs both a colour and a nonzero width; a bad colour string leaves the stroke
        // as it was.
        if (!(RichTextUtils.isEmpty((CharSequence) borderColor) || borderWidth == 0.0f)) {
            try {
                gradientDrawable.setStroke(RichTextUtils.dp2px(context, borderWidth), Color.parseColor(borderColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppMethodBeat.o(31829);
        return gradientDrawable;
    }

    /**
     * Wraps the text with optional start and end image spans and fits it to the width left over.
     * With neither image, the text is laid out only when ellipsize is set and is otherwise
     * returned as given; with any image, it is always laid out.
     */
    public static SpannableStringBuilder buildTextWithImages(Context context, SpannableStringBuilder spannableStringBuilder, boolean ellipsize, ImageModel startImage, ImageModel endImage, float textSize, Typeface typeface, float maxWidth, int maxLines, float lineSpacing, TextUtils.TruncateAt truncateAt, int lineHeight, int verticalAlignment, TextUpdateListener textUpdateListener) {
        AppMethodBeat.i(31830);
        // An image whose sourceType is 2 counts as absent: it takes no width and gets no span.
        float startWidth = (startImage == null || startImage.sourceType == 2) ? 0 : RichTextUtils.dp2px(context, startImage.width);
        float endWidth = (endImage == null || endImage.sourceType == 2) ? 0 : RichTextUtils.dp2px(context, endImage.width);
        if (startWidth == 0 && endWidth == 0) {
            if (ellipsize) {
                SpannableStringBuilder laidOutText = layoutTextWithContext(context, spannableStringBuilder, textSize, typeface, maxWidth, startWidth, endWidth, maxLines, lineSpacing, truncateAt);
                AppMethodBeat.o(31830);
                return laidOutText;
            }
            AppMethodBeat.o(31830);
            return spannableStringBuilder;
        }
        SpannableStringBuilder result = new SpannableStringBuilder();
        // Without a start image the text is measured with no margin; startWidth is 0 here, but
        // endWidth still shrinks the ellipsize width.
        if (startImage == null || startImage.sourceType == 2) {
            result.append(layoutTextWithContext(context, spannableStringBuilder, textSize, typeface, maxWidth, startWidth, endWidth, maxLines, lineSpacing, truncateAt));
        } else {
            result.append(RichTextUtils.createImageSpan(context, startImage, lineHeight, verticalAlignment, textUpdateListener));
            // Reserve room for the start image while measuring, then drop the margin again
            LeadingMarginSpan.Standard standard = new LeadingMarginSpan.Standard(RichTextUtils.dp2px(context, startImage.width), 0);
            // The span is set on the caller's builder; if layout returns that same builder,
            // removeSpan below clears it from the caller's text too.
            spannableStringBuilder.setSpan(standard, 0, spannableStringBuilder.length(), 33);
            SpannableStringBuilder laidOutText = layoutTextWithContext(context, spannableStringBuilder, textSize, typeface, maxWidth, startWidth, endWidth, maxLines, lineSpacing, truncateAt);
            laidOutText.removeSpan(standard);
            result.append(laidOutText);
        }
        if (!(endImage == null || endImage.sourceType == 2)) {
            // The end image follows the text, after any ellipsis.
            result.append(RichTextUtils.createImageSpan(context, endImage, lineHeight, verticalAlignment, textUpdateListener));
        }
        AppMethodBeat.o(31830);
        return result;
    }

    /**
     * Holds the class lock across both calls because getMeasurePaint returns the shared view's
     * paint, which another thread could restyle between fetching it and measuring.
     */
    public static SpannableStringBuilder layoutTextWithContext(Context context, SpannableStringBuilder spannableStringBuilder, float textSize, Typeface typeface, float maxWidth, float startWidth, float endWidth, int maxLines, float lineSpacing, TextUtils.TruncateAt truncateAt) {
        AppMethodBeat.i(31831);
        SpannableStringBuilder ellipsizeToLines;
        synchronized (RichTextPicassoUtils.class) {
            ellipsizeToLines = ellipsizeToLines(getMeasurePaint(context, textSize, typeface), spannableStringBuilder, maxWidth, startWidth, endWidth, maxLines, lineSpacing, truncateAt);
        }
        AppMethodBeat.o(31831);
        return ellipsizeToLines;
    }

    /**
     * Shortens text so it fits maxLines lines of maxWidth, minus room for image widths. It returns
     * the original builder when the text already fits or when layout fails. A non-positive
     * maxWidth means an effectively unbounded width, and a non-positive maxLines means no line
     * limit.
     */
    public static synchronized SpannableStringBuilder ellipsizeToLines(TextPaint textPaint, SpannableStringBuilder spannableStringBuilder, float maxWidth, float startWidth, float endWidth, int maxLines, float lineSpacing, TextUtils.TruncateAt truncateAt) {
        SpannableStringBuilder result;
        SpannableStringBuilder fallback;
        synchronized (RichTextPicassoUtils.class) {
            AppMethodBeat.i(31832);
            float width = 2.14748365E9f;
            if (maxWidth > 0.0f) {
                width = maxWidth;
            }
            if (maxLines <= 0) {
                maxLines = Integer.MAX_VALUE;
            }
            // One line needs no layout: the text is ellipsized to the width less both image
            // widths, for example 300 - 24 - 16 = 260.
            if (maxLines == 1) {
                CharSequence ellipsized = TextUtils.ellipsize(spannableStringBuilder, textPaint, (width - startWidth) - endWidth, truncateAt, false, null);
                // When ellipsize hands back a SpannableStringBuilder it is returned directly;
                // otherwise an empty input comes back unchanged and anything else becomes a lone
                // ellipsis.
                if (ellipsized instanceof SpannableStringBuilder) {
                    result = (SpannableStringBuilder) ellipsized;
                    AppMethodBeat.o(31832);
                    return result;
                } else if (TextUtils.isEmpty(spannableStringBuilder)) {
                    AppMethodBeat.o(31832);
                    return spannableStringBuilder;
                } else {
                    result = new SpannableStringBuilder("…");
                    AppMethodBeat.o(31832);
                    return result;
                }
            }
            try {
                StaticLayout staticLayout;
                // From API 23 the public builder creates the layout, with the caller's line
                // spacing, no padding, and the same width for wrapping and ellipsizing.
                if (Build.VERSION.SDK_INT >= 23) {
                    staticLayout = StaticLayout.Builder.obtain(spannableStringBuilder, 0, spannableStringBuilder.length(), textPaint, (int) Math.ceil((double) width)).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(lineSpacing, 1.0f).setIncludePad(false).setBreakStrategy(1).setHyphenationFrequency(1).setMaxLines(maxLines).setEllipsize(truncateAt).setEllipsizedWidth((int) Math.ceil((double) width)).build();
                } else {
                    // The pre-M StaticLayout constructor with maxLines is hidden, so it is looked up once by reflection
                    if (staticLayoutConstructor == null || textDirectionHeuristic == null) {
                        Class directionHeuristicClass = Class.forName("android.text.TextDirectionHeuristic");
                        Class directionHeuristicsClass = Class.forName("android.text.TextDirectionHeuristics");
                        textDirectionHeuristic = directionHeuristicsClass.getField("FIRSTSTRONG_LTR").get(directionHeuristicsClass);
                        staticLayoutConstructor = StaticLayout.class.getConstructor(new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, TextPaint.class, Integer.TYPE, Layout.Alignment.class, directionHeuristicClass, Float.TYPE, Float.TYPE, Boolean.TYPE, TextUtils.TruncateAt.class, Integer.TYPE, Integer.TYPE});
                        staticLayoutConstructor.setAccessible(true);
                    }
                    // Spacing multiplier 1 and add 0 are passed here, so the lineSpacing argument
                    // is not used on this path.
                    staticLayout = (StaticLayout) staticLayoutConstructor.newInstance(new Object[]{spannableStringBuilder, Integer.valueOf(0), Integer.valueOf(spannableStringBuilder.length()), textPaint, Integer.valueOf((int) Math.ceil((double) width)), Layout.Alignment.ALIGN_NORMAL, textDirectionHeuristic, Float.valueOf(1.0f), Integer.valueOf(0), Boolean.valueOf(false), truncateAt, Integer.valueOf((int) Math.ceil((double) width)), Integer.valueOf(maxLines)});
                }
                // Fewer lines than maxLines means everything fits, and the text is returned as is.
                // Otherwise the widths of the allowed lines are summed, and the whole text is
                // ellipsized to that length as if on one line.
                if (maxLines <= staticLayout.getLineCount()) {
                    // Sum the widths of the visible lines; the last one may use the full width
                    float totalWidth = 0.0f;
                    // Example: width 300, maxLines 2 and a two-line layout whose first line
                    // measures 280 give 280 + 300 = 580; with startWidth 20, the text is cut to
                    // 560.
                    for (int lineIndex = 0; lineIndex < maxLines; lineIndex++) {
                        float lineWidth;
                        if (lineIndex < staticLayout.getLineCount() - 1) {
                            lineWidth = staticLayout.getLineWidth(lineIndex);
                        } else {
                            lineWidth = width;
                        }
                        // Widths are capped at the layout width; the negated test also replaces a
                        // NaN width.
                        if (!(lineWidth <= width)) {
                            lineWidth = width;
                        }
                        totalWidth += lineWidth;
                    }
                    CharSequence ellipsized = TextUtils.ellipsize(spannableStringBuilder, textPaint, (totalWidth - startWidth) - endWidth, truncateAt, false, null);
                    if (ellipsized instanceof SpannableStringBuilder) {
                        result = (SpannableStringBuilder) ellipsized;
                        AppMethodBeat.o(31832);
                        return result;
                    } else if (TextUtils.isEmpty(spannableStringBuilder)) {
                        AppMethodBeat.o(31832);
                        return spannableStringBuilder;
                    } else {
                        result = new SpannableStringBuilder("…");
                        AppMethodBeat.o(31832);
                        return result;
                    }
                } else {
                    AppMethodBeat.o(31832);
                    return spannableStringBuilder;
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                fallback = spannableStringBuilder;
                AppMethodBeat.o(31832);
                return fallback;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                fallback = spannableStringBuilder;
                AppMethodBeat.o(31832);
                return fallback;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                fallback = spannableStringBuilder;
                AppMethodBeat.o(31832);
                return fallback;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                fallback = spannableStringBuilder;
                AppMethodBeat.o(31832);
                return fallback;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                fallback = spannableStringBuilder;
                AppMethodBeat.o(31832);
                return fallback;
            } catch (InstantiationException e) {
                e.printStackTrace();
                fallback = spannableStringBuilder;
                AppMethodBeat.o(31832);
                return fallback;
            } catch (Exception e) {
                e.printStackTrace();
                fallback = spannableStringBuilder;
                AppMethodBeat.o(31832);
                return fallback;
            }
        }
    }

    /**
     * One view is created from the first caller's application context and reused; typeface, strike-through and
     * underline are reset on each call so an earlier caller's settings never carry over.
     */
    public static synchronized TextPaint getMeasurePaint(Context context, float textSize, Typeface typeface) {
        TextPaint paint;
        synchronized (RichTextPicassoUtils.class) {
            AppMethodBeat.i(31833);
            if (measureView == null) {
                measureView = new JRichTextView(context.getApplicationContext());
            }
            // setTypeface(null) clears the view's own typeface before the paint receives the
            // requested one, which may itself be null.
            measureView.setTypeface(null);
            // Changing the view's size updates the same paint that is returned.
            measureView.setTextSize(1, textSize);
            measureView.getPaint().setStrikeThruText(false);
            measureView.getPaint().setUnderlineText(false);
            measureView.getPaint().setTypeface(typeface);
            // The returned paint belongs to the shared view, so its settings last only until the
            // next call.
            paint = measureView.getPaint();
            AppMethodBeat.o(31833);
        }
        return paint;
    }
}
