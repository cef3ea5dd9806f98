/*
 * Reports how much of a list row's view is visible and forwards activation of the row to an
 * optional callback, as the ListItem contract requires. getVisibilityPercents fills the shared
 * mCurrentViewRect through getLocalVisibleRect, and the two hidden-edge checks read that rect, so
 * they are only meaningful right after it is filled.
 */
package com.ixrovio.basemoments.data.response;

import android.graphics.Rect;
import android.view.View;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.mivomex.common.list_item_visibility.items.ListItem;

import java.io.Serializable;

public class VideoCalculateItem implements ListItem, Serializable {

  private static final long serialVersionUID = 6802206618923477564L;
  /**
   * 需要被计算的view 大小
   */
  private final Rect mCurrentViewRect;

  private static final String TAG;
  private static final boolean SHOW_LOGS = false;
  /**
   * Transient, so it is null after deserialization and setActive does nothing until
   * setmItemCallback is called again.
   */
  private transient ItemCallback mItemCallback;

  static {
    AppMethodBeat.i(2545);
    TAG = VideoCalculateItem.class.getSimpleName();
    AppMethodBeat.o(2545);
  }

  public VideoCalculateItem() {
    AppMethodBeat.i(2535);
    mCurrentViewRect = new Rect();
    AppMethodBeat.o(2535);
  }

  //控制返回值为整数
  @Override
  public int getVisibilityPercents(View currentView) {
    AppMethodBeat.i(2538);
    int percents = 100;

    currentView.getLocalVisibleRect(mCurrentViewRect);
    final int height = currentView.getHeight();

    // Height 200 with top 50 gives (200-50)*100/200 = 75; bottom 120 gives 120*100/200 = 60;
    // integer division truncates, and a fully visible view keeps 100.
    if (viewIsPartiallyHiddenTop()) {
      // view is partially hidden behind the top edge
      percents = (height - mCurrentViewRect.top) * 100 / height;
    } else if (viewIsPartiallyHiddenBottom(height)) {
      percents = mCurrentViewRect.bottom * 100 / height;
    }

    AppMethodBeat.o(2538);
    return percents;
  }

  @Override
  public void setActive(View newActiveView, int newActiveViewPosition) {
    AppMethodBeat.i(2539);
    // With no callback set, activation is ignored rather than failing.
    if (mItemCallback == null) {
      AppMethodBeat.o(2539);
      return;
    }
    mItemCallback.onItemActive(newActiveView, newActiveViewPosition);
    AppMethodBeat.o(2539);
  }

  @Override
  public void deactivate(View currentView, int position) {
    if (mItemCallback == null) {

    }
  }

  private boolean viewIsPartiallyHiddenTop() {
    // view is partially hidden behind the top edge
    return mCurrentViewRect.top > 0;
  }

  private boolean viewIsPartiallyHiddenBottom(int height) {
    // view is partially hidden behind the bottom edge
    return mCurrentViewRect.bottom > 0 && mCurrentViewRect.bottom < height;
  }

  public void setmItemCallback(ItemCallback mItemCallback) {
    this.mItemCallback = mItemCallback;
  }

  public interface ItemCallback {
    void onItemActive(View view, int position);
  }

}
