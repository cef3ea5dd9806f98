/*
 * Copies the "sense" model folder and two ABI .so folders into the on-disk assets folder. It then
 * copies four .so files into the jni libs directory, checks them by MD5, and passes the target
 * paths to SenseSoInitUtil.initByPath. forEachCopyPair is the one place that builds the eight
 * paths (four sources, four targets), and the copy, verify and init steps all use it. The model
 * path getters only build paths under the sense folder, so copySenseFiles must have run for those
 * files to exist.
 */
package com.ixrovio.beauty.utils.file

import android.text.TextUtils
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.beauty.BeautyModule
import com.velvatra.ceres.down.CeresFileUtils
import com.velvatra.util.base.FileUtil
import java.io.File

object SenseFileUtil {

    /**
     * 复制美颜文件
     */
    fun copySenseFiles() {
        AppMethodBeat.i(24390)
        // getSensePath(null) gives the bare <assets folder>/sense directory.
        BeautyFileUtil.copyAssetsToPath(BeautyModule.getContext(), "sense", getSensePath(null))
        val armeabi = "sense_so" + File.separator + "armeabi-v7a"
        val arm64 = "sense_so" + File.separator + "arm64-v8a"
        // Both ABI folders keep the same relative path under the assets folder, e.g.
        // sense_so/arm64-v8a.
        val targetPathPrefix = BeautyFileUtil.getAssetsFolderPath(BeautyModule.getContext()) + File.separator
        BeautyFileUtil.copyAssetsToPath(BeautyModule.getContext(), armeabi, targetPathPrefix + armeabi)
        BeautyFileUtil.copyAssetsToPath(BeautyModule.getContext(), arm64, targetPathPrefix + arm64)
        // init runs after the copy, so its checksum check compares against the freshly copied
        // sources.
        init()
        AppMethodBeat.o(24390)
    }

    /**
     * Copies each source to its target in the order 32-bit lib, 32-bit jni, 64-bit lib, 64-bit
     * jni. It does no checksum check itself.
     */
    fun preCopy2APP() {
        AppMethodBeat.i(24393)
        forEachCopyPair { sd32, sdJni32, sd64, sdJni64, app32, appJni32, app64, appJni64 -> BeautyFileUtil.copyPathToTarget(sd32, app32)
            BeautyFileUtil.copyPathToTarget(sdJni32, appJni32)
            BeautyFileUtil.copyPathToTarget(sd64, app64)
            BeautyFileUtil.copyPathToTarget(sdJni64, appJni64) }
        AppMethodBeat.o(24393)
    }

    fun init() {
        AppMethodBeat.i(24395)
        // 目标 so 校验不一致时先重新拷贝
        if (!isTargetCopySuccess()) {
            preCopy2APP()
        }
        // Only the target paths are passed on, in the order app32, app64, appJni32, appJni64,
        // which differs from the lambda's order. The checksum check is not repeated after
        // preCopy2APP, so this call runs whatever that copy left.
        forEachCopyPair { sd32, sdJni32, sd64, sdJni64, app32, appJni32, app64, appJni64 ->
            SenseSoInitUtil.initByPath(BeautyModule.getContext(), app32, app64, appJni32, appJni64)
        }
        AppMethodBeat.o(24395)
    }

    fun getFaceModelPath(): String {
        AppMethodBeat.i(24397)
        // These getters return a path under the sense folder without checking that the file is
        // there.
        val path = getSensePath("M_SenseME_Face_Video_7.0.0.model")
        AppMethodBeat.o(24397)
        return path
    }

    fun getMouthOcclusionModelPath(): String {
        AppMethodBeat.i(24399)
        val path = getSensePath("M_SenseAR_Segment_MouthOcclusion_FastV1_1.1.2.model")
        AppMethodBeat.o(24399)
        return path
    }

    fun getFaceExtraModelPath(): String {
        AppMethodBeat.i(24401)
        val path = getSensePath("M_SenseME_Face_Extra_Advanced_6.0.11.model")
        AppMethodBeat.o(24401)
        return path
    }

    fun clearSenseDir() {
        AppMethodBeat.i(24403)
        // Deletes only under the jni libs path; the source copies under the assets folder have a
        // different prefix.
        FileUtil.deleteDir(BeautyFileUtil.getJniLibsPath(BeautyModule.getContext()) + File.separator)
        AppMethodBeat.o(24403)
    }

    fun isTargetCopySuccess(): Boolean {
        AppMethodBeat.i(24405)
        var copySuccess = true
        // The block runs once. Each return@forEachCopyPair leaves the lambda at the first mismatch
        // and skips the remaining checks, so the result stays true only if all four pairs match.
        forEachCopyPair { sd32, sdJni32, sd64, sdJni64, app32, appJni32, app64, appJni64 ->
            if (!isSameChecksum(sd32, app32)) {
                copySuccess = false
                return@forEachCopyPair
            }
            if (!isSameChecksum(sdJni32, appJni32)) {
                copySuccess = false
                return@forEachCopyPair
            }
            if (!isSameChecksum(sd64, app64)) {
                copySuccess = false
                return@forEachCopyPair
            }
            if (!isSameChecksum(sdJni64, appJni64)) {
                copySuccess = false
                return@forEachCopyPair
            }
        }
        AppMethodBeat.o(24405)
        return copySuccess
    }

    private fun isSameChecksum(fromPath: String, toPath: String): Boolean {
        AppMethodBeat.i(24408)
        val sdCks = CeresFileUtils.md5File(File(fromPath))
        val appCks = CeresFileUtils.md5File(File(toPath))
        // An empty target checksum counts as a mismatch even when the source checksum is also
        // empty, so two files that both give no checksum are never treated as equal.
        val isTargetSuc = !TextUtils.isEmpty(appCks) && appCks == sdCks
        AppMethodBeat.o(24408)
        return isTargetSuc
    }

    /**
     * Passes four source paths and then four target paths, each group ordered 32-bit lib, 32-bit
     * jni, 64-bit lib, 64-bit jni. Example: <assets folder>/sense_so/armeabi-v7a/libst_mobile.so
     * pairs with <jni libs>/sense_so/armeabi-v7a/libst_mobile.so. A null block does nothing.
     */
    private fun forEachCopyPair(
        block: ((String, String, String, String, String, String, String, String) -> Unit)?
    ) {
        AppMethodBeat.i(24409)
        val pathPrefixSDcard = BeautyFileUtil.getAssetsFolderPath(BeautyModule.getContext()) + File.separator
        val pathPrefixApp = BeautyFileUtil.getJniLibsPath(BeautyModule.getContext()) + File.separator
        val pathPrefixArmeabiSDcard = "sense_so" + File.separator + "armeabi-v7a"
        val pathPrefixArm64SDcard = "sense_so" + File.separator + "arm64-v8a"
        val armeabiLibPath = pathPrefixArmeabiSDcard + File.separator + "libst_mobile.so" // 第一个拷贝对
        val armeabiJniLibPath = pathPrefixArmeabiSDcard + File.separator + "libstmobile_jni.so" // 第二个拷贝对
        val arm64LibPath = pathPrefixArm64SDcard + File.separator + "libst_mobile.so" // 第三个拷贝对
        val arm64JniLibPath = pathPrefixArm64SDcard + File.separator + "libstmobile_jni.so" // 第四个拷贝对
        block?.invoke(pathPrefixSDcard + armeabiLibPath, pathPrefixSDcard + armeabiJniLibPath, pathPrefixSDcard + arm64LibPath, pathPrefixSDcard + arm64JniLibPath,
            pathPrefixApp + armeabiLibPath, pathPrefixApp + armeabiJniLibPath, pathPrefixApp + arm64LibPath, pathPrefixApp + arm64JniLibPath)
        AppMethodBeat.o(24409)
    }

    private fun getSensePath(relativePath: String?): String {
        AppMethodBeat.i(24411)
        val senseDir = BeautyFileUtil.getAssetsFolderPath(BeautyModule.getContext()) + File.separator + "sense"
        // Null and "" both return the sense directory with no trailing separator.
        if (relativePath.isNullOrEmpty()) {
            AppMethodBeat.o(24411)
            return senseDir
        }
        val relativeDir = senseDir + File.separator + relativePath
        AppMethodBeat.o(24411)
        return relativeDir
    }
}
