/*
 * Runs a slingshot-style aiming view: a face image flies in along a curve, the player pulls it
 * down from a rest point on a curved line drawn between two knots, and the release picks one of 15
 * target cells and launches the face toward it. onSizeChanged lays out the line, the drag range
 * and the target grid. Touch input flows through dragFace, moveFace and releaseFace, which share
 * currentX/currentY, stepCount and controlPoint with onDraw. Touches are ignored until showFace's
 * entry animation ends and again once a shot fires, so each shot needs a fresh showFace. An
 * OnShootListener hears aim changes, the chosen cell and, 500 ms after the shot, completion.
 */
package com.ixrovio.live.liveroom.gamecontainer.strawberry;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.live.R;

public class FaceKiniView extends FrameLayout {

    private ImageView faceImage;
    private ImageView leftKnot;
    private ImageView rightKnot;
    private Paint strokePaint;
    private Paint guidePaint;
    private Drawable firstDrawable;
    private Drawable secondDrawable;
    private Path breakPath;
    private Path guidePath;
    /**
     * End points and control point of the line drawn in onDraw; start and end are fixed by
     * onSizeChanged, while controlPoint follows the drag and is animated back after a shot.
     */
    private PointF startPoint;
    private PointF controlPoint;
    private PointF endPoint;
    /**
     * Curve from the face to the centre of the aimed cell, drawn dashed while aiming and reused as
     * the face's flight path after a shot.
     */
    private PointF guideStart;
    private PointF guideControl;
    private PointF guideEnd;
    private int faceWidth;
    private int faceHeight;
    /**
     * Aimed cell from 1 to 15 while the face is pulled past the dead zone, 0 otherwise; onDraw
     * shows the guide only when it is positive.
     */
    private int stepCount;
    /**
     * Cell size of the five-column, three-row target grid that starts at the top of the view.
     */
    private int rowHeight;
    private int columnWidth;
    private boolean disableGuide;
    /**
     * Dead zone below the rest point: the face must be pulled further than this before any cell is
     * aimed.
     */
    private int topMargin;
    /**
     * Face centre in view coordinates, kept inside bounds; it is put back to the rest point
     * (bounds centre, top edge) on every release.
     */
    private float currentX;
    private float currentY;
    /**
     * Range the face centre may be dragged in, reaching 100 dp below the rest point.
     */
    private Rect bounds;
    private boolean interactive;
    private OnShootListener shootListener;

    /**
     * onAimChanged reports aiming switching on or off, onShot receives the chosen cell from 1 to
     * 15, and onFinished follows 500 ms after onShot.
     */
    public interface OnShootListener {
        void onShot(int param);
        void onFinished();
        void onAimChanged(boolean canShoot);
    }

    public FaceKiniView(Context context) {
        this(context, null);
    }

    public FaceKiniView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceKiniView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(26483);
        // FrameLayout skips onDraw by default; without this the line and the guide would never be
        // painted.
        setWillNotDraw(false);
        faceImage = new ImageView(context);
        faceImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The face stays invisible until showFace places it.
        faceImage.setAlpha(0f);
        faceWidth = dpToPx(60);
        faceHeight = dpToPx(60);
        addView(faceImage, new LayoutParams(faceWidth, faceHeight));
        bounds = new Rect();
        interactive = false;
        leftKnot = new ImageView(context);
        leftKnot.setImageResource(R.drawable.live_icon_knot_left);
        addView(leftKnot, new LayoutParams(dpToPx(36), dpToPx(36)));
        rightKnot = new ImageView(context);
        rightKnot.setImageResource(R.drawable.live_icon_knot_right);
        addView(rightKnot, new LayoutParams(dpToPx(36), dpToPx(36)));
        strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor("#FFD092"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dpToPx(3));
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        breakPath = new Path();
        startPoint = new PointF();
        controlPoint = new PointF();
        endPoint = new PointF();
        guidePaint = new Paint();
        guidePaint.setColor(Color.WHITE);
        guidePaint.setStyle(Paint.Style.STROKE);
        // Dashes of 6 dp drawn, 6 dp skipped.
        guidePaint.setPathEffect(new DashPathEffect(new float[]{dpToPx(6), dpToPx(6)}, 0f));
        guidePaint.setStrokeWidth(dpToPx(2));
        guidePaint.setAntiAlias(true);
        guidePaint.setDither(true);
        guidePath = new Path();
        guideStart = new PointF();
        guideControl = new PointF();
        guideEnd = new PointF();
        AppMethodBeat.o(26483);
    }

    /**
     * Drawables used by showFace for face values 0 and 1; they are read when showFace runs, so
     * they must be set first.
     */
    public void setImages(Drawable first, Drawable second) {
        firstDrawable = first;
        secondDrawable = second;
    }

    public void setDisableGuide(boolean disable) {
        disableGuide = disable;
    }

    public void setOnShootListener(OnShootListener listener) {
        shootListener = listener;
    }

    /**
     * Needs a laid-out view, since the path comes from getWidth and getHeight. The face flies from
     * near the lower right toward the centre (x is half the width minus 30 dp, centring the 60 dp
     * face), then grows from 0.3 to full size, and only then accepts touches. Only 0 and 1 change
     * the image; any other value keeps the image the face last showed.
     */
    public void showFace(int face) {
        AppMethodBeat.i(26484);
        PointF startPos = new PointF();
        startPos.x = (float) (getWidth() - dpToPx(162));
        startPos.y = (float) (getHeight() - dpToPx(264));
        PointF midPos = new PointF();
        midPos.x = (float) ((getWidth() >> 1) - dpToPx(30));
        midPos.y = startPos.y;
        PointF endPos = new PointF();
        endPos.x = midPos.x;
        endPos.y = (float) (getHeight() - dpToPx(181));
        if (face == 0) {
            faceImage.setImageDrawable(firstDrawable);
        } else if (face == 1) {
            faceImage.setImageDrawable(secondDrawable);
        }
        faceImage.setScaleX(0.3f);
        faceImage.setScaleY(0.3f);
        faceImage.setX(startPos.x);
        faceImage.setY(startPos.y);
        faceImage.setAlpha(1f);
        // Progress from 0 to 1 over 700 ms is mapped onto the Bezier curve each frame; the
        // accelerate interpolator makes the face speed up toward the end.
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(700);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.addUpdateListener(it ->
                FaceKiniView.this.moveFaceAlongCurve(startPos, midPos, endPos, it)
        );
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AppMethodBeat.i(26475);
                // The scale-up uses the default ViewPropertyAnimator duration, and touches are
                // enabled only when it ends.
                faceImage.animate().scaleX(1f).scaleY(1f)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                AppMethodBeat.i(26473);
                                interactive = true;
                                AppMethodBeat.o(26473);
                            }
                        }).start();
                AppMethodBeat.o(26475);
            }
        });
        anim.start();
        AppMethodBeat.o(26484);
    }

    /**
     * The curve point becomes the face's top-left corner, not its centre, matching how showFace
     * placed it at the start.
     */
    private void moveFaceAlongCurve(PointF start, PointF control, PointF end, ValueAnimator anim) {
        AppMethodBeat.i(26500);
        float progress = (float) anim.getAnimatedValue();
        PointF pos = quadraticPoint(progress, start, control, end);
        faceImage.setX(pos.x);
        faceImage.setY(pos.y);
        AppMethodBeat.o(26500);
    }

    /**
     * Shoots without a touch and, unlike touch input, is not gated by interactive. At rest the
     * face is not past the dead zone, so default step 8 is used: column (8-1)%5 = 2 and row
     * (8-1)/5 = 1, the middle cell of the grid; a face already pulled down uses the cell under its
     * pull.
     */
    public void launchFace() {
        AppMethodBeat.i(26485);
        releaseFace(currentX, currentY, 8);
        AppMethodBeat.o(26485);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        AppMethodBeat.i(26486);
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped so nothing is laid out before measurement.
        if (w > 0 && h > 0) {
            // The line runs 120 dp above the bottom, 18 dp in from each side; with controlPoint on
            // the line itself it is drawn straight.
            int bottomY = h - dpToPx(120);
            topMargin = dpToPx(10);
            startPoint.set(dpToPx(18), bottomY);
            controlPoint.set(w >> 1, bottomY);
            endPoint.set(w - dpToPx(18), bottomY);
            // Subtracting 18 dp, half the 36 dp knot size, centres each knot on a line end.
            leftKnot.setTranslationX(startPoint.x - dpToPx(18));
            leftKnot.setTranslationY(startPoint.y - dpToPx(18));
            rightKnot.setTranslationX(endPoint.x - dpToPx(18));
            rightKnot.setTranslationY(endPoint.y - dpToPx(18));
            // Bounds hold face centres: inset by half a face width so the face stays between the
            // knots, with the top half a face plus 2 dp above the line so the resting face sits
            // just on it, and 100 dp of pull below that.
            bounds.set(
                    dpToPx(18) + (faceWidth >> 1),
                    bottomY - (faceHeight >> 1) - dpToPx(2),
                    (w - dpToPx(18)) - (faceWidth >> 1),
                    (bottomY + dpToPx(100)) - (faceHeight >> 1) - dpToPx(2)
            );
            currentX = (float) bounds.centerX();
            currentY = (float) bounds.top;
            // The target grid takes the full width and the height above the bottom 200 dp.
            columnWidth = w / 5;
            rowHeight = (h - dpToPx(200)) / 3;
        }
        AppMethodBeat.o(26486);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        AppMethodBeat.i(26487);
        super.onDraw(canvas);
        breakPath.reset();
        breakPath.moveTo(startPoint.x, startPoint.y);
        breakPath.quadTo(controlPoint.x, controlPoint.y, endPoint.x, endPoint.y);
        canvas.drawPath(breakPath, strokePaint);
        guidePath.reset();
        if (stepCount > 0 && !disableGuide) {
            guidePath.moveTo(guideStart.x, guideStart.y);
            guidePath.quadTo(guideControl.x, guideControl.y, guideEnd.x, guideEnd.y);
            canvas.drawPath(guidePath, guidePaint);
        }
        AppMethodBeat.o(26487);
    }

    /**
     * Returning false while not interactive, or for a down outside the face, lets the touch reach
     * views below; Android then delivers no further events of that gesture here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AppMethodBeat.i(26488);
        if (!interactive) {
            AppMethodBeat.o(26488);
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            boolean handled = dragFace(event.getX(), event.getY());
            AppMethodBeat.o(26488);
            return handled;
        } else if (action == MotionEvent.ACTION_MOVE) {
            moveFace(event.getX(), event.getY());
            AppMethodBeat.o(26488);
            return true;
        } else if (action == MotionEvent.ACTION_UP) {
            releaseFace(event.getX(), event.getY(), 0);
            AppMethodBeat.o(26488);
            return true;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            // A cancelled drag never shoots: the face returns to rest and aiming ends.
            if (stepCount > 0 && shootListener != null) {
                shootListener.onAimChanged(false);
            }
            releaseFace(bounds.centerX(), bounds.top, 0);
            AppMethodBeat.o(26488);
            return true;
        }
        AppMethodBeat.o(26488);
        return false;
    }

    /**
     * Starts a drag only when the touch lands in the face-sized box around the face centre, then
     * computes the aimed cell just as moveFace does. It calls onAimChanged(true) on every such
     * touch-down that is already in a cell, without checking the previous state.
     */
    private boolean dragFace(float x, float y) {
        AppMethodBeat.i(26489);
        if (x >= currentX - (faceWidth >> 1) && x <= currentX + (faceWidth >> 1)
                && y >= currentY - (faceHeight >> 1) && y <= currentY + (faceHeight >> 1)) {
            currentX = clampX(x);
            currentY = clampY(y);
            faceImage.setX(currentX - (faceImage.getWidth() >> 1));
            faceImage.setY(currentY - (faceImage.getHeight() >> 1));
            // The x offset of the control point from the bounds centre is 1.4 times the face's
            // offset. Doubling the y offset puts the line's midpoint (a quarter start, half
            // control, a quarter end) at currentY plus half the face height plus 1 dp, so the line
            // bends to just under the face's bottom edge.
            controlPoint.set(currentX * 1.4f - bounds.left * 0.4f - bounds.width() * 0.2f,
                    currentY * 2f - bounds.top + (faceImage.getHeight() >> 1));
            // Target cell: 5 columns from the horizontal position, 3 rows from how far the face is pulled down
            int column = currentX - bounds.left > 0 ?
                    (int) (6 - Math.ceil((currentX - bounds.left) * 5 / (float) bounds.width()))
                    : 5;
            // Column 6 - ceil(dx*5/width) gives 5 at the left edge and 1 at the right; a deeper
            // pull adds fewer rows of 5. With width 300 and dx 70, ceil(1.17) = 2 gives column 4;
            // a pull 50 px past the margin with height minus margin 150 gives ceil(1.0) = 1,
            // adding (3-1)*5 = 10, so step 14.
            if (currentY - bounds.top - topMargin > 0) {
                column += (int) (3 - Math.ceil(
                        (currentY - bounds.top - topMargin) * 3 / (float) (bounds.height() - topMargin))
                ) * 5;
            } else {
                column = 0;
            }
            stepCount = column;
            if (stepCount > 0) {
                // (step-1)%5 counts columns from the view's left and (step-1)/5 rows from its top,
                // so pulling right aims left and pulling deeper aims higher; step 14 gives column
                // 3 and row 2, centred at 3.5 columnWidth and 2.5 rowHeight.
                int guideX = (int) ((((stepCount - 1) % 5) + 0.5) * columnWidth);
                int guideRow = (stepCount - 1) / 5;
                int rowHeight = this.rowHeight;
                guideStart.set(currentX, currentY);
                // The control point sits at the face's x and the cell's height, so the guide
                // leaves the face vertically and bends toward the cell.
                guideControl.set(currentX, (int) (guideRow * rowHeight + rowHeight * 0.5));
                guideEnd.set(guideX, (int) (guideRow * rowHeight + rowHeight * 0.5));
                if (shootListener != null) {
                    shootListener.onAimChanged(true);
                }
            }
            invalidate();
            AppMethodBeat.o(26489);
            return true;
        }
        AppMethodBeat.o(26489);
        return false;
    }

    /**
     * Moves under 1 px in total (x plus y) are ignored. There is no hit test here, and the
     * listener is called only when aiming switches on or off.
     */
    private void moveFace(float x, float y) {
        AppMethodBeat.i(26490);
        float nextX = clampX(x);
        float nextY = clampY(y);
        if (Math.abs(nextX - currentX) + Math.abs(nextY - currentY) > 1f) {
            currentX = nextX;
            currentY = nextY;
            faceImage.setX(currentX - (faceImage.getWidth() >> 1));
            faceImage.setY(currentY - (faceImage.getHeight() >> 1));
            controlPoint.set(currentX * 1.4f - bounds.left * 0.4f - bounds.width() * 0.2f,
                    currentY * 2f - bounds.top + (faceImage.getHeight() >> 1));
            int column = currentX - bounds.left > 0 ?
                    (int) (6 - Math.ceil((currentX - bounds.left) * 5 / (float) bounds.width()))
                    : 5;
            // Captured before stepCount is overwritten, to detect that switch.
            boolean wasActive = stepCount > 0;
            if (currentY - bounds.top - topMargin > 0) {
                column += (int) (3 - Math.ceil(
                        (currentY - bounds.top - topMargin) * 3 / (float) (bounds.height() - topMargin))
                ) * 5;
            } else {
                column = 0;
            }
            stepCount = column;
            if (stepCount > 0) {
                int guideX = (int) ((((stepCount - 1) % 5) + 0.5) * columnWidth);
                int guideRow = (stepCount - 1) / 5;
                int rowHeight = this.rowHeight;
                guideStart.set(currentX, currentY);
                guideControl.set(currentX, (int) (guideRow * rowHeight + rowHeight * 0.5));
                guideEnd.set(guideX, (int) (guideRow * rowHeight + rowHeight * 0.5));
            }
            if (wasActive && stepCount == 0) {
                if (shootListener != null) {
                    shootListener.onAimChanged(false);
                }
            } else if (!wasActive && stepCount > 0) {
                if (shootListener != null) {
                    shootListener.onAimChanged(true);
                }
            }
            invalidate();
        }
        AppMethodBeat.o(26490);
    }

    /**
     * Picks the final cell, resets currentX/currentY to the rest point, then fires the shot or
     * snaps the face back. defaultStep applies only when the face is not past the dead zone: touch
     * release passes 0, so a short pull snaps back, and launchFace passes 8. A cell reached by
     * pulling keeps the guide curve from the last drag or move, which becomes the flight path.
     */
    private void releaseFace(float x, float y, int defaultStep) {
        AppMethodBeat.i(26491);
        currentX = clampX(x);
        currentY = clampY(y);
        int column = currentX - bounds.left > 0 ?
                (int) (6 - Math.ceil((currentX - bounds.left) * 5 / (float) bounds.width()))
                : 5;
        if (currentY - bounds.top - topMargin > 0) {
            column += (int) (3 - Math.ceil(
                    (currentY - bounds.top - topMargin) * 3 / (float) (bounds.height() - topMargin))
            ) * 5;
        } else {
            column = defaultStep;
            if (column > 0) {
                // No drag computed a guide for the default step, so it is built here from the
                // current position.
                int guideRow = (column - 1) / 5;
                guideStart.set(currentX, currentY);
                guideControl.set(currentX, (int) (guideRow * rowHeight + rowHeight * 0.5));
                guideEnd.set((int) ((((column - 1) % 5) + 0.5) * columnWidth),
                        (int) (guideRow * rowHeight + rowHeight * 0.5));
            }
        }
        stepCount = column;
        // Reset before finishShoot so the next drag starts from the rest point.
        currentX = (float) bounds.centerX();
        currentY = (float) bounds.top;
        if (stepCount > 0) {
            finishShoot(stepCount);
            // Cleared so onDraw stops drawing the guide.
            stepCount = 0;
        } else {
            faceImage.setX(currentX - (faceImage.getWidth() >> 1));
            faceImage.setY(currentY - (faceImage.getHeight() >> 1));
            // At rest this puts the control point 2 dp above the line, so it is drawn almost
            // straight.
            controlPoint.set(currentX * 1.4f - bounds.left * 0.4f - bounds.width() * 0.2f,
                    currentY * 2f - bounds.top + (faceImage.getHeight() >> 1));
            invalidate();
        }
        AppMethodBeat.o(26491);
    }

    /**
     * Disables touches first so no drag starts during the flight; only another showFace turns them
     * back on. onFinished is posted 500 ms later, matching the face's 500 ms flight, and only if a
     * listener exists at the moment of the shot.
     */
    private void finishShoot(int step) {
        AppMethodBeat.i(26492);
        interactive = false;
        if (shootListener != null) {
            shootListener.onShot(step);
        }
        animateBreak();
        if (shootListener != null) {
            postDelayed(() -> {
                FaceKiniView.this.notifyFinished();
            }, 500);
        }
        AppMethodBeat.o(26492);
    }

    private void notifyFinished() {
        AppMethodBeat.i(26499);
        shootListener.onFinished();
        AppMethodBeat.o(26499);
    }

    /**
     * Three animations run together: controlPoint.x eases to the middle of the line over 750 ms,
     * controlPoint.y springs back to the line's height, and the face flies along the guide curve
     * for 500 ms. A damping ratio of 0.35 is below 1, so the line overshoots and wobbles before
     * settling. Only the spring's setter calls invalidate, so the x changes appear on the spring's
     * redraws.
     */
    private void animateBreak() {
        AppMethodBeat.i(26493);
        ValueAnimator targetX = ValueAnimator.ofFloat(
                controlPoint.x, (startPoint.x + endPoint.x) / 2f);
        targetX.setDuration(750);
        targetX.setInterpolator(new DecelerateInterpolator());
        targetX.addUpdateListener(it -> {
            FaceKiniView.this.updateBreakX(it);
        });
        targetX.start();
        SpringAnimation targetY = new SpringAnimation(
                controlPoint, new FloatPropertyCompat<PointF>("breakY") {
            @Override
            public float getValue(PointF object) {
                return object.y;
            }

            @Override
            public void setValue(PointF object, float value) {
                AppMethodBeat.i(26478);
                object.y = value;
                FaceKiniView.this.invalidate();
                AppMethodBeat.o(26478);
            }
        });
        SpringForce spring = new SpringForce();
        spring.setDampingRatio(0.35f);
        spring.setStiffness(400f);
        spring.setFinalPosition(startPoint.y);
        targetY.setSpring(spring);
        targetY.setStartVelocity(200f);
        targetY.start();
        // The same height at which showFace starts the face; the face is hidden once its top edge
        // rises above it.
        int dropLimit = getHeight() - dpToPx(264);
        ValueAnimator drop = ValueAnimator.ofFloat(0f, 1f);
        drop.setDuration(500);
        drop.setInterpolator(new DecelerateInterpolator());
        drop.addUpdateListener(it -> {
            FaceKiniView.this.updateFaceDrop(dropLimit, it);
        });
        drop.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AppMethodBeat.i(26482);
                // Hides the face at the end even if it never crossed the limit.
                faceImage.setAlpha(0f);
                AppMethodBeat.o(26482);
            }
        });
        drop.start();
        AppMethodBeat.o(26493);
    }

    private void updateBreakX(ValueAnimator anim) {
        AppMethodBeat.i(26498);
        controlPoint.x = (float) anim.getAnimatedValue();
        AppMethodBeat.o(26498);
    }

    /**
     * Once hidden, later frames return early, so the face stays invisible. Here the curve point is
     * the face centre, hence the half-size offsets.
     */
    private void updateFaceDrop(int limit, ValueAnimator anim) {
        AppMethodBeat.i(26497);
        if (faceImage.getAlpha() == 0f) {
            AppMethodBeat.o(26497);
            return;
        }
        if (faceImage.getY() < limit) {
            faceImage.setAlpha(0f);
        }
        float progress = (float) anim.getAnimatedValue();
        PointF pos = quadraticPoint(progress, guideStart, guideControl, guideEnd);
        faceImage.setX(pos.x - (faceWidth >> 1));
        faceImage.setY(pos.y - (faceHeight >> 1));
        AppMethodBeat.o(26497);
    }

    /**
     * Keeps the face centre inside bounds horizontally; clampY does the same vertically.
     */
    private float clampX(float x) {
        if (x < bounds.left) {
            return (float) bounds.left;
        }
        return x > bounds.right ? (float) bounds.right : x;
    }

    private float clampY(float y) {
        if (y < bounds.top) {
            return (float) bounds.top;
        }
        return y > bounds.bottom ? (float) bounds.bottom : y;
    }

    // Point at t on the quadratic Bezier curve p0 -> p1 -> p2
    private PointF quadraticPoint(float t, PointF p0, PointF p1, PointF p2) {
        AppMethodBeat.i(26494);
        // A new PointF per call, so callers may keep the result; at t = 0.5 it is a quarter p0,
        // half p1 and a quarter p2.
        PointF point = new PointF();
        float u = 1 - t;
        float x = u * u * p0.x + 2 * u * t * p1.x + t * t * p2.x;
        float y = u * u * p0.y + 2 * u * t * p1.y + t * t * p2.y;
        point.x = x;
        point.y = y;
        AppMethodBeat.o(26494);
        return point;
    }

    private int dpToPx(int dp) {
        AppMethodBeat.i(26495);
        // Rounds half up: at density 2.75, 18 dp is 49.5 + 0.5, giving 50 px.
        int px = (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
        AppMethodBeat.o(26495);
        return px;
    }

    private int pxToDp(int px) {
        AppMethodBeat.i(26496);
        int dp = (int) (px / getResources().getDisplayMetrics().density + 0.5f);
        AppMethodBeat.o(26496);
        return dp;
    }
}
