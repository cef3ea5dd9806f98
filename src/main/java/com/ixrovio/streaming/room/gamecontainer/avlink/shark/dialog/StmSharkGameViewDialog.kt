/*
 * Base for shark-game panels that are placed into a supplied RelativeLayout rather than a
 * fragment's own view. The layout is inflated once in the constructor, and show and dismiss reuse
 * that same view. show empties the panel, adds the view, lets the subclass fill it through
 * updateViews, scales it in over 200 ms, then calls onShown. dismiss scales it out, removes it and
 * calls onHidden; both run their work through runOnUiThread.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.shark.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.github.florent37.kotlin.pleaseanimate.please
import com.ixrovio.baselive.extension.runOnUiThread

/**
 * 游戏内的弹窗
 * 覆盖到直播背景层而非fragment.view
 */
abstract class StmSharkGameViewDialog(panelViewGrounp: RelativeLayout?) {
    private var panelViewGroup = panelViewGrounp
    private var contentView: View? = null

    /**
     * getLayoutId runs inside the base constructor before subclass fields are set, so overrides
     * must return a constant. A null panel or context leaves contentView null, which turns show
     * and dismiss into no-ops.
     */
    init {
        contentView = panelViewGrounp?.context?.let {
            LayoutInflater.from(it).inflate(getLayoutId(), null)
        }
    }

    protected fun setContentView(view: View?) {
        contentView = view
    }

    protected fun getContentView() = contentView


    abstract fun getLayoutId(): Int

    abstract fun updateViews()

    abstract fun onShown()

    abstract fun onHidden()

    fun show() {
        runOnUiThread {
            getContentView()?.let { view ->
                val parent = view.parent as? ViewGroup
                parent?.removeAllViews()

                panelViewGroup?.removeAllViews()
                // Alpha stays at zero until the animation sets the scale to zero, so the view
                // never flashes at full size.
                view.alpha = 0f
                panelViewGroup?.addView(view)
                // This runs after attaching, so subclasses look up their child views again on
                // every show.
                updateViews()

                // scale the view up from zero
                please(200L) {
                    a(view) {
                        view.scaleX = 0f
                        view.scaleY = 0f
                        view.alpha = 1f
                        a(1f, 1f)
                    }
                }.a {
                    // Waiting for the scale-in means subclass timers start only after the entrance
                    // animation.
                    onShown()
                }.d()
            }
        }
    }

    fun dismiss() {
        runOnUiThread {
            getContentView()?.let { view ->
                // scale the view down to zero, then detach it
                please(200L) {
                    a(view) {
                        a(0f, 0f)
                    }
                }.a {
                    // The view leaves the panel before onHidden, so hide callbacks see it already
                    // detached.
                    panelViewGroup?.removeView(view)
                    onHidden()
                }.d()
            }
        }
    }
}
