/*
 * Lets a fragment pick a local image, crop it, upload it, and also caps text input length.
 * selectImage asks for storage permissions and opens the album with code 101. onActivityResult
 * passes the chosen path to startCrop, which opens the cropper with code 102. The crop result goes
 * to the subclass through onCropped, and then requestQiniuToken fetches a token and calls
 * uploadImage behind a loading dialog. Subscriptions collect in disposables until the view is
 * destroyed.
 */
package com.ixrovio.streaming.room

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatEditText
import com.bx.soraka.trace.core.AppMethodBeat
import com.jakewharton.rxbinding2.widget.RxTextView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ixrovio.album.model.ImageSelectedCollection
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.data.api.ScreenApi
import com.ixrovio.streaming.data.bean.QiniuToken
import com.yalantis.ucrop.UCrop
import com.mivomex.common.FragmentResultRouter
import com.mivomex.common.toastview.SnackBarUtil
import com.elralix.ui.base.BaseFragment
import com.velvatra.android.luxalbum.ui.LoadingDialogFragment
import com.velvatra.upload.FileUploadManager
import com.velvatra.upload.base.FileUploadObservable
import com.velvatra.upload.bean.ImageUploadResult
import com.velvatra.util.base.rx.SimpleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

abstract class BasePreviewFragment : BaseFragment() {

    companion object {
        /**
         * Request code for the album screen. The crop screen uses the literal 102 in both
         * startCrop and onActivityResult, so those two must match and must differ from this one.
         */
        private const val albumRequestCode = 101
        /**
         * The toast in setEditObserve writes 15 into its text, so changing this limit means
         * changing that message too.
         */
        private const val maxEditLength = 15
    }

    protected val disposables = CompositeDisposable()

    private var loadingDialog: LoadingDialogFragment? = null

    /**
     * The upload in progress, kept so that a new upload can dispose the previous one first.
     */
    private var uploadDisposable: Disposable? = null

    protected var localImagePath: String = ""

    /**
     * Nullable and starts empty; onAllUploaded overwrites it with the uploaded file's url.
     */
    protected var imageUrl: String? = ""

    /**
     * Registers this subscription in disposables and returns it, so it can end a call chain.
     */
    protected fun Disposable.addToComposite(): Disposable {
        disposables.add(this)
        return this
    }

    /**
     * 输入框长度控制
     */
    fun setEditObserve(editText: AppCompatEditText?) {
        // With a null editText the observer watches a fresh, unattached edit text, so nothing is
        // ever truncated. Truncating calls setText, which emits again with exactly 15 characters
        // and so does not truncate twice. For example, pasting 18 characters keeps the first 15
        // and moves the cursor to the end.
        RxTextView
                .textChanges(editText ?: AppCompatEditText(requireContext()))
                .subscribe(object : SimpleObserver<CharSequence>() {
                    override fun onNext(charSequence: CharSequence) {
                        AppMethodBeat.i(25189)
                        super.onNext(charSequence)
                        if (charSequence.length > maxEditLength) {
                            SnackBarUtil.show("最多可输入15字哦～")
                            editText?.setText(charSequence.toString().substring(0, maxEditLength))
                            editText?.setSelection(editText.length())
                        }
                        AppMethodBeat.o(25189)
                    }
                })
    }

    /**
     * 选择相册
     */
    fun selectImage() {
        ImageSelectedCollection.getInstance().reset()
        activity?.let {
            // The callback gets true only when both permissions are granted; on refusal nothing
            // opens.
            disposables.add(
                    RxPermissions(it)
                            .request(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                            .subscribe {
                                if (it) {
                                    FragmentResultRouter
                                            .build(this, "/image/albummedia")
                                            .navigate(albumRequestCode)
                                }
                            }
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // Results other than RESULT_OK skip this block. A missing selection path becomes an
            // empty string, which startCrop ignores.
            when (requestCode) {
                // 相册相应结果回调
                albumRequestCode -> (data?.getStringExtra("extra_result_selection_path")
                        ?: "")
                        .let {
                            startCrop(it)
                        }
                // 裁剪结果回调
                102 -> {
                    // Without result data nothing happens and no dialog appears. Otherwise the
                    // subclass gets the cropped path, which may be null, the token request starts
                    // and the loading dialog is shown. uploadImage or the token error handler
                    // dismisses the dialog later.
                    data?.let {
                        onCropped(UCrop.getOutput(it)?.path)
                        requestQiniuToken()
                        loadingDialog = LoadingDialogFragment
                                .newInstance()
                                .also {
                                    it.showDialog(childFragmentManager)
                                }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 获取token成功，开始上传
     */
    private fun requestQiniuToken() {
        ScreenApi
                .fetchQiniuToken()
                .subscribeWith(
                        object : ApiSubscriber<QiniuToken>() {
                            override fun onData(qiniuToken: QiniuToken) {
                                AppMethodBeat.i(24722)
                                super.onData(qiniuToken)
                                // uploadImage only starts the upload, so onUploadSuccess receives
                                // imageUrl as it stands at this moment. onAllUploaded changes
                                // imageUrl later.
                                uploadImage(qiniuToken.token, imageUrl, qiniuToken.prefix)
                                imageUrl?.let {
                                    onUploadSuccess(it)
                                }
                                AppMethodBeat.o(24722)
                            }

                            override fun onError(e: Throwable?) {
                                AppMethodBeat.i(24725)
                                super.onError(e)
                                // A failed token fetch shows a message and closes the dialog; no
                                // upload starts.
                                SnackBarUtil.show("上传图片失败")
                                loadingDialog?.dismiss()
                                AppMethodBeat.o(24725)
                            }
                        }
                )
                .addToComposite()
    }

    abstract fun onCropped(path: String?)

    /**
     * 选择图片成功，图片上传开始
     */
    abstract fun onUploadSuccess(url: String)

    /**
     * 开始上传图片
     */
    private fun uploadImage(token: String?, path: String?, folder: String?) {
        // An empty or null path closes the dialog and returns, so the dialog never stays up
        // without an upload.
        if (TextUtils.isEmpty(path)) {
            loadingDialog?.dismiss()
            return
        }
        val list = arrayListOf<String>()
        path?.let {
            list.add(it)
        }
        // Ends any previous upload still running, so only one upload at a time can set imageUrl.
        uploadDisposable?.dispose()
        FileUploadManager
                .uploadImages(token, list, folder)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : FileUploadObservable<ImageUploadResult>() {
                            override fun onSubscribe(d: Disposable) {
                                AppMethodBeat.i(23346)
                                // Keeps the handle for the next call's dispose, and adds it to
                                // disposables so the upload also stops with the view.
                                uploadDisposable = d
                                uploadDisposable?.let {
                                    it.addToComposite()
                                }
                                AppMethodBeat.o(23346)
                            }

                            override fun onAllUploaded(map: HashMap<String, ImageUploadResult>?) {
                                AppMethodBeat.i(23347)
                                super.onAllUploaded(map)
                                // Results are keyed by the uploaded path. If there is no entry for
                                // it, imageUrl keeps its old value, but the dialog still closes.
                                val result = map?.get(path)
                                result?.let {
                                    imageUrl = it.url
                                }
                                loadingDialog?.dismiss()
                                AppMethodBeat.o(23347)
                            }

                            override fun onFileError(result: ImageUploadResult?) {
                                AppMethodBeat.i(23348)
                                // A failed file only closes the dialog and leaves imageUrl
                                // unchanged.
                                loadingDialog?.dismiss()
                                AppMethodBeat.o(23348)
                            }

                        }
                )
    }

    /**
     * 选择图片成功，开始裁剪
     */
    private fun startCrop(path: String?) {
        // Empty or null paths do nothing. Otherwise imageRatio is sent as true and the result
        // comes back with code 102.
        if (TextUtils.isEmpty(path)) return
        FragmentResultRouter
                .build(this, "/image/crop")
                .withBoolean("imageRatio", true)
                .withString("imagePath", path ?: "")
                .navigate(102)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes everything but leaves the composite usable, so subscriptions made after
        // the view is recreated are still tracked.
        disposables.clear()
    }
}
