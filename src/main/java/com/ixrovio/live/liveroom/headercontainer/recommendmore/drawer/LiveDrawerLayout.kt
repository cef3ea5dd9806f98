/*
 * Hosts the live room and slides the child with id recommendMoreSlideView in from the right edge.
 * A mostly horizontal leftward drag, caught in onInterceptTouchEvent, opens it and a rightward
 * drag closes it. The drawer jumps straight to its open or shut position; it does not follow the
 * finger. The opened flag is the only state. openDrawer, closeDrawer and onLayout all set the
 * drawer's translationX from it, and the listener hears every jump. Touches that begin on a view
 * of a registered ignored class never start a swipe.
 */
package com.ixrovio.live.liveroom.headercontainer.recommendmore.drawer

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixrovio.live.R

/**
 * 直播间根布局：从右侧横滑拉出"更多直播"抽屉（id 为 recommendMoreSlideView 的子 View），反向横滑收起
 */
open class LiveDrawerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * Within this class dragOffset is only ever 1f, after an open, or 0f, after a close.
     */
    interface OnDrawerListener {
        fun onDrawerSlide(dragOffset: Float)
        fun onDrawerClosed()
        fun onDrawerOpened()
    }

    /**
     * 抽屉开关：是否允许手势拉出
     */
    class DrawerInfo {
        /**
         * Only the swipe to open checks this flag. openDrawer() called directly and the swipe to
         * close both ignore it.
         */
        var drawerEnable = true
            private set

        fun setDrawerEnable(enable: Boolean) {
            drawerEnable = enable
        }
    }

    private val drawerInfo = DrawerInfo()
    /**
     * A gesture whose down point lies on a visible instance of any of these classes, at any depth,
     * never opens or closes the drawer.
     */
    private val ignoreViewClasses = ArrayList<Class<*>>()
    private var listener: OnDrawerListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * The down point, in this layout's coordinates. Each MOVE measures its distance from here.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * The one source of truth for the drawer's position; onLayout reapplies it after every layout
     * pass.
     */
    private var opened = false

    fun getDrawerInfo(): DrawerInfo = drawerInfo

    fun addIgnoreViewClass(clazz: Class<*>) {
        ignoreViewClasses.add(clazz)
    }

    fun setOnDrawerListener(listener: OnDrawerListener?) {
        this.listener = listener
    }

    fun isDrawerOpened(): Boolean = opened

    /**
     * Does nothing when the drawer view is missing. onDrawerSlide(1f) fires on every call, but
     * onDrawerOpened fires only when the state actually changes.
     */
    fun openDrawer() {
        val drawer = drawerView() ?: return
        drawer.translationX = 0f
        listener?.onDrawerSlide(1f)
        if (!opened) {
            opened = true
            listener?.onDrawerOpened()
        }
    }

    fun closeDrawer() {
        val drawer = drawerView() ?: return
        // The drawer is shifted right by its own width, just off screen. Before the first layout
        // the width is 0, so onLayout applies the offset again once the width is known.
        drawer.translationX = drawer.width.toFloat()
        listener?.onDrawerSlide(0f)
        if (opened) {
            opened = false
            listener?.onDrawerClosed()
        }
    }

    /**
     * Layout can reset child positions, so the drawer is put back where opened says it belongs.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val drawer = drawerView() ?: return
        drawer.translationX = if (opened) 0f else drawer.width.toFloat()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                val dy = ev.y - downY
                // The move counts as horizontal only past the touch slop and with dx more than
                // twice dy. For example, with a slop of 8 px, dx = -30 and dy = 10 passes (30 >
                // 20), while dy = 20 fails (30 > 40 is false).
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) * 2 && !isOnIgnoredView(this, downX.toInt(), downY.toInt())) {
                    // A negative dx means the finger moved left. Returning true steals the gesture
                    // from the children, who receive ACTION_CANCEL.
                    if (dx < 0 && !opened && drawerInfo.drawerEnable) {
                        openDrawer()
                        return true
                    }
                    if (dx > 0 && opened) {
                        closeDrawer()
                        return true
                    }
                }
            }
        }
        // Every other case goes through the normal ConstraintLayout interception.
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Searches the whole view subtree on every call and returns null when no such child exists.
     */
    private fun drawerView(): View? = findViewById(R.id.recommendMoreSlideView)

    /**
     * x and y are in group's coordinates. The child's hit rect is in those same coordinates. When
     * recursing, the point is moved into the child's own coordinates by subtracting its left and
     * top.
     */
    private fun isOnIgnoredView(group: ViewGroup, x: Int, y: Int): Boolean {
        val rect = Rect()
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child.visibility != View.VISIBLE) continue
            child.getHitRect(rect)
            if (!rect.contains(x, y)) continue
            // isInstance means subclasses of a registered class match as well.
            if (ignoreViewClasses.any { it.isInstance(child) }) return true
            if (child is ViewGroup && isOnIgnoredView(child, x - child.left, y - child.top)) return true
        }
        return false
    }
}
