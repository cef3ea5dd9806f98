package com.ixrovio.live.liveroom.gamecontainer.strawberry

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.ixrovio.live.R

/**
 * The shooting panel of the strawberry game: the sling ([FaceKiniView]) loaded with the props of
 * this turn, one per shot in [showProps]' order, or, once the game is over, a note that takes
 * the player back to the apply panel.
 */
class FaceKiniPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnShootListener {
        fun onShoot(order: Int, dropArea: Int)

        fun onShootFinish()

        fun onReapply()
    }

    private val faceKiniView = FaceKiniView(context)
    private val gameEndView = TextView(context)
    private var listener: OnShootListener? = null
    private var props: List<Int>? = null
    private var order = 0

    init {
        addView(faceKiniView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        gameEndView.setText(R.string.live_strawberry_game_end)
        gameEndView.gravity = Gravity.CENTER
        gameEndView.visibility = GONE
        gameEndView.setOnClickListener { listener?.onReapply() }
        addView(gameEndView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        faceKiniView.setOnShootListener(object : FaceKiniView.OnShootListener {
            override fun onShot(param: Int) {
                listener?.onShoot(order, param)
            }

            // The next prop of the turn, if any, is loaded before the listener hears of the end.
            override fun onFinished() {
                order++
                props?.getOrNull(order)?.let { faceKiniView.showFace(it) }
                listener?.onShootFinish()
            }

            override fun onAimChanged(canShoot: Boolean) {
            }
        })
    }

    /** Prop 0 shows [bomb], prop 1 [strawberry]. */
    fun setPropIcons(bomb: Drawable?, strawberry: Drawable?) {
        faceKiniView.setImages(bomb, strawberry)
    }

    fun setDisableGuide(disable: Boolean) {
        faceKiniView.setDisableGuide(disable)
    }

    fun setOnShootListener(listener: OnShootListener) {
        this.listener = listener
    }

    /** Loads the prop at [order] of [prop]; a missing list or index leaves the sling empty. */
    fun showProps(prop: List<Int>?, order: Int) {
        props = prop
        this.order = order
        gameEndView.visibility = GONE
        faceKiniView.visibility = VISIBLE
        val face = prop?.getOrNull(order) ?: return
        // The sling places the prop from its own size, so it waits for the first layout.
        faceKiniView.post { faceKiniView.showFace(face) }
    }

    fun showGameEnd() {
        faceKiniView.visibility = GONE
        gameEndView.visibility = VISIBLE
    }
}
