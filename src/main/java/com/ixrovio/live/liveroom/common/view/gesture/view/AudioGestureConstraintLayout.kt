/*
 * A drawer layout that runs an AudioGestureListener on itself and passes its start, brightness,
 * volume and tap callbacks to an optional outside listener. Touches reach the detector through the
 * layout's own OnTouchListener, and only after setGestureEnabled(true); until then, every touch is
 * left unhandled. Because the layout is passed in as the root view, swipe distances are measured
 * against this layout's height.
 */
package com.ixrovio.live.liveroom.common.view.gesture.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import com.ixrovio.live.liveroom.common.view.gesture.AudioGestureListener
import com.ixrovio.live.liveroom.common.view.gesture.IGestureListener
import com.ixrovio.live.liveroom.headercontainer.recommendmore.drawer.LiveDrawerLayout
import com.ixrovio.live.utils.EventDebugUtil

class AudioGestureConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LiveDrawerLayout(context, attrs), View.OnTouchListener, IGestureListener {

    /**
     * Stays null until setGestureListener is called, and any callbacks before then are dropped.
     */
    private var gestureListener: IGestureListener? = null

    private val audioGestureListener: AudioGestureListener

    private val gestureDetector: GestureDetector

    private var gestureEnabled: Boolean = false

    init {
        audioGestureListener = AudioGestureListener(this, this)
        gestureDetector = GestureDetector(context, audioGestureListener)
        // With long press enabled, the detector stops reporting scrolls once a press has been
        // held, so a slow drag would adjust nothing.
        gestureDetector.setIsLongpressEnabled(false)
        this.setOnTouchListener(this)
    }

    fun setGestureListener(gestureListener: IGestureListener) {
        this.gestureListener = gestureListener
    }

    override fun onGestureStart() {
        gestureListener?.onGestureStart()
    }

    override fun onGestureEnd() {
        gestureListener?.onGestureEnd()
    }

    override fun onBrightnessChanged(brightness: Int) {
        gestureListener?.onBrightnessChanged(brightness)
    }

    override fun onVolumeChanged(volume: Int) {
        gestureListener?.onVolumeChanged(volume)
    }

    override fun onSingleTap() {
        gestureListener?.onSingleTap()
    }

    fun setGestureEnabled(enabled: Boolean) {
        gestureEnabled = enabled
    }

    override fun onTouch(
        v: View,
        event: MotionEvent,
    ): Boolean {
        // When gestures are disabled this returns false, so touches fall through to the layout's
        // normal handling.
        return if (gestureEnabled) {
            // 1 is MotionEvent.ACTION_UP. onGestureEnd fires on lift and on ACTION_CANCEL.
            if (event.action == 1 || event.action == MotionEvent.ACTION_CANCEL) {
                // The end callback is sent before the detector sees the event, and on every lift,
                // including after a plain tap with no scroll.
                onGestureEnd()
            }
            EventDebugUtil.checkFlag(
                gestureDetector.onTouchEvent(event)
            )
        } else {
            EventDebugUtil.checkFlag(
                false
            )
        }
    }

    /**
     * Interception and dispatch keep the drawer's behaviour; only the result is passed through
     * EventDebugUtil.checkFlag.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return EventDebugUtil.checkFlag(
            super.onInterceptTouchEvent(ev)
        )
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return EventDebugUtil.checkFlag(
            super.dispatchTouchEvent(ev)
        )
    }
}
