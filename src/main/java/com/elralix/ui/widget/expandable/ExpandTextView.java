/*
 * Text view that collapses long text to a line limit and adds a grey label after an ellipsis.
 * setCloseText measures the text with a StaticLayout at the width given by setLayoutWidth. It cuts
 * the text at the last allowed line, then drops characters until the text, ellipsis and label fit,
 * and records in truncated whether it cut anything. toggle switches between the full stored text
 * with no line cap and a truncated view that is measured again. setLayoutWidth has to get the real
 * width before setCloseText, because every measurement uses that width minus padding.
 */
package com.elralix.ui.widget.expandable;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可扩展的TextView - 根据宽度及行数限制自动折叠
 */
public class ExpandTextView extends AppCompatTextView {
    /**
     * 文字的布局宽度
     */
    private int layoutWidth = 0;

    /**
     * TextView的最大行数
     */
    private int contentMaxLines = 3;

    /**
     * 全部文字显示的样式字符
     */
    private SpannableString ellipsisSpan = null;

    /**
     * 全文展开标签
     */
    private String expandLabel = "全部";

    /**
     * 展开文字
     */
    private String closeText;

    /**
     * 当前文本是否可以展开
     */
    private boolean truncated = false;

    /**
     * 是否展开全文
     */
    private boolean expanded = false;

    public ExpandTextView(Context context) {
        super(context);
        buildEllipsisSpan();
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildEllipsisSpan();
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildEllipsisSpan();
    }

    /**
     * 折叠的文字的最大行数
     *
     * @param maxLines 最大行数
     */
    public void setContentMaxLines(int maxLines) {
        this.contentMaxLines = maxLines;
        this.setMaxLines(contentMaxLines);
    }

    /**
     * 设置文字的布局宽度
     *
     * @param width 布局宽度
     */
    public void setLayoutWidth(int width) {
        this.layoutWidth = width;
    }

    /**
     * The colour span covers the whole label, so only the appended label is grey.
     */
    private void buildEllipsisSpan() {
        // 全部文字展示区域
        ellipsisSpan = new SpannableString(expandLabel);
        ForegroundColorSpan cs = new ForegroundColorSpan(0xff9b9b9b);
        ellipsisSpan.setSpan(cs, 0, expandLabel.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * 设置展开时文本
     *
     * @param closeText 文本
     */
    public void setCloseText(CharSequence closeText) {
        if (ellipsisSpan == null) {
            buildEllipsisSpan();
        }
        this.closeText = closeText.toString();
        // If maxLines stays -1, no truncation is tried and truncated becomes false.
        int maxLines = -1;
        if (Build.VERSION.SDK_INT >= 16) {
            maxLines = getMaxLines();
        } else {
            maxLines = contentMaxLines;
        }

        String standard = new StringBuilder(this.closeText).toString();
        String text = standard;
        boolean truncated = true;
        boolean textModified = false;
        if (maxLines != -1) {
            Layout layout = createLayout(text);
            if (layout.getLineCount() > maxLines) {
                String tempText = this.closeText;
                // First cut at the end offset of the last allowed line. With maxLines 3 this is
                // getLineEnd(2), the end of the third line.
                text = tempText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
                // Concatenating with ellipsisSpan uses its label text, so each measurement
                // includes the ellipsis and the label. The loop drops one trailing character per
                // pass until everything fits in maxLines lines.
                while (createLayout(text + "..." + ellipsisSpan).getLineCount() > maxLines) {
                    int lastSpace = text.length() - 1;
                    // Stops once text is empty, so substring is never called with -1.
                    if (lastSpace == -1) {
                        break;
                    }
                    text = text.substring(0, lastSpace);
                }
                text = text + "...";
                textModified = true;
            } else {
                truncated = false;
            }
        } else {
            truncated = false;
        }
        // setText followed by append keeps the colour span on the label alone.
        setText(text);
        if (textModified) {
            append(ellipsisSpan);
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        this.truncated = truncated;
    }

    private Layout createLayout(String text) {
        Layout layout;
        if (Build.VERSION.SDK_INT >= 16) {
            // Measuring width is layoutWidth minus the horizontal padding: 1000 with 20 px on each
            // side gives 960.
            layout = new StaticLayout(text, getPaint(), layoutWidth - getPaddingLeft() - getPaddingRight(),
                    Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        } else {
            layout = new StaticLayout(text, getPaint(), layoutWidth - getPaddingLeft() - getPaddingRight(),
                    Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        }
        return layout;
    }

    /**
     * Expanding shows the stored text with no line cap. Collapsing restores contentMaxLines and
     * runs setCloseText again, so truncated is recomputed only on collapse.
     */
    public void toggle() {
        if (expanded) {
            setMaxLines(contentMaxLines);
            setCloseText(closeText);
        } else {
            setMaxLines(Integer.MAX_VALUE);
            setText(closeText);
        }
        expanded = !expanded;
    }

    public boolean isTruncated() {
        return truncated;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
