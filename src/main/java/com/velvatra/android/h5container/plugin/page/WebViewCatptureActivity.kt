/*
 * Hosts an H5HalfFragment that loads the intent's "url" and lets the user save or share an image
 * of the whole rendered page. The anonymous webViewPage is handed to the fragment and shows one
 * reusable loading dialog when the page state is applied, then hides it in fadeOutLoading. Saving
 * asks for storage permission first, then writes the capture and keeps the file in screenshotFile.
 * Sharing prefers that saved file and otherwise captures the page again. It then merges the image
 * into the parsed shareData JSON and sends it through the fragment's bridge as
 * "share_openSharePicker".
 */
package com.velvatra.android.h5container.plugin.page

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.ui.util.ActivityUtils
import com.velvatra.android.h5container.H5HalfFragment
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.page.H5ViewPage
import com.velvatra.android.h5container.util.FileUtils
import com.velvatra.android.h5container.util.ScreenShotUtils
import com.velvatra.h5container.R
import com.velvatra.lux.base.BaseActivity
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.util.permission.Permissions

import java.io.File

class WebViewCatptureActivity : BaseActivity() {
    private var halfFragment: H5HalfFragment? = null
    private var dialog: Dialog? = null
    private var url = ""
    private var shareData = ""
    private var screenshotFile: File? = null //保存过截图时的截图文件

    // 页面加载时显示和关闭加载框
    private val webViewPage = object : H5ViewPage(true, false) {
        // One dialog is created on the first call and re-shown on later calls. It is not touched
        // while the activity is destroyed or finishing, so no dialog is attached to a dead window.
        override fun applyPageState(): Boolean {
            if (!ActivityUtils.isActivityDestroyedOrFinishing(this@WebViewCatptureActivity)) {
                if (dialog == null) {
                    dialog = LuxToast.showLoadingToast(this@WebViewCatptureActivity)
                } else {
                    dialog?.show()
                }
            }
            return true
        }

        // The dialog is dismissed only while it is visible and the activity is still alive, which
        // avoids dismissing against a window that is already gone.
        override fun fadeOutLoading(): Boolean {
            dialog?.apply {
                if (this.isShowing && !ActivityUtils.isActivityDestroyedOrFinishing(this@WebViewCatptureActivity)) {
                    this.dismiss()
                }
            }

            return true
        }

        override fun shouldLoad(): Boolean {
            return super.shouldLoad()
        }

        override fun isPageLoaded(): Boolean {
            return super.isPageLoaded()

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.h5_container_webview_capture_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become empty strings. A blank shareData later makes sharing stop with an
        // error toast instead of parsing.
        url = intent.getStringExtra("url") ?: ""
        shareData = intent.getStringExtra("shareData") ?: ""

        // 允许绘制整个页面，用于截图
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This must run before any WebView is created in the process, so it stays ahead of
            // adding the fragment that builds the page's WebView.
            WebView.enableSlowWholeDocumentDraw()
        }

        halfFragment = H5HalfFragment()
        // The view page is set before the fragment is added, so its loading callbacks are in place
        // when the page starts.
        halfFragment?.setViewPage(webViewPage)

        val bundle = Bundle()
        bundle.putString("url", url)
        halfFragment?.arguments = bundle

        val fragmentManager = supportFragmentManager
        ActivityUtils.addFragmentWithoutTagIfNotAdded(fragmentManager, halfFragment!!, R.id.qrH5Container)

        findViewById<TextView>(R.id.saveQRCode).setOnClickListener {
            Permissions.requestStorage(this, Runnable {
                // The saved file is remembered so a later share encodes that file instead of
                // capturing the page a second time.
                screenshotFile = ScreenShotUtils.saveBitmap(this,
                    ScreenShotUtils.captureWebView(webViewPage.webView))
                LuxToast.show("保存成功")
            }, Runnable {
                LuxToast.show("保存失败，请打开权限")
            })
        }

        findViewById<TextView>(R.id.shareQRCode).setOnClickListener {
            finishActionMode()
        }

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            finish()
        }
    }

    private fun finishActionMode() {
        if (shareData.isBlank()) {
            LuxToast.show("分享失败，参数错误")
            return
        }
        // A screenshot saved earlier in this activity takes priority over a fresh capture.
        val data = if (screenshotFile != null){
            buildShareDataFromFile()
        } else {
            buildShareDataFromScreen()
        }
        if (data == null) {
            LuxToast.show("分享失败，参数错误")
            return
        }
        val event = H5Event("share_openSharePicker", data)
        // If the fragment or its bridge context is null, the event is silently not sent.
        halfFragment?.bridgeContext?.sendEvent(event)
    }

    override fun shouldUseStateLayout(): Boolean {
        return true
    }

    private fun buildShareDataFromScreen(): JSONObject? {
        val bitmap = ScreenShotUtils.captureWebView(webViewPage.webView)
        var data: JSONObject? = null
        try {
            // Example: shareData {"title":"a"} becomes
            // {"title":"a","contentType":1,"mediaContent":{"imageData":"<base64 of capture>"}}.
            data = JSON.parseObject(shareData)

            data["contentType"] = 1

            data["mediaContent"] = JSONObject().apply {
                this["imageData"] = FileUtils.bitmapToBase64(bitmap)
            }
        } catch (e: Exception) {
        }
        // This is null when parsing throws before assignment. An exception after parsing still
        // returns the object filled so far.
        return data
    }

    private fun buildShareDataFromFile(): JSONObject? {
        var data: JSONObject? = null
        try {
            data = JSON.parseObject(shareData)
            data["contentType"] = 1
            data["mediaContent"] = JSONObject().apply {
                this["imageData"] = FileUtils.fileToBase64(screenshotFile)
            }
        } catch (e: Exception) {
        }
        return data
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }

    override fun isStatusBarLight(): Boolean {
        return false
    }


}
