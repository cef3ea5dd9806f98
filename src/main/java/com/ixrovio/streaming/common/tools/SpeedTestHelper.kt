/*
 * Measures upload bandwidth by uploading a local fill file of about 5 MiB to Qiniu storage and
 * timing it. getUpSpeed builds the file on an io thread, then on the main thread stores the
 * callback and requests an upload token, whose success hands off to updateFiles for the timed
 * upload. Each path ends by reporting a speed, or zero on failure, and clearing running. The
 * running and cancelled flags live in the companion, so every instance shares them; stop disposes
 * pending work and sets cancelled, which the upload's cancellation signal polls.
 */
package com.ixrovio.streaming.common.tools

import android.content.Context
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.SpeedQiniuToken
import com.velvatra.environment.EnvironmentService
import com.velvatra.fileupload.utils.UploadUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * 七牛云上传测试类
 *
 */
class SpeedTestHelper {
    private var tokenDisposable: Disposable? = null
    private var uploadDisposable: Disposable? = null
    private var fileDisposable: Disposable? = null
    private var speedCallback: GetUpNetSpeed? = null

    fun interface GetUpNetSpeed {
        fun onSpeed(speed: Float)
    }

    /**
     * 开始上传测速
     */
    fun getUpSpeed(getNetSpeed: GetUpNetSpeed) {
        // Set before the file is built because writeFillData stops writing as soon as running is
        // false.
        running = true
        fileDisposable = Observable.create<Long> {
            val context = EnvironmentService.getInstance().context
            //准备测试文件
            it.onNext(prepareTestFile(context))
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The callback is stored only once the file is ready, so the token and upload
                // handlers report to it; the path passed on is the companion field that
                // prepareTestFile has just set.
                speedCallback = getNetSpeed
                requestUploadToken(filePath, it)
            }, {
                getNetSpeed.onSpeed(0f)
                running = false
            })
    }

    /**
     * 结束测速操作
     */
    fun stop() {
        tokenDisposable?.dispose()
        uploadDisposable?.dispose()
        fileDisposable?.dispose()
        running = false
        cancelled = true
    }

    /**
     * 获取七牛上传token
     */
    private fun requestUploadToken(imagePath: String, fileSize: Long) {
        tokenDisposable = StreamApi.getSpeedQiniuToken("speedTest", 4)
            .subscribeWith(object : ApiSubscriber<SpeedQiniuToken>() {
                override fun onData(token: SpeedQiniuToken?) {
                    super.onData(token)
                    // A null token response yields an empty token string and a null prefix, and
                    // the upload is still attempted.
                    val unifyToken = token?.unifyToken ?: ""
                    updateFiles(unifyToken, imagePath, token?.prefix, fileSize)
                }

                override fun onFailure(e: Throwable) {
                    super.onFailure(e)
                    speedCallback?.onSpeed(0f)
                    running = false
                }
            })
    }

    fun updateFiles(
        qiniuToken: String,
        imagePath: String,
        prefix: String?,
        fileSize: Long,
    ) {
        //上传开始时间
        val startTime = System.currentTimeMillis()
        // Reset for each upload so a stop from an earlier run does not cancel this one; stop sets
        // it again, and the cancellation signal below reads it.
        cancelled = false
        // 计算上传阈值
        val fillSize = fileSize.toInt()
        // The threshold is the file size plus 4 MiB, which keeps the test file under Qiniu's
        // chunked-upload threshold.
        val threshold = fillSize + 4 * 1024 * 1024
        val config = Configuration.Builder()
            .putThreshhold(threshold)
            .build()
        val uploadManager = UploadManager(config)
        // 开始上传
        uploadManager.put(
            imagePath,
            UploadUtils.buildImagePath(prefix),
            qiniuToken,
            UpCompletionHandler { _, info, _ ->
                if (info.isOK) {
                    val endTime = System.currentTimeMillis()
                    //耗时
                    val time = (endTime - startTime) / 1000.0f
                    // Divides the nominal TEST_FILE_SIZE by the elapsed seconds; for example, 2.5
                    // s gives 5242880 / 2.5 / 1024 / 1024 = 2.0 MiB/s, which is reported as 16
                    // after the ×8 (megabits per second).
                    val value = (TEST_FILE_SIZE / time) / KILO_BYTE / KILO_BYTE
                    speedCallback?.onSpeed(value * 8)
                } else {
                    speedCallback?.onSpeed(0f)
                }
                running = false
            },
            UploadOptions(null, null, false, null, UpCancellationSignal { cancelled })
        )
    }

    companion object {
        //填充测试文件
        private const val FILL_PATTERN = "1234567890"
        private const val KILO_BYTE = 1024f

        private const val TEST_FILE_SIZE: Long = 5 * 1024 * 1024 // 5M

        @Volatile
        private var cancelled = false

        //采样任务
        @Volatile
        var running = false

        //测试文件路径
        private var filePath: String = ""

        /**
         * 准备测试文件
         */
        fun prepareTestFile(context: Context): Long {
            filePath = "/stm_test_speed_file.png"
            filePath = context.filesDir.absolutePath + filePath
            val file = File(filePath)
            // 文件大小
            var fileSize: Long = 0
            // An existing file is reused, and its length counts toward the target, so only the
            // shortfall is appended.
            if (!file.exists()) {
                file.createNewFile()
            } else {
                fileSize = file.length()
            }
            // 如果文件大于
            if (fileSize >= TEST_FILE_SIZE) {
                return fileSize
            }
            //准备插入的数据
            var data = "1234567890"
            // The range 0..50 runs 51 times, so each chunk is 52 × 10 = 520 characters.
            for (repeatI in 0..50) {
                data += FILL_PATTERN
            }
            //循环写入点
            val needWrite = (TEST_FILE_SIZE - fileSize) / data.length
            writeFillData(file, needWrite, data)
            fileSize = file.length()
            return fileSize
        }

        /**
         * 写入填充数据
         */
        private fun writeFillData(file: File, write: Long, data: String) {
            val fileWrite = try {
                FileOutputStream(file, true)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                return
            }
            fileWrite.use {
                var k: Long = 0
                // Writes write + 1 chunks because k runs from 0 through write inclusive, for
                // example 10083 × 520 = 5243160 bytes, just past 5 MiB; a cleared running flag
                // stops early and leaves a shorter file, which the next call extends.
                while (k <= write) {
                    if (!running) {
                        break
                    }
                    it.write(data.toByteArray())
                    if (k == write) {
                        break
                    }
                    k++
                }
                try {
                    it.flush()
                    it.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
