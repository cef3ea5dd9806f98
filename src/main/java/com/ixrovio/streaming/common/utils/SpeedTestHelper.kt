/*
 * Measures upload speed by making sure a roughly 40 MiB local file exists, fetching an upload
 * token, then uploading the file and timing the upload. Each stage starts the next from its
 * success handler: file preparation on an IO thread, then the token request, then the upload. The
 * companion's filePath is written during preparation and read afterwards. The volatile running
 * flag is raised at start, lowered on completion, failure or stop, and polled while the file is
 * filled.
 */
package com.ixrovio.streaming.common.utils

import android.content.Context

import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.data.api.ScreenApi
import com.ixrovio.streaming.data.bean.SpeedQiniuToken
import com.velvatra.environment.EnvironmentService
import com.velvatra.upload.FileUploadManager
import com.velvatra.upload.base.FileUploadObservable
import com.velvatra.upload.bean.ImageUploadResult

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * 测速方法：生成本地测速文件-》七牛上传并根据上传耗时计算速度（Mb/s）-》回调通知.
 */
class SpeedTestHelper {
    /**
     * Receives the speed in Mb/s, or 0f when preparation or the token request fails.
     */
    interface GetUpNetSpeed {
        fun onSpeedMeasured(speed: Float)
    }

    /**
     * Held so stopSpeedTest can cancel whichever stage is in flight.
     */
    private var tokenDisposable: Disposable? = null
    private var uploadDisposable: Disposable? = null
    private var speedDisposable: Disposable? = null
    private var callback: GetUpNetSpeed? = null

    fun startSpeedTest(getNetSpeed: GetUpNetSpeed) {
        running = true
        speedDisposable = Observable.create(ObservableOnSubscribe { emitter: ObservableEmitter<Long> ->
            emitter.onNext(prepareTestFile(EnvironmentService.getInstance().context))
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    // The callback is stored only once the file is ready, and filePath was already
                    // set by prepareTestFile on the IO thread.
                    this.callback = getNetSpeed
                    requestSpeedToken(filePath)
                }, { e: Throwable ->
                    e.printStackTrace()
                    getNetSpeed.onSpeedMeasured(0f)
                    running = false
                })
    }

    fun stopSpeedTest() {
        tokenDisposable?.dispose()
        uploadDisposable?.dispose()
        speedDisposable?.dispose()
        running = false
    }

    private fun requestSpeedToken(imagePath: String) {
        tokenDisposable = ScreenApi.fetchSpeedQiniuToken("speedTest", 4).subscribeWith(object : ApiSubscriber<SpeedQiniuToken>() {
            override fun onData(token: SpeedQiniuToken?) {
                super.onData(token)
                // A null token goes on as an empty token string.
                uploadTestImage(token?.unifyToken ?: "", imagePath, token?.prefix)
            }

            override fun onFailure(e: Throwable?) {
                super.onFailure(e)
                callback?.onSpeedMeasured(0f)
                running = false
            }
        })
    }

    fun uploadTestImage(qiniuToken: String, imagePath: String, prefix: String?) {
        val list = ArrayList<String>()
        list.add(imagePath)
        val startTime = System.currentTimeMillis()
        FileUploadManager.uploadImages(qiniuToken, list, prefix).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : FileUploadObservable<ImageUploadResult>() {
            override fun onAllUploaded(map: HashMap<String, ImageUploadResult>?) {
                super.onAllUploaded(map)
                val imageUploadResult: ImageUploadResult? = map?.get(imagePath)
                // Speed uses the constant FILE_SIZE_BYTES, not the file's measured length. For
                // example, 41943040 bytes in 20 s is 2097152 B/s, which is 2 MiB/s, and times 8
                // gives 16. If the map lacks imagePath, no callback is made and running stays
                // true.
                imageUploadResult?.let {
                    // 字节/秒 换算为 Mb/s
                    val speed = (FILE_SIZE_BYTES / ((System.currentTimeMillis() - startTime) / 1000.0f)) / 1024 / 1024 * 8
                    callback?.onSpeedMeasured(speed)
                    running = false
                }
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                // Kept so stopSpeedTest can dispose the upload.
                uploadDisposable = d
            }
        })
    }

    companion object {
        /**
         * 40 MiB, which is 41943040 bytes.
         */
        private const val FILE_SIZE_BYTES = 40 * 1024 * 1024L
        private const val DIGIT_SEQUENCE = "1234567890"
        private var filePath = ""
        /**
         * Written on the main thread and read on the IO thread inside fillFile.
         */
        @Volatile
        private var running = false

        fun setRunning(value: Boolean) {
            running = value
        }

        fun isRunning(): Boolean {
            return running
        }

        /**
         * 本地准备.
         */
        @Throws(IOException::class)
        fun prepareTestFile(context: Context): Long {
            filePath = "/speedTest_test_speed.png"
            filePath = context.filesDir.absolutePath + filePath
            val file = File(filePath)
            var fileLength = 0L
            if (!file.exists()) {
                file.createNewFile()
            } else {
                fileLength = file.length()
            }
            // An existing file already at the target size is reused without writing.
            if (fileLength >= FILE_SIZE_BYTES) return fileLength
            var text = DIGIT_SEQUENCE
            // 0..50 is inclusive, so 51 more copies make text 520 characters.
            for (i in 0..50) {
                text += DIGIT_SEQUENCE
            }
            // For an empty file this is 41943040 / 520 = 80659 after integer division.
            val fillLen = (FILE_SIZE_BYTES - fileLength) / text.length
            fillFile(file, fillLen, text)
            return file.length()
        }

        /**
         * 填入文件.
         */
        private fun fillFile(file: File, times: Long, text: String) {
            var fos: FileOutputStream

            try {
                fos = FileOutputStream(file, true)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                // The failure is swallowed, so prepareTestFile returns the unchanged length.
                return
            }
            // 0..times is inclusive, giving times + 1 writes, which is 80660 × 520 = 41943200
            // bytes for an empty file. The return exits fillFile itself and finally still closes
            // the stream. Other IOExceptions propagate and end in the observable's error handler.
            try {
                (0..times).forEach { _ ->
                    if (running) {
                        fos.write(text.toByteArray())
                    } else {
                        return
                    }
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } finally {
                try {
                    fos.flush()
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
