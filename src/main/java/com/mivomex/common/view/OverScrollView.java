/*
 * A NestedScrollView that, once scrolled to the bottom, lets an upward drag pull its first child
 * up by a quarter of the finger travel, and springs the child back on release. dispatchTouchEvent
 * refreshes atBottom through updateBottomState on every event and moves the child while the finger
 * stays above its down point. It reports the pull distance and threshold crossings to
 * OnScrollingEnter, and starts the spring on up or cancel. onFinishInflate must run first, since
 * it picks the child that the spring and drag act on.
 */
package com.mivomex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import com.velvatra.util.base.ScreenUtil;

/**
 * description ：上拉回弹 弹簧效果
 */
public class OverScrollView extends NestedScrollView {
  private static final String TAG = "OverScrollView";
  private View contentView;
  private SpringAnimation springAnimation;
  /**
   * Raw screen Y of the last down seen at the bottom; the drag distance is measured from it.
   */
  private float downY;
  /**
   * Translation captured at release and reported by onSpringUpdate.
   */
  private float currentTranslationY;
  /**
   * A 24dp threshold in pixels, compared with the translation rather than the finger distance, so
   * the finger must travel four times as far.
   */
  public static final float MAX_PULL_DISTANCE = ScreenUtil.dpToPx(24.0F);
  private OnScrollingEnter scrollingListener;
  private boolean atBottom = false;
  private ScrollInterface scrollInterface;

  public OverScrollView(Context context) {
    this(context, null);
  }

  public OverScrollView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public OverScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    if (getChildCount() > 0) {
      contentView = getChildAt(0);
    }
    initSpring();
  }


  private void initSpring() {
    // Springs the child's translationY toward 0.
    springAnimation = new SpringAnimation(contentView, DynamicAnimation.TRANSLATION_Y, 0);
    // A damping ratio below 1 lets the spring overshoot slightly before settling.
    springAnimation.getSpring().setStiffness(800.0F);
    springAnimation.getSpring().setDampingRatio(0.8F);
    springAnimation.addEndListener((animation, canceled, value, velocity) -> onSpringUpdate(animation, canceled, value, velocity));
  }

  /**
   * When the spring comes to rest it reports the translation recorded at release, not the
   * spring's current value.
   */
  private void onSpringUpdate(DynamicAnimation animation, boolean canceled, float value, float velocity) {
    if (scrollingListener != null) {
      scrollingListener.onBounceBack(currentTranslationY);
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    updateBottomState();
    if (isAtBottom() && contentView != null) {
      switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
          downY = ev.getRawY();
          break;
        case MotionEvent.ACTION_MOVE:
          // Negative means the finger is above the point where it went down, i.e. pulling upward.
          float moveHeight = ev.getRawY() - downY;
          if (moveHeight < 0) {
            // Quarter resistance: 120px of upward finger travel gives a translation of -30px.
            float updateTranslationY = (ev.getRawY() - downY) / 4;
            contentView.setTranslationY(updateTranslationY);
            if (scrollingListener != null) {
              if (Math.abs(updateTranslationY) > MAX_PULL_DISTANCE) {
                scrollingListener.onPullAboveThreshold();
              } else {
                scrollingListener.onPullBelowThreshold();
              }
              scrollingListener.onPulling(updateTranslationY);
            }
            // Consuming the move stops the scroll view from scrolling while the content is pulled;
            // a cancel is passed on so a child that received the down is released.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
          } else {
            // Moving back to or below the start point stops any spring and snaps the child to
            // rest, then lets the scroll view handle the move normally.
            springAnimation.cancel();
            contentView.setTranslationY(0);
            break;
          }
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
          // A non-zero translation is sprung back and the release is consumed; otherwise the event
          // goes to the scroll view as usual.
          currentTranslationY = contentView.getTranslationY();
          if (currentTranslationY != 0) {
            springAnimation.start();
            return true;
          } else {
            downY = 0;
          }
          break;
        default:
          break;
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  private void updateBottomState() {
    if (contentView == null) {
      atBottom = false;
      return;
    }
    int scrollY = getScrollY();
    int height = getHeight();
    int paddingTop = getPaddingTop();
    int paddingBottom = getPaddingBottom();

    // Visible height without padding; e.g. height 800, scrollY 1200 and a 2000px child give a
    // total of 2000, which counts as the bottom.
    int scrollViewMeasuredHeight = height - paddingTop - paddingBottom;
    int total = scrollY + scrollViewMeasuredHeight;
    int contentHeight = contentView.getHeight();
    // Content shorter than the viewport is raised to total, so such content always counts as at
    // the bottom.
    if (contentHeight < total) {
      contentHeight = contentHeight + (total - contentHeight);
    }
    atBottom = total == contentHeight;
  }

  public boolean isAtBottom() {
    return atBottom;
  }

  public interface OnScrollingEnter {
    /**
     * 边距小于阈值
     */
    void onPullBelowThreshold();

    /**
     * 拖动距离
     *
     * @param distance
     */
    void onPulling(float distance);

    /**
     * 大于阈值
     */
    void onPullAboveThreshold();

    /**
     * 回弹回来
     *
     * @param distance
     */
    void onBounceBack(float distance);

  }

  public void setOnscrollingEnter(OnScrollingEnter listener) {
    scrollingListener = listener;
  }

  public interface ScrollInterface {
    void onScroll(int x, int y, int oldX, int oldY);
  }

  public void setOnCustomScrollChangeListener(ScrollInterface scrollInterface) {
    this.scrollInterface = scrollInterface;
  }

  @Override
  protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
    super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    if (scrollInterface != null) {
      // Reports the position after an over-scroll; the old-position arguments are always 0.
      scrollInterface.onScroll(scrollX, scrollY, 0, 0);
    }
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    // Keeps atBottom current between touch events as well.
    updateBottomState();
  }
}
