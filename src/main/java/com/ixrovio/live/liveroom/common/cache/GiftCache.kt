/*
 * Builds the gift and banner cache folder paths under the app cache directory, prefetches sticker
 * effect files into the gift folder, and serves single gift files from that folder or by
 * downloading them. preLoadSticker fetches the sticker list and passes its effect URLs to
 * download. download submits one PreloadTask per non-empty URL, then submits a cleanup job that
 * deletes every file in the gift folder whose name was not produced by those tasks. loadGiftFile
 * looks the file up by the md5 hex of its URL and downloads it only on a miss. The two folder
 * paths are worked out once and kept in the object's fields.
 */
package com.ixrovio.live.liveroom.common.cache

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.utils.StringUtil
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.StickerInfo
import com.ixrovio.network.ApiSubscriber
import com.velvatra.environment.EnvironmentService
import com.velvatra.preload.PreloadService
import com.velvatra.preload.PreloadTask
import com.velvatra.util.log.LogUtil
import java.io.File

/**
 * @Describe 礼物缓存
 */
object GiftCache {

    /**
     * Fetched again from EnvironmentService on every access instead of being stored.
     */
    private val context: Context
        get() {
            AppMethodBeat.i(34565)
            val context = EnvironmentService.getInstance().getContext()
            AppMethodBeat.o(34565)
            return context
        }

    /**
     * Both suffixes start with a slash because they are appended directly to a path that has no
     * trailing slash.
     */
    private var specialCacheSuffix = "/gift-special-cache"
    private var bannerCacheSuffix = "/gift-banner-cache"
    //缓存目录路径，首次获取后复用
    private var specialCacheDir = ""
    private var bannerCacheDir = ""


    /** 返回礼物资源缓存目录
     */
    fun getSpecialCacheDir(): String {
        AppMethodBeat.i(34567)
        // An empty string means the path is not resolved yet. After the first call the same string
        // is returned, for example ".../cache" plus the suffix gives
        // ".../cache/gift-special-cache". Nothing here creates the folder on disk.
        if (specialCacheDir.isEmpty()) {
            var appCacheDir = context.cacheDir?.absolutePath
            if (TextUtils.isEmpty(appCacheDir)) {
                // This fallback is used when cacheDir is null or its path is empty, and the path
                // is built from the package name.
                appCacheDir = "/data/data/" + context.packageName + "/cache"
                LogUtil.e("Can't define system cache directory! '$appCacheDir%s' will be used.")
            }
            specialCacheDir = appCacheDir + specialCacheSuffix
        }
        AppMethodBeat.o(34567)
        return specialCacheDir
    }

    /**返回横幅资源缓存目录
     */
    fun getBannerCacheDir(): String {
        AppMethodBeat.i(34569)
        // This works the same way as getSpecialCacheDir but keeps its own cached value, so the two
        // folders are resolved independently.
        if (bannerCacheDir.isEmpty()) {
            var appCacheDir = context.cacheDir?.absolutePath
            if (TextUtils.isEmpty(appCacheDir)) {
                appCacheDir = "/data/data/" + context.packageName + "/cache"
                LogUtil.e("Can't define system cache directory! '$appCacheDir%s' will be used.")
            }
            bannerCacheDir = appCacheDir + bannerCacheSuffix
        }
        AppMethodBeat.o(34569)
        return bannerCacheDir
    }



    /**
     * 获取贴纸列表，请求结束后预缓存url
     */
    fun preLoadSticker() {
        AppMethodBeat.i(34570)
        // Only onData is overridden here, so a failed request leads to no download and no cleanup.
        LiveApi.getStickerList().subscribe(object :
            ApiSubscriber<ArrayList<StickerInfo>>() {
            override fun onData(stickerInfoList: ArrayList<StickerInfo>?) {
                AppMethodBeat.i(34562)
                // A null or empty list returns before download is called, so no cleanup runs and
                // the files already cached stay in place.
                if (stickerInfoList.isNullOrEmpty()) {
                    AppMethodBeat.o(34562)
                    return
                }
                val list = arrayListOf<String>()
                stickerInfoList.forEach {
                    // Every stickerEffect is collected, including empty ones. download skips the
                    // empty ones later.
                    list.add(it.stickerEffect)
                }
                download(list.toList())
                AppMethodBeat.o(34562)
            }
        })
        AppMethodBeat.o(34570)
    }


    /**
     *   预缓存资源，不需要关心返回结果
     */
    private fun download(srcList: List<String>) {
        AppMethodBeat.i(34572)
        // This start time is captured before any task is submitted, so the time logged at the end
        // covers queueing as well as the cleanup.
        val start = System.currentTimeMillis()
        val cacheNames = arrayListOf<String>()
        // An empty URL adds no task and no name to keep, so a file left over from it would be
        // pruned.
        srcList?.forEach { sourceUrl ->
            if (TextUtils.isEmpty(sourceUrl)) return@forEach
            val preloadTask: PreloadTask = object : PreloadTask() {
                override fun getSaveDir(): String {
                    AppMethodBeat.i(34559)
                    val cacheDir = getSpecialCacheDir()
                    AppMethodBeat.o(34559)
                    return cacheDir
                }

                override fun getUrl(): String {
                    return sourceUrl
                }
            }
            // The kept name is read from the task's own fileName, so the cleanup compares against
            // exactly the name the task will save under.
            val cachePath = preloadTask.fileName
            cacheNames.add(cachePath)
            PreloadService.getInstance().submit(preloadTask)
        }
        //清除过期文件
        PreloadService.getInstance().submit(Runnable {
            AppMethodBeat.i(34558)
            // list() gives null when the folder is missing or unreadable. The job then stops
            // before it logs anything.
            val giftFileNames = File(getSpecialCacheDir()).list() ?: run {
                AppMethodBeat.o(34558)
                return@Runnable
            }
            if (giftFileNames.isEmpty()) {
                AppMethodBeat.o(34558)
                return@Runnable
            }
            for (name in giftFileNames) {
                //不在列表中也删除
                if (!cacheNames.contains(name)) {
                    File(getSpecialCacheDir(), name).delete()
                }
            }
            Log.d("GiftCache", "礼物预缓存完成，耗时${System.currentTimeMillis() - start}ms")
            AppMethodBeat.o(34558)
        })
        AppMethodBeat.o(34572)
    }

    /**
     * 拿到礼物文件。
     * 本地已有则直接回调，否则下载完成后回调
     */
    fun loadGiftFile(url: String, loadSuccess: (String) -> Unit) {
        AppMethodBeat.i(34575)
        // Cached gift files sit directly in the gift folder, named by the md5 hex of their URL.
        val fileName = StringUtil.md5Hex(url)
        val file = File("${getSpecialCacheDir()}/$fileName")
        // A zero-length file counts as a miss, so an empty or truncated file is downloaded again.
        if (file.exists() && file.length() > 0) {
            // A cache hit calls back at once on the caller's thread and passes the cached file's path.
            loadSuccess(file.absolutePath)
            AppMethodBeat.o(34575)
            return
        }
        val preloadTask: PreloadTask = object : PreloadTask() {
            // super.onLoadSuccess runs before the caller's callback. Only this success path
            // invokes loadSuccess, so callers are not told about failures.
            override fun onLoadSuccess(path: String) {
                AppMethodBeat.i(34561)
                super.onLoadSuccess(path)
                loadSuccess.invoke(path)
                AppMethodBeat.o(34561)
            }

            override fun getSaveDir(): String {
                AppMethodBeat.i(34560)
                val cacheDir = getSpecialCacheDir()
                AppMethodBeat.o(34560)
                return cacheDir
            }

            override fun getUrl(): String {
                return url
            }
        }
        PreloadService.getInstance().submit(preloadTask)
        AppMethodBeat.o(34575)
    }
}
