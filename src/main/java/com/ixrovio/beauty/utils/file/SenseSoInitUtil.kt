/*
 * Loads a native library together with its JNI library from caller-supplied file paths, choosing
 * the 64-bit or 32-bit pair first and falling back to the other pair if loading fails. The width
 * is chosen by combining two checks, one on the running process and one on the CPU's supported
 * ABIs, each with separate paths for older Android versions. Only after a pair loads does it mark
 * STSoInit as initialised. If both pairs fail, the MD5 and path of all four files and both stack
 * traces are logged and reported, and the second error is rethrown to the caller.
 */
package com.ixrovio.beauty.utils.file

import android.content.Context
import android.os.Build
import android.os.Process
import android.util.ArrayMap
import android.util.Log
import com.bx.soraka.trace.core.AppMethodBeat
import com.sensetime.stmobile.STSoInit
import com.ixrovio.beauty.utils.BeautySorakaUtil
import com.velvatra.ceres.down.CeresFileUtils
import com.velvatra.util.log.LogUtil
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException

object SenseSoInitUtil {

    init {
        AppMethodBeat.i(24598)
        AppMethodBeat.o(24598)
    }

    private const val LOG_TAG = "[Beauty][Sense***Utils]"

    /**
     * 按当前位数加载 SO，失败时改用另一种位数的 SO 再试一次，两次都失败则上报 MD5 并抛出异常
     */
    @Throws(Throwable::class)
    fun initByPath(context: Context, filePath32: String, filePath64: String,
                    filePathJni32: String, filePathJni64: String) {
        AppMethodBeat.i(24416)
        // is64Bit is true if either check says 64-bit. For example, a 32-bit process on a 64-bit
        // CPU gives isAPP64 = false, isCPU64 = true, is64 = true, so the 64-bit pair is tried
        // first and the 32-bit pair is the fallback.
        val isAPP64Bit = isApp64Bit(context)
        val isCPU64Bit = isCpu64Bit()
        val is64Bit = isAPP64Bit || isCPU64Bit
        LogUtil.log(LOG_TAG + " initByPath() isCPU64 = " + isCPU64Bit
                + ", isAPP64 = " + isAPP64Bit
                + ", is64 = " + is64Bit)
        LogUtil.log(LOG_TAG + " initByPath() filePath32 = " + filePath32
                + ", filePath64 = " + filePath64)
        try {
            if (is64Bit) {
                loadLibraries(filePath64, filePathJni64)
            } else {
                loadLibraries(filePath32, filePathJni32)
            }
        } catch (e: Throwable) {
            // The first error is not rethrown. It is kept only for the failure report, and the
            // opposite width is tried next.
            LogUtil.log(LOG_TAG + " initByPath() firstFailed, " + Log.getStackTraceString(e))
            try {
                if (is64Bit) {
                    loadLibraries(filePath32, filePathJni32)
                } else {
                    loadLibraries(filePath64, filePathJni64)
                }
            } catch (e2: Throwable) {
                LogUtil.log(LOG_TAG + ", initByPath() secondFailed, " + Log.getStackTraceString(e2))
                // Each entry pairs a file's MD5 with its path, so the report shows which file was
                // on disk at each of the four paths.
                val MD5_32 = CeresFileUtils.md5File(File(filePath32)) + ", " + filePath32
                val MD5_Jni32 = CeresFileUtils.md5File(File(filePathJni32)) + ", " + filePathJni32
                val MD5_64 = CeresFileUtils.md5File(File(filePath64)) + ", " + filePath64
                val MD5_Jni64 = CeresFileUtils.md5File(File(filePathJni64)) + ", " + filePathJni64
                LogUtil.log(LOG_TAG + " MD5_32 = " + MD5_32)
                LogUtil.log(LOG_TAG + " MD5_Jni32 = " + MD5_Jni32)
                LogUtil.log(LOG_TAG + " MD5_64 = " + MD5_64)
                LogUtil.log(LOG_TAG + " MD5_Jni64 = " + MD5_Jni64)
                val modules = ArrayMap<String, String>()
                modules["CPU_APP"] = ("isCPU64 = " + isCPU64Bit
                        + ", isAPP64 = " + isAPP64Bit
                        + ", is64 = " + is64Bit)
                modules["MD5_32"] = MD5_32
                modules["MD5_Jni32"] = MD5_Jni32
                modules["MD5_64"] = MD5_64
                modules["MD5_Jni64"] = MD5_Jni64
                // Both stack traces go into one report, so both attempts can be seen together.
                modules["firstFailed"] = Log.getStackTraceString(e)
                modules["secondFailed"] = Log.getStackTraceString(e2)
                BeautySorakaUtil.reportPreloadFailure(modules)
                // The trace exit is recorded before the throw, because the throw skips the exit
                // call at the end of the method.
                AppMethodBeat.o(24416)
                // The caller receives the second attempt's error, not the first.
                throw e2
            }
        }
        // Only reached after one of the two attempts has loaded both libraries. The tag names the
        // first-choice width and always quotes filePath32, whichever pair was actually loaded.
        STSoInit.initSoLib("[initByPath" + (if (is64Bit) "64:" else "32:")
                + filePath32 + "]")
        STSoInit.setHasInitSo(true)
        AppMethodBeat.o(24416)
    }

    /**
     * The base library is loaded before its JNI library. If the first System.load throws, the JNI
     * library is never attempted, and the exception propagates to initByPath.
     */
    private fun loadLibraries(filePath: String, filePathJni: String) {
        AppMethodBeat.i(24417)
        System.load(filePath)
        System.load(filePathJni)
        AppMethodBeat.o(24417)
    }

    /**
     * On API 23 and later, Process.is64Bit answers directly. On API 21–22, either heuristic below
     * is enough. Below API 21, the result is always false.
     */
    private fun isApp64Bit(context: Context): Boolean {
        AppMethodBeat.i(24418)
        var is64Bit = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            is64Bit = Process.is64Bit()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            is64Bit = isArtLib64(context) || isOsArch64()
        }
        AppMethodBeat.o(24418)
        return is64Bit
    }

    /**
     * Reflectively calls the protected ClassLoader.findLibrary("art") on the context's class
     * loader; through dispatch, the class loader's own override runs. The check is true only when
     * the returned path contains "lib64". A null path or any exception gives false.
     */
    private fun isArtLib64(context: Context): Boolean {
        AppMethodBeat.i(24419)
        try {
            val pathClassLoader = context.classLoader
            val findLibrary = ClassLoader::class.java.getDeclaredMethod("findLibrary", String::class.java)
            findLibrary.isAccessible = true
            val artPath = findLibrary.invoke(pathClassLoader, "art") as String?
            if (artPath != null) {
                val contains = artPath.contains("lib64")
                AppMethodBeat.o(24419)
                return contains
            }
        } catch (e: Exception) {
            AppMethodBeat.o(24419)
            return false
        }

        AppMethodBeat.o(24419)
        return false
    }

    /**
     * The check is a substring match on "64", so "aarch64" or "x86_64" gives true and "armv7l"
     * gives false. A missing property gives false.
     */
    private fun isOsArch64(): Boolean {
        AppMethodBeat.i(24421)
        val osArch = System.getProperty("os.arch")
        val is64 = osArch != null && osArch.contains("64")
        AppMethodBeat.o(24421)
        return is64
    }

    /**
     * @return 当前设备的 CPU 是否支持 64 位
     */
    private fun isCpu64Bit(): Boolean {
        AppMethodBeat.i(24597)
        var support64bit = false

        // On API 21 and later, any entry in SUPPORTED_64_BIT_ABIS counts as 64-bit support. On
        // older versions, only the first line of /proc/cpuinfo is examined, for the text
        // "aarch64".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //规避什么都没填的情况
            if (Build.SUPPORTED_64_BIT_ABIS.isNotEmpty()) {
                support64bit = true
            }
        } else {
            var cpuTxt: BufferedReader? = null
            try {
                cpuTxt = BufferedReader(FileReader("/proc/cpuinfo"))
                val line = cpuTxt.readLine()
                support64bit = line.contains("aarch64")
                cpuTxt.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        AppMethodBeat.o(24597)
        return support64bit
    }

}
