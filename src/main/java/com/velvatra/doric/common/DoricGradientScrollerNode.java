/*
 * Scroller node that recolors a background as the content scrolls. Scripts set two colors and two
 * vertical anchors through blend, and build registers the node as its own scroll listener. Every
 * scroll change interpolates each ARGB channel between the two colors according to the vertical
 * offset and applies the result as a background color through the Doric context.
 */
package com.velvatra.doric.common;

import android.graphics.Color;

import com.github.pengfeizhou.jscore.JSValue;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.shader.ScrollerNode;
import pub.doric.utils.DoricUtils;
import pub.doric.widget.HVScrollView;

/**
 * 渐变色从透明到不透明
 */
@DoricPlugin(name = "GradientScroller")
public class DoricGradientScrollerNode extends ScrollerNode implements HVScrollView.OnScrollChangeListener {

    /**
     * 起始颜色，Y=startAnchor对应的颜色, ARGB格式
     */
    private int startColor = Color.WHITE;

    /**
     * 结束颜色，Y=endAnchor对应的颜色
     */
    private int endColor = Color.WHITE;

    /**
     * 开始颜色Y的判定
     */
    private int startAnchor = 0;

    /**
     * 结束颜色Y的判定
     */
    private int endAnchor = 0;

    public DoricGradientScrollerNode(DoricContext context) {
        super(context);
    }

    @Override
    protected HVScrollView build() {
        HVScrollView scrollView = super.build();
        scrollView.setOnScrollChangeListener(this);
        return scrollView;

    }

    @Override
    protected void blend(HVScrollView hvScrollView, String prop, JSValue value) {
        // The four gradient props are kept on the node and every other prop goes to the base
        // ScrollerNode; anchors pass through DoricUtils.b before they are stored.
        if ("startColor".equals(prop)) {
            startColor = value.s().c();
        } else if ("endColor".equals(prop)) {
            endColor = value.s().c();
        } else if ("startAnchor".equals(prop)) {
            startAnchor = DoricUtils.b(value.s().d());
        } else if ("endAnchor".equals(prop)) {
            endAnchor = DoricUtils.b(value.s().d());
        } else {
            super.blend(hvScrollView, prop, value);
        }
    }

    @Override
    public void onScrollEnd(HVScrollView hvScrollView, int x, int y) {

    }

    @Override
    public void onScrollChange(HVScrollView hvScrollView, int x, int y, int oldX, int oldY) {

        int curColor = startColor; //当前颜色
        // With both anchors at their default 0, a y of 0 or less keeps startColor and any y above
        // 0 takes endColor.
        if (y <= startAnchor) {
            curColor = startColor;
        } else if (y >= endAnchor) {
            curColor = endColor;
        } else {
            //中间是有各种变化的，所以xxxAnchor 尽量不要取一样的值
            float range = Math.max(1, endAnchor - startAnchor);
            // Reached only when startAnchor < y < endAnchor, so range is positive. Example:
            // anchors 0 and 200 with y = 50 give a fraction of 0.25, and an alpha going from 0 to
            // 255 becomes 0 + 255 * 0.25 = 63.75, truncated to 63.
            float alphaFraction = (y - startAnchor) / range; //当前百分比
            int alpha = (int) (Color.alpha(startColor) + (Color.alpha(endColor) - Color.alpha(startColor)) * alphaFraction);
            int red = (int) (Color.red(startColor) + (Color.red(endColor) - Color.red(startColor)) * alphaFraction);
            int green =
                    (int) (Color.green(startColor) + (Color.green(endColor) - Color.green(startColor)) * alphaFraction);
            int blue = (int) (Color.blue(startColor) + (Color.blue(endColor) - Color.blue(startColor)) * alphaFraction);
            curColor = Color.argb(alpha, red, green, blue);
        }
        // Applied on every scroll change, so the color follows the offset continuously and not
        // only when scrolling ends.
        getDoricContext().l().setBackgroundColor(curColor);
    }
}
