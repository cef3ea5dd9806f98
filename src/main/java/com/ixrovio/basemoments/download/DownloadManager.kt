/*
 * Downloads a file over HTTP into an app cache directory and reports progress to one listener on
 * the main thread. download() builds the target file name from the entity's fileName, id and URL
 * extension. If that file already exists it reports completion at once; otherwise it sends the
 * entity through an Rx pipeline that drops URLs already in flight and passes it to downloadFile.
 * downloadFile runs a blocking OkHttp call on an IO thread, appends the bytes to the file and
 * posts progress, then completion or an error. The calls map, keyed by URL and guarded by
 * synchronizing on itself, is the shared record of active requests that isDownloading and
 * cancelDownload read.
 */
package com.ixrovio.basemoments.download

import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.network.ApiSubscriber
import com.mivomex.common.toastview.ToastUtil
import com.mivomex.common.util.RxSchedulers
import com.velvatra.android.amumu.cache2.CacheManager
import com.velvatra.util.base.FileUtil
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Singleton reached only through instance, since the constructor is private.
 */
class DownloadManager private constructor() {
    /**
     * Overwritten by every download call, so callbacks from an earlier download still in flight go
     * to the newest listener.
     */
    private var listener : OnDownloadListener?=null

    init {
        AppMethodBeat.i(5905);
    }

    /**
     * One client shared by every download this manager starts.
     */
    private val httpClient = OkHttpClient.Builder().build()
    /**
     * Maps a URL to its active Call. An entry is added just before the request executes and
     * removed on success, on too-short output, on error or on cancel; every access synchronizes on
     * the map itself.
     */
    private val calls : HashMap<String,Call> = HashMap()
    /**
     * Used to move listener callbacks onto the main thread, because the transfer runs on an IO
     * thread.
     */
    private val mainHandler : Handler = Handler(Looper.getMainLooper())

    init {
        AppMethodBeat.o(5905);
    }

    companion object{
        init {
            AppMethodBeat.i(5907);
        }

        /**
         * Built on first access to instance, with SYNCHRONIZED mode so concurrent first callers
         * share a single object.
         */
        private val instanceLazy: Lazy<DownloadManager> = lazy (LazyThreadSafetyMode.SYNCHRONIZED){
            AppMethodBeat.i(5826);
            AppMethodBeat.i(5828);
            DownloadManager().also {
                AppMethodBeat.o(5828);
                AppMethodBeat.o(5826);
            }
        }

        init {
            AppMethodBeat.o(5907);
        }

        val instance: DownloadManager
            get(){
                AppMethodBeat.i(5833);
                val value = instanceLazy.value
                AppMethodBeat.o(5833);
                return value
            }

        /**
         * Values written to DownloadEntity.downloadStatus by download and downloadFile.
         */
        const val STATUS_DOWNLOADING = 1
        const val STATUS_WAITING = 2
        const val STATUS_FINISHED = 3
    }

    /**
     * True only while a Call is registered for this exact URL string, which happens inside
     * downloadFile, not when download() is called.
     */
    fun isDownloading(url : String) : Boolean{
        AppMethodBeat.i(5889);
        val isDownloading = synchronized(calls){ calls.containsKey(url) }
        AppMethodBeat.o(5889);
        return  isDownloading
    }

    /**
     * Returns the cache directory path with a trailing slash so a file name can be appended. It
     * shows a toast and returns null if external storage is not mounted or the directory cannot be
     * created.
     */
    private fun resolveSaveDir() : String?{
        AppMethodBeat.i(5886);
        val result: String?
        val state = Environment.getExternalStorageState()
        if(state == Environment.MEDIA_MOUNTED){
            val cacheService =
                CacheManager.getInstance().getService(2, "YuerLive", "universe")
            val cacheDir = cacheService.path
            val saveDir = File(cacheDir)
            if(!saveDir.exists()){
                val doSuccess = saveDir.mkdirs()
                // mkdirs returning false means the directory could not be created, so no path is
                // returned.
                result = if(!doSuccess){
                    ToastUtil.show("储存卡无法创建文件")
                    null
                }else{
                    saveDir.absolutePath + "/"

                }
            }else{
                result = saveDir.absolutePath + "/"
            }
        }else{
            ToastUtil.show("没有储存卡")
            result = null
        }
        AppMethodBeat.o(5886);
        return result;
    }



    /**
     * A null or empty URL returns at once without any callback.
     */
    fun download(entity: DownloadEntity, listener:OnDownloadListener){
        AppMethodBeat.i(5892);
        if(TextUtils.isEmpty(entity.url)) {
            AppMethodBeat.o(5892);
            return;
        }
        // Mutates the entity in place, giving it a save directory and the final file name used by
        // every later step.
        val prepared = prepareEntity(entity)

        this.listener = listener

        // Any existing file at the prepared path counts as done, whatever its size. Completion is
        // posted rather than called directly, so it arrives asynchronously on the main thread.
        if(isFileDownloaded(prepared) && this.listener != null){
            prepared.downloadStatus = STATUS_FINISHED
            mainHandler.post(
                Runnable {
                    AppMethodBeat.i(5835);
                    this.listener?.onComplete(prepared)
                    AppMethodBeat.o(5835);
                }
            )

            AppMethodBeat.o(5892);
            return
        }

        // Emits the single prepared entity; BUFFER keeps it if the subscriber is not yet ready.
        Flowable.create<DownloadEntity>(FlowableOnSubscribe<DownloadEntity> {
            AppMethodBeat.i(5838);
            it.onNext(prepared)
            AppMethodBeat.o(5838);
        },BackpressureStrategy.BUFFER)
            .filter(Predicate<DownloadEntity> { entity ->
                AppMethodBeat.i(5844);
                AppMethodBeat.i(5846);
                // Drops the entity when its URL already has an active Call, so a second request
                // for the same URL produces no callbacks.
                val result=!synchronized(calls){ calls.containsKey(entity.url) }
                AppMethodBeat.o(5846);
                AppMethodBeat.o(5844);
                result
            })
            .compose(RxSchedulers.getSchedulersTransformer())
            .subscribe(object : ApiSubscriber<DownloadEntity>(){
                // Starts the transfer; downloadFile does its own IO and main-thread scheduling.
                override fun onData(entity: DownloadEntity?) {
                    AppMethodBeat.i(5854);
                    AppMethodBeat.i(5853);
                    super.onData(entity)
                    entity?.let {
                        downloadFile(it)
                    }
                    AppMethodBeat.o(5853);
                    AppMethodBeat.o(5854);
                }

                // Pipeline errors reach the listener on the main thread as the throwable's
                // message.
                override fun onError(e: Throwable) {
                    AppMethodBeat.i(5856);
                    super.onError(e)
                    if(this@DownloadManager.listener != null){
                        mainHandler.post(
                            Runnable {
                                AppMethodBeat.i(5848);
                                this@DownloadManager.listener?.onError(e.message!!)
                                AppMethodBeat.o(5848);
                            }
                        )
                    }
                    AppMethodBeat.o(5856);
                }
            })
        AppMethodBeat.o(5892);
    }

    private fun prepareEntity(entity : DownloadEntity) : DownloadEntity{
        AppMethodBeat.i(5894);
        // Strips the query and fragment, then keeps the last path segment.
        val urlName = entity.url!!.substringBefore('?').substringBefore('#').substringAfterLast('/')
        // Keeps everything from the last dot, dot included, so "archive.tar.gz" yields ".gz", and
        // a name without a dot yields an empty suffix.
        val filenameSuffix : String = if(urlName.contains('.')) urlName.substring(urlName.lastIndexOf(".")) else ""
        entity.saveDirPath = resolveSaveDir()
        if(entity.id != 0){
            entity.fileName =  "${entity.fileName!!}_${entity.id}${filenameSuffix}"
        }else{
            entity.fileName = "${entity.fileName!!}${filenameSuffix}"
        }
        AppMethodBeat.o(5894);
        return entity
    }

    /**
     * Looks for a numbered name whose existing file is shorter than entity.size, then stores that
     * name and how much of it exists as a percentage. Example: size 1000 and "a.mp4" already
     * holding 1000 bytes, so it tries "a(1).mp4"; if that file holds 400 bytes, percent becomes
     * 40.
     */
    private fun resolveUniqueEntity(entity : DownloadEntity): DownloadEntity {
        AppMethodBeat.i(5897);
        val filename = entity.fileName!!
        val fileTotalSize = entity.size
        var saveDirPath = entity.saveDirPath
        var file = File(saveDirPath,filename)
        var downloadProgress = if(file.exists())  file.length() else 0L
        var repeatCount = 1
        while (downloadProgress >= fileTotalSize){
            var newFilename : String
            // Each pass numbers the original name rather than the previous attempt, so names go
            // "a(1).mp4", "a(2).mp4", never "a(1)(2).mp4".
            val indexPoint = filename.lastIndexOf(".")
            if(indexPoint == -1){
                newFilename = "$filename($repeatCount)"
            }else{
                val filenamePrefix = filename.substring(0,indexPoint)
                val filenameSuffix = filename.substring(indexPoint)
                newFilename = "${filenamePrefix}($repeatCount)${filenameSuffix}"
            }
            saveDirPath = entity.saveDirPath
            file = File(saveDirPath,newFilename)
            downloadProgress = file.length()
            ++repeatCount
        }
        entity.percent = (downloadProgress.toFloat()/fileTotalSize*100).toInt()
        entity.fileName = file.name
        AppMethodBeat.o(5897);
        return entity
    }

    private fun isFileDownloaded(entity : DownloadEntity): Boolean {
        AppMethodBeat.i(5899);
        if(File(entity.saveDirPath,entity.fileName).exists()){
            AppMethodBeat.o(5899);
            return true
        }
        AppMethodBeat.o(5899);
        return false
    }

    private fun downloadFile(entity : DownloadEntity){
        AppMethodBeat.i(5900);
        Observable.create(ObservableOnSubscribe<DownloadEntity> {
            AppMethodBeat.i(5865);
            // The entity's declared size is the expected total; when it is 0 or less, percent is
            // never updated.
            val totalLength = entity.size.toFloat()
            if(listener!=null){
                mainHandler.post(
                    Runnable {
                        AppMethodBeat.i(5858);
                        listener?.onStart()
                        AppMethodBeat.o(5858);
                    }
                )
            }
            var currentLength = 0f
            val request = Request.Builder().url(entity.url!!).build()
            val call = httpClient.newCall(request)
            // Registered before the blocking execute so cancelDownload can abort it; the cancelled
            // call then throws into the error consumer.
            synchronized(calls){ calls.put(entity.url!!,call) }
            val response = call.execute()
            val file = File(entity.saveDirPath,entity.fileName!!)
            var inputStream: InputStream? = null
            var fos: FileOutputStream? = null
            try {
                if(!response.isSuccessful){
                    response.close()
                    throw IOException("HTTP " + response.code())
                }
                val body = response.body()
                inputStream = body!!.byteStream()
                // Opened in append mode, so bytes are added after any content the file already
                // holds.
                fos = FileOutputStream(file,true)
                val buffer = ByteArray(4096)
                var recordBytes : Int
                var percent = 0
                while ((inputStream.read(buffer).also { recordBytes = it }) != -1){
                    if(recordBytes > 0){
                        fos.write(buffer,0,recordBytes)
                        currentLength += recordBytes
                        if(totalLength > 0){
                            entity.percent = (currentLength/totalLength*100).toInt()
                        }
                        // Progress is posted only when the whole-number percent changes, which
                        // limits a download to about 101 progress posts.
                        if(listener != null && entity.percent != percent){
                            entity.downloadStatus = STATUS_DOWNLOADING
                            mainHandler.post(
                                Runnable {
                                    AppMethodBeat.i(5860);
                                    listener?.onProgress(entity)
                                    AppMethodBeat.o(5860);
                                }
                            )
                            percent = entity.percent
                        }
                    }
                }
                // A body under 100 bytes counts as failure: the file is deleted and the URL
                // unregistered. A retry error is posted and nothing is emitted, so onComplete
                // never fires.
                if(currentLength < 100){
                    FileUtil.deleteFile(file)
                    synchronized(calls){ calls.remove(entity.url!!) }
                    mainHandler.post(Runnable { notifyRetryError() })
                }else{
                    entity.downloadStatus = STATUS_FINISHED
                    fos.flush()
                    synchronized(calls){ calls.remove(entity.url!!) }
                    // The emitted entity reaches the success consumer on the main thread because
                    // of observeOn.
                    it.onNext(entity)
                }
            }finally {
                // Runs on both success and exception paths; the response itself is closed
                // explicitly only in the unsuccessful-status branch.
                DownloadIOManager.instance.closeQuietly(inputStream,fos)
                AppMethodBeat.o(5865);
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<DownloadEntity> {
                AppMethodBeat.i(5868);
                AppMethodBeat.i(5869);
                listener?.onComplete(entity)
                AppMethodBeat.o(5869);
                AppMethodBeat.o(5868);
            },
                Consumer<Throwable> {
                    AppMethodBeat.i(5875);
                    AppMethodBeat.i(5876);
                    synchronized(calls){ calls.remove(entity.url!!) }
                    notifyRetryError()
                    AppMethodBeat.o(5876);
                    AppMethodBeat.o(5875);
                })
        AppMethodBeat.o(5900);
    }

    /**
     * The message is the same whatever the cause of the failure.
     */
    private fun notifyRetryError(){
        AppMethodBeat.i(5901);
        listener?.onError("下载失败，请退出重试")
        AppMethodBeat.o(5901);
    }
    /**
     * An unknown URL is a no-op. Removing the entry right away lets a new download of the same URL
     * pass the filter in download().
     */
    fun cancelDownload(url : String){
        AppMethodBeat.i(5903);
        val call = synchronized(calls){ calls[url] }
        call?.cancel()
        synchronized(calls){ calls.remove(url) }
        AppMethodBeat.o(5903);
    }

    /**
     * Every callback is delivered on the main thread, either through mainHandler or through
     * observeOn in downloadFile.
     */
    interface OnDownloadListener{
        fun onStart()
        fun onProgress(entity : DownloadEntity)
        fun onError(errorInfo : String)
        fun onComplete(entity : DownloadEntity)
    }
}
