package com.mivomex.common.view.expandabletextview;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.mivomex.common.view.expandabletextview.app.StatusType;

/**
 * A text that, folded, shows its first lines ending in "展开"; a tap shows all of it ending in
 * "收起", and a tap there folds it again. Text that fits in the folded lines, or a view whose
 * folding is off (setNeedExpend(false)), shows in full.
 */
public class ExpandableTextView extends AppCompatTextView {
    private static final int FOLDED_LINES = 4;
    private static final String EXPAND_TEXT = "... 展开";
    private static final String CONTRACT_TEXT = "  收起";

    private CharSequence content = "";
    private int contentWidth;
    private boolean needExpend = true;
    private boolean expanded;
    private boolean foldable;
    private OnExpandOrContractClickListener expandOrContractClickListener;

    public interface OnExpandOrContractClickListener {
        void onClick(StatusType type);
    }

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(v -> {
            if (!foldable) {
                return;
            }
            expanded = !expanded;
            render();
            if (expandOrContractClickListener != null) {
                expandOrContractClickListener.onClick(expanded ? StatusType.STATUS_EXPAND : StatusType.STATUS_CONTRACT);
            }
        });
    }

    public void setNeedExpend(boolean needExpend) {
        this.needExpend = needExpend;
        render();
    }

    /** width: the pixels the text has per line, used to find where the folded lines end. */
    public void setContent(String content, int width) {
        this.content = content == null ? "" : content;
        this.contentWidth = width;
        this.expanded = false;
        render();
    }

    public void setExpandableText(String content, int width) {
        setContent(content, width);
    }

    public void setExpandOrContractClickListener(OnExpandOrContractClickListener listener) {
        this.expandOrContractClickListener = listener;
    }

    private void render() {
        foldable = false;
        if (!needExpend || contentWidth <= 0) {
            setText(content);
            return;
        }
        StaticLayout layout = new StaticLayout(content, getPaint(), contentWidth,
                Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        if (layout.getLineCount() <= FOLDED_LINES) {
            setText(content);
            return;
        }
        foldable = true;
        if (expanded) {
            setText(content + CONTRACT_TEXT);
            return;
        }
        int end = Math.max(0, layout.getLineEnd(FOLDED_LINES - 1) - EXPAND_TEXT.length());
        setText(content.subSequence(0, end) + EXPAND_TEXT);
    }
}
