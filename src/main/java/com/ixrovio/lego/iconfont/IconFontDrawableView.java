/*
 * A LinearLayout that shows an icon-font glyph beside a text label, arranged like a TextView
 * compound drawable. The constructor reads styled attributes into fields, then layoutViews builds
 * two child TextViews from those fields. It places the icon on the side the direction names and
 * turns the gap into a margin on the label. Each setter updates its field and, when the child
 * exists, the child as well.
 */
package com.ixrovio.lego.iconfont;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.lego.R;

public class IconFontDrawableView extends LinearLayout {

    /**
     * These values come from the drawableDirection attribute, and layoutViews uses them to pick
     * the orientation and the order of the children.
     */
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;
    public static final int DIRECTION_TOP = 2;
    public static final int DIRECTION_BOTTOM = 3;

    private int drawableDirection;
    private int drawablePadding;
    private int contentColor;
    private float contentSize;
    private String contentText;
    private int iconFontColor;
    private int iconFontContent;
    private float iconFontSize;
    private int iconFontBackground;
    private int iconFontPadding;

    private TextView iconView;
    private TextView contentView;

    public IconFontDrawableView(Context context) {
        this(context, null);
    }

    public IconFontDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);

        AppMethodBeat.i(18571);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IconFontDrawableView);
        // The framework gravity attribute is read through its own one-element TypedArray because
        // it is not in the custom styleable, so index 0 is its position there.
        TypedArray androidAttrs = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.gravity
        });
        int gravity = androidAttrs.getInt(0, 0);
        // A missing gravity (0) and the default top-start both become CENTER, and any other value
        // is used as given.
        if (gravity == 0 || gravity == (Gravity.START | Gravity.TOP)) {
            setGravity(Gravity.CENTER);
        } else {
            setGravity(gravity);
        }
        drawableDirection = array.getInt(R.styleable.IconFontDrawableView_drawableDirection,
                DIRECTION_LEFT);
        drawablePadding = array.getDimensionPixelOffset(R.styleable.IconFontDrawableView_drawablePadding,
                0);
        contentColor = array.getColor(R.styleable.IconFontDrawableView_contentColor,
                0);
        // Sizes are read as pixels and later applied with COMPLEX_UNIT_PX, so they are not scaled
        // a second time.
        contentSize = array.getDimensionPixelSize(R.styleable.IconFontDrawableView_contentSize,
                0);
        contentText = array.getString(R.styleable.IconFontDrawableView_contentText);
        iconFontColor = array.getColor(R.styleable.IconFontDrawableView_iconFontColor, 0);
        // A 0 id means no icon string, and layoutViews then leaves the icon text empty.
        iconFontContent = array.getResourceId(R.styleable.IconFontDrawableView_iconFontContent, 0);
        iconFontBackground = array.getResourceId(R.styleable.IconFontDrawableView_iconFontBackGround, 0);
        iconFontSize = array.getDimensionPixelSize(R.styleable.IconFontDrawableView_iconFontSize, 0);
        iconFontPadding = array.getDimensionPixelOffset(R.styleable.IconFontDrawableView_iconFontPadding, 0);
        // Both arrays are recycled before layoutViews runs, which uses only the values already
        // copied into fields.
        array.recycle();
        androidAttrs.recycle();
        layoutViews();
        AppMethodBeat.o(18571);
    }

    private void layoutViews() {
        AppMethodBeat.i(18573);
        // Existing children are cleared so that a repeat call does not stack extra views.
        removeAllViews();

        iconView = new TextView(getContext());
        contentView = new TextView(getContext());

        LinearLayout.LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        // Only the label gets a margin, on the side facing the icon; for example, RIGHT with a
        // padding of 8 gives the label margins (0, 0, 8, 0), placed before the icon. An unknown
        // direction adds no children at all.
        switch (drawableDirection) {
            case DIRECTION_LEFT:
                setOrientation(HORIZONTAL);
                addView(iconView);
                addView(contentView);
                contentParams.setMargins(drawablePadding, 0,
                        0, 0);
                break;

            case DIRECTION_RIGHT:
                setOrientation(HORIZONTAL);
                addView(contentView);
                addView(iconView);
                contentParams.setMargins(0, 0,
                        drawablePadding, 0);
                break;

            case DIRECTION_TOP:
                setOrientation(VERTICAL);
                addView(iconView);
                addView(contentView);
                contentParams.setMargins(0, drawablePadding,
                        0, 0);
                break;

            case DIRECTION_BOTTOM:
                setOrientation(VERTICAL);
                addView(contentView);
                addView(iconView);
                contentParams.setMargins(0, 0,
                        0, drawablePadding);
                break;

            default:
                break;
        }
        // The params are set after addView and replace the defaults each child received when it
        // was added.
        contentView.setLayoutParams(contentParams);
        iconView.setLayoutParams(iconParams);
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconFontSize);
        iconView.setTextColor(iconFontColor);
        iconView.setPadding(iconFontPadding, iconFontPadding, iconFontPadding, iconFontPadding);
        // The id is resolved through getString here, so a 0 id is skipped and no lookup happens.
        if (iconFontContent != 0) {
            String iconfont = getContext().getString(iconFontContent);
            iconView.setText(iconfont);
        }
        if (iconFontBackground != 0) {
            iconView.setBackgroundResource(iconFontBackground);
        }
        // The typeface is applied after the text is set, and with no content id only the typeface
        // changes.
        IconFontUtils.applyIconFont(iconView);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
        contentView.setTextColor(contentColor);
        contentView.setText(contentText);
        AppMethodBeat.o(18573);
    }

    /**
     * Returns the label built in layoutViews, so callers can style it directly.
     */
    public TextView getContentTv() {
        return contentView;
    }

    public void setIconFontBackGround(int resId) {
        AppMethodBeat.i(18577);
        iconFontBackground = resId;
        if (iconView != null) {
            iconView.setBackgroundResource(resId);
        }
        AppMethodBeat.o(18577);
    }

    public void setContentText(String text) {
        AppMethodBeat.i(18579);
        contentText = text;
        if (contentView != null) {
            contentView.setText(text);
        }
        AppMethodBeat.o(18579);
    }

    public void setIconFontColor(int color) {
        AppMethodBeat.i(18580);
        iconFontColor = color;
        if (iconView != null) {
            iconView.setTextColor(color);
        }
        AppMethodBeat.o(18580);
    }

    public void setIconFontContent(int resId) {
        AppMethodBeat.i(18582);
        iconFontContent = resId;
        if (iconView != null) {
            // Unlike layoutViews, the id goes straight to setText with no check for 0, and the
            // icon typeface is then applied again.
            iconView.setText(resId);
            IconFontUtils.applyIconFont(iconView);
        }
        AppMethodBeat.o(18582);
    }

}
