/*
 * Groups stateless helpers for the audio and video plugin: duration formatting built on two-digit
 * padding, camera and brand checks, colour darkening, video file naming, the user's autoplay
 * setting, and a confirm dialog over the current activity. formatTimeString feeds formatMillis,
 * which pads each field with padInt, and showDefaultDialog calls showConfirmDialog.
 */
package com.velvatra.android.h5container.plugin.audio

import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.accountservice.AccountService
import com.velvatra.environment.EnvironmentService
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.util.app.AppLifecycleManager
import com.velvatra.util.base.NetworkUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.json.JSONObject

object MediaUtil {
    /**
     * @param seconds 单位为秒
     */
    @JvmStatic
    fun formatTimeString(seconds: String?): String {
        AppMethodBeat.i(5596)
        var milliSeconds = 0f
        try {
            if (seconds != null) {
                // The input is in seconds and may be fractional: "90.5" becomes 90500 ms and
                // formats as "01:30". A null or unparseable string leaves 0, which formats as
                // "01".
                milliSeconds = seconds.toFloat() * 1000
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        val result = formatMillis(milliSeconds.toInt())
        AppMethodBeat.o(5596)
        return result
    }

    /**
     * 将毫秒数格式化为ss、mm:ss或hh:mm:ss
     * @param milliSeconds，单位为毫秒
     */
    @JvmStatic
    fun formatMillis(milliSeconds: Int): String {
        AppMethodBeat.i(5597)
        val result: String
        // Anything under one second, zero included, is shown as "01" rather than "00".
        if (milliSeconds < 1000) {
            result = String.format("%s", padInt(1))
        } else if (milliSeconds < 1000 * 60) {
            val seconds = milliSeconds / 1000
            result = String.format("%s", padInt(seconds))
        } else if (milliSeconds < 1000 * 60 * 60) {
            // Example: 90500 ms gives minutes 1 and seconds 30, so the result is "01:30"; the
            // leftover milliseconds are dropped.
            val minutes = milliSeconds / (1000 * 60)
            val seconds = milliSeconds % (1000 * 60) / 1000
            result = String.format("%s:%s", padInt(minutes), padInt(seconds))
        } else {
            // Example: 3725000 ms is over an hour, so hours = 1, minutes = 125000 / 60000 = 2 and
            // seconds = 5000 / 1000 = 5, giving "01:02:05".
            val hours = milliSeconds / (1000 * 60 * 60)
            val minutes = milliSeconds % (1000 * 60 * 60) / (1000 * 60)
            val seconds = milliSeconds % (1000 * 60) / 1000
            result = String.format("%s:%s:%s", padInt(hours), padInt(minutes), padInt(seconds))
        }
        AppMethodBeat.o(5597)
        return result
    }

    @JvmStatic
    fun padLong(value: Long): String {
        AppMethodBeat.i(5598)
        // Only 0 through 9 get a leading zero: 7 becomes "07" and 12 stays "12".
        val result = if (value > 9) {
            value.toString()
        } else {
            "0$value"
        }
        AppMethodBeat.o(5598)
        return result
    }

    @JvmStatic
    fun padInt(value: Int): String {
        AppMethodBeat.i(5599)
        // Uses the same two-digit rule as padLong; formatMillis applies it to every field.
        val result = if (value > 9) {
            value.toString()
        } else {
            "0$value"
        }
        AppMethodBeat.o(5599)
        return result
    }

    @JvmStatic
    fun millisToSeconds(milliSeconds: Long): String {
        AppMethodBeat.i(5600)
        // Truncates rather than rounds, so 1999 ms gives "1".
        val result = TimeUnit.MILLISECONDS.toSeconds(milliSeconds).toString()
        AppMethodBeat.o(5600)
        return result
    }

    @JvmStatic
    fun hasCamera(context: Context): Boolean {
        AppMethodBeat.i(5601)
        // True if the device reports either a camera or a front-facing camera.
        val result = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) || context.packageManager.hasSystemFeature(
            PackageManager.FEATURE_CAMERA_FRONT
        )
        AppMethodBeat.o(5601)
        return result
    }

    @JvmStatic
    fun darkenColor(color: Int): Int {
        AppMethodBeat.i(5992)
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        // Scales brightness to 80%, so a value of 1.0 becomes 0.8. The one-argument HSVToColor
        // returns a fully opaque colour, so the input's alpha is not kept.
        hsv[2] *= 0.8f // value component
        val result = Color.HSVToColor(hsv)
        AppMethodBeat.o(5992)
        return result
    }

    @JvmStatic
    fun isChromium(): Boolean {
        AppMethodBeat.i(5994)
        // Both the brand and the manufacturer must contain "chromium", ignoring case.
        val result = Build.BRAND.contains("chromium", true) && Build.MANUFACTURER.contains(
            "chromium",
            true
        )
        AppMethodBeat.o(5994)
        return result
    }

    @JvmStatic
    fun createVideoFile(context: Context?, dirPath: String?, extension: String): File {
        AppMethodBeat.i(5996)
        // An explicit dirPath wins; otherwise the context's external cache directory is used.
        var storageDir = dirPath ?: if (null == context) null else context.externalCacheDir?.absolutePath
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val dir = File(storageDir)
        // Creates the directory and any missing parents before the file path is built.
        dir.mkdirs()
        // The extension is appended as given, so the caller includes its dot, such as ".mp4".
        val pictureFile = File(dir, "VID_$timeStamp$extension")

        AppMethodBeat.o(5996)
        return pictureFile
    }

    @JvmStatic
    fun isVideoAutoPlay(): Boolean {
        AppMethodBeat.i(5998)

        var videoAutoPlayStatus = "0"

        try {
            // Any failure while reading the account setting leaves the default "0", which turns
            // autoplay off.
            videoAutoPlayStatus =
                    AccountService.getInstance().getService(JSONObject::class.java).optString(
                            "videoAutoPlayStatus", "0"
                    )

        } catch (t: Throwable) {
        }

        // "2" autoplays only while Wi-Fi is connected; any value other than "1" or "2" turns
        // autoplay off.
        val result = when (videoAutoPlayStatus) {
            "2" ->
                NetworkUtils.isWifiConnected(EnvironmentService.getInstance().context)

            // 1=始终自动播放视频
            "1" ->
                true

            // 0=关闭自动播放视频
            "0" ->
                false

            else ->
                false
        }

        AppMethodBeat.o(5998)
        return result
    }

    @JvmStatic
    fun showConfirmDialog(onClickListener: DialogInterface.OnClickListener? = null) {
        AppMethodBeat.i(6000)
        val currentActivity = AppLifecycleManager.getInstance().currentActivity
        // With no current activity, no dialog is shown and the listener is never called.
        currentActivity?.let {
            LuxAlertDialog.Builder(currentActivity)
                    .setMessage("aaa")
                    .setPositiveButton("aaa", onClickListener)
                    .show()
            AppMethodBeat.o(6000)
            return
        }
        AppMethodBeat.o(6000)
    }

    @JvmStatic
    fun showDefaultDialog() {
        AppMethodBeat.i(6003)
        // Shows the same confirm dialog with no button listener.
        showConfirmDialog()
        AppMethodBeat.o(6003)
    }
}
