/*
 * A FrameLayout that takes over an activity's root content and lets the user drag it vertically to
 * move to the next or previous live room. attachToActivity moves the decor view's first child into
 * this layout and makes it the content view. Touch events then go to a ViewDragHelper, whose
 * callback keeps the content within one content height up or down and tracks how far it has been
 * dragged as a fraction. On release the content either springs back, slides off-screen, or waits
 * for the SwipeListener to confirm, and onSwitched fires once the helper goes idle after a switch.
 * While a drag or settle is running, drawChild paints the top and bottom shadow drawables into the
 * space the moved content leaves uncovered.
 */
package com.ixrovio.live.liveroom.corecontainer.slide.widget

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.Display
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.utils.TextUtils
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import androidx.customview.widget.ViewDragHelper
import com.ixrovio.live.utils.EventDebugUtil
import com.mivomex.common.util.ImageLoaderNew
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.util.base.ScreenUtil

import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable

import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * description: 直播上拉下滑控件布局
 */
class SwipeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = R.attr.live_SwipeLayoutStyle
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "SwipeLayout"
        /**
         * Single-bit edge flags, so several edges can be combined with or and tested with and.
         */
        const val EDGE_LEFT = 1
        const val EDGE_RIGHT = 1 shl 1
        const val EDGE_TOP = 1 shl 2
        const val EDGE_BOTTOM = 1 shl 3

        const val EDGE_VERTICAL = EDGE_TOP or EDGE_BOTTOM
        const val EDGE_ALL = EDGE_LEFT or EDGE_RIGHT or EDGE_TOP or EDGE_BOTTOM

        /**
         * These equal ViewDragHelper's own STATE_IDLE, STATE_DRAGGING and STATE_SETTLING values,
         * so they are compared directly with getViewDragState().
         */
        const val STATE_IDLE = 0
        const val STATE_DRAGGING = 1
        const val STATE_SETTLING = 2

        /**
         * Passed to SwipeListener.onSwitched and onSwitchRequested to say which way the content
         * moved.
         */
        const val DIRECTION_UP = 0
        const val DIRECTION_DOWN = 1

        /**
         * Lookup table for the integer live_edge_flag attribute: 0 gives EDGE_LEFT, 4 gives
         * EDGE_ALL and 5 gives EDGE_VERTICAL. A value outside 0..5 throws
         * ArrayIndexOutOfBoundsException in init.
         */
        private val EDGE_FLAGS = intArrayOf(EDGE_LEFT, EDGE_RIGHT, EDGE_BOTTOM, EDGE_TOP, EDGE_ALL, EDGE_VERTICAL)

        private const val SCRIM_MIN_ALPHA = 0
        /**
         * Shadows are drawn at full opacity on every frame; nothing fades them with the drag.
         */
        private const val MAX_ALPHA = 255
        /**
         * Fraction of the drag needed to switch on a slow release. For example, with 2000px
         * content and a shadow whose intrinsic height is 0, the finger must move 360px.
         */
        private const val DEFAULT_THRESHOLD = 0.18f
        private const val DEFAULT_SHADOW_SIZE = 20
        /**
         * Converted to pixels per second in init. At density 3 this is 7500 px/s, and
         * ViewDragHelper reports slower releases as velocity 0.
         */
        private const val MIN_VELOCITY_DP = 2500

        /**
         * Adds 0.5 before truncating, which rounds half up. For example, 12dp at density 2.75
         * gives 33.5, which becomes 33. With a null context the dp value is only truncated, as if
         * density were 1.
         */
        fun dpToPx(context: Context?, dp: Float): Int {
            AppMethodBeat.i(42843);
            var px = dp
            if (context != null) {
                px = dp * context.resources.displayMetrics.density + 0.5f
            }
            val intPx = px.toInt()
            AppMethodBeat.o(42843);
            return intPx
        }

        private fun getWindowDisplay(context: Context): Display {
            AppMethodBeat.i(42844);
            val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            AppMethodBeat.o(42844);
            return display
        }

        /**
         * Chains a blur (radius 25, sampling 2) with a center crop, requested at full screen size.
         * It returns the ImageLoaderNew Flowable, which loadShadowImages subscribes to.
         */
        fun loadBlurredDrawable(url: String): Flowable<Drawable> {
            AppMethodBeat.i(42845);
            val multiTransformation: Transformation<Bitmap> = MultiTransformation<Bitmap>(
                BlurTransformation(25, 2),
                CenterCrop()
            )
            val flowable = ImageLoaderNew.loadDrawable(url) { glideRequest ->
                glideRequest.override(LuxScreenUtil.getScreenWidth(), LuxScreenUtil.getScreenHeight())
                glideRequest.transform(multiTransformation)
            }
            AppMethodBeat.o(42845);
            return flowable
        }
    }

    /**
     * Created in init with sensitivity 0.1, which makes the helper's touch slop ten times larger
     * than its default before a drag starts.
     */
    private val dragHelper: ViewDragHelper

    /**
     * Must be set before attachToActivity; only then are the guide tips added and animated.
     */
    var firstEnter = false

    private var clickArea: OnClickAreaParameter? = null

    // Default threshold to scroll switch
    private var scrollThreshold = DEFAULT_THRESHOLD
    /**
     * Bit mask that decides which shadows and hints are drawn and which axes the drag callback
     * reports as draggable.
     */
    private var edgeFlags = 0
    private var scrimColor = 0
    /**
     * Written by both clampViewPositionVertical and onViewPositionChanged from the sign of top;
     * read on release and handed to the listener.
     */
    private var swipeDirection = 0

    /**
     * Last content position reported by the drag helper. onLayout reuses offsetTop while a drag or
     * settle is running, so a relayout mid-gesture does not snap the content back.
     */
    private var offsetLeft = 0
    private var offsetTop = 0
    /**
     * Absolute drag distance divided by the content height plus the matching shadow's intrinsic
     * height. It is reset to 0 only after onSwitched is reported.
     */
    private var dragOffset = 0f

    private var leftDrawable: Drawable? = null
    private var rightDrawable: Drawable? = null
    private var topDrawable: Drawable? = null
    private var topText: String? = null
    private var bottomDrawable: Drawable? = null
    private var bottomText: String? = null
    /**
     * Reused by drawShadows on every frame instead of allocating a new Rect.
     */
    private val hitRect: Rect
    private var pendingEdge = 0
    /**
     * True only while onLayout runs; requestLayout checks it.
     */
    private var layingOut = false
    private var swipeBanned = false
    /**
     * When true, a qualifying release asks the listener through onSwitchRequested instead of
     * sliding off-screen straight away.
     */
    private var confirmed = false
    /**
     * When true, shadow and hint positions are shifted by the status bar height.
     */
    private var statusBarVisible = false

    /**
     * Cast to BitmapDrawable in attachToActivity and drawSwitchHints, so this resource must
     * resolve to a bitmap.
     */
    private val switchArrowRes: Int
    private val shadowBackgroundRes: Int

    /**
     * Whether swipe gestures are handled
     */
    private var gestureEnabled = true
    private var listener: SwipeListener? = null
    private var activity: Activity? = null
    private var contentView: View? = null

    /**
     * Created lazily by findCachedView and emptied by clearViewCache.
     */
    private var viewCache: HashMap<Int, View>? = null

    private var insideView: View? = null

    /**
     * Holds the blurred shadow subscriptions so each new loadShadowImages call can dispose the
     * previous loads.
     */
    private val shadowLoads = CompositeDisposable()

    init {
        AppMethodBeat.i(42956);
        hitRect = Rect()
        // The callback is an inner class, so it reads this layout's edgeFlags, listener and
        // offsets directly.
        dragHelper = ViewDragHelper.create(this, 0.1f, ViewDragCallback())
        val attr = context.obtainStyledAttributes(
            attrs, R.styleable.live_SwipeLayout,
            defStyleAttr, R.style.live_SwipeLayout
        )
        // Uses the attribute's integer as an index into EDGE_FLAGS; the default 0 tracks only the
        // left edge.
        val edgeSize = attr.getInt(R.styleable.live_SwipeLayout_live_edge_flag, 0)
        setEdgeTrackingEnabled(EDGE_FLAGS[edgeSize])

        val shadowBottom = attr.getResourceId(
            R.styleable.live_SwipeLayout_live_shadow_bottom,
            R.drawable.live_room_bg
        )
        val shadowTop = attr.getResourceId(
            R.styleable.live_SwipeLayout_live_shadow_top,
            R.drawable.live_room_bg
        )
        shadowBackgroundRes =
            attr.getResourceId(R.styleable.live_SwipeLayout_live_shadow_background, R.drawable.live_room_bg)
        val bottomTextRes = attr.getResourceId(
            R.styleable.live_SwipeLayout_live_shadow_bottom_text,
            R.string.live_room_switch_up_tip
        )
        val topTextRes = attr.getResourceId(
            R.styleable.live_SwipeLayout_live_shadow_top_text,
            R.string.live_room_switch_down_tip
        )
        switchArrowRes = attr.getResourceId(R.styleable.live_SwipeLayout_live_shadow_switch, R.drawable.live_switch_arrow)
        // Gives topDrawable and bottomDrawable non-null defaults at construction, which the !! in
        // drawShadows and onViewPositionChanged rely on.
        setShadowResources(shadowBottom, bottomTextRes, EDGE_BOTTOM)
        setShadowResources(shadowTop, topTextRes, EDGE_TOP)
        attr.recycle()

        // Density times 2500 converts dp per second to px per second for the helper's minimum
        // fling velocity.
        val minVel = resources.displayMetrics.density * MIN_VELOCITY_DP
        dragHelper.setMinVelocity(minVel)
        AppMethodBeat.o(42956);
    }

    private fun setContentView(contentView: View?) {
        this.contentView = contentView
    }

    fun setOnClickAreaParameter(orientationClickAreaParameter: OnClickAreaParameter?) {
        this.clickArea = orientationClickAreaParameter
    }

    fun setEnableGesture(enable: Boolean) {
        gestureEnabled = enable
    }

    fun setBanSwipe(isBanSwipe: Boolean, priority: Int) {
        // priority is only logged; the latest call wins regardless of its value.
        AppMethodBeat.i(42927);
        Log.d(TAG, "isBanSwipe: $isBanSwipe, priority: $priority")
        this.swipeBanned = isBanSwipe
        AppMethodBeat.o(42927);
    }

    fun setConfirm(isConfirm: Boolean) {
        this.confirmed = isConfirm
    }

    fun loadShadowImages(topImage: String?, bottomImage: String?) {
        // Clearing first disposes any earlier loads, so a late image from a previous call cannot
        // overwrite the new drawables.
        AppMethodBeat.i(42928);
        shadowLoads.clear()
        // Both shadows fall back to the transparent drawable, so an empty URL or a failed load
        // leaves no stale image from a previous call. A loaded drawable replaces it without
        // calling invalidate, so it appears on the next redraw.
        topDrawable = resources.getDrawable(R.drawable.transparent_drawable)
        bottomDrawable = resources.getDrawable(R.drawable.transparent_drawable)
        if (!TextUtils.isEmpty(topImage)) {
            shadowLoads.add(loadBlurredDrawable(topImage!!).subscribe({ drawable -> topDrawable = drawable },
                { e -> Log.w(TAG, "top shadow load failed", e) }))
        }
        if (!TextUtils.isEmpty(bottomImage)) {
            shadowLoads.add(loadBlurredDrawable(bottomImage!!).subscribe({ drawable -> bottomDrawable = drawable },
                { e -> Log.w(TAG, "bottom shadow load failed", e) }))
        }
        AppMethodBeat.o(42928);
    }

    fun setInsideView(inside: View?) {
        this.insideView = inside
    }

    /**
     * Set the edges that are tracked for dragging
     */
    fun setEdgeTrackingEnabled(edgeFlags: Int) {
        // Also changes what getViewHorizontalDragRange and getViewVerticalDragRange return,
        // because both read edgeFlags.
        AppMethodBeat.i(42931);
        this.edgeFlags = edgeFlags
        dragHelper.setEdgeTrackingEnabled(edgeFlags)
        AppMethodBeat.o(42931);
    }

    /**
     * Set whether status bar is visible or not.
     */
    fun setStatusBarVisible(statusBarVisible: Boolean) {
        this.statusBarVisible = statusBarVisible
    }

    /**
     * Set the scrim color.
     *
     * @param color Color to use in 0xAARRGGBB format.
     */
    fun setScrimColor(color: Int) {
        // Triggers a redraw after storing the color.
        AppMethodBeat.i(42934);
        scrimColor = color
        invalidate()
        AppMethodBeat.o(42934);
    }

    /**
     * Register a callback to be invoked when a swipe event is sent to this layout.
     */
    @Deprecated("use {@link #addSwipeListener} instead")
    fun setSwipeListener(listener: SwipeListener?) {
        AppMethodBeat.i(42939);
        addSwipeListener(listener)
        AppMethodBeat.o(42939);
    }

    /**
     * Add a callback to be invoked when a swipe event is sent to this layout.
     */
    fun addSwipeListener(listener: SwipeListener?) {
        // Replaces any previous listener, so only one is ever notified; passing null stops
        // notifications.
        this.listener = listener
    }

    /**
     * Set the drag fraction at which a switch is triggered
     * @param threshold value between 0 and 1.0, both exclusive
     */
    fun setScrollThresHold(threshold: Float) {
        // Both bounds are exclusive, so 0 and 1.0 are rejected. AppMethodBeat.o runs before the
        // throw so the trace calls stay paired.
        AppMethodBeat.i(42940);
        if (threshold >= 1.0f || threshold <= 0) {
            AppMethodBeat.o(42940);
            throw IllegalArgumentException("Threshold value should be between 0 and 1.0")
        }
        scrollThreshold = threshold
        AppMethodBeat.o(42940);
    }

    /**
     * Set a drawable used for edge shadow.
     */
    fun setShadow(shadow: Drawable?, secondShadow: String?, edgeFlag: Int) {
        // Only the first matching flag, checked in the order left, right, bottom, top, is applied.
        // EDGE_VERTICAL therefore sets only the bottom shadow. The tip text is kept only for the
        // bottom and top edges.
        AppMethodBeat.i(42941);
        if (edgeFlag and EDGE_LEFT != 0) {
            leftDrawable = shadow
        } else if (edgeFlag and EDGE_RIGHT != 0) {
            rightDrawable = shadow
        } else if (edgeFlag and EDGE_BOTTOM != 0) {
            bottomDrawable = shadow
            bottomText = secondShadow
        } else if (edgeFlag and EDGE_TOP != 0) {
            topDrawable = shadow
            topText = secondShadow
        }
        invalidate()
        AppMethodBeat.o(42941);
    }

    /**
     * Set a drawable used for edge shadow.
     */
    fun setShadowResources(resId: Int, tipId: Int, edgeFlag: Int) {
        AppMethodBeat.i(42942);
        // Resolves the drawable and tip string before handing them to setShadow.
        setShadow(resources.getDrawable(resId), resources.getString(tipId), edgeFlag)
        AppMethodBeat.o(42942);
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Any exception thrown while dispatching to children is swallowed and the event is
        // reported as not handled (false).
        AppMethodBeat.i(42943);
        var ret = false
        try {
            ret = EventDebugUtil.checkFlag(super.dispatchTouchEvent(event))
        } catch (e: Exception) {
            //忽略
        }
        AppMethodBeat.o(42943);
        return ret;
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // A banned swipe returns false without consulting the helper, and disabled gestures return
        // early. An ArrayIndexOutOfBoundsException from the helper is treated as "do not
        // intercept".
        AppMethodBeat.i(42944);
        val ret = EventDebugUtil.checkFlag(
            if (swipeBanned) false else if (!gestureEnabled) {
                AppMethodBeat.o(42944);
                return false
            } else {
                try {
                    dragHelper.shouldInterceptTouchEvent(event)
                } catch (e: ArrayIndexOutOfBoundsException) {
                    false
                }
            }
        )
        AppMethodBeat.o(42944);
        return ret;
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning true after the helper processes the event keeps the rest of the gesture coming
        // to this view; any Throwable makes it return false instead.
        AppMethodBeat.i(42945);
        val ret = EventDebugUtil.checkFlag(
            if (swipeBanned) false else if (!gestureEnabled) {
                AppMethodBeat.o(42945);
                return false
            } else {
                try {
                    dragHelper.processTouchEvent(event)
                    true
                } catch (e: Throwable) {
                    AppMethodBeat.o(42945);
                    return false
                }
            }
        )
        AppMethodBeat.o(42945);
        return ret;
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Only contentView is laid out here, at its measured size with left fixed at 0. Setting
        // layingOut suppresses requestLayout calls made during this pass.
        AppMethodBeat.i(42946);
        layingOut = true
        if (contentView != null) {
            offsetLeft = 0
            // When idle the saved offset is cleared, so a finished drag always lays the content
            // back out at the top.
            if (dragHelper.getViewDragState() == STATE_IDLE) {
                offsetTop = 0
                contentView!!.layout(offsetLeft, offsetTop, offsetLeft + contentView!!.measuredWidth,
                    offsetTop + contentView!!.measuredHeight)
            } else {
                contentView!!.layout(offsetLeft, offsetTop, offsetLeft + contentView!!.measuredWidth,
                    offsetTop + contentView!!.measuredHeight)
            }
        }
        layingOut = false
        AppMethodBeat.o(42946);
    }

    override fun requestLayout() {
        AppMethodBeat.i(42947);
        // Layout requests made during onLayout are dropped instead of queuing another pass.
        if (!layingOut) {
            super.requestLayout()
        }
        AppMethodBeat.o(42947);
    }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        AppMethodBeat.i(42948);
        // Shadows are drawn after the content so they appear over it, and only while the helper is
        // dragging or settling.
        val drawContent = child === contentView
        val ret: Boolean = super.drawChild(canvas, child, drawingTime)
        // child tried fitting content region, until now, we redraw shadow on the top
        if (drawContent && dragHelper.getViewDragState() != STATE_IDLE) {
            drawShadows(canvas, child)
        }
        AppMethodBeat.o(42948);
        return ret;
    }

    /**
     * The bottom-edge hint is drawn above the content's current top and the top-edge hint below
     * its bottom; the top arrow is the same bitmap rotated 180 degrees. Offsets use the status bar
     * height when statusBarVisible is set, otherwise fixed dp distances.
     */
    private fun drawSwitchHints(canvas: Canvas, child: View) {
        AppMethodBeat.i(42949);
        val arrow = resources.getDrawable(this.switchArrowRes) as BitmapDrawable
        val bitmap = arrow.bitmap

        val paint = Paint()
        paint.color = Color.parseColor("#66FFFFFF")
        paint.textAlign = Paint.Align.CENTER
        val textSize = dpToPx(getContext(), 12f)
        paint.textSize = textSize.toFloat()

        val context = context
        val screenWidth = getScreenWidth(context)
        val statusBarHeight = getStatusBarHeight(context);
        if (edgeFlags and EDGE_BOTTOM != 0) {
            if (statusBarVisible) {
                canvas.drawText(if (bottomText != null) bottomText!! else "", screenWidth / 2f,
                    child.top.toFloat() - statusBarHeight, paint)
                canvas.drawBitmap(bitmap, (screenWidth - bitmap.width) / 2f, child.top.toFloat() - statusBarHeight, paint)
            } else {
                canvas.drawText(if (bottomText != null) bottomText!! else "", screenWidth / 2f,
                    child.top.toFloat() - dpToPx(context, 60f), paint)
                canvas.drawBitmap(bitmap, (screenWidth - bitmap.width) / 2f, child.top.toFloat() - dpToPx(context, 50f), paint)
            }
        }

        if (edgeFlags and EDGE_TOP != 0) {
            val matrix = Matrix()
            matrix.postRotate(180f)
            val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            if (statusBarVisible) {
                canvas.drawText(if (topText != null) topText!! else "", screenWidth / 2f,
                    child.bottom.toFloat() + statusBarHeight + dpToPx(context, 40f), paint)
                canvas.drawBitmap(rotatedBitmap, (screenWidth - bitmap.width) / 2f, child.bottom.toFloat() + statusBarHeight, paint)
            } else {
                canvas.drawText(if (topText != null) topText!! else "", screenWidth / 2f,
                    child.bottom.toFloat() + dpToPx(context, 60f), paint)
                canvas.drawBitmap(rotatedBitmap, (screenWidth - bitmap.width) / 2f, child.bottom.toFloat() + dpToPx(context, 30f), paint)
            }
        }
        AppMethodBeat.o(42949);
    }

    /**
     * Draw shadow
     */
    private fun drawShadows(canvas: Canvas, child: View) {
        // Each shadow is one content height tall and sits just outside the content. For example,
        // 2000px content dragged to top -600 has a hit rect from -600 to 1400, so the bottom
        // shadow covers 1400 to 3400.
        AppMethodBeat.i(42950);
        // check if we need to draw any shadow
        val hitRect = hitRect
        child.getHitRect(hitRect)
        if (edgeFlags and EDGE_BOTTOM != 0) {
            if (statusBarVisible) {
                bottomDrawable!!.setBounds(hitRect.left, hitRect.bottom,
                    hitRect.right, hitRect.bottom + hitRect.height())
            } else {
                bottomDrawable!!.setBounds(hitRect.left, hitRect.bottom,
                    hitRect.right, hitRect.bottom + hitRect.height())
            }
            bottomDrawable!!.alpha = MAX_ALPHA
            bottomDrawable!!.draw(canvas)
        }
        if (edgeFlags and EDGE_TOP != 0) {
            // With the status bar visible, the top shadow extends past the content's top by the
            // status bar height, overlapping the content.
            if (statusBarVisible) {
                topDrawable!!.setBounds(hitRect.left, hitRect.top - hitRect.height(),
                    hitRect.right, hitRect.top + getStatusBarHeight(context))
            } else {
                topDrawable!!.setBounds(hitRect.left, hitRect.top - hitRect.height(),
                    hitRect.right, hitRect.top)
            }
            topDrawable!!.alpha = MAX_ALPHA
            topDrawable!!.draw(canvas)
        }
        AppMethodBeat.o(42950);
    }

    /**
     * Attach the swipe layout to the activity
     */
    fun attachToActivity(activity: Activity) {
        // The decor's first child must be removed from the decor before addView here, because a
        // view can have only one parent. This layout is then added to the decor in its place.
        AppMethodBeat.i(42951);
        this.activity = activity
        activity.theme.obtainStyledAttributes(intArrayOf(android.R.attr.windowBackground)).recycle()
        val decor = activity.window.decorView as ViewGroup
        // If the decor has no child, nothing is attached and the tips are not created.
        val decorChild = decor.getChildAt(0) ?: run {
            AppMethodBeat.o(42951);
            return
        }
        if (shadowBackgroundRes != 0) {
            decorChild.setBackgroundResource(shadowBackgroundRes)
        } else {
            decorChild.setBackgroundResource(R.drawable.live_room_bg)
        }
        decor.removeView(decorChild)

        val topTipView = TextView(activity)
        topTipView.setTextColor(Color.parseColor("#66FFFFFF"))
        topTipView.textSize = 12f
        topTipView.text = "下拉结识新朋友吧"
        topTipView.gravity = Gravity.CENTER
        topTipView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ScreenUtil.dp2px(context, 100f))

        // One arrow bitmap is shared by both hints: the top hint uses it as a background, and the
        // bottom hint uses a copy rotated 180 degrees.
        val drawable = (resources.getDrawable(switchArrowRes)) as BitmapDrawable
        val topTipViewUp = ImageView(activity)
        val arrowParams = ViewGroup.LayoutParams(ScreenUtil.dp2px(context, 10f),
            ScreenUtil.dp2px(context, 10f))
        topTipViewUp.layoutParams = arrowParams
        topTipViewUp.background = drawable

        val topTipViewDown = TextView(activity)
        topTipViewDown.setTextColor(Color.parseColor("#66FFFFFF"))
        topTipViewDown.textSize = 12f
        topTipViewDown.text = "上滑结识新朋友吧"
        topTipViewDown.gravity = Gravity.CENTER
        topTipViewDown.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ScreenUtil.dp2px(context, 100f))

        val matrix = Matrix()
        matrix.postRotate(180f)
        val rotatedBitmap = Bitmap.createBitmap(drawable.bitmap, 0, 0,
            drawable.bitmap.width, drawable.bitmap.height, matrix, true)
        val bottomTipViewDwon = ImageView(activity)
        bottomTipViewDwon.layoutParams = arrowParams
        bottomTipViewDwon.setImageBitmap(rotatedBitmap)

        addView(decorChild)
        setContentView(decorChild)
        decor.addView(this)//代码顺序不能变
        // The tip views go to the decor, not to this layout, so onLayout never positions them and
        // they move only through translation animations. Animators without setDuration use
        // ObjectAnimator's 300ms default.
        if (firstEnter) {
            decor.addView(topTipView)
            decor.addView(topTipViewUp)
            decor.addView(topTipViewDown)
            decor.addView(bottomTipViewDwon)
            val tipTopTradition = ObjectAnimator.ofFloat(bottomTipViewDwon, "translationY", 0F, computeAvailableHeight(
                activity).toFloat() + ScreenUtil.dp2px(context, 50f))
            tipTopTradition.start()

            val tipTopHorizontalTradition = ObjectAnimator.ofFloat(bottomTipViewDwon, "translationX", 0F, ScreenUtil.getScreenWidth(context) / 2f)
            tipTopHorizontalTradition.start()

            // top is this SwipeLayout's View.top at call time. The top text slides in over 1900ms,
            // then starts sliding back out at 2500ms.
            val tipUpTradition = ObjectAnimator.ofFloat(topTipView, "translationY", -ScreenUtil.dp2px(context, 80f).toFloat(), top.toFloat()).setDuration(1900)
            tipUpTradition.start()
            val firstTipUpTradition = ObjectAnimator.ofFloat(topTipView, "translationY", top.toFloat(), -ScreenUtil.dp2px(context, 80f).toFloat()).setDuration(800)
            firstTipUpTradition.startDelay = 2500
            firstTipUpTradition.start()

            val tipTopHorizontalConfirm = ObjectAnimator.ofFloat(topTipViewUp, "translationX", 0F, ScreenUtil.getScreenWidth(context) / 2f)
            tipTopHorizontalConfirm.start()

            val tipUpConfirm = ObjectAnimator.ofFloat(topTipViewUp, "translationY", -ScreenUtil.dp2px(context, 15f).toFloat(),
                ScreenUtil.dp2px(context, 65f).toFloat()).setDuration(1900)
            tipUpConfirm.start()
            val secondTipUpConfirm = ObjectAnimator.ofFloat(topTipViewUp, "translationY", ScreenUtil.dp2px(context, 65f).toFloat(),
                -ScreenUtil.dp2px(context, 15f).toFloat()).setDuration(800)
            secondTipUpConfirm.startDelay = 2500
            secondTipUpConfirm.start()

            // With a single value, the animator moves from the current translationY. Height values
            // come from computeAvailableHeight, so the bottom tips are placed relative to the
            // screen height minus the navigation bar.
            val tipDownTradition = ObjectAnimator.ofFloat(topTipViewDown, "translationY", computeAvailableHeight(activity).toFloat() + ScreenUtil.dp2px(context, 10f))
            tipDownTradition.start()
            // The bottom text rises at 3200ms, after the top hint has left, and drops out again at
            // 5800ms.
            val firstTipDownTradition = ObjectAnimator.ofFloat(topTipViewDown, "translationY",
                computeAvailableHeight(activity).toFloat() + ScreenUtil.dp2px(context, 10f), computeAvailableHeight(activity).toFloat() - ScreenUtil.dp2px(context, 80f)).setDuration(2000)
            firstTipDownTradition.startDelay = 3200
            firstTipDownTradition.start()
            val secondTipDownTradition = ObjectAnimator.ofFloat(topTipViewDown, "translationY",
                computeAvailableHeight(activity).toFloat() - ScreenUtil.dp2px(context, 80f), computeAvailableHeight(activity).toFloat() + ScreenUtil.dp2px(context, 30f)).setDuration(800)
            secondTipDownTradition.startDelay = 5800
            secondTipDownTradition.start()

            Log.d("333333333", "getBottom:${ScreenUtil.getScreenHeight(activity)},ddd:" + ScreenUtil.dp2px(context, 650F))
            val tipDwonConfirm = ObjectAnimator.ofFloat(bottomTipViewDwon, "translationY",
                computeAvailableHeight(activity).toFloat() + ScreenUtil.dp2px(context, 30f), computeAvailableHeight(activity).toFloat() - ScreenUtil.dp2px(context, 50f)).setDuration(2000)
            tipDwonConfirm.startDelay = 3200
            tipDwonConfirm.start()
            val secondTipDownTradition0 = ObjectAnimator.ofFloat(bottomTipViewDwon, "translationY",
                computeAvailableHeight(activity).toFloat() - ScreenUtil.dp2px(context, 50f), computeAvailableHeight(activity).toFloat() + ScreenUtil.dp2px(context, 50f)).setDuration(800)
            secondTipDownTradition0.startDelay = 5800
            secondTipDownTradition0.start()
        }
        AppMethodBeat.o(42951);
    }

    override fun computeScroll() {
        AppMethodBeat.i(42952);
        // Drives the settle started by settleCapturedViewAt or smoothSlideViewTo one frame at a
        // time. When the settle ends, the helper goes idle and onViewDragStateChanged runs.
        if (dragHelper.continueSettling(true)) {
            invalidate()
        }
        AppMethodBeat.o(42952);
    }

    interface SwipeListener {
        fun onSwitched(direction: Int)
        /**
         * The callback slides the content off-screen in the requested direction when invoked.
         * Until the listener calls it, the content has already been sent back to 0.
         */
        fun onSwitchRequested(direction: Int, switchCompletedListener: () -> Unit)
    }

    interface OnClickAreaParameter {
        val topRatio: Float
        val leftRatio: Float
        val rightRatio: Float
        val bottomRatio: Float
        val isEnabled: Boolean
    }

    private fun getStatusBarHeight(context: Context): Int {
        // Reads the status bar dimension id by reflection and resolves it in pixels; any failure
        // returns 0.
        AppMethodBeat.i(42953);
        var statusBarHeight = 0
        try {
            val c = Class.forName("com.android.internal.R\$dimen")
            val o = c.newInstance()
            val field = c.getField("status_bar_height")
            val x = Integer.parseInt(field[o].toString())
            statusBarHeight = context.resources.getDimensionPixelSize(x)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppMethodBeat.o(42953);
        return statusBarHeight
    }

    private fun getScreenWidth(context: Context): Int {
        AppMethodBeat.i(42954);
        // On API 17 and later getRealSize includes system decorations, so this is the full
        // physical width.
        val display = getWindowDisplay(context)
        val point = Point()
        if (Build.VERSION.SDK_INT < 17)
            display.getSize(point)
        else
            display.getRealSize(point)

        val width = point.x
        AppMethodBeat.o(42954);
        return width
    }

    fun computeAvailableHeight(context: Context): Int {
        AppMethodBeat.i(42955);
        // Screen height prefers the attached activity over the argument, but the navigation bar
        // height is always taken from the argument.
        val height = DisplayHelper.getScreenHeight(activity ?: context) - DisplayHelper.getNavigationBarHeight(context)
        AppMethodBeat.o(42955);
        return height;
    }

    /**
     * Receives the ViewDragHelper callbacks; its methods write the shared offsets, direction and
     * dragOffset fields of the enclosing layout.
     */
    private inner class ViewDragCallback : ViewDragHelper.Callback() {
        private var hasPassedThreshold = false

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Any touched child can be captured; contentView is the only child onLayout places.
            AppMethodBeat.i(42902);
            AppMethodBeat.o(42902);
            return true
        }

        override fun getViewHorizontalDragRange(child: View): Int {
            AppMethodBeat.i(42904);
            // The helper only checks whether this is nonzero to decide if horizontal motion counts
            // toward touch slop. With EDGE_VERTICAL the result is 0.
            val dragFlags = edgeFlags and (EDGE_LEFT or EDGE_RIGHT)
            AppMethodBeat.o(42904);
            return dragFlags
        }

        override fun getViewVerticalDragRange(child: View): Int {
            AppMethodBeat.i(42905);
            // Nonzero whenever the top or bottom edge is enabled, so vertical motion can start a
            // drag.
            val dragFlags = edgeFlags and (EDGE_TOP or EDGE_BOTTOM)
            AppMethodBeat.o(42905);
            return dragFlags
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            AppMethodBeat.i(42907);
            super.onViewPositionChanged(changedView, left, top, dx, dy)
            Log.d(TAG, "top:$top,dx:$dx,dy:$dy")
            if (top < 0) {
                //手指向上滑动
                swipeDirection = DIRECTION_UP
                // For example, top -400 on 2000px content with a zero-height shadow gives 0.2,
                // which is past the 0.18 default.
                dragOffset = Math.abs(top.toFloat() / (contentView!!.height + bottomDrawable!!.intrinsicHeight))
            } else {
                //手指向下滑动
                swipeDirection = DIRECTION_DOWN
                dragOffset = Math.abs(top.toFloat() / (contentView!!.height + topDrawable!!.intrinsicHeight))
            }

            // Saved so onLayout keeps the content where the helper put it.
            offsetLeft = left
            offsetTop = top
            invalidate()

            if (dragOffset < scrollThreshold && !hasPassedThreshold) {
                hasPassedThreshold = true
            }

            if (listener != null && dragHelper.getViewDragState() == STATE_DRAGGING
                && dragOffset >= scrollThreshold && hasPassedThreshold) {
                hasPassedThreshold = false
            }
            AppMethodBeat.o(42907);
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // Releases slower than the minimum velocity arrive as yvel 0, so they switch only when
            // dragOffset has reached scrollThreshold. Any faster fling in the drag direction
            // switches regardless of distance.
            AppMethodBeat.i(42909);
            val childHeight = releasedChild.height
            var top = 0
            if (swipeDirection == DIRECTION_UP) {
                //手指向上滑动
                if (confirmed) {//向上滑动时需要先确认
                    // In confirm mode, top stays 0, so the content springs back and waits for the
                    // listener's callback to slide it away.
                    if (yvel < 0 || yvel == 0F && dragOffset >= scrollThreshold) {
                        listener?.onSwitchRequested(swipeDirection) {
                            contentView?.let { dragHelper.smoothSlideViewTo(it, 0, -childHeight) }
                            invalidate()
                        }
                    }
                } else {
                    if (yvel < 0 || yvel == 0F && dragOffset >= scrollThreshold) {
                        top = -childHeight
                    }
                }
            } else {
                //手指向下滑动
                if (confirmed) {//向下滑动时需要先确认
                    if (yvel > 0 || yvel == 0F && dragOffset >= scrollThreshold) {
                        listener?.onSwitchRequested(swipeDirection) {
                            contentView?.let { dragHelper.smoothSlideViewTo(it, 0, childHeight) }
                            invalidate()
                        }
                    }
                } else {
                    if (yvel > 0 || yvel == 0F && dragOffset >= scrollThreshold) {
                        top = childHeight
                    }
                }
            }
            // Starts settling toward 0 (spring back) or plus or minus the child height (switch).
            // invalidate starts the computeScroll loop.
            dragHelper.settleCapturedViewAt(0, top)
            invalidate()
            AppMethodBeat.o(42909);
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            AppMethodBeat.i(42910);
            AppMethodBeat.o(42910);
            // Horizontal movement is always pinned to 0.
            return 0
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // Limits the content to one child height in either direction. For example, with height
            // 2000, top -2300 is clamped to -2000.
            AppMethodBeat.i(42912);
            val result: Int
            if (top < 0) {
                // 手指向上滑动
                swipeDirection = DIRECTION_UP
                result = Math.min(0, Math.max(top, -child.height))
            } else {
                //手指向下滑动
                swipeDirection = DIRECTION_DOWN
                result = Math.min(child.height, Math.max(top, 0))
            }
            AppMethodBeat.o(42912);
            return result
        }

        override fun onViewDragStateChanged(state: Int) {
            AppMethodBeat.i(42913);
            super.onViewDragStateChanged(state)

            // A completed slide ends with the content a full height away, so dragOffset is 1 when
            // the shadow's intrinsic height is 0; a spring back ends below the threshold.
            // Resetting dragOffset keeps a later idle state from reporting the switch again.
            if (listener != null && state == STATE_IDLE && dragOffset >= 0.49) {//0.49是随便取的，确认时只要不等于1就行
                dragOffset = 0F
                listener?.onSwitched(swipeDirection)
            }
            AppMethodBeat.o(42913);
        }

        override fun onEdgeTouched(edgeFlags: Int, pointerId: Int) {
            // Fires only for edges enabled through setEdgeTrackingEnabled. A touch starting at the
            // top edge aborts any capture or settle in progress. The parameter hides the outer
            // edgeFlags field.
            AppMethodBeat.i(42914);
            if (edgeFlags and EDGE_TOP != 0) {
                dragHelper.abort()
            }
            AppMethodBeat.o(42914);
        }
    }

    //findViewById有缓存清空功能
    fun findCachedView(id: Int): View? {
        // Stores the findViewById result even when it is null, so a missing id is searched again
        // on every call. Cached views are kept until clearViewCache, even if they are later
        // removed from the hierarchy.
        AppMethodBeat.i(42959);
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        AppMethodBeat.o(42959);
        return view
    }

    fun clearViewCache() {
        // Safe to call before the first lookup, since a null cache is skipped.
        AppMethodBeat.i(42960);
        viewCache?.clear()
        AppMethodBeat.o(42960);
    }
}
