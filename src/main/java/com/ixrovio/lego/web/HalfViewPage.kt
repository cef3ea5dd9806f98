/*
 * Renders the half-height H5 page inside a state container. The activity sets transparency,
 * height, page name, corner radius, background colour and error icon through setters. onCreateView
 * then inflates the layout, puts a new H5WebView into the state view and applies the colour,
 * top-corner rounding and height. The overridden load-state hooks stack views in the same
 * container: applyPageState adds a fresh loading view with an APNG or frame animation, shouldLoad
 * shows an error view with back and reload buttons, and isPageLoaded hides that error view.
 */
package com.ixrovio.lego.web

import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.R
import com.velvatra.android.h5container.page.H5ViewPage
import com.velvatra.android.h5container.widget.H5WebView
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil

class HalfViewPage : H5ViewPage(true) {
    /**
     * Created on the first shouldLoad and reused on later calls.
     */
    private var errorView: View? = null
    /**
     * Kept from onCreateView so the loading and error layouts can be inflated later; while it is
     * null, those views are not created.
     */
    private var inflater: LayoutInflater? = null

    private var transparent: Boolean = false
    private var heightDp: Int = 0
    private var pageName: String = ""
    private var cornerRadius: Float = 0f
    private var backgroundColorHex: String = ""

    // 错误图标资源ID
    private var errorIconRes: Int = -1

    fun setTransparent(transparent: Boolean) {
        this.transparent = transparent
    }

    fun isTransparent(): Boolean {
        return transparent
    }

    fun parseUrlParams(pageName: String) {
        this.pageName = pageName
    }

    fun parseLoadingParams(): String {
        return pageName
    }

    fun setHeightDp(heightDp: Int) {
        this.heightDp = heightDp
    }

    /**
     * Returns the stored height value passed to setHeightDp.
     */
    fun isHideNavBar(): Int {
        return heightDp
    }

    fun setCornerRadius(cornerRadius: Float) {
        this.cornerRadius = cornerRadius
    }

    fun getCornerRadius(): Float {
        return cornerRadius
    }

    fun setBackgroundColorHex(backgroundColorHex: String) {
        this.backgroundColorHex = backgroundColorHex
    }

    fun getBackgroundColorHex(): String {
        return backgroundColorHex
    }

    fun setErrorIconRes(errorIconRes: Int) {
        this.errorIconRes = errorIconRes
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        AppMethodBeat.i(21270)

        // Must run first, because it creates the pageView, stateView and webView that the
        // following steps use.
        inflateLayout(inflater, container)

        applyBackgroundColor()

        setupRoundedCorners()

        updateHeight()

        return pageView.apply {
            AppMethodBeat.o(21270)
        }
    }

    /**
     * 设置圆角
     */
    private fun setupRoundedCorners() {
        AppMethodBeat.i(21271)

        // The outline is one radius taller than the view, so its bottom corners fall outside the
        // clip and only the top two corners appear rounded. For example, a 12 dp radius on a 300
        // px view at 3x density rounds a 336 px rect by 36 px.
        if (cornerRadius > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            stateView?.apply {
                outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View?, outline: Outline?) {
                        AppMethodBeat.i(20933)
                        if (view != null && outline != null) {
                            outline.setRoundRect(
                                0,
                                0,
                                view.width,
                                view.height + ScreenUtil.dp2px(cornerRadius),
                                ScreenUtil.dp2px(cornerRadius).toFloat()
                            )
                        }
                        AppMethodBeat.o(20933)
                    }
                }
            }

            stateView?.clipToOutline = true
        }

        AppMethodBeat.o(21271)
    }

    private fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?) {
        AppMethodBeat.i(21272)

        this.inflater = inflater

        // Passing the container with attachToRoot false gives pageView layout params that
        // updateHeight then edits.
        pageView = inflater.inflate(R.layout.lego_half_web_layout, container, false)

        stateView = pageView.findViewById<FrameLayout>(R.id.h5_state_view)

        // Requires the page to be attached to an activity at this point.
        webView = H5WebView(activity!!)

        stateView?.addView(webView)

        contentView = webView

        AppMethodBeat.o(21272)
    }

    private fun updateHeight() {
        AppMethodBeat.i(21274)

        pageView.layoutParams.apply {
            // A positive value is converted from dp; otherwise the default height derived from the
            // screen width is used.
            height = if (heightDp > 0) {
                ScreenUtil.dp2px(heightDp.toFloat())
            } else {
                calcDefaultHeight()
            }
        }

        AppMethodBeat.o(21274)
    }

    private fun calcDefaultHeight(): Int {
        AppMethodBeat.i(21275)

        var h: Int = ScreenUtil.getScreenWidth()

        // Integer math on the screen width: 1080 px gives 1080 * 952 = 1028160, and 1028160 / 750
        // = 1370 px.
        h = h * 952 / 750

        return h.apply {
            AppMethodBeat.o(21275)
        }
    }

    /**
     * 设置背景颜色
     */
    private fun applyBackgroundColor() {
        AppMethodBeat.i(21278)

        // The stored hex gets a # prefix, so it is expected without one, for example "FF0000". An
        // unparsable value falls back like an empty one: transparent when transparent is set,
        // white otherwise.
        if (!TextUtils.isEmpty(backgroundColorHex)) {
            try {
                webView?.setBackgroundColor(Color.parseColor("#$backgroundColorHex"))
            } catch (_: Exception) {
                webView?.setBackgroundColor(if (transparent) Color.TRANSPARENT else Color.WHITE)
            }
        } else {
            webView?.setBackgroundColor(if (transparent) Color.TRANSPARENT else Color.WHITE)
        }

        AppMethodBeat.o(21278)
    }

    private fun getErrorIcon(): Int {
        // Only -1 selects the default drawable; any other value, including 0, is used as given.
        return if (errorIconRes != -1) {
            errorIconRes
        } else {
            R.drawable.lego_default_icon_error_data
        }
    }

    override fun shouldLoad(): Boolean {
        AppMethodBeat.i(21280)

        // Built, wired and added to the state view once; later calls only make it visible again.
        if (errorView == null) {
            with(inflater) {
                errorView = this?.inflate(R.layout.web_error, stateView, false)
            }

            with(errorView?.findViewById<TextView>(R.id.tvErrorView)) {
                this?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, getErrorIcon(), 0, 0)
            }

            stateView?.addView(errorView)

            // goBack
            errorView?.findViewById<TextView>(R.id.tv_error_back)?.apply {
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        AppMethodBeat.i(20938)

                        // Back on the error view closes the hosting activity unless it is already
                        // finishing.
                        if (activity?.isFinishing == false) {
                            activity?.finish()
                        }

                        AutoTrackerHelper.trackViewSelected(view)

                        AppMethodBeat.o(20938)
                    }
                })
            }

            // reload
            errorView?.findViewById<TextView>(R.id.tv_error_reload)?.apply {
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        AppMethodBeat.i(20940)

                        // Reload first puts up a new loading view, then reloads the web view and
                        // hides the error view.
                        applyPageState()

                        webView?.reload()

                        errorView?.visibility = View.GONE

                        AutoTrackerHelper.trackViewSelected(view)

                        AppMethodBeat.o(20940)
                    }

                })
            }
        }

        // Ends with the error state shown, the loading view faded out and the content hidden.
        errorView?.visibility = View.VISIBLE

        fadeOutLoading()

        hideContent()

        AppMethodBeat.o(21280)
        return true
    }

    override fun isPageLoaded(): Boolean {
        AppMethodBeat.i(21281)

        // Only the error view is touched here; loading views are hidden by fadeOutLoading.
        errorView?.visibility = View.GONE

        AppMethodBeat.o(21281)
        return true
    }

    override fun fadeOutLoading(): Boolean {
        AppMethodBeat.i(21283)

        loadingView?.apply {
            // Only a visible loading view is faded; it is set to GONE right after the fade is
            // started.
            if (visibility == View.VISIBLE) {
                with(AlphaAnimation(1f, 0f)) {
                    duration = FADE_DURATION_MS
                    loadingView?.startAnimation(this)
                }

                loadingView?.visibility = View.GONE
            }
        }

        AppMethodBeat.o(21283)
        return true
    }

    override fun applyPageState(): Boolean {
        AppMethodBeat.i(21286)

        // Each call inflates and adds another loading view, and the field then refers only to the
        // newest one, which is the one fadeOutLoading acts on.
        loadingView = inflater?.inflate(R.layout.web_loading, stateView, false)

        loadingIcon = loadingView?.findViewById(R.id.iv_loading)

        // Uses the same colour rule as applyBackgroundColor, so the loading cover matches the
        // page.
        if (!TextUtils.isEmpty(backgroundColorHex)) {
            try {
                loadingView?.setBackgroundColor(Color.parseColor("#$backgroundColorHex"))
            } catch (_: Exception) {
                loadingView?.setBackgroundColor(if (transparent) Color.TRANSPARENT else Color.WHITE)
            }
        } else {
            loadingView?.setBackgroundColor(if (transparent) Color.TRANSPARENT else Color.WHITE)
        }

        stateView?.addView(loadingView)

        loadingView?.visibility = View.VISIBLE

        // For the ball-game page name the icon is an APNG asset named after the page,
        // xyz_live_ballgame.png; every other name uses the frame animation.
        when (pageName) {
            BALL_GAME_NAME -> {
                val animDrawable = APNGDrawable.fromAsset(activity, "$pageName.png")
                loadingIcon?.setImageDrawable(animDrawable)
            }
            else -> {
                startLoadingAnimation()
            }
        }

        hideContent()

        // Called last so that an error view left over from an earlier failure is hidden while
        // loading.
        isPageLoaded()

        AppMethodBeat.o(21286)
        return true
    }

    private fun startLoadingAnimation() {
        AppMethodBeat.i(21288)

        // loadingDrawableRes must be an animation-list drawable for this cast; calling stop before
        // start makes the animation restart from its first frame.
        ContextCompat.getDrawable(activity!!, loadingDrawableRes).let {
            with(it as AnimationDrawable?) {
                loadingIcon?.setImageDrawable(this)
                this?.stop()
                this?.start()
            }
        }

        AppMethodBeat.o(21288)
    }

    companion object {
        private const val BALL_GAME_NAME = "xyz_live_ballgame"
        private const val FADE_DURATION_MS = 300L

        init {
            AppMethodBeat.i(21289)
            AppMethodBeat.o(21289)
        }
    }

    private var loadingIcon: ImageView? = null

    /**
     * The frame animation that startLoadingAnimation uses for every page name other than the ball
     * game.
     */
    private var loadingDrawableRes: Int = R.drawable.page_loading
}
