/*
 * Abstract base for one drawn stroke on a canvas. It holds the start point, a color string and a
 * stroke width; subclasses extend the shape through lineTo and render it through draw.
 */
package com.ixrovio.live.liveroom.gamecontainer.doodle;

import android.graphics.Canvas;

public abstract class Action {

    protected float startX;
    protected float startY;
    protected float currentX;
    protected float currentY;
    protected String color;
    protected int strokeWidth;


    /**
     * The current point begins equal to the start point, so a new action starts as a single point.
     */
    Action(float startX, float startY, String color, int strokeWidth) {
        this.startX = startX;
        this.startY = startY;
        currentX = startX;
        currentY = startY;
        this.color = color;
        this.strokeWidth = strokeWidth;
    }

    public abstract void lineTo(float x, float y);

    /**
     * Empty by default, so a subclass draws no background unless it overrides this.
     */
    public void drawBackground(Canvas canvas) {
    }

    public abstract void draw(Canvas canvas);

}
