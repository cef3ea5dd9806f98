/*
 * Samples device and process health for a monitor: CPU load from /proc counters, memory use from
 * /proc and ActivityManager, and battery, power-save, SIM and app-name details, mostly returned as
 * strings. Each CPU percentage comes from two counter reads taken 360 ms apart, with the busy
 * share of the elapsed clock ticks truncated to a whole percent. getCpuTime stores the latest idle
 * counter in the shared defaultStatus. getCpuUsageExcludingIdle relies on reading that counter
 * straight after each of its own getCpuTime calls. Failed reads usually yield "0", an empty string
 * or a default value instead of an exception.
 */
package com.ixrovio.streaming.common.utils.monitor

import android.app.ActivityManager
import android.content.Context
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.telephony.TelephonyManager
import android.text.format.Formatter
import android.util.Log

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
     * Shared mutable state: every successful getCpuTime call overwrites idletime, and
     * getCpuUsageExcludingIdle reads it.
     */
    val defaultStatus = Status()

    fun getSimOperatorName(context: Context): String {
        val systemService = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return systemService.simOperatorName
    }

    fun resolveHostAddress(url: String): String {
        var retval: String = ""

        try {
            val u = URL(url)
            Log.d("host",u.host)
            // InetAddress.getByName may do a DNS lookup and block the calling thread; a malformed
            // URL or an unknown host lands in the catch and leaves the empty string.
            val inetAddress: InetAddress? = InetAddress.getByName(u.host)
            if (inetAddress != null) {
                retval = inetAddress.hostAddress
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return retval
    }

    /**
     * Ratio of this process's CPU ticks to all CPU ticks between the two reads, truncated to a
     * whole percent. Example: the total grows by 200 and the process by 10, so 10 / 200 * 100 = 5
     * → "5". A zero total delta returns "0" instead of dividing by zero.
     */
    fun getCpuUsage(): String {
        //获取第一次cpu信息
        val firstCpuInfo_cpu = getCpuTime().toFloat()
        val firstCpuInfo_p_cpu = getProcessCpuTime().toFloat()
        try {
            Thread.sleep(360)
        } catch (e: Exception) {
        }
        //获取第二次cpu信息
        val endCpuInfo_cpu = getCpuTime().toFloat()
        val endCpuInfo_p_cpu = getProcessCpuTime().toFloat()
        val cpuTime: Float = endCpuInfo_cpu - firstCpuInfo_cpu
        return if (cpuTime == 0f)
            "0"
        else
            BigDecimal((endCpuInfo_p_cpu - firstCpuInfo_p_cpu).toDouble() / cpuTime * 100).toInt().toString()
    }

    fun getCpuUsageExcludingIdle(): String {
        //获取第一次cpu信息
        val firstCpuInfo_cpu = getCpuTime().toFloat()
        // Busy ticks are the total minus idle; this holds only because getCpuTime has just updated
        // defaultStatus.idletime from the same /proc/stat line.
        val firstCpuInfo_p_cpu = firstCpuInfo_cpu-defaultStatus.idletime
        try {
            Thread.sleep(360)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        //获取第二次cpu信息
        val endCpuInfo_cpu = getCpuTime().toFloat()
        val endCpuInfo_p_cpu = endCpuInfo_cpu-defaultStatus.idletime
        val cpuTime = endCpuInfo_cpu - firstCpuInfo_cpu
        // Example: the first read gives total 1000 and idle 600 (busy 400), the second total 1100
        // and idle 650 (busy 450), so (450 − 400) / 100 * 100 = 50 → "50".
        return if (cpuTime == 0f)
            "0"
        else
            BigDecimal((endCpuInfo_p_cpu - firstCpuInfo_p_cpu).toDouble() / cpuTime * 100).toInt().toString()
    }
    /**
     * 获取系统总CPU使用时间
     *
     * @return 系统CPU总的使用时间
     */
    fun getCpuTime(): String {
        var cpuInfos:Array<String>? = null
        try {
            val reader =
                BufferedReader(InputStreamReader(FileInputStream("/proc/stat")), 1000);
            val load:String = reader.readLine()
            reader.close()
            // The aggregate line starts with "cpu" and two spaces, so a single-space split leaves
            // an empty token at index 1 and the counters begin at index 2.
            cpuInfos = load.split(" ").toTypedArray()
        } catch (ex: IOException) {
        }
        if (cpuInfos != null && cpuInfos.isNotEmpty() && cpuInfos.size > 2) {
            // Indexes 2–8 are user, nice, system, idle, iowait, irq and softirq; the sum includes
            // idle, so it counts all elapsed ticks, not only busy ones.
            val cpuTime:Long = (cpuInfos[2].toLong() + cpuInfos[3].toLong() + cpuInfos[4].toLong()
                    + cpuInfos[6].toLong() + cpuInfos[5].toLong() + cpuInfos[7].toLong()
                    + cpuInfos[8].toLong())
            defaultStatus.idletime = cpuInfos[5].toLong()
            Log.d("LiveMonitor", "cpuTime:${cpuTime}")
            return cpuTime.toString()
        } else {
            return "0"
        }
    }

    /**
     * 获取当前进程占用CPU时间总和 (utime + stime + cutime + cstime)
     */
    fun getProcessCpuTime(): Long {
        var cpuInfos:Array<String>? = null
        try {
            val pid: Int = android.os.Process.myPid()

            val reader = BufferedReader(InputStreamReader(FileInputStream("/proc/${pid}/stat")), 1000)
            val load = reader.readLine()
            reader.close()

            cpuInfos = load.split(" ").toTypedArray()
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        // Counting from 0 with the pid at index 0, indexes 13–16 are utime, stime, cutime and
        // cstime in clock ticks, the same unit as the /proc/stat total.
        return if (cpuInfos != null && cpuInfos.isNotEmpty() && cpuInfos.size > 2) {
            (cpuInfos[13].toLong() + cpuInfos[14].toLong() + cpuInfos[15].toLong()
                    + cpuInfos[16].toLong())
        } else 0
    }

    fun getAppName(context: Context) : String {
        // Fallback label, returned when the package lookup or the resource read throws.
        var ret = "示例应用"
        try {
            val labelRes = context!!.packageManager.getPackageInfo(context!!.packageName, 0).applicationInfo.labelRes
            ret = context!!.resources.getString(labelRes)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ret
    }

    fun getTotalMemory(context: Context?): String {
        val path = "/proc/meminfo"
        var totalMemorySize: Long = 0
        try {
            val fileReader = FileReader(path)
            val localBufferedReader = BufferedReader(fileReader, 8192)
            //内存信息在第一行
            val firstLine = localBufferedReader.readLine()
            // The first line looks like "MemTotal:  N kB", so index 1 of the whitespace split is
            // the size in kB, which is then multiplied by 1024. Example: 3,906,250 kB →
            // 4,000,000,000 bytes.
            val content = firstLine.split("\\s+".toRegex()).toTypedArray()
            for (str in content) {
                Log.i(firstLine, str + "\t")
            }
            //单位转换为bytes
            totalMemorySize = Integer.parseInt(content[1]).toLong()*1024
            localBufferedReader.close()

        } catch (e: IOException) {
        }

        // formatFileSize turns the byte count into a readable size; after a read error the count
        // stays 0.
        return Formatter.formatFileSize(context, totalMemorySize)
    }

    /**
     * 读取当前进程的VmRSS，读取失败返回"0"
     */
    fun getVmRss(): String {
        var rss: String? = null
        try {
            val pid: Int = android.os.Process.myPid()
            val reader = BufferedReader(InputStreamReader(FileInputStream("/proc/${pid}/status")), 1000)
            var line: String? = reader.readLine()
            while (line != null) {
                // "VmRSS:\t  12345 kB" becomes "VmRSS:12345kB" and splits into ["VmRSS", "12345",
                // "B"]. The result is in kB.
                val memInfo = line.replace(" ", "").replace("\t", "").split("[: k K]".toRegex()).toTypedArray()
                // The scan stops at the first VmRSS line; if none is found the method returns "0".
                if (memInfo[0] == "VmRSS") {
                    rss = memInfo[1]
                    break
                }
                line = reader.readLine()
            }
            reader.close()
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return rss ?: "0"
    }

    fun getMemoryUsage(context: Context): String {
        //获取系统总内存大小
        val systemService: ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val outInfo: ActivityManager.MemoryInfo = ActivityManager.MemoryInfo()
        systemService.getMemoryInfo(outInfo)
        val totalMem = outInfo.totalMem
        var usage: Long = 0
        // getMemoryStat exists only from API 23, so on older devices usage stays 0 and the result
        // is "0".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                var activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                var memoryInfo = activityManager.getProcessMemoryInfo(intArrayOf(android.os.Process.myPid()))
                if (memoryInfo == null || memoryInfo.size <= 0) {
                    return BigDecimal(0.0 / totalMem * 100).toInt().toString()
                }
                var mi = memoryInfo[0]
                // Each summary stat is a kB string; parseLongOrDefault turns missing or unparsable
                // ones into 0, so one bad entry doesn't drop the others.
                var javaHeap = mi.getMemoryStat("summary.java-heap")
                var nativeHeap = mi.getMemoryStat("summary.native-heap")
                var graphics = mi.getMemoryStat("summary.graphics")
                var stack = mi.getMemoryStat("summary.stack")
                var code = mi.getMemoryStat("summary.code")
                var system = mi.getMemoryStat("summary.system")
                var javaHeapKb = parseLongOrDefault(javaHeap, 0x0)
                var nativeHeapKb = parseLongOrDefault(nativeHeap, 0x0)
                var graphicsKb = parseLongOrDefault(graphics, 0x0)
                var stackKb = parseLongOrDefault(stack, 0x0)
                var codeKb = parseLongOrDefault(code, 0x0)
                var systemKb = parseLongOrDefault(system, 0x0)
                var total = javaHeapKb + nativeHeapKb + graphicsKb + stackKb + codeKb + systemKb
                if (total >= 0) {
                    usage =  total * 1024
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Example: a sum of 300,000 kB is 307,200,000 bytes, and against a totalMem of
        // 4,000,000,000 bytes that is 7.68, which toInt truncates to "7".
        return BigDecimal(usage / totalMem.toDouble() * 100).toInt().toString()
    }
    /**
     * Returns defaultValue for null, blank or non-numeric input. Trimming only detects blank text: the parse
     * uses the untrimmed string, so padded digits also give defaultValue.
     */
    private fun parseLongOrDefault(`object`: Any?, defaultValue: Long): Long {
        if (`object` == null) {
            return defaultValue
        }
        val value = `object`.toString()
        var valueLong = defaultValue
        var end = value.length - 1
        var start = 0

        // Trims by index: while startFlag is false, start moves past leading characters up to ' ';
        // after that, end moves back over trailing ones.
        var startFlag = false
        while (start <= end) {
            val ch = value[if (startFlag == false) start else end]
            val startBlack = ch <= ' '
            if (startFlag == false) {
                if (startBlack) {
                    start++
                } else {
                    startFlag = true
                }
            } else {
                if (startBlack) {
                    end--
                } else {
                    break
                }
            }
        }
        if ("" != value.subSequence(startIndex = start, endIndex = end + 1).toString()) try {
            valueLong = `object`.toString().toLong()
        } catch (e: Exception) {
            try {
                valueLong = `object`.toString().toLong()
            } catch (e: Exception) {
                try {
                    valueLong = `object`.toString().toLong()
                } catch (e2: Exception) {
                }
            }
        }
        return valueLong
    }

    fun getSystemMemoryUsage(context: Context): String {
        val manager: ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val minfo: ActivityManager.MemoryInfo = ActivityManager.MemoryInfo()
        manager.getMemoryInfo(minfo)
        val availMem = minfo.availMem
        val totalMem = minfo.totalMem
        // Share of RAM not reported as available, as a truncated percent. Example: 8,000,000,000
        // bytes total with 2,000,000,000 available gives 75 → "75".
        return BigDecimal(((totalMem - availMem) / totalMem.toDouble()) * 100).toInt().toString()
    }


    private fun getMaxHeapSize(): Int {
        // Integer division converts bytes to MiB and drops the remainder, so 268,435,455 bytes →
        // 255.
        val maxHeapSizeMb = (Runtime.getRuntime().maxMemory() / 1024L / 1024L).toInt()
        return maxHeapSizeMb
    }

    fun getProcessPssMb(pid: Int, context: Context) : Int {
        // totalPss is in kB, so dividing by 1024 gives whole MB rounded down; only the first
        // entry, the one for pid, is read.
        return ((context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getProcessMemoryInfo(
            intArrayOf(pid)
        )[0].totalPss / 1024)
    }

    fun isPowerSaveMode(context : Context): Boolean {
        // Stays false below API 21 or when no PowerManager is returned.
        var powerMode = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager?
            if (powerManager != null) {
                powerMode = powerManager.isPowerSaveMode
            }
        }
        return powerMode
    }

    /**
     * 获取电池电量
     */
    fun getBatteryCapacity(context : Context): String {
        var cap = ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val batteryManager = context?.getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
            val battery = batteryManager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            // Below API 21 the result is the empty string; a null BatteryManager leaves battery
            // null, and its toString yields the text "null".
            cap = battery.toString()
        }
        return cap
    }

    /**
     * 充电状态下返回2，否则返回1
     */
    fun getChargingState(context: Context): String? {
        // Returns "" below API 26, and null when no BatteryManager is returned.
        var state: String? = ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val batteryManager = context?.getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
            //充电状态
            state = batteryManager?.let {
                if (it.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS) == BatteryManager.BATTERY_STATUS_CHARGING)
                    "2"
                else "1"
            }
        }
        return state
    }
}
