/*
 * Callback contract for a photo preview pager's selection, scroll and page-change events.
 */
package com.velvatra.perviewphoto;

public interface PreviewPageChangeListener {

    void onPageSelected(int currentPosition);

    void onPageScrolled(int currentPosition, float scale, int moveDistance);

    void onPageChanged(int oldPosition, int newPosition);

}
