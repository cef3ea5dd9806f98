/*
 * Hosts a half-screen H5HalfFragment for the URL a subclass supplies, sized and styled through a
 * HelperViewPage built from the subclass hooks. onCreate first checks the URL's needLogin
 * parameter. When it equals "1" and nobody is logged in, it refreshes the account and finishes
 * before any layout exists. Otherwise it draws behind a transparent status bar, adds the fragment
 * into fl_half_web and wires a tap handler on the root layout. Activity results and back presses
 * go to the fragment while this instance holds a reference to it.
 */
package com.ixrovio.helper.container.web

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.ixrovio.helper.container.R
import com.elralix.ui.util.ActivityUtils
import com.velvatra.accountservice.AccountService
import com.velvatra.android.h5container.H5HalfFragment
import com.velvatra.android.h5container.util.H5CommonUtil

abstract class BaseWebActivity : AppCompatActivity() {

    private var halfFragment: H5HalfFragment? = null
    private val loginRequiredKey = "needLogin"
    private val loginRequiredValue = "1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!TextUtils.isEmpty(getUrl())) {
            val bundles: Bundle = H5CommonUtil.getUrlParams(getUrl())
            if (bundles.containsKey(loginRequiredKey) &&
                loginRequiredValue == bundles.getString(loginRequiredKey)
            ) {
                // Returning before setContentView means no views or fragment are created for a
                // logged-out user.
                if (!AccountService.getInstance().isLogin) {
                    AccountService.getInstance().refresh()
                    finish()
                    return
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            var flag = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            window?.decorView?.systemUiVisibility = flag
            window?.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.helper_web_layout)
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores it, halfFragment stays null, and results and back presses get default handling.
        initHalfFragment(savedInstanceState)
        // 根布局点击:键盘弹出时收起键盘,否则交给子类处理
        bindRootClick()
    }

    private fun bindRootClick() {
        findViewById<RelativeLayout>(R.id.web_half_root).apply {
            setOnClickListener {
                if (QMUIKeyboardHelper.isKeyboardVisible(this@BaseWebActivity)) {
                    QMUIKeyboardHelper.hideKeyboard(this@BaseWebActivity.findViewById<FrameLayout>(R.id.fl_half_web))
                } else {
                    onOutsideClick()
                }
            }
        }
    }

    private fun initHalfFragment(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            try {
                // The assignment completes only after the also block. If adding throws
                // IllegalStateException, which is swallowed, halfFragment remains null.
                halfFragment = H5HalfFragment().also { fragment ->
                    val url = getUrl()
                    val args = Bundle()
                    args.putString("url", url)
                    fragment.arguments = args

                    // HelperViewPage reads these fields in onCreateView, so they are set before
                    // the fragment is added.
                    val viewPage = HelperViewPage().also {
                        it.heightDp = computeFragmentHeight()
                        it.transparentBackground = isTransparentBackground()
                        it.cornerRadius = getCornerRadius()
                    }
                    fragment.setViewPage(viewPage)
                    ActivityUtils.addFragmentWithoutTagIfNotAdded(
                        supportFragmentManager,
                        fragment,
                        R.id.fl_half_web
                    )
                }
            } catch (e: IllegalStateException) {
            }
        }
    }

    private fun computeFragmentHeight(): Int {
        return if (getDesignWidth() > 0) {
            val displayMetrics = resources.displayMetrics
            val minSideScreenPx = minOf(displayMetrics.widthPixels, displayMetrics.heightPixels)
            // The shorter screen side is converted to dp, then scaled by getDesignWidth()/375 and
            // rounded half up. For example, 1080 px at 440 dpi is 392.73 dp, and a design width of
            // 500 gives 523.64, which rounds to 524. A non-positive design width yields 0.
            val minSideScreenDp = minSideScreenPx / (displayMetrics.densityDpi / 160.0)
            val baseHeightToStatusBar = minSideScreenDp / 375 * getDesignWidth()
            (baseHeightToStatusBar + 0.5f).toInt()
        } else {
            0
        }
    }

    /**
     * Read twice in onCreate and again in initHalfFragment, so it is expected to return the same
     * value each time.
     */
    abstract fun getUrl(): String

    abstract fun getDesignWidth(): Int

    abstract fun isTransparentBackground(): Boolean

    abstract fun onOutsideClick()

    abstract fun getCornerRadius(): Float

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // While a fragment is held, only it receives the result and the activity's super
        // implementation is skipped.
        halfFragment?.let { fragment ->
            fragment.onActivityResult(requestCode, resultCode, data)
        } ?: super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        halfFragment?.let { webFragment ->
            if (!webFragment.handleBackPress()) {
                super.onBackPressed()
            }
        } ?: super.onBackPressed()
    }
}
