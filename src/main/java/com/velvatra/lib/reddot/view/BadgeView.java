/*
 * A FrameLayout that shows one badge through either a styled text child or an image child, each
 * created only when a badge type first needs it. The view registers with RedDotManager as the
 * listener for its badgeId. Every RedDotInfo it gets goes through setRedDotInfo, whether pushed on
 * change or pulled on attach, setBadgeId or auto refresh. setRedDotInfo binds the key, sets
 * visibility and calls setBadgeType before filling in text or icon. onMeasure then sizes the text
 * child from badgeText on each pass.
 */
package com.velvatra.lib.reddot.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.elralix.ui.widget.yppmageview.YppImageView;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.lib.reddot.R;
import com.velvatra.lib.reddot.RedDotInfo;
import com.velvatra.lib.reddot.RedDotListener;
import com.velvatra.lib.reddot.RedDotManager;

public class BadgeView extends FrameLayout implements RedDotListener {

    /**
     * 默认字号(dp)
     */
    private static final float TEXT_SIZE_DP = 9;

    /**
     * Badge red. It is the background for most types, and the text and stroke color for types 1
     * and 3.
     */
    private static final int DEFAULT_COLOR = 0xffff5151;

    private AppCompatTextView textView;
    private YppImageView imageView;

    private PaintFlagsDrawFilter drawFilter;
    private Paint paint;

    /**
     * Static, so the font asset is loaded once and shared by every BadgeView.
     */
    private static Typeface typeface;
    /**
     * -1 means no color was given in XML, so the type's default color is used.
     */
    private int bgColor = -1;
    private int textColor = -1;
    private int badgeType;
    /**
     * Holds the shown text, or the icon URL for type 6, and is what onMeasure measures.
     */
    private String badgeText;
    /**
     * Pixel size from XML. 0 means the default dp size with the bundled font.
     */
    private int textSize = 0;

    private int strokeWidth;
    private float radius;

    private String badgeId;
    /**
     * When true, a shown badge that arrives in onRedDotChanged is hidden in the manager right
     * away.
     */
    private boolean autoRefresh;

    private OnBadgeChangeListener changeListener;
    private OnBadgeVisibleListener visibleListener;

    /**
     * These sizes are computed once at class load from the EnvironmentService context, so that
     * context must be set before the first BadgeView is created.
     */
    private static final int DOT_SIZE = dpToPx(8);
    private static final int MIN_SIZE = dpToPx(14);
    private static final int PADDING_H = dpToPx(4);
    /**
     * Together with PADDING_V, this sets the bubble arrow size for type 5.
     */
    private static final int BUBBLE_ARROW_WIDTH = dpToPx(4);
    private static final int PADDING_V = dpToPx(2);
    private static final int STROKE_WIDTH = dpToPx(1);

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public void setAutoRefresh(boolean refresh) {
        this.autoRefresh = refresh;
    }

    /**
     * 自动更新强校验.只有visible==0才刷新
     */
    public void refreshIfVisible(boolean needRefresh) {
        // autoRefresh is updated even when no refresh happens, for example when the view is hidden
        // or has no id.
        setAutoRefresh(needRefresh);
        if (needRefresh && !TextUtils.isEmpty(badgeId) && getVisibility() == VISIBLE) {
            refresh();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again on every attach and pulls the current state, because
        // onDetachedFromWindow unregisters.
        if (!TextUtils.isEmpty(badgeId)) {
            RedDotManager.getInstance().addListener(badgeId, this);
            setRedDotInfo(RedDotManager.getInstance().getRedDotInfo(badgeId));
        }
    }

    // 赋值有变化的时候
    private void bindBadgeId(String badgeId) {
        // Moves the listener registration from the old key to the new one. A repeated key keeps
        // its registration, and an empty key changes nothing.
        if (TextUtils.isEmpty(badgeId)) {
            return;
        }
        if (TextUtils.isEmpty(this.badgeId)) {
            RedDotManager.getInstance().addListener(badgeId, this);
        } else if (!TextUtils.equals(this.badgeId, badgeId)) {
            RedDotManager.getInstance().removeListener(this.badgeId, this);
            RedDotManager.getInstance().addListener(badgeId, this);
        }
        this.badgeId = badgeId;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops both callbacks as well, so after re-attaching, the owner must set the change and
        // visibility listeners again.
        if (!TextUtils.isEmpty(badgeId)) {
            RedDotManager.getInstance().removeListener(badgeId, this);
        }
        if (changeListener != null) {
            changeListener = null;
        }
        if (visibleListener != null) {
            visibleListener = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * XML values are read into fields before setBadgeType, because it styles the text view from
     * bgColor, textColor and textSize. A type of 0 equals the initial field value, so no child
     * view is created.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/bx_red_roboto_medium.ttf");
        }
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BadgeView, defStyleAttr, 0);
        if (array == null) return;

        int badgeType = array.getInt(R.styleable.BadgeView_badgeType, 0);
        badgeId = array.getString(R.styleable.BadgeView_badgeId);
        badgeText = array.getString(R.styleable.BadgeView_badgeText);


        int defaultStrokeWidth = BadgeView.STROKE_WIDTH;
        strokeWidth = array.getDimensionPixelSize(R.styleable.BadgeView_badgeStrokeWidth, defaultStrokeWidth);
        // Example: at 3 px per dp with no attribute set, strokeWidth is 3 and radius is 3 + 1.5 =
        // 4.5.
        radius = defaultStrokeWidth + strokeWidth * 1.0f / 2f;
        if (array.hasValue(R.styleable.BadgeView_badgeBgColor)) {
            // Read only when the attribute is set, so bgColor otherwise stays -1.
            bgColor = array.getColor(R.styleable.BadgeView_badgeBgColor, getDefaultBadgeBgTextColor());
        }
        if (array.hasValue(R.styleable.BadgeView_badgeTextColor)) {
            textColor = array.getColor(R.styleable.BadgeView_badgeTextColor, getDefaultBadgeTextColor());
        }
        if (array.hasValue(R.styleable.BadgeView_badgeTextSize)) {
            textSize = array.getDimensionPixelSize(R.styleable.BadgeView_badgeTextSize, 0);
        }
        array.recycle();
        setBadgeType(badgeType);
        // 圆点样式(4)不设置文字
        if (badgeType != 4 && !TextUtils.isEmpty(badgeText) && textView != null) {
            setBadgeText(badgeText);
        }
    }

    /**
     * Does not store the id directly. The key is bound from the returned info, and a null info
     * hides the view and clears any earlier id.
     */
    public void setBadgeId(String badgeId) {
        setRedDotInfo(RedDotManager.getInstance().getRedDotInfo(badgeId));
    }


    public void setBadgeChangeListener(OnBadgeChangeListener listener) {
        this.changeListener = listener;
    }

    public void setBadgeVisibleChangeListener(OnBadgeVisibleListener listener) {
        this.visibleListener = listener;
    }

    /**
     * 设置Badge样式
     *
     * @param badgeType Badge样式，0不显示，4圆点，5气泡，6图标，其余为文字
     */
    public void setBadgeType(int badgeType) {
        // An unchanged type returns at once, so styling is applied only when the type actually
        // changes.
        if (this.badgeType == badgeType) {
            return;
        }
        this.badgeType = badgeType;
        // Type 0 hides both children but not the view itself.
        if (badgeType == 0) {
            if (textView != null) {
                textView.setVisibility(GONE);
            }
            if (imageView != null) {
                imageView.setVisibility(GONE);
            }
            return;
        }
        // Type 6 creates the image view on first use and hides any text view.
        if (badgeType == 6) {
            if (imageView == null) {
                imageView = new YppImageView(getContext());
                addView(imageView);
            }
            if (textView != null) {
                textView.setVisibility(GONE);
            }
            return;
        }
        // Every other type uses the text view, which is created once and kept single-line and
        // centered.
        if (textView == null) {
            textView = new AppCompatTextView(getContext());
            textView.setSingleLine();
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(1);
            addView(textView);
        }
        if (imageView != null) {
            imageView.setVisibility(GONE);
        }

        applyBackground();
        textView.setTextColor(textColor == -1 ? getDefaultBadgeTextColor() : textColor);

        applyTextStyle();
        applyPadding();

        // The dot type shows an empty text view with no padding, and onMeasure sizes it to
        // DOT_SIZE.
        if (this.badgeType == 4) {
            textView.setText("");
            textView.setVisibility(VISIBLE);
        }
    }

    /**
     * A custom pixel size skips the bundled typeface. Only the default 9 dp size sets it.
     */
    private void applyTextStyle() {
        if (badgeType == 4) {
            return;
        }
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            return;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_DP);
        textView.setTypeface(typeface);
    }

    private void applyBackground() {
        // Types 1 and 3 default to white with a 1 dp red stroke, and other types default to red.
        // Type 5 gets a bubble shape instead of a rounded rectangle.
        int defaultBgColor = bgColor != -1 ? bgColor : getDefaultBadgeBgTextColor();
        if (badgeType != 5) {
            GradientDrawable drawable = new RoundCornerDrawable();
            drawable.setColor(defaultBgColor);
            drawable.setShape(GradientDrawable.RECTANGLE);
            if (badgeType == 3 || badgeType == 1) {
                drawable.setStroke(STROKE_WIDTH, DEFAULT_COLOR);
            }
            textView.setBackground(drawable);
        } else {
            BubbleDrawable bubbleDrawable = new BubbleDrawable(1);
            bubbleDrawable.setArrowSize(BUBBLE_ARROW_WIDTH, PADDING_V);
            bubbleDrawable.setPaintColor(defaultBgColor);
            textView.setBackground(bubbleDrawable);
        }
    }

    /**
     * Type 5 adds PADDING_V to the bottom padding and to the minimum height, leaving room under
     * the text for the bubble arrow.
     */
    private void applyPadding() {
        if (badgeType == 4) {
            textView.setPadding(0, 0, 0, 0);
        } else {
            int min = BadgeView.MIN_SIZE;
            textView.setMinWidth(min);
            if (badgeType == 5) {
                textView.setMinHeight(min + PADDING_V);
                textView.setPadding(PADDING_H, 0, PADDING_H, PADDING_V);
            } else {
                textView.setMinHeight(min);
                textView.setPadding(PADDING_H, 0, PADDING_H, 0);
            }
        }
    }

    /**
     * An empty text hides the text view. bringToFront keeps the text above the image view when
     * both exist.
     */
    public void setBadgeText(String text) {
        badgeText = text;
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.bringToFront();
            textView.setText(badgeText);
        }
    }

    public void setIconSize(int width, int height) {
        if (imageView != null) {
            imageView.setOverrideSize(width, height);
        }
    }

    /**
     * The URL is kept in badgeText. An empty URL returns without hiding an image that is already
     * shown.
     */
    public void setBadgeIcon(String icon) {
        badgeText = icon;
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(icon)) {
            return;
        }
        imageView.setVisibility(VISIBLE);
        imageView.bringToFront();
        imageView.loadUrl(badgeText);
    }

    /**
     * Types 1 and 3 swap the colors: white background and red text.
     */
    private int getDefaultBadgeBgTextColor() {
        return (badgeType == 3 || badgeType == 1) ?
                Color.WHITE : DEFAULT_COLOR;
    }

    private int getDefaultBadgeTextColor() {
        return (badgeType == 3 || badgeType == 1) ?
                DEFAULT_COLOR : Color.WHITE;
    }

    private int getBadgeTextColor() {
        return this.textColor <= 0 ? getDefaultBadgeTextColor() : textColor;
    }

    /**
     * Sets the text view's layout size before the normal measure. Width is the horizontal padding
     * plus the measured text width, but at least MIN_SIZE. Example at 2 px per dp: padding 8 + 8
     * with text 20 px gives 36, while text 6 px gives 22, which is raised to 28.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (badgeType != 0 && textView != null && textView.getLayoutParams() != null) {
            ViewGroup.LayoutParams lp = textView.getLayoutParams();
            if (badgeType == 4) {
                lp.width = lp.height = DOT_SIZE;
            } else {
                if (!TextUtils.isEmpty(badgeText)) {
                    int width = (int) textView.getPaint().measureText(badgeText);
                    lp.width = Math.max(textView.getPaddingLeft() + textView.getPaddingRight() + width, MIN_SIZE);
                } else {
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * A null info unregisters, clears badgeId to empty and hides the view, so later refresh calls
     * only hide it. A non-null info binds its key first, even when it is not shown.
     */
    public void setRedDotInfo(RedDotInfo info) {
        if (info == null) {
            if (!TextUtils.isEmpty(badgeId)) {
                RedDotManager.getInstance().removeListener(badgeId, this);
                badgeId = "";
            }
            setVisibility(GONE);
            return;
        }
        bindBadgeId(info.key);
        if (info.show) {
            setVisibility(VISIBLE);
            // setBadgeType must run before the text or icon is set, because it creates the child
            // they need.
            setBadgeType(info.type);
            if (badgeType == 6) {
                setIconSize(info.width, info.height);
                setBadgeIcon(info.text);
            } else if (badgeType != 4) {
                setBadgeText(info.text);
            }
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The old state is read first, so the listener fires only on an actual change, with true
        // only for VISIBLE.
        int cur = getVisibility();
        super.setVisibility(visibility);
        if (visibleListener != null && cur != visibility) {
            visibleListener.onVisibleChanged(visibility == VISIBLE);
        }
    }


    public String getBadgeId() {
        return badgeId;
    }

    public int getBadgeType() {
        return badgeType;
    }

    /**
     * A GONE view does nothing, but an INVISIBLE one still refreshes. With no id the view hides
     * itself; otherwise RedDotManager is asked to refresh that key.
     */
    public void refresh() {
        if (getVisibility() == GONE) {
            return;
        }

        if (TextUtils.isEmpty(badgeId)) {
            setVisibility(GONE);
        } else {
            RedDotManager.getInstance().refreshRedDot(badgeId);
        }
    }


    /**
     * Guards onRedDotChanged on this view against calls that arrive while an earlier call is still
     * running.
     */
    private boolean updating = false;

    /**
     * With autoRefresh on and a shown info, the red dot is hidden in the manager and the view is
     * updated from a fresh read instead of the pushed info. The change listener gets the pushed
     * info either way.
     */
    @Override
    public void onRedDotChanged(RedDotInfo info) {
        // 防止回调中重入
        if (updating) {
            return;
        }
        updating = true;
        if (autoRefresh && info != null && info.show) {
            RedDotManager.getInstance().hideRedDot(badgeId, false);
            setRedDotInfo(RedDotManager.getInstance().getRedDotInfo(badgeId));
        } else {
            setRedDotInfo(info);
        }
        if (changeListener != null) {
            changeListener.onBadgeChanged(info);
        }
        updating = false;
    }

    public TextView getBadgeTextView() {
        return textView;
    }

    public YppImageView getBadgeImageView() {
        return imageView;
    }

    /**
     * Rounds to the nearest pixel using display metrics from the EnvironmentService context.
     * Example: 8 dp at 2.75 px per dp gives 22 px.
     */
    public static int dpToPx(float dpValue) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , dpValue
                , EnvironmentService.getInstance().getContext().getResources().getDisplayMetrics()));
    }

    public interface OnBadgeChangeListener {
        void onBadgeChanged(RedDotInfo redDotInfo);
    }

    public interface OnBadgeVisibleListener {
        void onVisibleChanged(boolean isVisibleNow);
    }
}
