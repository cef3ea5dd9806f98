/*
 * Static helpers for the live module: they tell which app package is running, pick an icon
 * resource, format counts and map values, pack a Rect into a fixed-size byte array, detach views
 * and read the currency label from config. getAppPackageName is the hub. It resolves the name once
 * into the cached packageName field, and the app-type checks, isMainApp and getLauncherIconRes all
 * go through it. getDrawableResId reads that field directly, so it sees a filled value only after
 * one of those calls has run. Every method wraps its work in AppMethodBeat.i and a matching
 * AppMethodBeat.o on each return path.
 */
package com.ixrovio.baselive.utils

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.configservice.ConfigService
import com.velvatra.environment.EnvironmentService
import com.velvatra.util.base.AppUtil
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.DecimalFormat

/**
 * Description:公共方法工具类
 */
object CommonUtils {
    /**
     * Puts the object in a static field so Java callers can write CommonUtils.instance.
     */
    @JvmField
    val instance: CommonUtils = this

    private var defaultValue = 1
    private val version = 2
    private val flags = 2
    private var itemCount = 9
    /**
     * Computed once when the object is created: 4 * (2 + 2 + 9) + 32 = 84 bytes. That is exactly
     * what encodeRect writes: 4 header bytes, then 11 ints (44 bytes), then 9 ints (36 bytes). So
     * itemCount and this size must stay in step.
     */
    private var bufferSize = 4 * (version + flags + itemCount) + 32
    /**
     * Cache for getAppPackageName, where empty means not yet resolved. getDrawableResId passes it
     * to getIdentifier as is.
     */
    private var packageName = ""

    /**
     * 映射版主APP是否安装
     */
    fun isTargetAppInstalled(): Boolean {
        AppMethodBeat.i(32258)
        // In the main or helper package the target app is the running app itself, so no package
        // lookup is done.
        if (isMainApp()) {
            AppMethodBeat.o(32258)
            return true
        }

        val environmentService = EnvironmentService.getInstance()
        val context = environmentService.context
        val result = isPackageInstalled(context, "com.mivomex.xiaoyuzhou")
        AppMethodBeat.o(32258)
        return result
    }

    /**
     * 判断是否是母包
     */
    fun isMainApp(): Boolean {
        AppMethodBeat.i(32259)
        // True for either of two package names, so the helper package also counts as main.
        val result = ("com.mivomex.xiaoyuzhou" == getAppPackageName())
                || "com.ixrovio.helper" == getAppPackageName()
        AppMethodBeat.o(32259)
        return result
    }

    /**
     * 是否是helper包
     */
    fun isHelperApp(): Boolean {
        AppMethodBeat.i(32261)
        val result = "com.ixrovio.helper" == getAppPackageName()
        AppMethodBeat.o(32261)
        return result
    }

    /**
     * 是否是盖盖包
     */
    fun isGaigaiApp(): Boolean {
        AppMethodBeat.i(32263)
        val result = "com.yitantech.gaigai" == getAppPackageName()
        AppMethodBeat.o(32263)
        return result
    }

    /**
     * 是否是yuer包
     */
    fun isYuerApp(): Boolean {
        AppMethodBeat.i(32265)
        val result = "com.velvatra.yuer" == getAppPackageName()
        AppMethodBeat.o(32265)
        return result
    }

    /**
     * 获取app需要使用的icon图片id
     */
    fun getLauncherIconRes(): Int {
        AppMethodBeat.i(32267)
        val environmentService = EnvironmentService.getInstance()
        val context = environmentService.context
        // Calling isGaigaiApp first also fills the packageName cache that getDrawableResId needs.
        // Both branded packages use push_small, and every other package uses ic_launcher.
        if (isGaigaiApp()) {
            val resId = getDrawableResId(context, "push_small")
            AppMethodBeat.o(32267)
            return resId
        } else if (isYuerApp()) {
            val resId = getDrawableResId(context, "push_small")
            AppMethodBeat.o(32267)
            return resId
        }
        val resId = getDrawableResId(context, "ic_launcher")
        AppMethodBeat.o(32267)
        return resId
    }

    private fun getDrawableResId(context: Context, name: String): Int {
        AppMethodBeat.i(32268)
        val resources = context.resources
        // getIdentifier returns 0 when that package has no drawable with this name.
        val resId = resources.getIdentifier(name, "drawable", packageName)
        AppMethodBeat.o(32268)
        return resId
    }

    /**
     * 获取包名
     */
    fun getAppPackageName(): String {
        AppMethodBeat.i(32270)
        // AppUtil is the first source. The environment fallback below runs only if it still leaves
        // the name empty.
        if (TextUtils.isEmpty(packageName)) {
            packageName = AppUtil.getPackageName()
        }

        if (TextUtils.isEmpty(packageName)) {
            val environmentService = EnvironmentService.getInstance()
            // 根据环境中的应用类型确定包名
            var appName: String? = environmentService.baseUrl
            if (appName != null) {
                // Each hash case is followed by an exact equality check, so only the strings "1"
                // and "2" select the two other packages. Any other value, including one that only
                // shares a hash, falls back to the main package.
                when (appName.hashCode()) {
                    49 -> if (appName == "1") {
                        appName = "com.yitantech.gaigai"
                    } else {
                        appName = "com.mivomex.xiaoyuzhou"
                    }
                    50 -> if (appName == "2") {
                        appName = "com.velvatra.yuer"
                    } else {
                        appName = "com.mivomex.xiaoyuzhou"
                    }
                    else -> appName = "com.mivomex.xiaoyuzhou"
                }
            } else {
                appName = "com.mivomex.xiaoyuzhou"
            }
            // Cached so later calls skip both lookups. A null or unknown type caches the main
            // package too.
            packageName = appName
        }
        val result = packageName
        AppMethodBeat.o(32270)
        return result
    }

    /**
     * 判断包是否安装
     */
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        AppMethodBeat.i(32272)
        try {
            // Only NameNotFoundException is caught, and it yields false. Reaching the line after
            // this call means the package exists.
            context.packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            AppMethodBeat.o(32272)
            return false
        }

        AppMethodBeat.o(32272)
        return true
    }

    /**
     * 超过W后做格式化处理
     */
    fun formatCount(count: Long?): String {
        AppMethodBeat.i(32273)
        if (count == null) {
            AppMethodBeat.o(32273)
            return "0"
        }
        // Example: 12345 / 10000 = 1.2345, formatted with "#.0" as "1.2W", and 10000 gives "1.0W".
        // Smaller values, negative ones included, are returned as plain digits.
        if (count >= 10000) {
            val result = DecimalFormat("#.0").format(count.toDouble() / 10000) + "W"
            AppMethodBeat.o(32273)
            return result
        }
        val result = count.toString()
        AppMethodBeat.o(32273)
        return result
    }

    /**
     * 获取map中的String值
     */
    fun getMapString(map: Map<String, Any>?, key: String): String {
        AppMethodBeat.i(32274)
        var result = ""
        // Only String, Int, Long and Boolean are converted, with true becoming "1" and false "0".
        // Other types, a missing key or a null map give an empty string.
        if (map != null && map.containsKey(key)) {
            val value = map[key]
            result = if (value is String) {
                value
            } else if (value is Int) {
                java.lang.String.valueOf(value)
            } else if (value is Long) {
                java.lang.String.valueOf(value)
            } else if (value is Boolean) {
                if (value) "1" else "0"
            } else {
                ""
            }

        }
        // The literal text "null" is also turned into an empty string here.
        val finalResult = if (isEmptyString(result)) "" else result
        AppMethodBeat.o(32274)
        return finalResult
    }

    /**
     * 判断字符串是否为空
     */
    fun isEmptyString(str: String): Boolean {
        AppMethodBeat.i(32275)
        // Besides null or empty text, the four-letter string "null" counts as empty.
        val result = TextUtils.isEmpty(str) || "null" == str
        AppMethodBeat.o(32275)
        return result
    }

    fun isTrueString(src: String): Boolean {
        AppMethodBeat.i(32277)
        // Case-sensitive: only "1" or "true" pass, so "TRUE" or "yes" return false. The "1"
        // matches what getMapString produces for a true Boolean.
        val result = "1" == src || "true" == src
        AppMethodBeat.o(32277)
        return result
    }


    /**
     * 计算距今经过的3分钟间隔数
     */
    fun getElapsedUnits(startTime: Long): Long {
        AppMethodBeat.i(32279)
        // Each integer division truncates: 400000 ms → 400 s → 6 min → 2 units. A start time in
        // the future gives zero or a negative count.
        val time = (System.currentTimeMillis() - startTime) / 1000 / 60 / 3
        AppMethodBeat.o(32279)
        return time
    }

    /**
     * 将Rect编码为字节数组
     */
    fun encodeRect(rect: Rect?): ByteArray? {
        AppMethodBeat.i(32281)
        if (rect == null) {
            AppMethodBeat.o(32281)
            return null
        }
        // The ints are laid out in the device's native byte order rather than Java's default
        // big-endian.
        val buffer = ByteBuffer.allocate(bufferSize).order(ByteOrder.nativeOrder())
        // Header: four single bytes, the last one itemCount (9), followed by seven zero ints.
        buffer.put(1.toByte())
        buffer.put(2.toByte())
        buffer.put(2.toByte())
        buffer.put(itemCount.toByte())
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(0)
        // The order is left, right, top, bottom, which differs from Rect's own left, top, right,
        // bottom.
        buffer.putInt(rect.left)
        buffer.putInt(rect.right)
        buffer.putInt(rect.top)
        buffer.putInt(rect.bottom)

        // Trailer of itemCount ints, each equal to defaultValue (1). With the header this fills
        // all 84 bytes, so array() returns a fully written backing array.
        for (i in 0 until itemCount) {
            buffer.putInt(defaultValue)
        }
        val array = buffer.array()
        AppMethodBeat.o(32281)
        return array
    }

    /**
     * 从父View中移除
     */
    fun removeViewFromParent(view: View?): Boolean {
        AppMethodBeat.i(32284)
        if (view != null) {
            // A view with no parent is already detached, which counts as success.
            if (view.parent == null) {
                AppMethodBeat.o(32284)
                return true
            }
            // The animation is cleared and any pending transition on the parent is ended before
            // the index check. These casts expect the parent to be a ViewGroup.
            view.clearAnimation()
            (view.parent as ViewGroup?)?.endViewTransition(view)
            // The view is removed only if the parent still lists it as a child. Otherwise the
            // method returns false and nothing changes.
            if ((view.parent as ViewGroup?)
                            ?.indexOfChild(view) ?: -1 >= 0) {
                (view.parent as ViewGroup?)?.removeView(view)
            } else {
                AppMethodBeat.o(32284)
                return false
            }

            AppMethodBeat.o(32284)
            return true
        }
        // A null view returns false.
        AppMethodBeat.o(32284)
        return false
    }

    /**
     * 货币类型 星钻 or 钻石
     */
    fun getCurrencyName(): String {
        AppMethodBeat.i(32285)
        // When currencySwitch is on, the first label (钻石) is used. When it is off or unset, 星钻 is
        // used.
        val isDiamond = ConfigService.getInstance().getBoolean("currencySwitch", false)
        val currencyName = if (isDiamond) "钻石" else "星钻"
        AppMethodBeat.o(32285)
        return currencyName

    }
}
