/*
 * Gathers device and process readings for monitoring and returns them as plain values, mostly
 * strings: SIM state and operator, power-save and battery state, memory totals and usage percents,
 * CPU usage, and a host's IP address. Each public function stands alone and keeps no state between
 * calls. It asks a system service from the given Context, reads a /proc file, or calls
 * CPUUtilImpl. Each wraps its work in AppMethodBeat.i and AppMethodBeat.o calls tagged with its
 * own number. Most failures fall back to a fixed value such as "unknown", "0" or 0f, while
 * exceptions from the SIM, power and PSS queries reach the caller.
 */
package com.ixrovio.live.liveroom.common.monitor

import android.app.ActivityManager
import android.content.Context
import android.os.BatteryManager
import android.os.Build
import android.os.Debug
import android.os.PowerManager
import android.os.Process
import android.telephony.TelephonyManager
import android.text.format.Formatter
import android.util.Log
import com.bx.soraka.trace.core.AppMethodBeat
import com.jalnelio.cpu.CPUUtilImpl
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.math.BigDecimal
import java.net.InetAddress
import java.net.URL

object MonitorUtils {
    /**
     * Shared Status with idletime 0, created once when MonitorUtils is first used.
     */
    val defaultStatus = Status()

    /**
     * The non-null cast throws if the Context returns no telephony service; otherwise the SIM's
     * service provider name is returned as reported.
     */
    fun getSimOperatorName(context: Context): String {
        AppMethodBeat.i(41377);
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simOperatorName = telephonyManager.simOperatorName
        AppMethodBeat.o(41377);
        return simOperatorName
    }

    /**
     * Returns the SIM's MCC+MNC code as one string of five or six digits.
     */
    fun getSimOperator(context: Context): String {
        AppMethodBeat.i(41379);
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simOperator = telephonyManager.simOperator
        AppMethodBeat.o(41379);
        return simOperator
    }

    /**
     * 获取url地址中的域名ip地址 （不可以在主线程执行）
     * @param url 需要转换为IP地址的URL
     * @return IP地址或unknown
     */
    fun resolveHostAddress(url: String): String {
        AppMethodBeat.i(41381);
        var hostAddress: String
        try {
            // URL throws MalformedURLException for text without a known protocol, which lands in
            // the catch and yields "unknown".
            val parsedUrl = URL(url)
            Log.d("LiveMonitor", parsedUrl.getHost())
            // getByName blocks on a DNS lookup unless the host is already an IP literal; an
            // unresolvable host throws UnknownHostException, which also yields "unknown".
            val address = InetAddress.getByName(parsedUrl.getHost())
            hostAddress = if (address != null) {
                address.getHostAddress()
            } else {
                "unknown"
            }
        } catch (e: Exception) {
            hostAddress = "unknown"
        }
        AppMethodBeat.o(41381);
        return hostAddress
    }

    fun hasSimCard(context: Context): Boolean {
        AppMethodBeat.i(41383);
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simState = telephonyManager.simState
        // Only UNKNOWN and ABSENT count as no SIM; every other state counts as present, including
        // states that still need a PIN, a PUK or a network unlock, and any state not listed.
        val result = when (simState) {
            TelephonyManager.SIM_STATE_UNKNOWN, TelephonyManager.SIM_STATE_ABSENT -> false
            TelephonyManager.SIM_STATE_READY -> true
            TelephonyManager.SIM_STATE_PIN_REQUIRED -> true
            TelephonyManager.SIM_STATE_PUK_REQUIRED -> true
            TelephonyManager.SIM_STATE_NETWORK_LOCKED -> true
            else -> true
        }
        AppMethodBeat.o(41383);
        return result
    }

    fun isPowerSaveMode(context: Context): Boolean {
        AppMethodBeat.i(41384);
        var powerSaveMode: Boolean = false
        // Below API 21 the PowerManager is never queried, so the result is false; a null service
        // also leaves false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager?
            if (powerManager != null) {
                powerSaveMode = powerManager!!.isPowerSaveMode()
            }
        }
        AppMethodBeat.o(41384);
        return powerSaveMode
    }

    fun getBatteryCapacity(context: Context): String {
        AppMethodBeat.i(41386);
        var capacity: String = ""
        // Below API 21 the result is the empty string; otherwise it is the capacity percent as
        // text, e.g. "85", and a null BatteryManager makes the safe call give null, which
        // toString() turns into the text "null".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val batteryManager =
                context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
            capacity = batteryManager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY).toString()
        }
        AppMethodBeat.o(41386);
        return capacity
    }

    /**
     * 获取充电状态
     */
    fun getChargeStatus(context: Context): String? {
        AppMethodBeat.i(41388);
        var status: String? = ""
        // Three outcomes: "" below API 26, null when there is no BatteryManager, and otherwise a
        // status code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mBatteryManager =
                context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
            if (mBatteryManager != null) {
                // CHARGING maps to "2" and any other status, such as FULL or DISCHARGING, maps to
                // "1".
                status = if (mBatteryManager!!.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS) == BatteryManager.BATTERY_STATUS_CHARGING) "2" else "1"
            } else {
                status = null
            }
        }
        AppMethodBeat.o(41388);
        return status
    }

    /**
     * 获取应用程序名称
     */
    fun getAppName(context: Context): String {
        AppMethodBeat.i(41390);
        // AppMethodBeat.o is called in both branches, so the exit is recorded whether or not the
        // label lookup fails.
        return try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            val labelRes = packageInfo.applicationInfo.labelRes
            // A label given as a literal string leaves labelRes at 0, and getString(0) throws
            // Resources.NotFoundException, so the fixed fallback name is returned.
            val appName = context.resources.getString(labelRes)
            AppMethodBeat.o(41390);
            appName
        } catch (e: Exception) {
            e.printStackTrace()
            AppMethodBeat.o(41390);
            "示例应用"
        }
    }

    fun getTotalMemory(context: Context?): String {
        AppMethodBeat.i(41392);
        var totalBytes = 0L
        try {
            // Only the first line of /proc/meminfo is read, expected to look like "MemTotal:
            // 3809456 kB".
            val reader = BufferedReader(FileReader("/proc/meminfo"), 8192);
            val firstLine: String = reader.readLine()
            // Splitting on whitespace puts the number in fields[1]; for the example, 3809456 kB
            // times 1024 gives 3,900,882,944 bytes.
            val fields = firstLine.split("\\s+".toRegex()).toTypedArray()
            fields.forEach {
                // Logs each field, using the whole first line as the log tag.
                Log.i(firstLine, "$it\t")
            }
            // Non-numeric text here throws NumberFormatException, which the IOException catch does
            // not handle.
            totalBytes = Integer.valueOf(fields[1]).toLong() * 1024
            reader.close()
        } catch (e: IOException) {
        }
        // On an IOException totalBytes stays 0, so a zero size is formatted; otherwise the bytes
        // are shown in readable units.
        val totalMemory = Formatter.formatFileSize(context, totalBytes);
        AppMethodBeat.o(41392);
        return totalMemory
    }

    /**
     * 通过读取/proc/pid/status文件来获取VmRSS
     */
    fun getVmRss(): String {
        AppMethodBeat.i(41394);
        var VmRss = "0"
        try {
            // The pid comes from the calling process, so the status file read is always this
            // process's own.
            val pID = Process.myPid()
            val reader = BufferedReader(
                InputStreamReader(
                    FileInputStream(
                        "/proc/$pID/status"
                    )
                ), 1000
            )
            // Spaces and tabs are removed, then the line is split on ':', 'k' and 'K', so field 1
            // is the text between the label and the unit. With no VmRSS line or an IOException,
            // "0" is returned.
            var load = reader.readLine()
            while (load != null) {
                load = load.replace(" ", "").replace("\t", "")
                val arr =
                    load.split("[: k K]".toRegex()).toTypedArray()
                // For "VmRSS:\t  123456 kB", the cleanup gives "VmRSS:123456kB" and the split
                // gives ["VmRSS", "123456", "B"], so "123456" (kB) is returned.
                if (arr[0] == "VmRSS") {
                    VmRss = arr[1]
                    break
                }
                load = reader.readLine()
            }
            reader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        AppMethodBeat.o(41394);
        return VmRss
    }

    fun getAppMemoryUsagePercent(context: Context): String {
        AppMethodBeat.i(41396);
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager;
        val meminfo = ActivityManager.MemoryInfo();
        am.getMemoryInfo(meminfo);
        var usedMemInMB = 0L;
        // totalMem is in bytes despite the variable name; usedMemInMB is also built in bytes
        // below, so the ratio uses matching units.
        val totalMemInMB = meminfo.totalMem;
        // getMemoryStat needs API 23; below that, used stays 0 and the result is "0".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            usedMemInMB = try {
                val mActivityManager =
                    context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val pidMemoryInfo: Array<Debug.MemoryInfo> =
                    mActivityManager.getProcessMemoryInfo(intArrayOf(Process.myPid()))
                // One entry comes back per pid requested; an empty array counts as 0 used.
                if (pidMemoryInfo.size > 0) {
                    val memInfo = pidMemoryInfo[0]
                    // Each summary stat is a kB count as text; missing or unparsable values count
                    // as 0 through parseLongOrDefault.
                    val memJava: String = memInfo.getMemoryStat("summary.java-heap")
                    val memNative: String = memInfo.getMemoryStat("summary.native-heap")
                    val memGraphics: String = memInfo.getMemoryStat("summary.graphics")
                    val memStack: String = memInfo.getMemoryStat("summary.stack")
                    val memCode: String = memInfo.getMemoryStat("summary.code")
                    val memOthers: String = memInfo.getMemoryStat("summary.system")
                    val java: Long = parseLongOrDefault(memJava, 0L)
                    val native: Long = parseLongOrDefault(memNative, 0L)
                    val graphics: Long = parseLongOrDefault(memGraphics, 0L)
                    val stack: Long = parseLongOrDefault(memStack, 0L)
                    val code: Long = parseLongOrDefault(memCode, 0L)
                    val others: Long = parseLongOrDefault(memOthers, 0L)

                    val total = java + native + graphics + stack + code + others

                    // Example: 40000 + 30000 + 20000 + 1000 + 15000 + 4000 = 110000 kB, times 1024
                    // = 112,640,000 bytes; a negative sum is treated as 0.
                    if (total < 0) 0L else (total * 1024)
                } else {
                    0L
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppMethodBeat.o(41396);
                // Any exception while reading the stats gives 0 over total, which is "0" when
                // totalMem is nonzero.
                return BigDecimal((0.0 / totalMemInMB) * 100).toInt().toString()
            }
        }
        AppMethodBeat.o(41396);
        // toInt truncates toward zero: 112,640,000 / 4,000,000,000 * 100 = 2.816 becomes "2".
        return BigDecimal((usedMemInMB.toDouble() / totalMemInMB) * 100).toInt().toString()
    }

    private fun parseLongOrDefault(aString: Any?, defaultValue: Long): Long {
        AppMethodBeat.i(41397);
        var result = defaultValue;
        // A null input keeps the default, and so does text that trims to empty, since the
        // predicate drops every char up to and including space.
        if (aString != null) {
            if ("" != aString.toString().trim { it <= ' ' }) {
                // The untrimmed text is parsed; on failure the default is kept
                try {
                    // Example: " 12" passes the blank check but fails to parse because of the
                    // space, so the default is kept.
                    result = java.lang.Long.parseLong(aString.toString())
                } catch (e: Exception) {
                    try {
                        result = java.lang.Long.parseLong(aString.toString())
                    } catch (e1: Exception) {
                        try {
                            result = java.lang.Long.parseLong(aString.toString())
                        } catch (e2: Exception) {
                        }
                    }
                }
            }
        }

        AppMethodBeat.o(41397);
        return result;
    }

    fun getSystemMemoryUsagePercent(context: Context): String {
        AppMethodBeat.i(41398);
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager;
        val meminfo = ActivityManager.MemoryInfo();
        am.getMemoryInfo(meminfo);
        val availMemInMB = meminfo.availMem;
        val totalMemInMB = meminfo.totalMem;
        // Used share of RAM, in bytes despite the names: total 4,000,000,000 with 1,500,000,000
        // available gives 62.5, truncated to "62".
        val percent = BigDecimal(((totalMemInMB - availMemInMB).toDouble() / totalMemInMB) * 100).toInt().toString()
        AppMethodBeat.o(41398);
        return percent
    }

    private fun getMaxHeapSizeMb(): Int {
        AppMethodBeat.i(41400);
        // maxMemory is this VM's heap limit in bytes; the two integer divisions floor it to whole
        // MB, e.g. 268435456 becomes 256.
        val heapSizeInMB = Runtime.getRuntime().maxMemory() / 1024 / 1024
        AppMethodBeat.o(41400);
        return heapSizeInMB.toInt()
    }

    fun getProcessPssMb(pid: Int, context: Context): Int {
        AppMethodBeat.i(41402);
        val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val myMemoryInfos = mActivityManager.getProcessMemoryInfo(intArrayOf(pid))
        // The first element is the entry for the requested pid.
        val memoryInfo: Debug.MemoryInfo = myMemoryInfos[0]
        // totalPss is in kB, so integer division floors it to MB, e.g. 153600 kB gives 150.
        val pssMb = memoryInfo.totalPss / 1024
        AppMethodBeat.o(41402);
        return pssMb
    }

    fun getCpuUsage(): Float {
        // android 8.0 获取cpu占用率
        AppMethodBeat.i(41404);
        return try {
            // Both branches make the same call, so the SDK check does not change the result; any
            // Throwable from CPUUtilImpl gives 0f.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val occ = CPUUtilImpl.getProcessCpuUsage();
                AppMethodBeat.o(41404);
                occ;
            } else {
                val occ = CPUUtilImpl.getProcessCpuUsage();
                AppMethodBeat.o(41404);
                occ;
            }
        } catch (e: Throwable) {
            AppMethodBeat.o(41404);
            0f
        }
    }

    fun getCpuRate(): Float {
        // android 8.0 获取cpu占用率
        AppMethodBeat.i(41406);
        return try {
            // Same pattern as getCpuUsage but reads CPUUtilImpl's total CPU usage; both branches
            // match, and any Throwable gives 0f.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val rate = CPUUtilImpl.getTotalCpuUsage();
                AppMethodBeat.o(41406);
                rate;
            } else {
                val rate = CPUUtilImpl.getTotalCpuUsage();
                AppMethodBeat.o(41406);
                rate;
            }
        } catch (e: Throwable) {
            AppMethodBeat.o(41406);
            0f
        }
    }
}
