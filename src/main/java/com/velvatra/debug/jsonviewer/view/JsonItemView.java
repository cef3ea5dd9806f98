/*
 * Builds one row of a JSON tree viewer: a vertical layout inflated with a left text, a right text
 * and an expand icon, whose visibility, text, color and size are set by callers such as an
 * adapter. The text size lives in a static field shared by every row. setTextSize also resets the
 * right text color, so a custom color must be applied after it. Long-pressing the right text shows
 * its content in a toast.
 */
package com.velvatra.debug.jsonviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvatra.debug.R;
import com.velvatra.debug.jsonviewer.adapter.BaseJsonViewerAdapter;

public class JsonItemView extends LinearLayout {

    private Context context;

    private TextView leftText, rightText;
    private ImageView icon;

    /**
     * Shared by all instances; holds the last clamped size in sp passed to setTextSize.
     */
    public static int textSize = 12;

    public JsonItemView(Context context) {
        this(context, null);
    }

    public JsonItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JsonItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Attaching to this layout makes the inflated children its direct children, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.debug_jsonviewer_layout_item_view, this, true);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightText = (TextView) findViewById(R.id.tv_right);
        icon = (ImageView) findViewById(R.id.iv_icon);

        rightText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(context,rightText.getText(),Toast.LENGTH_SHORT).show();
                // Returning false leaves the long press unconsumed, so other handlers can still
                // react.
                return false;
            }
        });
    }

    /**
     * 设置字体大小
     */
    public void setTextSize(float size) {
        // Clamps to the range 12..30; for example 8 becomes 12 and 40 becomes 30, and the int cast
        // then drops any fraction.
        if (size < 12) {
            size = 12;
        } else if (size > 30) {
            size = 30;
        }
        textSize = (int) size;

        leftText.setTextSize(textSize);
        rightText.setTextSize(textSize);

        // Overwrites any color set by setRightColor, so call that afterwards when a different
        // color is needed.
        rightText.setTextColor(BaseJsonViewerAdapter.TEXT_COLOR);

        //icon的大小随字体大小变化
        int valueSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize,
                getResources().getDisplayMetrics());

        // The icon side equals the text size in dp, converted to pixels; on a density-2 screen a
        // size of 30 gives 60 px with a 12 px top margin. The cast relies on the icon's params
        // from the inflated layout being LinearLayout params.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon.getLayoutParams();
        params.height = valueSize;
        params.width = valueSize;
        params.topMargin = valueSize/5;
        icon.setLayoutParams(params);
    }

    /**
     * 设置右边文字颜色
     */
    public void setRightColor(int color) {
        rightText.setTextColor(color);
    }

    /**
     * 隐藏左边文字
     */
    public void hideLeftText() {
        leftText.setVisibility(GONE);
    }

    /**
     * 设置左边文字信息
     */
    public void setLeftText(CharSequence text) {
        // Made visible even for null text, in which case the earlier text stays.
        leftText.setVisibility(VISIBLE);
        if (text != null) {
            leftText.setText(text);
        }
    }

    /**
     * 隐藏右边文字
     */
    public void hideRightText() {
        rightText.setVisibility(GONE);
    }

    /**
     * 设置右边文字信息
     */
    public void setRightText(CharSequence text) {
        // As with the left text, null keeps the earlier content while the view is still shown.
        rightText.setVisibility(VISIBLE);
        if (text != null) {
            rightText.setText(text);
        }
    }

    /**
     * 获取右边文字设置的内容
     */
    public CharSequence getRightText() {
        return rightText.getText();
    }

    /**
     * 隐藏icon
     */
    public void hideIcon() {
        icon.setVisibility(GONE);
    }

    /**
     * 设置icon根据是否展开状态
     */
    public void setIconExpanded(boolean isExpanded) {
        // Shows the icon again in case hideIcon hid it; the drawable and its content description
        // are picked by the same flag, so they stay matched.
        icon.setVisibility(VISIBLE);

        icon.setImageResource(isExpanded ? R.drawable.jsonviewer_plus : R.drawable.jsonviewer_minus);
        icon.setContentDescription(getResources().getString(isExpanded ? R.string.jsonViewer_icon_plus
                : R.string.jsonViewer_icon_minus));
    }

    /**
     * 设置icon点击事件
     */
    public void setIconClickListener(OnClickListener clickListener) {
        icon.setOnClickListener(clickListener);
    }

    /**
     * 添加view
     */
    public void addCustomView(View child) {
        // Keeps the child's own params when it has them, otherwise uses this layout's defaults; a
        // null default throws IllegalArgumentException.
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = generateDefaultLayoutParams();

            if (lp == null) {
                throw new IllegalArgumentException("generateDefaultLayoutParams() cannot return null");
            }
        }

        // addViewInLayout appends at the end (index -1) without requesting a new layout pass, so
        // it suits calls made while this view is being laid out.
        addViewInLayout(child, -1, lp);
    }
}
