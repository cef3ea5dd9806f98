/*
 * Saves an image sent by a web page once storage permission is granted. The page may send base64
 * data, a link, or both. Base64 is decoded and written by FileUtils.saveBitmap to a timestamped
 * .png in the container cache. If the data is absent, is the text null, or fails to decode or
 * write, the link is downloaded with Glide on an Rx stream and inserted into the gallery. No
 * result goes back through the bridge; only the link path shows toasts.
 */
package com.velvatra.android.h5container.plugin

import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.velvatra.android.amumu.cache2.CacheManager
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.util.FileUtils
import com.velvatra.android.h5container.util.ImageGalleryUtils
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.android.h5container.widget.H5ToastUtil
import com.velvatra.util.base.rx.RxSchedulers
import com.velvatra.util.base.rx.SimpleSubscriber
import com.velvatra.util.permission.Permissions
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import java.io.File

class ImageSaveToAlbumPlugin : H5SimplePlugin() {
    companion object {
        const val ACTION = "image_saveToAlbum"
    }

    override fun handleEvent(bridgeContext: H5BridgeContext?, h5Event: H5Event?) {

        if (h5Event?.action == ACTION) {
            val base64 = h5Event?.params?.get("data")?.toString()
            val h5Link = h5Event?.params?.get("link")?.toString()
            val quality = h5Event?.params?.get("quality")?.toString()
            val cache = CacheManager.getInstance().getService(2, "BxBase", "h5Container")
            // The name is the current time in milliseconds, e.g. <cache path>/1712345678901.png.
            val path = cache.path + File.separator + System.currentTimeMillis()+".png"
            val file = File(path)
            // Without an activity nothing happens; if permission is refused,
            // NoStoragePermissionToast runs instead of the save.
            bridgeContext?.activity?.let {
                Permissions.requestStorage(it, Runnable {
                    if (!TextUtils.isEmpty(base64) && "null" != base64) {
                        try {
                            // quality defaults to 100 when absent. A non-numeric value such as
                            // high throws NumberFormatException here, lands in the catch and tries
                            // the link.
                            FileUtils.saveBitmap(it, file.absolutePath, FileUtils.decodeBase64Bitmap(base64!!), quality?.toInt()?:100)
                        } catch (e: Exception) {
                            saveImageByLink(h5Link)
                            e.printStackTrace()
                        }
                    } else {
                        saveImageByLink(h5Link)
                    }
                }, NoStoragePermissionToast)
            }
        }

    }

    private fun saveImageByLink(h5Link: String?){
        // An empty link or the text null ends the request silently.
        if (!TextUtils.isEmpty(h5Link) && "null" != h5Link) {
            downLoadImage(h5Link,
                    Consumer { file -> savePic(file) },
                    SaveImageErrorConsumer
            )
        }
    }

    override fun onPrepare(h5EventFilter: H5EventFilter) {
        h5EventFilter.addEventName(ACTION)
    }

    fun downLoadImage(b: String?, onNext: Consumer<File>, onError: Consumer<Throwable>){
        // get() blocks until Glide has the file at original size, and the thread comes from
        // RxSchedulers.observableTransformer. Failures go to onError rather than being thrown, and
        // nothing is emitted once disposed.
        Observable.create(ObservableOnSubscribe<File> { emitter ->
            try {
                if (!emitter.isDisposed) {
                    emitter.onNext(
                            Glide.with(h5Context.activity)
                                    .asFile()
                                    .load(b)
                                    .submit(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL)
                                    .get())
                    emitter.onComplete()
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        })
        .compose(RxSchedulers.observableTransformer())
        .subscribe(onNext,onError)
    }

    private fun savePic(file: File) {
        // insertImage runs as soon as savePic is called, before the Flowable exists, because just
        // takes a finished value; only delivery of its result passes through the transformer.
        Flowable.just<String >(ImageGalleryUtils.insertImage(h5Context.activity, file))
                .compose<String>(RxSchedulers.getFlowableTransformer())
                .subscribe(object :SimpleSubscriber<String>(){
                    override fun onNext(t: String) {
                        onSaveSuccess(t)
                    }

                    fun onSaveSuccess(t: String) {
                        super.onNext(t)
                        H5ToastUtil.showToast("保存图片成功")
                    }

                    // Errors delivered by the stream get the base handling first, then the failure
                    // toast.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        H5ToastUtil.showToast("保存图片失败")
                    }
                })
    }


}
