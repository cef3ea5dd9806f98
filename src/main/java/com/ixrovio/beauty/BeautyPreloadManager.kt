/*
 * Checks whether the beauty assets are ready and, if not, runs a state machine that downloads a
 * zip, unpacks it, copies sense files and loads them into memory. Each readiness check runs a
 * fixed chain of probes and reports the first stage that fails. startLoadInner reads that state
 * and runs the matching step, and each step re-enters startLoadInner until the state is success or
 * the init retries run out. Progress and completion go to the two listener fields, which are
 * cleared when a run ends, so they must be set again before the next startLoad.
 */
package com.ixrovio.beauty

import android.text.TextUtils
import com.ixrovio.beauty.bean.BeautyPreloadConfig
import com.ixrovio.beauty.utils.BeautyImageUtil
import com.ixrovio.beauty.utils.file.AnimojiFileUtil
import com.ixrovio.beauty.utils.file.BeautyFileUtil
import com.ixrovio.beauty.utils.file.FilterFileUtil
import com.ixrovio.beauty.utils.file.MakeupFileUtil
import com.ixrovio.beauty.utils.file.SenseFileUtil
import com.ixrovio.lego.util.postDelayedOnUiThread
import com.velvatra.ceres.down.CeresFileUtils
import com.velvatra.configservice.ConfigService
import com.velvatra.preload.PreloadService
import com.velvatra.preload.PreloadTask
import com.velvatra.util.base.JsonUtil
import com.velvatra.util.log.LogUtil
import java.io.File
import kotlin.math.max
import kotlin.math.min

/**
 * desc   : 美颜业务预加载管理器
 */
object BeautyPreloadManager {
    private const val logTag = "[Beauty][Bea***ger]"
    /**
     * States from getPreloadState follow the order of its checks: a value names the earliest stage
     * that failed, and later stages are only checked once it passes.
     */
    private const val stateSuccess = 0      //成功
    private const val stateMd5Failed = 1    //失败——文件下载错误
    private const val stateUnzipFailed = 2  //失败——解压缩错误
    private const val stateSoCopyFailed = 3 //失败——so拷贝出错
    private const val stateSoInitFailed = 4 //失败——so加载错误

    /**
     * Receives progress below 1: at most 0.97 while downloading, then 0.98 and 0.99 from the later
     * steps.
     */
    var progressListener: ((progress: Float) -> Unit)? = null
    /**
     * Invoked with true on success, or false once init retries are exhausted, and then set to
     * null.
     */
    var completeListener: ((result: Boolean) -> Unit)? = null

    /**
     * Raw download ratio at the previous callback, used to get the increment per callback.
     */
    private var lastRatio = 0F
    /**
     * Capped at 0.97 so the later steps can still report 0.98 and 0.99.
     */
    private var smoothProgress = 0F
    /**
     * Blocks a second concurrent run; cleared only where a run finishes.
     */
    private var loading = false
    private var config: BeautyPreloadConfig? = null
    /**
     * Elapsed time since this value picks the acceleration band in updateProgress.
     */
    private var startTime = System.currentTimeMillis()
    /**
     * Counted down in stepSoInitInner; set back to 2 by startLoad and whenever a download is
     * submitted.
     */
    private var retryCount = 2

    /**
     * 判断是否已进行过预加载
     */
    fun isPreloaded(): Boolean {
        val json = ConfigService.getInstance().getString("beautyPreloadAndroid", "");
        val config = JsonUtil.fromJson(json, BeautyPreloadConfig::class.java)
        // The full check ends in preLoadInit, so this query also loads the models into memory once
        // the earlier checks pass.
        val state = getPreloadState(config.getMd5OrDefault(), "isPreloaded")
        return state == stateSuccess
    }

    /**
     * 进行预加载
     */
    fun startLoad() {
        val json = ConfigService.getInstance().getString("beautyPreloadAndroid", "");
        val config = JsonUtil.fromJson(json, BeautyPreloadConfig::class.java)
        val preState = getPreloadState(config.getMd5OrDefault(), "startLoad")
        // Ready assets return here without invoking completeListener.
        if (preState == stateSuccess) return
        // These resets run before the loading guard, so a call during a run also restarts the
        // smoothing baseline.
        startTime = System.currentTimeMillis()
        lastRatio = 0F
        smoothProgress = 0F
        if (loading) return
        loading = true
        retryCount = 2
        // Held for the run so every re-entry uses the same md5 and url.
        this.config = config
        startLoadInner()
    }

    /**
     * 进行预加载的处理，流程为状态机，每次处理之后根据新的状态继续处理
     */
    private fun startLoadInner() {
        val config = config
        val md5 = config.getMd5OrDefault()
        // Re-evaluated on every entry, so each step's effect is verified before the next step is
        // chosen.
        val state = getPreloadState(md5)
        val url = config.getUrlOrDefault()
        LogUtil.i("$logTag startLoadInner() state $state, md5: $md5, url: $url")
        when (state) {
            stateSuccess -> {
                //预加载状态正常，恢复初始状态，转为结束态
                completeListener?.invoke(true)
                loading = false
                this.config = null
                completeListener = null
                progressListener = null
            }
            stateMd5Failed -> {
                // The download is asynchronous; its callbacks re-enter this method.
                stepZipLoadInner(url)
                retryCount = 2
            }
            // A missing or empty face model file means the archive was not unpacked.
            stateUnzipFailed -> stepClearBeautyFiles()
            stateSoCopyFailed -> stepClearSenseFiles()
            stateSoInitFailed -> stepSoInitInner()
        }
    }

    /**
     * 下载预加载文件
     */
    private fun stepZipLoadInner(url: String) {
        val context = BeautyModule.getContext()
        val dirStr = BeautyFileUtil.getExternalDirPath(context)
        // The same name is used in getPreloadState, which hashes this path.
        val zipStr = dirStr + File.separator + "beauty_assets_210526.zip"
        val file = File(zipStr)
        // The zip already failed its md5 check, so the old copy is removed before downloading.
        if (file.exists()) {
            file.delete()
        }
        val task = object : PreloadTask() {
            override fun getSaveDir(): String {
                return dirStr
            }

            override fun getFileName(): String {
                return "beauty_assets_210526.zip"
            }

            override fun getUrl(): String {
                return url
            }

            override fun isForceLoad(): Boolean {
                return true
            }

            override fun onLoadError(exception: Exception?) {
                super.onLoadError(exception)
                LogUtil.e("$logTag stepZipLoadInner() 下载失败，准备下次下载")
                // Download errors retry after 3 seconds with no limit, each time going back
                // through the state check.
                postDelayedOnUiThread(3000) { startLoadInner() }
            }

            override fun onLoadSuccess(filePath: String?) {
                //下载完成，重新调起预加载方法
                super.onLoadSuccess(filePath)
                startLoadInner()
            }

            override fun onLoadProgress(current: Long, total: Long) {
                super.onLoadProgress(current, total)
                // Measured from startLoad, not from this task, so a repeated download falls into
                // the later, slower progress bands.
                val timeMillis = System.currentTimeMillis() - startTime
                updateProgress(current, total, timeMillis)
            }
        }
        PreloadService.getInstance().submit(task)
    }

    /**
     * 解压预加载文件
     */
    private fun stepClearBeautyFiles() {
        // Runs synchronously, then the state is checked again.
        BeautyFileUtil.unZipAssets()
        BeautyImageUtil.preloadImages()
        progressListener?.invoke(0.98f)
        startLoadInner()
    }

    /**
     * 拷贝sense文件
     */
    private fun stepClearSenseFiles() {
        SenseFileUtil.preCopy2APP()
        progressListener?.invoke(0.99f)
        startLoadInner()
    }

    /**
     * Sense Init
     */
    private fun stepSoInitInner() {
        if (retryCount <= 0) {
            //加载3次SO失败，原地结束吧
            completeListener?.invoke(false)
            loading = false
            config = null
            completeListener = null
            progressListener = null
        } else {
            //加载失败，进度重新走一遍
            retryCount--
            BeautyFileUtil.deleteAssetsFolder()
            SenseFileUtil.clearSenseDir()
            progressListener?.invoke(0.99f)
            postDelayedOnUiThread(300) { startLoadInner() }
        }
    }

    /**
     * 更新进度
     */
    private fun updateProgress(current: Long, total: Long, timeMillis: Long) {
        // The +100 keeps the ratio below 1 and avoids dividing by zero when total is 0; for
        // example, 500 of 900 bytes gives 0.5.
        val ratio = current * 1.0f / (total + 100)
        val ratioAdd = ratio - lastRatio
        lastRatio = ratio
        // Under 3 s the increment counts 5 times, up to 0.6; under 8 s it counts 3 times, up to
        // 0.9. After that it is scaled by remaining real over remaining shown progress: with
        // smooth 0.9, ratio 0.95 and increment 0.05, the result is 0.9 + 0.05*0.05/0.1 = 0.925.
        val speedRatio = when {
            timeMillis < 3000 -> min(0.6f, smoothProgress + ratioAdd * 5)
            timeMillis < 8000 -> min(0.9f, smoothProgress + ratioAdd * 3)
            else -> smoothProgress + ratioAdd * (1 - ratio) / (1 - smoothProgress)
        }
        // Never below the real ratio and never above 0.97, which also keeps 1 - smoothProgress
        // above zero for the last branch.
        smoothProgress = min(0.97f, max(speedRatio, lastRatio))
        progressListener?.invoke(smoothProgress)
    }

    /**
     * 获取预加载的状态
     */
    private fun getPreloadState(md5: String?, tag: String? = null): Int {
        val context = BeautyModule.getContext()
        val path = BeautyFileUtil.getExternalDirPath(context) + File.separator + "beauty_assets_210526.zip"
        // A missing zip counts as an md5 failure.
        val md5Success = checkFileMd5(path, md5)
        if (!md5Success) {
            if (tag != null) LogUtil.i("$logTag getPreloadState() $tag failed MD5")
            return stateMd5Failed
        }
        val senseModelPath = SenseFileUtil.getFaceModelPath()
        val senseModelFileSize = BeautyFileUtil.getFileSize(File(senseModelPath))
        if (senseModelFileSize <= 0) {
            if (tag != null) LogUtil.i("$logTag getPreloadState() $tag failed unzip")
            return stateUnzipFailed
        }
        val senseSoCopySuccess = SenseFileUtil.isTargetCopySuccess()
        if (!senseSoCopySuccess) {
            if (tag != null) LogUtil.i("$logTag getPreloadState() $tag failed so copy")
            return stateSoCopyFailed
        }
        // This check actually performs the initialization, so a success state means the models are
        // loaded.
        val success = preLoadInit()
        if (!success) {
            if (tag != null) LogUtil.i("$logTag getPreloadState() $tag failed so init")
            return stateSoInitFailed
        }
        if (tag != null) LogUtil.i("$logTag getPreloadState() $tag success")
        return stateSuccess
    }

    /**
     * 预加载初始化，加载到内存中
     */
    private fun preLoadInit(): Boolean {
        var success = true
        // Any Throwable from these calls becomes a false result instead of propagating.
        try {
            SenseFileUtil.init()
            FilterFileUtil.initModelPaths()
            MakeupFileUtil.initMakeupPaths()
            BeautyImageUtil.preloadImages()
            LogUtil.i("$logTag preLoadInit() 加载到内存中，流程走完")
        } catch (e: Throwable) {
            success = false
        }
        return success
    }

    /**
     * 检查md5
     */
    private fun checkFileMd5(path: String, md5: String?): Boolean {
        val file = File(path)
        //文件未存在
        if (!file.exists()) return false
        // The whole file is hashed on every state check; TextUtils.equals compares the two values
        // even when either is null.
        val fileMd5 = CeresFileUtils.md5File(file)
        //校验md5
        return TextUtils.equals(md5, fileMd5)
    }

    /**
     * 配置的md5，为空时使用默认值
     */
    private fun BeautyPreloadConfig?.getMd5OrDefault(): String {
        val md5 = this?.md5
        // A null config and an empty md5 both fall back to the built-in value.
        return if (md5.isNullOrEmpty()) "0d61079924439af7216fe4a71ae2cd36" else md5
    }

    /**
     * 配置的下载地址，为空时使用默认值
     */
    private fun BeautyPreloadConfig?.getUrlOrDefault(): String {
        val url = this?.url
        // The same fallback applies to the download url.
        return if (url.isNullOrEmpty()) "https://cdn.example/config/187eeb793f4149f8bb97a7fdf965915c.zip" else url
    }

}
