/*
 * Hosts a half-height H5 page. Subclasses supply the size, corner radius, colours, page name and
 * login rule, and the activity turns them into an H5HalfFragment configured with a HalfViewPage.
 * onCreate first folds query parameters into the intent extras, then finishes early when login is
 * required and the account is not logged in. Only after that does it inflate the layout, set the
 * top icon and add the fragment. The held fragment receives activity results and back presses,
 * while taps on the root view either close the keyboard or call dismissHalf.
 */
package com.ixrovio.lego.web

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.R
import com.elralix.ui.util.ActivityUtils
import com.velvatra.accountservice.AccountService
import com.velvatra.android.h5container.H5HalfFragment
import com.velvatra.android.h5container.util.H5CommonUtil
import com.velvatra.android.keyboard.util.KeyboardUtil
import com.velvatra.lux.utils.LuxViews
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil

/**
 * Half 半弹窗 H5
 *
 */
abstract class BaseHalfWebActivity : AppCompatActivity() {
    /**
     * Only the exact string "1" forces a login check; the empty default leaves that decision to
     * the URL's needLogin parameter.
     */
    protected open fun getLoginFlag(): String {
        return ""
    }

    abstract fun isTransparent(): Boolean

    abstract fun getHeightDp(): Int

    abstract fun getPageName(): String

    abstract fun getCornerRadius(): Float

    protected open fun getTopIconOffset(): Int {
        return 0
    }

    protected open fun getTopIconStyle(): String {
        return ""
    }

    open fun getErrorIconRes(): Int {
        return 0
    }

    protected open fun getBackgroundColor(): String {
        return ""
    }

    /**
     * Set only when initFragment creates a new fragment. After recreation from saved state it
     * stays null, so activity results and back presses fall through to the activity defaults.
     */
    private var fragment: H5HalfFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before the login check so that the url and extras read afterwards already carry the
        // merged parameters.
        mergeIntentParams()

        with(H5CommonUtil.getUrlParams(url)) {
            // Either needLogin=1 in the URL or the subclass flag is enough. When the account is
            // not logged in, the activity refreshes the account and finishes before any layout is
            // set.
            if ((needLogin(this) || TextUtils.equals(getLoginFlag(), "1")) && !AccountService.getInstance().isLogin()) {

                AccountService.getInstance().refresh()
                finish()
                return
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Lets the content draw under a status bar that is made transparent below.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        }

        setContentView(R.layout.half_web_layout)

        updateTopIcon()

        initFragment(savedInstanceState)

        setupRootClickListener()
    }

    private fun needLogin(params: Bundle): Boolean {
        return params.containsKey(NEED_LOGIN_KEY) && TextUtils.equals(params.getString(NEED_LOGIN_KEY), "1")
    }

    /**
     * Adds query parameters to the intent extras. They come from the string under the fixed extra
     * key when it is non-empty; otherwise they come from the url extra, and only when that url
     * does not start with http. putAll overwrites existing keys of the same name.
     */
    private fun mergeIntentParams() {
        val extras = intent.extras ?: Bundle()

        val params = intent.extras?.getString("NTeRQWvye18AkPd6G") ?: ""

        if (!TextUtils.isEmpty(params)) {
            if (params.startsWith(HTTP_PREFIX)) {
                extras.putAll(H5CommonUtil.getUrlParams(params))
            } else {
                extras.putAll(H5CommonUtil.getUrlParams(params))
            }
        } else {
            val url = extras.getString("url") ?: ""

            if (!url.startsWith(HTTP_PREFIX)) {
                extras.putAll(H5CommonUtil.getUrlParams(url))
            }
        }

        intent.putExtras(extras)
    }

    /**
     * Recomputed on every read as the url extra, or empty when absent, passed through Uri.decode.
     */
    private val url: String
        get() {
            val extras = intent.extras

            val url = extras?.getString("url") ?: ""

            return Uri.decode(url)
        }

    private fun updateTopIcon() {
        if (!TextUtils.isEmpty(getTopIconStyle())) {
            // Runs only when a style is set; the icon is made visible and given a negative bottom
            // margin equal to the offset converted from dp to px.
            val layoutParams = findViewById<ImageView>(R.id.ivTopIcon)
                    .run {
                        visibility = View.VISIBLE
                        layoutParams as RelativeLayout.LayoutParams
                    }

            layoutParams.apply {
                bottomMargin = -ScreenUtil.dp2px(getTopIconOffset().toFloat())
            }

            //后续如果有需要可增加新的图标
            if (TextUtils.equals(getTopIconStyle(), "xyz_live_containerTop")) {
                // Any other non-empty style shows the icon with whatever image the layout already
                // gives it.
                findViewById<ImageView>(R.id.ivTopIcon).setImageResource(R.drawable.lego_fans_top_icon)
            }
        }
    }

    private fun setupRootClickListener() {
        findViewById<RelativeLayout>(R.id.web_half_root).apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View?) {
                    AppMethodBeat.i(20920)

                    // A tap on the root while the keyboard is open only hides the keyboard; a
                    // later tap then calls dismissHalf.
                    if (!LuxViews.isKeyboardVisible(this@BaseHalfWebActivity)) {
                        this@BaseHalfWebActivity.dismissHalf()
                    } else {
                        KeyboardUtil.hideSoftInput(this@BaseHalfWebActivity.findViewById<FrameLayout>(R.id.fl_half_web))
                    }

                    AutoTrackerHelper.trackViewSelected(it)

                    AppMethodBeat.o(20920)
                }
            })
        }
    }

    private fun initFragment(savedInstanceState: Bundle?) {
        // On recreation no new fragment is added, so a second page is never stacked on top of the
        // one the fragment manager restores.
        if (savedInstanceState == null) {
            try {
                fragment = H5HalfFragment()

                fragment?.let {
                    val arguments = Bundle().apply {
                        putString("url", url)
                    }

                    it.arguments = arguments

                    // setHeightDp receives the result of getHalfHeightPx, and HalfViewPage later
                    // converts that value with dp2px.
                    val viewPage = HalfViewPage().apply {
                        setHeightDp(getHalfHeightPx())
                        setBackgroundColorHex(getBackgroundColor())
                        parseUrlParams(getPageName())
                        setTransparent(this@BaseHalfWebActivity.isTransparent())
                        setCornerRadius(this@BaseHalfWebActivity.getCornerRadius())
                        setErrorIconRes(getErrorIconRes())
                    }

                    it.setViewPage(viewPage)
                    // 加载fragment！
                    ActivityUtils.addFragmentWithoutTagIfNotAdded(supportFragmentManager, it, R.id.fl_half_web)
                }
            } catch (e: IllegalStateException) {
                // A failed fragment transaction is only logged; the activity stays open without a
                // page.
                Log.d(BaseHalfWebActivity::class.java.simpleName, e.message.toString())
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results go to the held fragment instead of the activity whenever one exists.
        this.fragment?.let {
            it.onActivityResult(requestCode, resultCode, data)
        } ?: super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back is forwarded when no fragment is held, or when the fragment does not handle it
        // itself.
        fragment?.let {
            if (!it.handleBackPress()) {
                super.onBackPressed()
            }
        } ?: super.onBackPressed()
    }

    abstract fun dismissHalf()

    /**
     * 转换为 px
     */
    private fun getHalfHeightPx(): Int {
        // Scales the requested height by the screen's short side in dp, relative to a 375 dp
        // width, rounding half up. For example, a 1080 px short side at 480 dpi is 360 dp, and 360
        // / 375 * 400 + 0.5 = 384.5, which becomes 384. A zero or negative height returns 0, which
        // makes HalfViewPage fall back to its default height.
        val dpi = if (getHeightDp() > 0) {
            val dm = resources.displayMetrics
            val screenWidth = dm.widthPixels.coerceAtMost(dm.heightPixels)
            (screenWidth / (dm.densityDpi / 160.0) / 375 * getHeightDp() + 0.5f).toInt()
        } else {
            0
        }

        return dpi
    }

    companion object {
        /**
         * Its value is compared as a string, and only "1" counts.
         */
        private const val NEED_LOGIN_KEY = "needLogin"

        private const val HTTP_PREFIX = "http"
    }
}
