/*
 * Shows the doodle board on a SurfaceView, keeps every stroke as an action in the channel, and
 * repaints the whole board after each change. setup must run first: it creates the
 * TransactionManager that touch input, drawLines and drawData each check for, and until then they
 * do nothing. In ACTIVE mode a touch builds a local path in pixels and feeds the same points, as
 * fractions of the board size, to the manager, which is handed the channel when the finger lifts.
 * Received lines pass through the manager, and applyLine turns them back into pixel paths at the
 * current size.
 */
package com.ixrovio.live.liveroom.gamecontainer.doodle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * The whiteboard of the doodle (draw and guess) game. ACTIVE: the anchor draws with a finger and
 * each stroke goes out through the TransactionManager. PASSIVE: the audience sees the strokes that
 * arrive (drawLines for the history, drawData for live RTS data). Points travel as fractions of the
 * board's width and height, so boards of different sizes show the same picture.
 */
public class DoodleView extends SurfaceView implements SurfaceHolder.Callback {

    public enum Mode {
        ACTIVE, PASSIVE
    }

    /** The board colour; the eraser paints in it too. */
    private static final int BOARD_COLOR = Color.parseColor("#F7F5E9");

    /**
     * Holds the actions in paint order, the stroke in progress, and the colour and width used for
     * new strokes.
     */
    private final DoodleChannel channel = new DoodleChannel();
    private TransactionManager transactionManager;
    private Mode mode = Mode.PASSIVE;
    /**
     * Only setup turns this on, and only in ACTIVE mode; stopDrawing and release turn it off.
     */
    private boolean drawingEnabled;

    public DoodleView(Context context) {
        this(context, null);
    }

    public DoodleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoodleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    /**
     * Replaces the manager with one for these ids and wipes all strokes, so whatever the previous
     * session drew disappears.
     */
    public void setup(String chatRoomId, String drawId, String liveId, Mode mode) {
        this.mode = mode;
        drawingEnabled = mode == Mode.ACTIVE;
        // The manager posts its second id as the draw id and its third as the live id.
        transactionManager = new TransactionManager(chatRoomId, drawId, liveId);
        channel.actions.clear();
        channel.currentAction = null;
        redraw();
    }

    public void bind(String chatRoomId, String drawId, String liveId, Mode mode) {
        setup(chatRoomId, drawId, liveId, mode);
    }

    /** A new round on the same board: the old strokes go and the new ids take over. */
    public void restart(String chatRoomId, String drawId, String liveId) {
        // Keeps the mode of the previous setup.
        setup(chatRoomId, drawId, liveId, mode);
    }

    /**
     * Touches stop being consumed, and the stroke in progress is dropped without being sent.
     */
    public void stopDrawing() {
        drawingEnabled = false;
        channel.currentAction = null;
    }

    public void resume() {
        redraw();
    }

    /**
     * With the manager gone, touches, drawLines and drawData are ignored until setup runs again.
     */
    public void release() {
        drawingEnabled = false;
        transactionManager = null;
        channel.actions.clear();
        channel.currentAction = null;
        redraw();
    }

    public void setPaintSize(int size) {
        channel.setStrokeWidth(size);
    }

    public void setPaintColor(String color) {
        channel.setColor(color);
    }

    /** Wipes the board and tells the others to wipe theirs. */
    public void clear() {
        channel.actions.clear();
        channel.currentAction = null;
        // Without a manager the wipe stays local.
        if (transactionManager != null) {
            transactionManager.clean();
        }
        redraw();
    }

    public void drawLines(String chatRoomId, List<DoodleData.XYZWhiteBoardLine> lines) {
        if (transactionManager == null || lines == null) {
            return;
        }
        // The manager picks the lines for this board, and a null result draws nothing. Lines are
        // applied in list order, so a Clean line erases every stroke before it.
        List<DoodleData.XYZWhiteBoardLine> own = transactionManager.filterLines(chatRoomId, lines);
        if (own == null) {
            return;
        }
        for (DoodleData.XYZWhiteBoardLine line : own) {
            applyLine(line);
        }
        redraw();
    }

    public void drawData(String chatRoomId, byte[] data) {
        if (transactionManager == null || data == null) {
            return;
        }
        // A null line from the manager leaves the board as it is and skips the repaint.
        DoodleData.XYZWhiteBoardLine line = transactionManager.receiveLine(chatRoomId, data);
        if (line != null) {
            applyLine(line);
            redraw();
        }
    }

    /**
     * Each fraction is scaled by the board's size at the time of the call: on an 800 by 600 board,
     * the point (0.25, 0.5) lands at (200, 300). A line with no points adds nothing.
     */
    private void applyLine(DoodleData.XYZWhiteBoardLine line) {
        if (line.getType() == DoodleData.XYZWhiteBoardLine.Type.Clean) {
            channel.actions.clear();
            return;
        }
        if (line.getPointsCount() == 0) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        DoodleData.XYZWhiteBoardPoint first = line.getPoints(0);
        DoodlePath path = new DoodlePath(first.getX() * w, first.getY() * h, line.getColor(), line.getStrokeWidth());
        for (int i = 1; i < line.getPointsCount(); i++) {
            DoodleData.XYZWhiteBoardPoint p = line.getPoints(i);
            path.lineTo(p.getX() * w, p.getY() * h);
        }
        channel.actions.add(path);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unconsumed, so this view gets none of its later
        // events. A zero width or height would make the divisions below divide by zero.
        if (mode != Mode.ACTIVE || !drawingEnabled || transactionManager == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // The local path uses pixels while the manager gets fractions: x = 200 on an 800-pixel
        // board is sent as 0.25.
        float fx = x / getWidth();
        float fy = y / getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The path joins the actions at once, so it shows while the finger is still
                // moving.
                channel.currentAction = new DoodlePath(x, y, channel.getColor(), channel.getStrokeWidth());
                channel.actions.add(channel.currentAction);
                transactionManager.addPoint(fx, fy);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move or lift with no stroke started, such as after setup reset the channel
                // mid-gesture, is consumed without drawing.
                if (channel.currentAction == null) {
                    return true;
                }
                channel.currentAction.lineTo(x, y);
                transactionManager.appendPoint(fx, fy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (channel.currentAction == null) {
                    return true;
                }
                channel.currentAction.lineTo(x, y);
                // The channel is passed along with the last point; clearing currentAction
                // afterwards makes the next touch start a new stroke.
                transactionManager.addAndSendPoint(channel, fx, fy);
                channel.currentAction = null;
                break;
            // Any other action, such as an extra pointer, is consumed without a repaint.
            default:
                return true;
        }
        redraw();
        return true;
    }

    /**
     * Repaints from scratch: it fills the board colour, then draws every action in order, so later
     * strokes cover earlier ones. It does nothing while the surface is missing or invalid.
     */
    private void redraw() {
        SurfaceHolder holder = getHolder();
        if (holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(BOARD_COLOR);
            for (Action action : channel.actions) {
                action.draw(canvas);
            }
        } finally {
            // Done in finally so the canvas is posted and the surface unlocked even if an action
            // throws.
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new surface starts blank, so the stored strokes are painted onto it.
        redraw();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Stored paths keep their pixel coordinates; only received lines are scaled, and only when
        // they arrive.
        redraw();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
