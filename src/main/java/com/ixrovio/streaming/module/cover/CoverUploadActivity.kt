/*
 * Lets a streamer view and replace the live-room cover images for a category: one square and one
 * rectangular. On start it reads the category id and the source from the intent, fetches the
 * current covers and their audit states, and shows each one with a status label. Tapping a cover
 * opens an image picker with cropping. The chosen file is uploaded, the returned URL is submitted
 * as the new cover, and the server's audit status drives the label. Each accepted cover's local
 * path and URL are kept in fields and written into the activity result, so the caller gets both
 * sides whenever the screen closes.
 */
package com.ixrovio.streaming.module.cover

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lux.widget.lux.XxqLuxToolbar
import com.ixrovio.network.XxqResultSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.module.cover.data.CoverGetBean
import com.ixrovio.streaming.module.cover.data.CoverModifyBean
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import com.mivomex.common.toastview.SnackBarUtil
import com.elralix.ui.base.BaseAppCompatActivity
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.android.luxalbum.helper.AsyncCallback
import com.velvatra.android.luxalbum.helper.LuxAlbumConfig
import com.velvatra.android.luxalbum.helper.LuxAlbumManager
import com.velvatra.android.luxalbum.model.AlbumItem
import com.velvatra.configservice.ConfigService
import com.velvatra.fileupload.UploadResultSubscriber
import com.velvatra.fileupload.YppUploadManager
import com.velvatra.fileupload.repository.model.UploadResult
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.lux.widget.toolbar.ToolbarItem
import com.velvatra.tracker.YppTracker

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

class CoverUploadActivity : BaseAppCompatActivity() {

    /**
     * Local file path and uploaded URL of the square cover last accepted by the server (audit
     * status 0 or 1). Both stay null until then, and returnResult sends them back.
     */
    private var squarePath: String? = null
    private var squareUrl: String? = null
    /**
     * Same pair for the rectangular cover, set only by the rectangle callbacks.
     */
    private var rectanglePath: String? = null
    private var rectangleUrl: String? = null
    /**
     * Category id from the intent extra top_category_id, or 0 when it is missing. Both the cover
     * query and the modify request send it, so it must be set before loadCoverInfo runs.
     */
    private var topCategoryId: Int = 0

    /**
     * Holds only the most recently shown loading toast. Every upload or modify outcome dismisses
     * whatever this field points to at that moment.
     */
    private var loadingDialog: Dialog? = null

    override fun getLayoutId(): Int {
        return R.layout.stm_activity_cover_upload
    }

    /**
     * Wires the toolbar and both cover tap targets, then reads the category id and loads the
     * current covers. The id must be assigned before loadCoverInfo because that request sends it.
     */
    override fun initData() {
        AppMethodBeat.i(34793)
        super.initData()

        findViewById<XxqLuxToolbar>(R.id.coverUploadToolbar).apply {
            // The left item just closes the screen, so the caller receives whatever setResult last
            // stored.
            addLeftItem(ToolbarItem(1, R.string.llux_xe6af).setOnClickListener(View.OnClickListener {
                finish()
            }))
            setDividerVisible(true)
            setTitle("封面")
            // The right item records a tracking event, then opens the web entry route with the URL
            // from the remote config key liveCoverStandardUrl. When the config service or the
            // value is missing or empty, the tap does nothing beyond the tracking call.
            addRightItem(ToolbarItem(0,"上传规范")
                .setTextColor(ContextCompat.getColor(this@CoverUploadActivity, R.color.llux_ff5283ff))
                .setOnClickListener(View.OnClickListener {view ->
                    YppTracker.trackPage("ElementId-3FHE823H","PageId-G8BC4E34", null)
                    var coverStandardUrl = ConfigService.getInstance()?.getString("liveCoverStandardUrl", "")
                    if (!TextUtils.isEmpty(coverStandardUrl)) {
                        ARouter.getInstance()
                            .build("/webpage/entry")
                            .withString("url", coverStandardUrl)
                            .navigation()
                    }
                })
            )
        }

        // Square cover: the picker crops at 1:1, allows the camera and hides GIFs. onComplete and
        // onError are empty, so a cancelled or failed pick leaves the screen unchanged.
        findViewById<android.widget.FrameLayout>(R.id.coverUploadSquareContainer).setOnClickListener {
            val config = LuxAlbumConfig.Builder()
                .setShowGif(false)
                .setCrop(true)
                .setCropRatio(1f)
                .setUseCamera(true)
                .build()
            val task = LuxAlbumManager.pickImage(this, config)
            task.setCallback(object : AsyncCallback.Callback<AlbumItem> {
                override fun onComplete() {
                }

                override fun onResult(result: AlbumItem) {
                    // Runs only after both the upload and the modify request succeed. A null model
                    // shows the pending label, because the status defaults to 0, but it is not
                    // stored, because null == 0 is false. Status 2 shows the failure label and
                    // changes the preview, while the fields and the result stay as they were.
                    uploadCoverImage(result.path, true) { path, url, model ->
                        findViewById<TextView>(R.id.squareState).apply {
                            applyAuditStatus(this, model?.auditStatus ?: 0)
                        }
                        // The preview loads the local file path, not the uploaded URL.
                        findViewById<YppImageView>(R.id.coverUploadSquareImg).setRadius(LuxScreenUtil.dp2px(8f))
                            .loadUrl(path)
                        if (model?.auditStatus == 0 || model?.auditStatus == 1) {
                            squarePath = path
                            squareUrl = url
                            returnResult()
                        }
                    }

                }

                override fun onError(t: Throwable) {
                }

            })

        }
        // Rectangle cover: same flow as the square one, but cropped at a 1.7 width-to-height ratio
        // and stored in the rectangle fields.
        findViewById<ConstraintLayout>(R.id.coverUploadRectangleContainer).setOnClickListener {
            val config = LuxAlbumConfig.Builder()
                .setCrop(true)
                .setCropRatio(1.7f)
                .setShowGif(false)
                .setUseCamera(true)
                .build()
            val task = LuxAlbumManager.pickImage(this, config)
            task.setCallback(object : AsyncCallback.Callback<AlbumItem> {
                override fun onComplete() {
                }

                override fun onResult(result: AlbumItem) {
                    uploadCoverImage(result.path, false) { path, url, model ->
                        findViewById<TextView>(R.id.rectangleState).apply {
                            applyAuditStatus(this, model?.auditStatus ?: 0)
                        }
                        findViewById<YppImageView>(R.id.coverUploadRectangleImg).setRadius(LuxScreenUtil.dp2px(8f))
                            .loadUrl(path)
                        if (model?.auditStatus == 0 || model?.auditStatus == 1) {
                            rectanglePath = path
                            rectangleUrl = url
                            returnResult()
                        }
                    }
                }

                override fun onError(t: Throwable) {
                }

            })
        }
        topCategoryId = intent?.getIntExtra("top_category_id", 0) ?: 0
        loadCoverInfo()
        AppMethodBeat.o(34793)
    }

    /**
     * Sets up the square section from the from_source extra, then asks the server for the
     * category's current covers and fills both previews and labels. The square title and container
     * are shown only when the source is not 手游. For that source both are hidden, leaving only the
     * rectangle.
     */
    private fun loadCoverInfo() {
        AppMethodBeat.i(34794)
        val fromSource = intent?.getStringExtra("from_source") ?: ""
        val notFromMobile = "手游" != fromSource//是否非手游开播
        if (notFromMobile)
        {
            // 非手游开播时展示方形封面标题
            findViewById<android.widget.LinearLayout>(R.id.coverUploadSquareTitleContainer).visibility = View.VISIBLE
            // Example: source X yields the title （X分类下展示）.
            findViewById<TextView>(R.id.coverUploadSquareTitleTxt).apply {
                text = "（$fromSource" + "分类下展示）"
            }
        }
        else
        {
            findViewById<android.widget.LinearLayout>(R.id.coverUploadSquareTitleContainer).visibility = View.GONE
        }
        // Only onSuccesses is overridden here. This subscriber adds no handling of its own for a
        // failed request, so the previews keep what the layout shows.
        StreamApi.getCoverInfo(topCategoryId)
            .subscribeWith(object : XxqResultSubscriber<CoverGetBean?>() {
                override fun onSuccesses(t: CoverGetBean?) {
                    AppMethodBeat.i(34751)
                    super.onSuccesses(t)
                    if (notFromMobile)
                    {
                        findViewById<android.widget.FrameLayout>(R.id.coverUploadSquareContainer).visibility =  View.VISIBLE
                        // A missing or empty square image falls back to the bundled placeholder
                        // drawable.
                        val imgSquare = t?.coverImgSquare
                        if (imgSquare.isNullOrEmpty()) {
                            findViewById<YppImageView>(R.id.coverUploadSquareImg).setRadius(LuxScreenUtil.dp2px(8f))
                                .loadResource(R.drawable.stm_icon_cover_square)
                        } else {
                            findViewById<YppImageView>(R.id.coverUploadSquareImg).setRadius(LuxScreenUtil.dp2px(8f))
                                .loadUrl(imgSquare)
                        }
                        findViewById<TextView>(R.id.squareState).apply {
                            // A missing audit status defaults to 1 here, which hides the label.
                            // The upload callbacks default to 0 instead, which shows it as
                            // pending.
                            applyAuditStatus(this, t?.coverImgSquareAuditStatus ?: 1)
                        }
                    }
                    else
                    {
                        findViewById<android.widget.FrameLayout>(R.id.coverUploadSquareContainer).visibility =  View.GONE
                    }
                    // The rectangle section is filled for every source, including 手游.
                    val imgRectangle = t?.coverImg
                    if (imgRectangle.isNullOrEmpty())
                    {
                        findViewById<YppImageView>(R.id.coverUploadRectangleImg).setRadius(LuxScreenUtil.dp2px(8f))
                            .loadResource(R.drawable.stm_icon_cover_rectangle)
                    } else {
                        findViewById<YppImageView>(R.id.coverUploadRectangleImg).setRadius(LuxScreenUtil.dp2px(8f))
                            .loadUrl(imgRectangle)
                    }
                    findViewById<TextView>(R.id.rectangleState).apply {
                        applyAuditStatus(this, t?.coverImgAuditStatus ?: 1)
                    }
                    AppMethodBeat.o(34751)
                }
            }).addDisposable4()
        AppMethodBeat.o(34794)
    }

    /**
     * Maps an audit status to the label: 0 shows grey pending text, 2 shows red failure text, and
     * any other value, 1 included, hides the label. The upload callbacks treat 1, along with 0, as
     * accepted.
     */
    private fun applyAuditStatus(v: TextView, status: Int) {
        AppMethodBeat.i(34795)
        when (status) {
            0 -> {
                v.apply {
                    visibility = View.VISIBLE
                    text = "有封面审核中..."
                    setTextColor(Color.parseColor("#666666"))
                }
            }
            2 -> {
                v.apply {
                    visibility = View.VISIBLE
                    text = "有封面审核失败"
                    setTextColor(Color.parseColor("#FF2E55"))
                }
            }
            else -> {
                v.visibility = View.GONE
            }
        }
        AppMethodBeat.o(34795)
    }

    /**
     * Handles a two-step flow keyed by request code. A selection result carrying
     * extra_result_selection_path starts the crop activity with the matching crop code, and the
     * crop result is then uploaded. Any result code other than RESULT_OK is ignored, so cancelling
     * either step ends the flow silently.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppMethodBeat.i(34797)
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    REQUEST_SQUARE_SELECT -> {
                        val selectResult = data?.getStringExtra("extra_result_selection_path")
                        if (!TextUtils.isEmpty(selectResult)) {
                            // The square crop locks the aspect to 1:1 and passes isCompress true.
                            val params = UCropActivity.Params()
                            params.setPath(selectResult)
                            params.setHeightRate(1)
                            params.setWidthRate(1)
                            val intent2 = Intent(this, UCropActivity::class.java)
                            intent2.putExtra("KEY_PARAMS", params as Serializable)
                            intent2.putExtra("canRebound", true)
                            intent2.putExtra("isCompress", true)
                            startActivityForResult(intent2, REQUEST_SQUARE_CROP)
                        }
                    }
                    REQUEST_RECTANGLE_SELECT -> {
                        val selectResult = data?.getStringExtra("extra_result_selection_path")
                        if (!TextUtils.isEmpty(selectResult)) {
                            // The rectangle crop uses width 16 to height 9 and passes isCompress
                            // false.
                            val params = UCropActivity.Params()
                            params.setPath(selectResult)
                            params.setHeightRate(9)
                            params.setWidthRate(16)
                            val intent2 = Intent(this, UCropActivity::class.java)
                            intent2.putExtra("KEY_PARAMS", params as Serializable)
                            intent2.putExtra("canRebound", true)
                            intent2.putExtra("isCompress", false)
                            startActivityForResult(intent2, REQUEST_RECTANGLE_CROP)
                        }
                    }
                    // Same acceptance rule as the picker path: only audit status 0 or 1 updates
                    // the fields and the returned result.
                    REQUEST_SQUARE_CROP -> {
                        uploadCroppedImage(data, true) { path, url, model ->
                            findViewById<TextView>(R.id.squareState).apply {
                                applyAuditStatus(this, model?.auditStatus ?: 0)
                            }
                            findViewById<YppImageView>(R.id.coverUploadSquareImg).setRadius(LuxScreenUtil.dp2px(8f))
                                .loadUrl(path)
                            if (model?.auditStatus == 0 || model?.auditStatus == 1) {
                                squarePath = path
                                squareUrl = url
                                returnResult()
                            }
                        }
                    }
                    REQUEST_RECTANGLE_CROP -> {
                        uploadCroppedImage(data, false) { path, url, model ->
                            findViewById<TextView>(R.id.rectangleState).apply {
                                applyAuditStatus(this, model?.auditStatus ?: 0)
                            }
                            findViewById<YppImageView>(R.id.coverUploadRectangleImg).setRadius(LuxScreenUtil.dp2px(8f))
                                .loadUrl(path)
                            if (model?.auditStatus == 0 || model?.auditStatus == 1) {
                                rectanglePath = path
                                rectangleUrl = url
                                returnResult()
                            }
                        }
                    }
                }
            }
        }
        AppMethodBeat.o(34797)
    }

    /**
     * Rebuilds the result intent from all four fields every time, so accepting one side never
     * drops the other. A side not yet accepted goes out as a null extra. setResult only stores the
     * result, and the caller sees it when the activity finishes.
     */
    private fun returnResult() {
        AppMethodBeat.i(34798)
        val intent = Intent()
        intent.putExtra("square_path", squarePath)
        intent.putExtra("square_url", squareUrl)
        intent.putExtra("rectangle_path", rectanglePath)
        intent.putExtra("rectangle_url", rectangleUrl)
        setResult(Activity.RESULT_OK, intent)
        AppMethodBeat.o(34798)
    }

    /**
     * Uploads a picked file under the xxqLive tag on the io scheduler and observes on the main
     * thread. On a non-empty URL it hands off to modifyCoverImage, which then owns dismissing the
     * toast. Error, failure and an empty URL each show the same upload-failed snack bar, dismiss
     * the toast and skip the callback.
     */
    private fun uploadCoverImage(path: String?, isSquare: Boolean, callback: (path: String, url: String, model: CoverModifyBean?) -> Unit) {
        AppMethodBeat.i(34800)
        if (path.isNullOrEmpty()) {
            // A null or empty path returns before any toast appears. AppMethodBeat.o is still
            // called so that every i has its matching o.
            AppMethodBeat.o(34800)
            return
        }
        loadingDialog = LuxToast.showLoadingToast(this)
        YppUploadManager.uploadFile("xxqLive", path)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : UploadResultSubscriber() {
                override fun onError(throwable: Throwable?) {
                    AppMethodBeat.i(34781)
                    SnackBarUtil.showMessage("上传图片失败")
                    loadingDialog?.dismiss()
                    AppMethodBeat.o(34781)
                }

                override fun onSuccess(uploadResult: UploadResult?) {
                    AppMethodBeat.i(34782)
                    val url = uploadResult?.url
                    if (url.isNullOrEmpty()) {
                        SnackBarUtil.showMessage("上传图片失败")
                        loadingDialog?.dismiss()
                    } else {
                        // The toast stays up here; modifyCoverImage dismisses it once the server
                        // replies.
                        modifyCoverImage(path, url, isSquare, callback)
                    }
                    AppMethodBeat.o(34782)
                }

                override fun onFailure(uploadResult: UploadResult?) {
                    AppMethodBeat.i(34783)
                    SnackBarUtil.showMessage("上传图片失败")
                    loadingDialog?.dismiss()
                    AppMethodBeat.o(34783)
                }
            }).addDisposable4()
        AppMethodBeat.o(34800)
    }

    /**
     * Same upload chain as uploadCoverImage, but the file path comes from the crop result URI via
     * UCrop.getOutput. A null intent, a null URI or an empty path ends the call before any toast
     * or upload.
     */
    private fun uploadCroppedImage(cropData: Intent?, isSquare: Boolean, callback: (path: String, url: String, model: CoverModifyBean?) -> Unit) {
        AppMethodBeat.i(34802)
        if (cropData == null) {
            AppMethodBeat.o(34802)
            return
        }
        val resultUri = UCrop.getOutput(cropData)
        val path = resultUri?.path
        if (path.isNullOrEmpty())
        {
            AppMethodBeat.o(34802)
            return
        }
        loadingDialog = LuxToast.showLoadingToast(this)
        YppUploadManager.uploadFile("xxqLive", path)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : UploadResultSubscriber() {
                override fun onError(throwable: Throwable?) {
                    AppMethodBeat.i(34788)
                    SnackBarUtil.showMessage("上传图片失败")
                    loadingDialog?.dismiss()
                    AppMethodBeat.o(34788)
                }

                override fun onSuccess(uploadResult: UploadResult?) {
                    AppMethodBeat.i(34789)
                    val url = uploadResult?.url
                    if (url.isNullOrEmpty()) {
                        SnackBarUtil.showMessage("上传图片失败")
                        loadingDialog?.dismiss()
                    } else {
                        modifyCoverImage(path, url, isSquare, callback)
                    }
                    AppMethodBeat.o(34789)
                }

                override fun onFailure(uploadResult: UploadResult?) {
                    AppMethodBeat.i(34790)
                    SnackBarUtil.showMessage("上传图片失败")
                    loadingDialog?.dismiss()
                    AppMethodBeat.o(34790)
                }
            }).addDisposable4()
        AppMethodBeat.o(34802)
    }

    /**
     * Registers the uploaded URL as the category's cover, sending 1 for square and 0 for
     * rectangle. On success the callback runs first, with the local path, the URL and the server
     * model, and only then is the toast dismissed. Failure and error show the modify-failed snack
     * bar, dismiss the toast and skip the callback, leaving the fields and the activity result
     * unchanged.
     */
    private fun modifyCoverImage(imagePath: String, imageUrl: String, isSquare: Boolean, callback: ((path: String, url: String, model: CoverModifyBean?) -> Unit)?) {
        AppMethodBeat.i(34805)
        StreamApi.modifyCover(topCategoryId, imageUrl, if (isSquare) 1 else 0)
            .subscribeWith(object : XxqResultSubscriber<CoverModifyBean?>() {
                override fun onSuccesses(t: CoverModifyBean?) {
                    AppMethodBeat.i(34736)
                    super.onSuccesses(t)
                    callback?.invoke(imagePath, imageUrl, t)
                    loadingDialog?.dismiss()
                    AppMethodBeat.o(34736)
                }

                override fun onFailure(code: String?, msg: String?) {
                    AppMethodBeat.i(34741)
                    super.onFailure(code, msg)
                    SnackBarUtil.showMessage("修改图片失败")
                    loadingDialog?.dismiss()
                    AppMethodBeat.o(34741)
                }

                override fun onError(e: Throwable) {
                    AppMethodBeat.i(34743)
                    super.onError(e)
                    SnackBarUtil.showMessage("修改图片失败")
                    loadingDialog?.dismiss()
                    AppMethodBeat.o(34743)
                }
            }).addDisposable4()
        AppMethodBeat.o(34805)
    }

    /**
     * Passes the subscription to the base activity's addDisposable and returns it unchanged, so it
     * can end a subscribeWith chain.
     */
    private fun Disposable.addDisposable4(): Disposable {
        AppMethodBeat.i(34807)
        addDisposable(this)
        AppMethodBeat.o(34807)
        return this
    }

    companion object {
        /**
         * These request codes must stay distinct, because onActivityResult routes on requestCode
         * alone once RESULT_OK is confirmed.
         */
        private const val REQUEST_SQUARE_SELECT = 0x65
        private const val REQUEST_RECTANGLE_SELECT = 0x66
        private const val REQUEST_SQUARE_CROP = 0xc9
        private const val REQUEST_RECTANGLE_CROP = 0xca

    }

    /**
     * Forwards window focus changes to AppMethodBeat.at after the platform handling.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}
