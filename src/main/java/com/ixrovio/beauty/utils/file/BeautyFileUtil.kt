/*
 * Resolves the module's storage paths and copies files into them. Files come either from the APK
 * assets or from plain files on disk, and one assets folder can be zipped to, or unzipped from, a
 * fixed archive name through BeautyZipUtil. Paths start from getExternalDirPath, whose result this
 * object caches after the first non-empty lookup, so later paths share one root. Both copy helpers
 * keep the same order: check the target path, remove the old target, create an empty file, stream
 * the data in 4096-byte chunks, and delete the partial file if an IOException stops the stream.
 */
package com.ixrovio.beauty.utils.file

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.util.IOUtils
import com.ixrovio.beauty.BeautyModule
import com.velvatra.util.base.FileUtil
import com.velvatra.util.log.LogUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * 美颜文件相关工具类
 * 1. 支持压缩与解压缩的方法
 * 2. 支持拷贝assets及sdcard文件到指定目录、读取文件大小等
 *
 */
object BeautyFileUtil {

    //asset相关信息
    const val ASSETS_MD5 = "0d61079924439af7216fe4a71ae2cd36"
    const val ASSETS_URL = "https://cdn.example/config/187eeb793f4149f8bb97a7fdf965915c.zip"
    /**
     * zipAssets writes this archive name in the external files directory, and unZipAssets reads it
     * from there.
     */
    const val ASSETS_ZIP_NAME = "beauty_assets_210526.zip"

    //log tag
    const val LOG_TAG = "[Beauty][B***FileUtil]"
    //asset文件目录名称
    private const val ASSETS_FOLDER_NAME = "beauty_assets_210526"
    //jni库文件目录
    private const val JNI_LIBS_DIR = "jniLibs"

    //外部文件目录路径缓存
    private var mExternalDirCache: String? = null
    //jni库目录下资源文件夹路径缓存
    private var mJniLibsDirCache: String? = null

    //复制assets文件到指定目录
    fun copyAssetsToPath(context: Context, assetsFoldName: String, targetFoldPath: String): Boolean {
        try {
            // Returns false when the asset listing is null or when anything in the loop throws. A
            // per-file IOException is handled inside copyAssetToSdCard, so the loop goes on with
            // the next child.
            val fileArray = context.assets.list(assetsFoldName)
            if (fileArray == null) {
                LogUtil.e("$LOG_TAG copyAssets2TargetArray() fileArray is null")
                return false
            }
            // The result of ensureDirectory is ignored. If mkdirs fails, createNewFile throws for
            // each child and that child is skipped with a log.
            ensureDirectory(targetFoldPath)
            for (child in fileArray) {
                // Force is false, so a target that already has a non-zero length is left as it is.
                // Each asset keeps its own name in the target folder.
                copyAssetToSdCard(context, assetsFoldName, child, targetFoldPath, child, false)
            }
            LogUtil.i("$LOG_TAG copyAssets2TargetArray() finished, target: $targetFoldPath")
            return true
        } catch (e: Exception) {
            LogUtil.e("$LOG_TAG copyAssets2TargetArray() ex happened")
            e.printStackTrace()
        }
        return false
    }

    //复制指定文件到目标路径
    fun copyPathToTarget(fromFilePath: String, targetFilePath: String): Boolean {
        try {
            val fromFile = File(fromFilePath)
            val targetFile = File(targetFilePath)
            // A path with no parent gives an empty string. ensureDirectory ignores it, and
            // copyPathToPathInner rejects it with a log.
            val toParent = targetFile.parent ?: ""
            ensureDirectory(toParent)
            val fromParent = fromFile.parent ?: ""
            val fromName = fromFile.name
            val toName = targetFile.name
            // Force is true, so an existing target is always replaced.
            copyPathToPathInner(fromParent, fromName, toParent, toName, true)
            LogUtil.i("$LOG_TAG copyPath2Target() finished, target: $targetFilePath")
            return true
        } catch (e: Exception) {
            LogUtil.e("$LOG_TAG copyPath2Target() ex happened")
            e.printStackTrace()
        }
        return false
    }

    //解压缩资源文件
    fun unZipAssets(): Boolean {
        try {
            // Extracts into the external root itself. zipAssets writes entries that start with
            // ASSETS_FOLDER_NAME, so unzipping here recreates that folder under the root.
            val rootPath = getExternalDirPath(BeautyModule.getContext())
            val zipPath = rootPath + File.separator + ASSETS_ZIP_NAME
            BeautyZipUtil.unzipFile(zipPath, rootPath)
            LogUtil.i("$LOG_TAG unZip() finished, zipPath = $zipPath")
            return true
        } catch (e: java.lang.Exception) {
            LogUtil.e("$LOG_TAG unZip() failed")
            e.printStackTrace()
        }
        return false
    }

    //压缩资源文件
    fun zipAssets(): Boolean {
        try {
            // The trailing separator lets the folder name and the archive name be appended
            // directly. zipPath deletes any older archive before writing.
            val rootPath = getExternalDirPath(BeautyModule.getContext()) + File.separator
            BeautyZipUtil.zipPath(rootPath + ASSETS_FOLDER_NAME, rootPath + ASSETS_ZIP_NAME)
            LogUtil.i("$LOG_TAG zip() finished, zipPath = $rootPath$ASSETS_ZIP_NAME")
            return true
        } catch (e: Exception) {
            LogUtil.e("$LOG_TAG zip() failed")
            e.printStackTrace()
        }
        return false
    }

    //删除资源文件夹
    fun deleteAssetsFolder() {
        FileUtil.deleteDir(getExternalDirPath(BeautyModule.getContext()) + File.separator + ASSETS_FOLDER_NAME)
    }

    //获取资源文件夹路径
    fun getAssetsFolderPath(context: Context): String {
        return getExternalDirPath(context) + File.separator + ASSETS_FOLDER_NAME
    }

    fun getExternalDirPath(context: Context): String {
        // An empty cache is retried on every call, so a null from getExternalFilesDir is not
        // remembered; that call just returns an empty string.
        if (TextUtils.isEmpty(mExternalDirCache)) {
            mExternalDirCache = context.getExternalFilesDir(null)?.absolutePath ?: ""
        }
        return mExternalDirCache ?: ""
    }

    fun getJniLibsPath(context: Context): String {
        // Cached after the first call as the app-private jniLibs directory plus the separator and
        // ASSETS_FOLDER_NAME.
        if (TextUtils.isEmpty(mJniLibsDirCache)) {
            mJniLibsDirCache = context.getDir(JNI_LIBS_DIR, Context.MODE_PRIVATE)?.absolutePath ?: ""
            mJniLibsDirCache = mJniLibsDirCache + File.separator + ASSETS_FOLDER_NAME
        }
        return mJniLibsDirCache ?: ""
    }

    fun getFileSize(file: File?): Long {
        // Returns 0 for a null, missing or unreadable file.
        return readFileLength(file)
    }

    private fun ensureDirectory(toParent: String?): File? {
        // Returns null for empty input or when mkdirs fails, and the folder otherwise; the callers
        // here never use the returned value.
        if (toParent.isNullOrEmpty()) {
            return null
        }
        val folder = File(toParent)
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                return null
            }
        }
        return folder
    }

    /**
     * 复制文件到指定目录，文件从assets中来
     *
     * @param assetPath 文件来源目录
     * @param targetPath 文件目标目录
     * @param force 文件是否重新拷贝
     */
    private fun copyAssetToSdCard(
        context: Context, assetPath: String, assetName: String,
        targetPath: String?, targetName: String, force: Boolean
    ) {
        if (targetPath.isNullOrEmpty()) {
            LogUtil.e("$LOG_TAG copyAsset2SDCardInner() targetPath is null")
            return
        }
        val target = File(targetPath, targetName)
        // With force false, a target with a positive readFileLength counts as already copied, so
        // repeated calls skip it. A zero-length file left by an earlier attempt is copied again.
        if (!force && readFileLength(target) > 0) {
            return
        }
        // The old target is deleted and an empty one created, so the stream writes into a fresh
        // file. createNewFile throws if the parent directory is missing.
        if (target.exists()) {
            target.delete()
        }
        try {
            target.createNewFile()
        } catch (e: IOException) {
            target.delete()
            LogUtil.e("$LOG_TAG copyAsset2SDCardInner() createNewFile filed")
            return
        }
        // Asset paths use the separator as the folder delimiter. For example, "animoji" and
        // "boom.png" open "animoji/boom.png", and "animoji/" gets no second separator.
        val prefix = if (assetPath.endsWith(File.separator)) assetPath else assetPath + File.separator
        var isInputStream: InputStream? = null
        var osOutputStream: FileOutputStream? = null
        try {
            isInputStream = context.assets.open(prefix + assetName)
            osOutputStream = FileOutputStream(target)
            // The buffer holds 4096 bytes (1024 shl 2). Only the count returned by each read is
            // written, so the last short chunk carries no stale bytes.
            val byteArray = ByteArray(1024 shl 2)
            var length = 0
            while (isInputStream.read(byteArray).also { length = it } != -1) {
                osOutputStream.write(byteArray, 0, length)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            LogUtil.e("$LOG_TAG copyAsset2PathInner() failed " +
                    "targetPath = $targetPath, " + Log.getStackTraceString(e))
            // The output is closed before the partial file is deleted. The finally block closes it
            // again, and closing an already closed FileOutputStream has no effect.
            IOUtils.close(osOutputStream)
            target.delete()
        } finally {
            IOUtils.close(isInputStream)
            IOUtils.close(osOutputStream)
        }
    }

    private fun copyPathToPathInner(fromPath: String, fromName: String, toPath: String?, toName: String,
                                    force: Boolean) {
        if (toPath.isNullOrEmpty()) {
            LogUtil.e("$LOG_TAG copyAsset2SDCardInner() targetPath is null")
            return
        }
        val target = File(toPath, toName)
        if (!force && readFileLength(target) > 0) {
            return
        }
        if (target.exists()) {
            target.delete()
        }
        try {
            target.createNewFile()
        } catch (e: IOException) {
            target.delete()
            LogUtil.e("$LOG_TAG copyAsset2SDCardInner() createNewFile filed")
            return
        }
        var isInputStream: FileInputStream? = null
        var osOutputStream: FileOutputStream? = null
        try {
            val from = File(fromPath, fromName)
            // Same order as copyAssetToSdCard, but the source is a file on disk. A missing source
            // throws FileNotFoundException, an IOException, so the new empty target is deleted.
            isInputStream = FileInputStream(from)
            osOutputStream = FileOutputStream(target)
            val byteArray = ByteArray(1024 shl 2)
            var length = 0
            while (isInputStream.read(byteArray).also { length = it } != -1) {
                osOutputStream.write(byteArray, 0, length)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            LogUtil.e("$LOG_TAG copyPath2PathInner() failed " +
                    "targetPath = $toPath, " + Log.getStackTraceString(e))
            IOUtils.close(osOutputStream)
            target.delete()
        } finally {
            IOUtils.close(isInputStream)
            IOUtils.close(osOutputStream)
        }
    }

    /**
     * 读取文件的长度
     */
    private fun readFileLength(file: File?): Long {
        if (file == null || !file.exists()) {
            return 0
        }
        var inputStream: FileInputStream? = null
        try {
            inputStream = FileInputStream(file)
            // Uses the count from FileInputStream.available() as the length. Files that are null,
            // missing or can't be opened give 0.
            return inputStream.available().toLong()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return 0
    }
}
