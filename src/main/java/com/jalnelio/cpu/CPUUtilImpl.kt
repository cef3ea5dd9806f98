/*
 * Estimates CPU usage from either the output of the top command or counters sampled from /proc.
 * The two /proc readers share state held in this singleton. getTotalCpuUsage records the
 * system-wide tick delta between its calls, and getProcessCpuUsage divides this process's tick
 * delta by that stored value. Call getTotalCpuUsage before getProcessCpuUsage at each sample. The
 * first call of each /proc method only sets a baseline and returns 0.
 */
package com.jalnelio.cpu

import android.text.TextUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.math.BigDecimal

object CPUUtilImpl {

    /**
     * Wall-clock time of the last process sample, used to expire a stale process baseline.
     */
    private var lastSampleTime = 0L
    private var lastProcessTime = 0.0
    private var prevTotalTime = 0.0
    private var prevIdleTime = 0.0
    /**
     * System-wide tick delta from the latest getTotalCpuUsage, read as the denominator by
     * getProcessCpuUsage.
     */
    private var lastTotalDelta = 0.0
    private var isFirstSample = true

    /**
     * Reads the CPU column of this process from `top -n 1`, divided by the number of cores.
     */
    fun getTopCpuUsage(): Float {
        var process: Process? = null
        try {
            // Runs a single top iteration; the process is destroyed in finally whatever the
            // outcome.
            process = Runtime.getRuntime().exec("top -n 1")
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            var line = ""
            var cpuIndex = -1
            var temp = reader.readLine()
            while (true) {
                if (temp != null) {
                    line = temp
                }
                // A null raw line ends the scan. Blank and whitespace-only lines are skipped
                // below after trimming.
                if (temp == null) {
                    break
                }

                line = line.trim()

                if (TextUtils.isEmpty(line)) {
                    temp = reader.readLine()
                    continue
                }

                // The header row fixes cpuIndex to the last column whose title contains CPU, such
                // as %CPU.
                if (line.contains("CPU")) {
                    val titles = line.split("\\s+".toRegex()).toTypedArray()
                    for (i in titles.indices) {
                        if (titles[i].contains("CPU")) {
                            cpuIndex = i
                        }
                    }
                    temp = reader.readLine()
                    continue
                }

                val myPid = android.os.Process.myPid()
                val topInfo = line.split("\\s+".toRegex()).toTypedArray()
                // Matches a row only when its first column is this process's pid and a header row
                // was seen earlier.
                if (topInfo[0] == myPid.toString() && cpuIndex != -1) {
                    if (topInfo.count() <= cpuIndex) {
                        temp = reader.readLine()
                        continue
                    }
                    var cpuTemp = topInfo[cpuIndex]
                    if (cpuTemp.endsWith("%")) {
                        cpuTemp = cpuTemp.substring(0, cpuTemp.indexOf("%"))
                    }
                    // For example, "40%" on 8 cores yields 5.0.
                    val usage = java.lang.Float.parseFloat(cpuTemp) / Runtime.getRuntime().availableProcessors()
                    reader.close()
                    return usage
                }

                temp = reader.readLine()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            process?.destroy()
        }
        // Reached when no matching row is found or any exception occurs.
        return 0.0f
    }

    /**
     * Process CPU usage since the previous call, relative to the total delta
     * recorded by the last [getTotalCpuUsage] call.
     */
    fun getProcessCpuUsage(): Float {
        try {
            val pid = android.os.Process.myPid()
            // Reads this process's own stat line from procfs.
            val cpuInfoFile = File("/proc/$pid/stat")
            if (!cpuInfoFile.exists() || !cpuInfoFile.canRead()) {
                return 0.0f
            }

            val br = BufferedReader(InputStreamReader(FileInputStream(cpuInfoFile)), 1024)
            val cpuInfoline = br.readLine()
            br.close()

            val info = cpuInfoline.split(" ").toTypedArray()

            // Fields 13 to 16 are utime, stime, cutime and cstime in clock ticks.
            var cpu = 0.0
            cpu += java.lang.Double.parseDouble(info[13])
            cpu += java.lang.Double.parseDouble(info[14])
            cpu += java.lang.Double.parseDouble(info[15])
            cpu += java.lang.Double.parseDouble(info[16])

            // Re-baselines when over a minute has passed since the last sample or no total delta
            // exists yet, returning 0 for this call.
            if (System.currentTimeMillis() - lastSampleTime > 60 * 1000 || lastTotalDelta == 0.0) {
                lastSampleTime = System.currentTimeMillis()
                lastProcessTime = cpu
                return 0.0f
            }

            lastSampleTime = System.currentTimeMillis()
            val processDelta = cpu - lastProcessTime
            // For example, a process delta of 30 ticks over a total delta of 600 gives 5.0.
            val cpuUsage = divide(processDelta * 100, lastTotalDelta, 2)
            lastProcessTime = cpu

            return cpuUsage.toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
            return 0.0f
        }

    }

    fun getTotalCpuUsage(): Float {
        try {
            val cpuInfoFile = File("/proc/stat")
            if (!cpuInfoFile.exists() || !cpuInfoFile.canRead()) {
                return 0.0f
            }

            val br = BufferedReader(InputStreamReader(FileInputStream(cpuInfoFile)), 1024)
            val cpuInfoline = br.readLine()
            br.close()

            // The aggregate line starts with "cpu" followed by two spaces, so the single-space
            // split leaves index 1 empty and the counters start at index 2.
            val info = cpuInfoline.split(" ").toTypedArray()

            val user = java.lang.Double.parseDouble(info[2])
            val nice = java.lang.Double.parseDouble(info[3])
            val system = java.lang.Double.parseDouble(info[4])
            val idle = java.lang.Double.parseDouble(info[5])
            val ioWait = java.lang.Double.parseDouble(info[6])
            val irq = java.lang.Double.parseDouble(info[7])
            val softIrq = java.lang.Double.parseDouble(info[8])

            // Busy time is every counter read except idle.
            val cpuInfo = user + nice + system + ioWait + irq + softIrq
            val totalCpuTime = cpuInfo + idle
            if (isFirstSample) {
                isFirstSample = false
                prevTotalTime = cpuInfo
                prevIdleTime = idle
                return 0.0f
            }

            var cpuUsage = 0.0
            // The current busy plus idle total, minus the previous busy plus idle total.
            val totalDelta = totalCpuTime - (prevIdleTime + prevTotalTime)
            if (0.0 != totalDelta) {
                // For example, 150 busy ticks out of 600 gives 25.0, and adding 5 gives 30.0,
                // which is then clamped to the range 0 to 100.
                cpuUsage = divide(100 * (cpuInfo - prevTotalTime), totalDelta, 2)
                cpuUsage += 5
                if (cpuUsage < 0) {
                    cpuUsage = 0.0
                } else if (cpuUsage > 100) {
                    cpuUsage = 100.0
                }
            }

            // A zero delta still overwrites the stored value, so the next getProcessCpuUsage will
            // re-baseline.
            lastTotalDelta = totalDelta
            prevTotalTime = cpuInfo
            prevIdleTime = idle

            return cpuUsage.toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
            return 0.0f
        }

    }

    /**
     * Divides by way of string-built BigDecimals and truncates to the given scale, so 2/3 at scale
     * 2 gives 0.66. A zero divisor throws and yields 0.0.
     */
    private fun divide(v1: Double, v2: Double, scale: Int): Double {
        val dividend = BigDecimal(v1.toString())
        val divisor = BigDecimal(v2.toString())
        return try {
            dividend.divide(divisor, scale, BigDecimal.ROUND_DOWN).toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
            0.0
        }
    }
}
