/*
 * Holds one drawing channel's list of actions and the action in progress, plus the color and
 * stroke width for new strokes. TransactionManager reads the color and width when it builds each
 * draw message.
 */
package com.ixrovio.live.liveroom.gamecontainer.doodle;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.concurrent.CopyOnWriteArrayList;

class DoodleChannel {
    /**
     * A copy-on-write list can be iterated while actions are added, at the cost of a full copy on
     * each write.
     */
    protected CopyOnWriteArrayList<Action> actions;
    protected Action currentAction;

    private String color;
    private int strokeWidth;

    DoodleChannel() {
        AppMethodBeat.i(25202);
        actions = new CopyOnWriteArrayList<>();
        this.color = "#42434E";
        this.strokeWidth = 4;
        AppMethodBeat.o(25202);
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        // Zero or negative widths are ignored and the previous width is kept.
        if (strokeWidth > 0) {
            this.strokeWidth = strokeWidth;
        }
    }


}
