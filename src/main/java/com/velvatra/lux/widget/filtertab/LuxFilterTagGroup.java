/*
 * A RecyclerView that shows a list of tags as LuxButton items or as custom views, laid out as one
 * horizontal row, a fixed-column grid or a wrapping flexbox flow. The constructor reads styled
 * attributes and padding, then builds the layout manager and the adapter; changing type, span
 * count or justify content later rebuilds the layout manager and its item decorations through
 * updateLayoutManager. Item views get their size and margins from applyTagLayoutParams when
 * created. On each bind they are styled from the stored colors, text size and border, then filled
 * by a LuxTagConvert, a LuxSimpleTagConvert or a TagGroupModel. Clicks are passed to OnTagClick as
 * an item position. The style setters only store values, so their effect appears on the next bind.
 */
package com.velvatra.lux.widget.filtertab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxItemDecoration;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.velvatra.lux.R;
import com.velvatra.lux.utils.LuxColorsKt;
import com.velvatra.lux.utils.LuxResourcesKt;
import com.velvatra.lux.utils.LuxScreenUtil;
import com.velvatra.lux.widget.button.LuxButton;
import com.velvatra.lux.widget.filtertab.taggroup.TagGroupModel;
import com.velvatra.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag组
 */

public class LuxFilterTagGroup extends RecyclerView {
    //item 排列方式：线性，流式
    public @interface Type {
    }

    //单行
    public static final int TYPE_LINEAR = 0;
    //流式
    public static final int TYPE_FLEX = 1;
    private static final String TAG = LuxFilterTagGroup.class.getSimpleName();
    /**
     * Backing data, one element per tag; setTags replaces the reference rather than copying it,
     * and getItemCount reads its size directly.
     */
    private List tags;
    private RecyclerView.Adapter adapter;
    private OnTagClick onTagClickListener;
    private LuxSimpleTagConvert simpleTagConvert;
    private LuxTagConvert tagConvert;
    /**
     * TYPE_LINEAR or TYPE_FLEX; the XML attribute read in readAttributes overrides the value
     * passed to the constructor.
     */
    private int type;
    /**
     * One or more colors handed to LuxButton together with gradientOrientation; the defaults are
     * single-color arrays.
     */
    private int[] selectedColors;
    private int[] normalColors;
    private int textColorSelected;
    private int textColorNormal;
    private int textSize;
    ColorStateList textColors;
    private int horizontalSpace;
    private int verticalSpace;
    /**
     * Zero means unset; applyTagLayoutParams may replace it with a 26dp default, and the field
     * then keeps that value for every view created afterwards.
     */
    private int tagHeight;
    private int tagBorderColor;
    private int tagBorderWidth;
    private int tagWidth;
    /**
     * Only used when type is TYPE_FLEX: a value above zero switches to a grid with that many
     * columns, while zero keeps the flexbox flow.
     */
    private int spanCount;
    //流式布局一行的排列策略，传给FlexboxLayoutManager
    private int justifyContent;
    //流式布局时bottom padding只扣减一次
    private boolean flexPaddingApplied = false;
    /**
     * Null unless lux_gradientOrientation is set to a non-negative value.
     */
    GradientDrawable.Orientation gradientOrientation;

    public LuxFilterTagGroup(Context context, int type) {
        this(context, null, type);
    }

    public LuxFilterTagGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0, TYPE_LINEAR);
    }

    public LuxFilterTagGroup(Context context, AttributeSet attrs, int type) {
        this(context, attrs, 0, type);
    }

    /**
     * The order matters: attributes must be read before initAdapter, because updateLayoutManager
     * and the item factory depend on type, spacing and spanCount.
     */
    public LuxFilterTagGroup(Context context, AttributeSet attrs, int defStyle, @LuxFilterTagGroup.Type int type) {
        super(context, attrs, defStyle);
        setClipChildren(false);
        setClipToPadding(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        tags = new ArrayList<>();
        this.type = type;
        readAttributes(context, attrs, defStyle);
        readPadding(context, attrs, defStyle);
        initAdapter();
    }


    /**
     * Missing or unparsable color lists fall back to a single theme color, so selectedColors and
     * normalColors are never null or empty after this runs.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LuxFilterTagGroup, defStyle, 0);
        type = a.getInt(R.styleable.LuxFilterTagGroup_lux_tagGroupType, type);
        selectedColors = LuxColorsKt.parseColorList(a.getString(R.styleable.LuxFilterTagGroup_lux_tagSelectedColor));
        if (selectedColors == null || selectedColors.length <= 0) {
            selectedColors = new int[]{LuxResourcesKt.getColor(R.color.lux_c20_c)};
        }
        normalColors = LuxColorsKt.parseColorList(a.getString(R.styleable.LuxFilterTagGroup_lux_tagNormalColor));
        if (normalColors == null || normalColors.length <= 0) {
            normalColors = new int[]{LuxResourcesKt.getColor(R.color.lux_c9)};
        }

        // -1 marks the attribute as absent, leaving gradientOrientation null.
        int gradientOri = a.getInt(R.styleable.LuxFilterTagGroup_lux_gradientOrientation, -1);
        if (gradientOri >= 0) {
            gradientOrientation = LuxButton.toGradientOrientation(gradientOri);
        }
        textColorSelected = a.getColor(R.styleable.LuxFilterTagGroup_lux_textColorSelected, LuxResourcesKt.getColor(R.color.lux_c20));
        textColorNormal = a.getColor(R.styleable.LuxFilterTagGroup_lux_textColorNormal, LuxResourcesKt.getColor(R.color.lux_c2));
        textSize = (int) a.getDimension(R.styleable.LuxFilterTagGroup_lux_textSize, LuxScreenUtil.dp2px(12));
        horizontalSpace = (int) a.getDimension(R.styleable.LuxFilterTagGroup_lux_horizontalSpace, LuxScreenUtil.dp2px(12));
        verticalSpace = (int) a.getDimension(R.styleable.LuxFilterTagGroup_lux_verticalSpace, LuxScreenUtil.dp2px(12));
        tagHeight = (int) a.getDimension(R.styleable.LuxFilterTagGroup_lux_tagHeight, 0);
        tagWidth = (int) a.getDimension(R.styleable.LuxFilterTagGroup_lux_tagWidth, 0);
        spanCount = a.getInt(R.styleable.LuxFilterTagGroup_lux_spanCount, 0);
        justifyContent = a.getInt(R.styleable.LuxFilterTagGroup_lux_justifyContent, 0);
        // Built last because it needs both text colors read above.
        textColors = createTextColorStateList();
        a.recycle();
    }

    /**
     * When android:padding is set, this method sets nothing and keeps what the view's own
     * constructor applied. Otherwise every side defaults to 12dp, and paddingStart and paddingEnd
     * override left and right when given; for example, only paddingTop=4dp in XML gives top 4dp
     * and 12dp on the other three sides.
     */
    private void readPadding(Context context, AttributeSet attrs, int defStyle) {
        //default padding
        int defPadding = LuxScreenUtil.dp2px(12);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.padding}, defStyle, 0);
        // -2000 is a sentinel for an absent attribute, compared exactly below.
        float padding = a.getDimension(0, -2000);
        a.recycle();
        if (padding == -2000) {
            int paddingTop = readPaddingDimension(context, attrs, new int[]{android.R.attr.paddingTop}, defStyle, defPadding);
            int paddingBottom = readPaddingDimension(context, attrs, new int[]{android.R.attr.paddingBottom}, defStyle, defPadding);
            int paddingLeft = readPaddingDimension(context, attrs, new int[]{android.R.attr.paddingLeft}, defStyle, defPadding);
            int paddingStart = readPaddingDimension(context, attrs, new int[]{android.R.attr.paddingStart}, defStyle, -2000);
            paddingLeft = paddingStart == -2000 ? paddingLeft : paddingStart;
            int paddingRight = readPaddingDimension(context, attrs, new int[]{android.R.attr.paddingRight}, defStyle, defPadding);
            int paddingEnd = readPaddingDimension(context, attrs, new int[]{android.R.attr.paddingEnd}, defStyle, -2000);
            paddingRight = paddingEnd == -2000 ? paddingRight : paddingEnd;
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * Reads the single attribute in attr at index 0 and truncates it to whole pixels, returning
     * def when it is absent.
     */
    private int readPaddingDimension(Context context, AttributeSet attrs, int[] attr, int defStyle, int def) {
        TypedArray a = context.obtainStyledAttributes(attrs, attr, defStyle, 0);
        int padding = (int) a.getDimension(0, def);
        a.recycle();
        return padding;
    }

    private void initAdapter() {
        // Called before setAdapter so that a layout manager and decorations exist before the first
        // layout pass.
        updateLayoutManager();
        adapter = new RecyclerView.Adapter() {
            @NonNull
            @Override
            public LuxFilterTagGroupVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return createItemViewHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                bindViewHolder((LuxFilterTagGroupVH) holder, position);
            }

            public LuxFilterTagGroup.LuxFilterTagGroupVH createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
                // With a null parent, the inflated root gets layout params from the RecyclerView
                // when it is attached; only the children found below carry FrameLayout params.
                View rootView = LayoutInflater.from(getContext()).inflate(R.layout.lux_filter_tag_item_layout, null);
                FrameLayout tagItem = rootView.findViewById(R.id.luxTagItem);
                LuxButton tagBtn = rootView.findViewById(R.id.luxTagItemButton);
                // The choice is made when each holder is created, so a tagConvert set later only
                // affects holders created after that point.
                if (tagConvert != null) {
                    View view = tagConvert.createView();
                    tagBtn.setVisibility(GONE);
                    tagItem.addView(view);
                    // useDefHeight is false here, so a custom view gets an explicit height only if
                    // tagHeight is already positive.
                    applyTagLayoutParams(view, false);
                } else {
                    applyTagLayoutParams(tagBtn, true);
                    tagBtn.setPadding(LuxScreenUtil.dp2px(12), 0, LuxScreenUtil.dp2px(12), 0);
                }
                return new LuxFilterTagGroupVH(rootView);
            }

            public void bindViewHolder(@NonNull LuxFilterTagGroup.LuxFilterTagGroupVH holder, final int position) {
                // The lambda captures the position at bind time, and that is the value passed to
                // OnTagClick.
                holder.itemView.setOnClickListener(view -> onItemClick(position, view));
                LuxButton tagBtn = holder.itemView.findViewById(R.id.luxTagItemButton);
                // The hidden button is styled even when a custom view is in use; only the content
                // step below depends on which converter is present.
                tagBtn.setNormalColors(normalColors, gradientOrientation);
                tagBtn.setSelectedColors(selectedColors, gradientOrientation);
                // A border is applied only for a positive width, so the default zero means no
                // border.
                if (tagBorderWidth > 0) {
                    tagBtn.setBorder(tagBorderWidth, ColorStateList.valueOf(tagBorderColor));
                }
                tagBtn.setTextColor(textColors);
                tagBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                // Priority order: full custom view, then a converter for the default button, then
                // TagGroupModel elements; any other element only logs an error and leaves the
                // button as it was.
                if (tagConvert != null) {
                    tagConvert.convert(holder.itemView, position, tags.get(position));
                } else if (simpleTagConvert != null) {
                    simpleTagConvert.convert(tagBtn, position, tags.get(position));
                } else {
                    if (tags.get(position) instanceof TagGroupModel) {
                        TagGroupModel tagGroup = (TagGroupModel) tags.get(position);
                        tagBtn.setText(tagGroup.text);
                        tagBtn.setSelected(tagGroup.selected);
                    } else {
                        LogUtil.e(TAG, "Please setTagConvert(*) or use TagGroupModel dataList 。");
                    }
                }
            }

            private void onItemClick(int position, View view) {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(position);
                }
            }

            @Override
            public int getItemCount() {
                return tags.size();
            }
        };
        setAdapter(adapter);
    }

    /**
     * The selected state is listed first because the empty state set matches any state, and
     * ColorStateList takes the first match.
     */
    private ColorStateList createTextColorStateList() {
        int[] stateSelected = new int[]{
                android.R.attr.state_selected,
        };
        int[] stateNormal = new int[]{};
        return new ColorStateList(new int[][]{
                stateSelected,
                stateNormal
        }, new int[]{
                textColorSelected,
                textColorNormal
        });
    }

    /**
     * Width rules: linear rows use tagWidth when positive; grid cells use MATCH_PARENT to fill
     * their column; flexbox items use tagWidth when positive, otherwise the width they already
     * have.
     */
    private void applyTagLayoutParams(View v, boolean useDefHeight) {
        ViewGroup.LayoutParams itemLayoutParams = v.getLayoutParams();
        // Only the default button triggers the 26dp fallback, and it writes back to the field.
        if (tagHeight <= 0 && useDefHeight) {
            tagHeight = LuxScreenUtil.dp2px(26);
        }
        if (tagHeight > 0) {
            itemLayoutParams.height = tagHeight;
        }
        if (type == TYPE_LINEAR) {
            if (tagWidth > 0) {
                itemLayoutParams.width = tagWidth;
            }
        } else {
            if (spanCount > 0) {
                itemLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (tagWidth > 0) {
                itemLayoutParams.width = tagWidth;
            }
        }
        // Only flexbox items get margins, because the linear and grid modes take their spacing
        // from LuxItemDecoration instead.
        if (type == TYPE_FLEX && spanCount == 0) {
            if (itemLayoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) itemLayoutParams).rightMargin = horizontalSpace;
                ((FrameLayout.LayoutParams) itemLayoutParams).bottomMargin = verticalSpace;
            }
        }

        v.setLayoutParams(itemLayoutParams);
    }


    /**
     * Rebuilds from scratch: it clears every decoration and undoes any earlier flexbox padding
     * change, then installs the manager and decoration for the current type and spanCount.
     */
    private void updateLayoutManager() {
        if (getItemDecorationCount() > 0) {
            // Removing from the last index down keeps the remaining indices valid while they are
            // being removed.
            for (int i = getItemDecorationCount() - 1; i >= 0; i--) {
                removeItemDecorationAt(i);
            }
        }
        // Restores the verticalSpace taken off the bottom padding by an earlier flexbox setup, so
        // repeated rebuilds do not keep shrinking it.
        if (flexPaddingApplied) {
            setPadding(getPaddingLeft(),
                    getPaddingTop(),
                    getPaddingRight(),
                    getPaddingBottom() + verticalSpace);
            flexPaddingApplied = false;
        }
        if (type == TYPE_LINEAR) {
            // HORIZONTAL here is RecyclerView's constant, so LuxItemDecoration adds space to the
            // right of each item except the last.
            setLayoutManager(new LinearLayoutManager(getContext(), HORIZONTAL, false));
            addItemDecoration(new LuxItemDecoration(HORIZONTAL, horizontalSpace));
        } else {
            //默认流式布局
            if (spanCount > 0) {
                setLayoutManager(new GridLayoutManager(getContext(), spanCount));
                addItemDecoration(new LuxItemDecoration(spanCount, horizontalSpace, verticalSpace));
            } else {
                FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
                flexboxLayoutManager.setJustifyContent(justifyContent);
                setLayoutManager(flexboxLayoutManager);
                // Any earlier subtraction was undone above, so it is applied once per rebuild.
                // Example: 12dp bottom padding and verticalSpace 12dp give 0, and the last row's
                // 12dp margin restores the gap.
                setPadding(getPaddingLeft(),
                        getPaddingTop(),
                        getPaddingRight(),
                        getPaddingBottom() - verticalSpace);
                flexPaddingApplied = true;
            }
        }
    }

    /**
     * Rebuilds only when the value changes; the value is handed unchanged to FlexboxLayoutManager.
     */
    public void setJustifyContent(int justifyContent) {
        if (this.justifyContent != justifyContent) {
            this.justifyContent = justifyContent;
            updateLayoutManager();
        }
    }


    /**
     * Builds a transparent divider whose intrinsic size equals the horizontal and vertical
     * spacing.
     */
    private ItemDecoration getFlexDecoration() {
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setIntrinsicWidth(horizontalSpace);
        shapeDrawable.setIntrinsicHeight(verticalSpace);
        shapeDrawable.getPaint().setColor(Color.TRANSPARENT);
        FlexboxItemDecoration itemDecoration = new FlexboxItemDecoration(getContext());
        itemDecoration.setDrawable(shapeDrawable);
        return itemDecoration;
    }

    /**
     * Always rebuilds the layout manager, even when the type is unchanged; item views that already
     * exist keep the layout params computed for the previous type.
     */
    public void setType(@Type int type) {
        this.type = type;
        updateLayoutManager();
    }

    /**
     * Replaces the list and redraws every item.
     */
    public void setTags(List<?> tags) {
        this.tags = tags;
        adapter.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /**
     * Rebinds all items, which is how values stored by the setters below reach views that already
     * exist.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    private List<TagGroupModel> copyTags(List<TagGroupModel> tags) {
        return new ArrayList<>(tags);
    }

    /**
     * Stored only; it is applied in bindViewHolder on the next bind.
     */
    public void setTagSelectedColor(int[] selectedColors) {
        this.selectedColors = selectedColors;
    }

    public void setTagSelectedColor(int selectedColor) {
        this.selectedColors = new int[]{selectedColor};
    }

    public void setTagNormalColor(int[] normalColors) {
        this.normalColors = normalColors;
    }

    public void setTagNormalColor(int normalColor) {
        this.normalColors = new int[]{normalColor};
    }

    /**
     * Each text color setter rebuilds textColors, because the state list holds the colors by
     * value.
     */
    public void setTextColors(int textColorNormal, int textColorSelected) {
        this.textColorNormal = textColorNormal;
        this.textColorSelected = textColorSelected;
        this.textColors = createTextColorStateList();
    }

    public void setTextColorNormal(int textColorNormal) {
        this.textColorNormal = textColorNormal;
        this.textColors = createTextColorStateList();
    }

    public void setTextColorSelected(int textColorSelected) {
        this.textColorSelected = textColorSelected;
        this.textColors = createTextColorStateList();
    }

    /**
     * Pixels; bindViewHolder applies it with COMPLEX_UNIT_PX.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Read when the layout manager is rebuilt and when new item views are created, not by views
     * that already exist.
     */
    public void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
    }

    public void setVerticalSpace(int verticalSpace) {
        this.verticalSpace = verticalSpace;
    }

    /**
     * A width of zero or less turns the border off on the next bind.
     */
    public void setTagBorder(int tagBorderColor, int tagBorderWidth) {
        this.tagBorderColor = tagBorderColor;
        this.tagBorderWidth = tagBorderWidth;
    }

    public void setTagHeight(int tagHeight) {
        this.tagHeight = tagHeight;
    }

    public void setTagWidth(int tagWidth) {
        this.tagWidth = tagWidth;
    }

    /**
     * Returns early when the value is unchanged; otherwise switching between zero and a positive
     * count also switches between flexbox and grid for TYPE_FLEX.
     */
    public void setSpanCount(int spanCount) {
        if (this.spanCount == spanCount)
            return;
        this.spanCount = spanCount;
        updateLayoutManager();
    }

    public void setOnTagClick(OnTagClick onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setSimpleTagConvert(LuxSimpleTagConvert simpleTagConvert) {
        this.simpleTagConvert = simpleTagConvert;
    }

    /**
     * 设置自定义Tag View的转换器，createView返回的View会按tagHeight、tagWidth等数值设置布局参数
     */
    public void setTagConvert(LuxTagConvert tagConvert) {
        this.tagConvert = tagConvert;
    }

    /**
     * Receives the adapter position captured when the item was last bound.
     */
    public interface OnTagClick {
        void onTagClick(int position);
    }

    private class LuxFilterTagGroupVH<T> extends RecyclerView.ViewHolder {
        public LuxFilterTagGroupVH(View v) {
            super(v);
        }
    }

    /**
     * createView is called once per view holder, and its result is placed inside the item frame;
     * convert runs on each bind and receives the holder's root view together with the list
     * element.
     */
    public interface LuxTagConvert {
        View createView();

        void convert(View tag, int position, Object bean);
    }

    /**
     * Used only when no LuxTagConvert is set; it fills the default LuxButton for each bind.
     */
    public interface LuxSimpleTagConvert {
        void convert(LuxButton tagButton, int position, Object bean);
    }
}
