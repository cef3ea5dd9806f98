/*
 * Hosts an H5 page inside a dialog fragment, with save, share and close buttons for what the page
 * shows. newInstance stores url and shareData in the arguments, and initViews reads them back.
 * initViews then hands the page object to a child H5HalfFragment that loads the url. The page
 * object shows and hides a loading dialog during loading. Saving captures the WebView into
 * imageFile. Sharing reuses that file, or else takes a fresh capture, puts the image as base64
 * into the shareData JSON, and sends it through the child fragment's bridge context.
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
import com.elralix.ui.widget.dialog.BaseDialogFragment
import com.velvatra.android.h5container.H5HalfFragment
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.page.H5ViewPage
import com.velvatra.android.h5container.util.FileUtils
import com.velvatra.android.h5container.util.ScreenShotUtils
import com.velvatra.h5container.R
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import java.io.File

class CommonWebDialog : BaseDialogFragment() {
    companion object {
        /**
         * The same key is reused for the child H5HalfFragment's arguments in initViews.
         */
        private const val URL_KEY = "url"
        private const val SHARE_DATA_KEY = "shareData"

        /**
         * 加载指定[url]，分享时使用指定的[shareData]
         */
        fun newInstance(url: String, shareData: String): CommonWebDialog {
            AppMethodBeat.i(6063);
            val dialog = CommonWebDialog()
            val bundle = Bundle()
            bundle.putString(URL_KEY, url)
            bundle.putString(SHARE_DATA_KEY, shareData)
            dialog.arguments = bundle
            AppMethodBeat.o(6063);
            return dialog
        }
    }

    /**
     * The layout must provide the ids qrH5Container, saveQRCode, shareQRCode and ivClose that
     * initViews looks up.
     */
    override fun getLayoutResId() = R.layout.ypp_h5container_web_dialog

    /**
     * This is created in initViews, and sendShareEvent sends through its bridge context. While it
     * is null, sharing sends nothing.
     */
    private var halfFragment: H5HalfFragment? = null
    /**
     * This is created on the first applyPageState call and reused afterwards, so the same dialog
     * is shown again rather than a new one being created.
     */
    private var loadingDialog: Dialog? = null
    /**
     * This is non-null only after a save click whose save returned a file. Its presence makes
     * sharing use the saved file instead of a new capture.
     */
    private var imageFile: File? = null
    private var url = ""
    private var shareData = ""
    override fun onStart() {
        AppMethodBeat.i(6071);
        super.onStart()
        // Tapping outside does not close the dialog.
        dialog?.setCanceledOnTouchOutside(false)
        AppMethodBeat.o(6071);

    }

    override fun initViews() {
        AppMethodBeat.i(6072);
        url = arguments?.getString(URL_KEY) ?: ""
        shareData = arguments?.getString(SHARE_DATA_KEY) ?: ""
        // WebView.enableSlowWholeDocumentDraw must run before any WebView is created. This lets a
        // capture draw the whole document, not just the visible part. The API only exists from
        // level 21.
        if (Build.VERSION.SDK_INT >= 21) {
            WebView.enableSlowWholeDocumentDraw()
        }
        halfFragment = H5HalfFragment()
        // page is a property initialised when the fragment is constructed, so it is ready here
        // even though it is declared below.
        halfFragment?.setViewPage(page)
        halfFragment?.arguments = Bundle().apply {
            putString(URL_KEY, url)
        }
        ActivityUtils.replaceFragment(childFragmentManager, halfFragment!!, R.id.qrH5Container)

        view.findViewById<TextView>(R.id.saveQRCode).apply {
            setOnClickListener {
                // The capture is written to a file. A null result gives the failure toast and
                // leaves imageFile null, so a later share falls back to a fresh screenshot.
                imageFile = ScreenShotUtils.saveBitmapToFile(
                        context, ScreenShotUtils.captureWebView(page.webView as WebView)
                )
                LuxToast.show(if (imageFile != null) "保存成功" else "保存失败")
                AutoTrackerHelper.trackViewSelected(it)
            }
        }

        view.findViewById<TextView>(R.id.shareQRCode).apply {
            setOnClickListener {
                sendShareEvent()
                AutoTrackerHelper.trackViewSelected(it)
            }
        }
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
            AutoTrackerHelper.trackViewSelected(it)
        }
        AppMethodBeat.o(6072);
    }

    private val page = object : H5ViewPage(true, false) {
        override fun applyPageState(): Boolean {
            AppMethodBeat.i(6064);
            // The loading dialog is not shown for a destroyed or finishing activity.
            if (!ActivityUtils.isActivityDestroyedOrFinishing(context)) {
                if (loadingDialog == null) {
                    // If the fragment has no context, loadingDialog stays null and the next call
                    // tries to create it again.
                    loadingDialog = context?.let { LuxToast.showDefaultLoadingToast(it) }
                } else {
                    loadingDialog?.show()
                }
            }
            AppMethodBeat.o(6064);
            return true
        }

        override fun fadeOutLoading(): Boolean {
            AppMethodBeat.i(6065);
            // The dialog is dismissed only if it exists, is showing, and its own activity is still
            // alive.
            if (null != loadingDialog && loadingDialog?.isShowing == true &&
                    !ActivityUtils.isActivityDestroyedOrFinishing(loadingDialog?.context)) {
                loadingDialog?.dismiss()
            }
            AppMethodBeat.o(6065);
            return true
        }

        override fun shouldLoad(): Boolean {
            AppMethodBeat.i(6066);
            val shouldLoad = super.shouldLoad()
            AppMethodBeat.o(6066);
            return shouldLoad;
        }

        override fun isPageLoaded(): Boolean {
            AppMethodBeat.i(6067);
            val shouldLoad = super.isPageLoaded()
            AppMethodBeat.o(6067);
            return shouldLoad
        }
    }

    override fun getDimAmount(): Float {
        return 1F
    }

    /**
     * 发起分享的事件
     */
    private fun sendShareEvent() {
        AppMethodBeat.i(6073);
        // Blank shareData is rejected before any capture or file read takes place.
        if (shareData.isBlank()) {
            LuxToast.show("分享失败，参数错误")
            AppMethodBeat.o(6073);
            return
        }
        // A previously saved file takes priority. For example, after a successful save the file
        // path is used and no new screenshot is taken.
        val shareDataJson = if (imageFile != null) {
            buildShareJsonWithImageFile()
        } else {
            buildShareJsonWithScreenshot()
        }
        // The result is null when either builder's parsing or encoding threw.
        if (shareDataJson == null) {
            LuxToast.show("分享失败，参数错误")
            AppMethodBeat.o(6073);
            return
        }
        val event = H5Event("share_openSharePicker", shareDataJson)
        // If halfFragment or its bridge context is null, nothing is sent and no toast appears.
        halfFragment?.bridgeContext?.sendEvent(event)
        AppMethodBeat.o(6073);
    }

    /**
     * 利用现有二维码的截屏构造分享参数json
     * 这里会修改同学传递过来的[shareData]
     * 修改shareMode、contentType和imageData
     *
     * @return 分享参数的Json
     */
    private fun buildShareJsonWithScreenshot(): JSONObject? {
        AppMethodBeat.i(6074);
        val bitmap = ScreenShotUtils.captureWebView(page.webView as WebView)
        val shareDataJson = try {
            // shareData must parse as a JSON object, or the catch returns null. For example,
            // {"title":"a"} becomes
            // {"title":"a","shareMode":1,"contentType":1,"mediaContent":{"imageData":"<base64>"}}.
            // Keys with these names that are already present are overwritten.
            val paramJson = JSON.parseObject(shareData)
            paramJson["shareMode"] = 1
            paramJson["contentType"] = 1
            val mediaContent = JSONObject()
            mediaContent["imageData"] = FileUtils.bitmapToBase64(bitmap)
            paramJson["mediaContent"] = mediaContent
            paramJson
        } catch (e: Exception) {
            null
        }
        AppMethodBeat.o(6074);
        return shareDataJson
    }

    /**
     * 利用已经保存过的二维码图片构造分享参数json
     * 这里会修改同学传递过来的[shareData]
     * 修改shareMode、contentType和imageData
     *
     * @return 分享参数的Json
     */
    private fun buildShareJsonWithImageFile(): JSONObject? {
        AppMethodBeat.i(6075);
        val shareDataJson = try {
            val paramJson = JSON.parseObject(shareData)
            paramJson["shareMode"] = 1
            paramJson["contentType"] = 1
            val mediaContent = JSONObject()
            // The caller only takes this path when imageFile is non-null. Any failure while
            // reading the file is caught and gives null.
            mediaContent["imageData"] = FileUtils.fileToBase64(imageFile!!)
            paramJson["mediaContent"] = mediaContent
            paramJson
        } catch (e: Exception) {
            null
        }
        AppMethodBeat.o(6075);
        return shareDataJson
    }

    override fun onDestroyView() {
        AppMethodBeat.i(6081);
        // The loading dialog is dismissed here so it does not stay on screen after this fragment's
        // views are gone.
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
        super.onDestroyView()
        AppMethodBeat.o(6081);
    }
}
