/*
 * Inflates a like widget made of an animated image view, a static icon and a count label, sized
 * and styled from XML attributes. readAttributes runs first and fills the size, spacing, text and
 * drawable fields. initViews then inflates the layout into this view and pushes those values into
 * the children's layout params. updateLike later switches to the static icon and sets the label
 * and the selected state.
 */
package com.mivomex.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivomex.common.R;
import com.mivomex.common.util.ConvertUtils;
import com.mivomex.common.util.ResourceUtil;
import com.elralix.ui.widget.yppmageview.YppImageView;

public class LikeView extends LinearLayout {
  private float gifSize;
  private float drawableSize;
  private Drawable likeDrawable;
  private float spacing;
  private float textSize;
  private int textColor;

  private ImageView drawableView;
  private YppImageView gifView;
  private TextView likeText;
  private float likeWidth;
  private float likeHeight;

  public LikeView(Context context) {
    this(context, null);
  }

  public LikeView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LikeView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs);
    initViews(context);
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LikeView);
    // getDimension returns pixels and the defaults come from dimension resources, so every size
    // field holds pixels.
    gifSize = a.getDimension(R.styleable.LikeView_likeGifSize, context.getResources().getDimensionPixelOffset(R.dimen.margin_fifty));
    drawableSize = a.getDimension(R.styleable.LikeView_likeDrawableSize, context.getResources().getDimensionPixelOffset(R.dimen.margin_twenty_two));
    likeDrawable = a.getDrawable(R.styleable.LikeView_likeDrawable);
    spacing = a.getDimension(R.styleable.LikeView_spacing, context.getResources().getDimensionPixelOffset(R.dimen.margin_two));
    textSize = a.getDimension(R.styleable.LikeView_textSize, context.getResources().getDimensionPixelOffset(R.dimen.sp_11));
    // -1 means the attribute is absent, and the layout's own width or height is kept.
    likeWidth = a.getDimension(R.styleable.LikeView_likeWidth, -1);
    likeHeight = a.getDimension(R.styleable.LikeView_likeHeigth, -1);
    textColor = a.getColor(R.styleable.LikeView_textColor, 0xff888684);
    a.recycle();
  }

  private void initViews(Context context) {
    // Attaching to this view makes the inflated root a child of this LinearLayout, so the children
    // below can be found by id.
    LayoutInflater.from(context).inflate(R.layout.layout_likeview, this, true);
    gifView = (YppImageView) findViewById(R.id.ivGifView);
    drawableView = (ImageView) findViewById(R.id.ivShowView);
    likeText = (TextView) findViewById(R.id.tvLike);
    ViewGroup layout = (ViewGroup) findViewById(R.id.likeLayout);
    // The animated view becomes a square of gifSize pixels.
    ViewGroup.LayoutParams layoutParams = gifView.getLayoutParams();
    layoutParams.width = (int) gifSize;
    layoutParams.height = (int) gifSize;
    gifView.setLayoutParams(layoutParams);

    if (likeDrawable != null) {
      drawableView.setImageDrawable(likeDrawable);
    }
    layoutParams = drawableView.getLayoutParams();
    layoutParams.width = (int) drawableSize;
    layoutParams.height = (int) drawableSize;
    drawableView.setLayoutParams(layoutParams);

    // This cast requires the label's parent in the layout to be a ConstraintLayout; spacing
    // becomes the label's left margin.
    ConstraintLayout.LayoutParams textLayoutParams = (ConstraintLayout.LayoutParams) likeText.getLayoutParams();
    textLayoutParams.setMargins((int) spacing, 0, 0, 0);
    likeText.setLayoutParams(textLayoutParams);
    // The size is already in pixels, so the pixel unit avoids scaling it a second time.
    likeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    likeText.setTextColor(textColor);

    layoutParams = layout.getLayoutParams();
    if (likeWidth != -1) {
      layoutParams.width = (int) likeWidth;
    }
    if (likeHeight != -1) {
      layoutParams.height = (int) likeHeight;
    }
    layout.setLayoutParams(layoutParams);
  }

  public void updateLike(int likeCount, boolean isLike) {
    // INVISIBLE keeps the animated view's space, so the static icon takes over without the layout
    // shifting.
    gifView.setVisibility(INVISIBLE);
    drawableView.setVisibility(VISIBLE);
    String text = ResourceUtil.getString(R.string.likes);
    // A zero count shows only the label string; other counts go through ConvertUtils.formatCount
    // with that label.
    likeText.setText(likeCount == 0 ? text : ConvertUtils.formatCount(likeCount, text));
    // The selected state carries whether the item is liked, for the icon's drawable to reflect.
    drawableView.setSelected(isLike);
  }

}
