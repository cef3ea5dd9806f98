/*
 * Pairs an ExpandTextView with a collapse button from one inflated layout and passes width, line
 * limit and text on to it. A click on either view toggles only when the text is truncated. It
 * shows the collapse button while the text is expanded, tells the ExpandListener the new state,
 * and reports every click to the tracker. setCloseText first collapses expanded text, so new text
 * always starts collapsed with the button hidden.
 */
package com.elralix.ui.widget.expandable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elralix.ui.R;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    /**
     * 展开控件
     */
    private ExpandTextView expandText;

    /**
     * 收起按钮
     */
    private TextView collapseButton;

    /**
     * 扩展监听
     */
    private ExpandListener expandListener;

    public ExpandableTextView(Context context) {
        super(context);
        initView(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.expandable_textview, this, true);
        expandText = findViewById(R.id.expandable_text);
        collapseButton = findViewById(R.id.collapse_button);
        // Both views share this onClick, so tapping the text or the button toggles alike.
        expandText.setOnClickListener(this);
        collapseButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 判断当前文本是否可以展开， 不可以展开点击不处理
        if (expandText.isTruncated()) {
            expandText.toggle();
            if (expandText.isExpanded()) {
                collapseButton.setVisibility(VISIBLE);
            } else {
                collapseButton.setVisibility(GONE);
            }

            if (expandListener != null) {

                expandListener.onExpandChanged(expandText.isExpanded());
            }
        }
        // Runs for every click, including clicks on text that cannot expand.
        AutoTrackerHelper.trackViewSelected(v);
    }

    /**
     * 设置扩展监听
     */
    public void setExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * Changes only the line limit. Text already shown is not measured again until the next
     * setCloseText.
     */
    public void setMaxLines(int maxLines) {
        expandText.setContentMaxLines(maxLines);
    }

    public void setLayoutWidth(int width) {
        expandText.setLayoutWidth(width);
    }

    public void setCloseText(CharSequence text) {
        // Collapsing here also runs setCloseText on the old text, which the call below then
        // replaces.
        if (expandText.isExpanded()) {
            expandText.toggle();
        }
        collapseButton.setVisibility(GONE);
        expandText.setCloseText(text);
    }

    public interface ExpandListener {
        void onExpandChanged(boolean expanded);
    }
}
