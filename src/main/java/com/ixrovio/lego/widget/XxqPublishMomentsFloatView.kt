/*
 * Floating card that reports the publishing of a moment. It shows one of three panels (publishing
 * with a progress ring, success, or failure) or hides itself entirely. setState posts an integer
 * state into a LiveData. setLifeOwner registers the observer that switches panel visibility and
 * binds the stored image into that panel's image view, so states reach the UI only once an owner
 * is observing; a state set earlier is delivered when the observer becomes active. setImage only
 * stores the entity for later state changes, and the click setters attach listeners directly to
 * the inflated children.
 */
package com.ixrovio.lego.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.R
import com.ixrovio.lego.entity.XxqPublishMomentsImageEntity
import com.ixrovio.lego.iconfont.IconFontUtils
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil

class XxqPublishMomentsFloatView : ConstraintLayout {
    /**
     * The four state codes are 0 hidden, 1 publishing, 2 success and 3 fail, read through the
     * getters below. Any other value passed to setState matches no branch in the observer, so the
     * view stays as it is.
     */
    companion object {
        private val stateHidden = 0

        fun getStateHidden(): Int {
            AppMethodBeat.i(21353)
            val state = stateHidden
            AppMethodBeat.o(21353)
            return state
        }

        private var statePublishing = 1

        fun getStatePublishing(): Int {
            AppMethodBeat.i(21355)
            val state = statePublishing
            AppMethodBeat.o(21355)
            return state
        }

        private var stateSuccess = 2

        fun getStateSuccess(): Int {
            AppMethodBeat.i(21357)
            val state = stateSuccess
            AppMethodBeat.o(21357)
            return state
        }

        private var stateFail = 3

        fun getStateFail(): Int {
            AppMethodBeat.i(21359)
            val state = stateFail
            AppMethodBeat.o(21359)
            return state
        }
    }

    /**
     * Holds the latest state; it is null until setState is first called.
     */
    private val stateLiveData: MutableLiveData<Int> = MutableLiveData()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        AppMethodBeat.i(21384)
        // Inflates the layout with this view as its parent, so every findViewById call in this
        // class searches the inflated children.
        inflate(context, R.layout.lego_layout_publish_moments, this)
        val iconClose = findViewById<TextView>(R.id.ifClose)
        IconFontUtils.applyIconFontWithResId(iconClose, R.string.lego_font_close)
        val iconFail = findViewById<TextView>(R.id.ifFail)
        IconFontUtils.applyIconFontWithResId(iconFail, R.string.lego_font_fail)
        AppMethodBeat.o(21384)
    }

    /**
     * Each call adds a new observer, so calling it more than once runs the state handler once per
     * observer for each change.
     */
    fun setLifeOwner(owner: LifecycleOwner) {
        AppMethodBeat.i(21369)
        stateLiveData.observe(owner, Observer {
            AppMethodBeat.i(21364)
            AppMethodBeat.i(21366)
            when (it) {
                getStateHidden() -> {
                    this@XxqPublishMomentsFloatView.visibility = View.GONE
                }
                getStatePublishing() -> {
                    // Entering the publishing state resets the ring to 0, so a new attempt does
                    // not start from the previous attempt's percentage.
                    findViewById<XxqCircleProgressBar>(R.id.progressBar).setProgress(0f)
                    this@XxqPublishMomentsFloatView.visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rlPublishing).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.clPublishSuccess).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.clPublishFail).visibility = View.GONE
                    // An image is bound only if setImage was called before this state arrived.
                    imageEntity?.let { imageEntity ->
                        bindImage(imageEntity, findViewById<YppImageView>(R.id.ivPublishing))
                    }
                }
                getStateSuccess() -> {
                    this@XxqPublishMomentsFloatView.visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rlPublishing).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.clPublishSuccess).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.clPublishFail).visibility = View.GONE
                    imageEntity?.let { imageEntity ->
                        bindImage(imageEntity, findViewById<YppImageView>(R.id.ivSuccess))
                    }
                }
                getStateFail() -> {
                    this@XxqPublishMomentsFloatView.visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rlPublishing).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.clPublishSuccess).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.clPublishFail).visibility = View.VISIBLE
                    imageEntity?.let { imageEntity ->
                        bindImage(imageEntity, findViewById<YppImageView>(R.id.ivFail))
                    }
                }
            }
            AppMethodBeat.o(21366)
            AppMethodBeat.o(21364)
        })
        AppMethodBeat.o(21369)
    }

    fun setState(state: Int) {
        AppMethodBeat.i(21371)
        // Setting a LiveData value must happen on the main thread; observers receive it when their
        // owner is active.
        stateLiveData.value = state
        AppMethodBeat.o(21371)
    }

    fun setPublishingProgress(currentProgressPercent: Float) {
        AppMethodBeat.i(21373)
        // Goes straight to the ring and bypasses the state, so progress is applied whatever the
        // current state is; the ring redraws only when the value changes.
        findViewById<XxqCircleProgressBar>(R.id.progressBar).setProgress(currentProgressPercent)
        AppMethodBeat.o(21373)
    }

    private var imageEntity: XxqPublishMomentsImageEntity? = null
    /**
     * Stores the entity for the next state change; it does not rebind the panel that is already
     * showing.
     */
    fun setImage(imageEntity: XxqPublishMomentsImageEntity) {
        AppMethodBeat.i(21374)
        this.imageEntity = imageEntity
        if (stateLiveData.value == null) {
            AppMethodBeat.o(21374)
            return
        }
        AppMethodBeat.o(21374)
    }

    /**
     * Chooses the image source by entity type. typeOne and typeTwo get 4 dp rounded corners and
     * load localPath or imageUrl respectively. typeThree loads a resource identified by position.
     * Any other type leaves the view untouched.
     */
    private fun bindImage(entity: XxqPublishMomentsImageEntity, view: YppImageView) {
        AppMethodBeat.i(21377)
        when (entity.type) {
            XxqPublishMomentsImageEntity.typeOne -> {
                view.setRadius(LuxScreenUtil.dp2px(4f))
                view.loadUrl(entity.localPath)
            }
            XxqPublishMomentsImageEntity.typeTwo -> {
                view.setRadius(LuxScreenUtil.dp2px(4f))
                view.loadUrl(entity.imageUrl)
            }
            XxqPublishMomentsImageEntity.typeThree -> {
                view.loadResource(entity.position)
            }
        }
        AppMethodBeat.o(21377)
    }

    fun setOnRetryListener(onClickListener: OnClickListener) {
        AppMethodBeat.i(21379)
        findViewById<TextView>(R.id.tvRetry).setOnClickListener(onClickListener)
        AppMethodBeat.o(21379)
    }

    fun setSuccessClickListener(onClickListener: OnClickListener) {
        AppMethodBeat.i(21382)
        // The whole success panel is the click target, not a single button inside it.
        findViewById<ConstraintLayout>(R.id.clPublishSuccess).setOnClickListener(onClickListener)
        AppMethodBeat.o(21382)
    }

    fun setCloseClickListener(onClickListener: OnClickListener) {
        AppMethodBeat.i(21383)
        findViewById<TextView>(R.id.ifClose).setOnClickListener(onClickListener)
        AppMethodBeat.o(21383)
    }
}
