/*
 * Builds the page view for the web content: a layout whose state view holds a newly created
 * H5WebView. Transparency, rounded top corners and a fixed height come from fields the caller sets
 * before the view is created. Loading and error overlays are inflated into the same state view on
 * demand. applyPageState adds a loading overlay showing either an APNG asset or an animation-list
 * drawable, and fadeOutLoading hides it. shouldLoad shows a lazily inflated error view whose
 * reload button starts over through applyPageState.
 */
package com.ixrovio.helper.container.web

import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixrovio.helper.container.R
import com.velvatra.android.h5container.page.H5ViewPage
import com.velvatra.android.h5container.widget.H5WebView
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.util.base.ScreenUtil

class HelperViewPage() : H5ViewPage(false, true) {

    var transparentBackground = true
    var loadingDrawableRes = R.drawable.page_loading
    /**
     * Only xyz_live_ballgame selects the APNG asset of that name plus .png. Any other value,
     * including the default empty string, uses loadingDrawableRes.
     */
    var animationName: String? = ""
    var heightDp = 0
    /**
     * In dp; a value of 0 or less leaves the corners unclipped.
     */
    var cornerRadius = 0f


    private var errorView: View? = null
    /**
     * Kept from onCreateView; until then the inflations in shouldLoad and applyPageState produce
     * nothing.
     */
    private var inflater: LayoutInflater? = null
    private var loadingImage: ImageView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Must run before the apply steps, which all act on the views it assigns.
        inflateContent(inflater, container)
        applyTransparentBackground()
        applyRoundedOutline()
        applyHeight()
        return pageView
    }

    private fun applyRoundedOutline() {
        if (cornerRadius > 0 && Build.VERSION.SDK_INT >= 21) {
            stateView?.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View?, outline: Outline?) {
                    view?.run {
                        // The rectangle reaches dp2px(cornerRadius) px below the view's bottom, so
                        // only the top two corners appear rounded. clipToOutline then clips the
                        // web content to that shape.
                        outline?.setRoundRect(
                            0, 0, width,
                            height + ScreenUtil.dp2px(cornerRadius),
                            ScreenUtil.dp2px(cornerRadius).toFloat()
                        )
                    }
                }
            }
            stateView?.clipToOutline = true
        }
    }

    private fun inflateContent(inflater: LayoutInflater, parent: ViewGroup?) {
        this.inflater = inflater
        pageView = inflater.inflate(R.layout.lego_half_web_layout, parent, false)
        stateView = pageView?.findViewById(R.id.h5_state_view)
        // activity!! throws if the page is not attached to an activity when its view is created.
        webView = H5WebView(activity!!)
        stateView?.addView(webView)
        contentView = webView
    }

    private fun applyHeight() {
        // With a null container, inflation leaves layoutParams null and the height is not applied.
        pageView?.layoutParams?.height = ScreenUtil.dp2px(heightDp.toFloat())
    }

    private fun applyTransparentBackground() {
        if (transparentBackground) {
            stateView?.setBackgroundColor(Color.TRANSPARENT)
            webView?.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun shouldLoad(): Boolean {
        // The error view is inflated and its buttons wired only once; later calls just show it
        // again.
        if (errorView == null) {
            errorView = inflater?.inflate(R.layout.web_error, stateView, false)
            stateView?.addView(errorView)

            errorView?.findViewById<TextView>(R.id.tv_error_back)?.also { back ->
                back.background = this.createBackground(R.color.color_eff5fc)
                back.setOnClickListener {
                    activity?.takeIf { !it.isFinishing }?.finish()
                }
            }

            // 重新加载按钮
            errorView?.findViewById<TextView>(R.id.tv_error_reload)?.also { reload ->
                reload.background = this.createBackground(R.color.color_5a90dc)
                reload.setOnClickListener {
                    applyPageState()
                    webView?.reload()
                    errorView?.visibility = View.GONE
                }
            }
        }
        errorView?.visibility = View.VISIBLE
        fadeOutLoading()
        hideContent()
        return true
    }

    /**
     * applyPageState calls this, so a retry also clears any error view being shown.
     */
    override fun isPageLoaded(): Boolean {
        errorView?.visibility = View.GONE
        return true
    }

    override fun fadeOutLoading(): Boolean {
        if (loadingView?.run { visibility } == View.VISIBLE) {
            val alphaAnimation = AlphaAnimation(1.0f, 0.0f).apply {
                // The fade starts and the view is set GONE in the same step, without waiting for
                // the 300 ms to finish.
                duration = FADE_DURATION_MS
            }
            loadingView?.startAnimation(alphaAnimation)
            loadingView?.visibility = View.GONE
        }
        return true
    }

    override fun applyPageState(): Boolean {
        // Every call inflates a new overlay into stateView and points loadingView at it.
        loadingView = inflater?.inflate(R.layout.web_loading, stateView, false)
        loadingImage = loadingView?.findViewById(R.id.iv_loading)
        loadingView?.setBackgroundColor(
            if (transparentBackground) Color.TRANSPARENT else Color.WHITE
        )
        stateView?.addView(loadingView)
        loadingView?.visibility = View.VISIBLE
        when (animationName) {
            ballgameAnimationName -> {
                var apngDrawable = APNGDrawable.fromAsset(activity, "$animationName.png")
                loadingImage?.setImageDrawable(apngDrawable)
            }
            else -> {
                loadLoadingAnimation()
            }
        }
        hideContent()
        isPageLoaded()
        return true
    }

    private fun loadLoadingAnimation() {
        val drawable = activity?.run {
            ContextCompat.getDrawable(this, loadingDrawableRes)
        }
        if (drawable is AnimationDrawable) {
            loadingImage?.setImageDrawable(drawable)
            // Stopping first makes start play the frames from the beginning. A drawable of any
            // other type is never set, so the image stays unchanged.
            drawable.stop()
            drawable.start()
        }
    }

    companion object {
        private const val ballgameAnimationName = "xyz_live_ballgame"
        private const val FADE_DURATION_MS = 300L
        private const val DEFAULT_CORNER_RADIUS = 30f
        /**
         * Four equal 30 dp radii, used for the error-view buttons.
         */
        private val DEFAULT_CORNERS = floatArrayOf(
            DEFAULT_CORNER_RADIUS,
            DEFAULT_CORNER_RADIUS,
            DEFAULT_CORNER_RADIUS,
            DEFAULT_CORNER_RADIUS
        )
    }

    private fun GradientDrawable.background(
        corners: FloatArray,
        color: Int = 0
    ): GradientDrawable {
        // corners holds top-left, top-right, bottom-left and bottom-right values. color is a color
        // resource id; 0 leaves the fill unset, and the id is resolved only while an activity is
        // attached.
        this.cornerRadii = corners.buildCornerRadii(
            tlDpi = corners[0],
            trDpi = corners[1],
            blDpi = corners[2],
            brDpi = corners[3]
        )
        if (color != 0) {
            activity?.run {
                this@background.setColor(ContextCompat.getColor(this@run, color))
            }
        }
        return this
    }

    private fun createBackground(color: Int = 0): GradientDrawable {

        return GradientDrawable().background(DEFAULT_CORNERS, color)

    }

    private fun FloatArray.buildCornerRadii(
        tlDpi: Float,
        trDpi: Float,
        blDpi: Float,
        brDpi: Float
    ) = floatArrayOf(
        tlDpi.dp, tlDpi.dp,
        trDpi.dp, trDpi.dp,
        brDpi.dp, brDpi.dp,
        blDpi.dp, blDpi.dp
    )

    private val Float.dp
        get() = ScreenUtil.dp2px(this).toFloat()

}
