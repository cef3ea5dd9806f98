/*
 * Groups small helpers for diagnostics and device probing. It can render a stack trace as text,
 * read key-value pairs from /proc/cpuinfo, read total memory from /proc/meminfo, and resolve a
 * host to address strings. The cpuinfo and host probes swallow any exception and return whatever
 * they collected. The memory probe catches only IO failures and otherwise falls back to 1000.
 */
package com.velvatra.mercury.library.misc

import com.bx.soraka.trace.core.AppMethodBeat
import java.io.File
import java.io.IOException
import java.io.PrintWriter
import java.io.RandomAccessFile
import java.io.StringWriter
import java.net.InetAddress
import java.util.Scanner
import kotlin.math.roundToInt

object Misc {
    /**
     * The result is the same text printStackTrace would write to stderr, including any cause
     * chain.
     */
    fun stackTraceToString(throwable: Throwable): String {
        AppMethodBeat.i(29521);
        var stringWriter = StringWriter()
        var printWriter = PrintWriter(stringWriter)
        throwable.printStackTrace(printWriter)
        val stackTrace = stringWriter.toString()
        AppMethodBeat.o(29521);
        return stackTrace
    }

    fun readCpuInfo(): Map<String, String> {
        AppMethodBeat.i(29522);
        val result = HashMap<String, String>()
        try {
            Scanner(File("/proc/cpuinfo")).use { scan ->
            while (scan.hasNextLine()) {
                val line = scan.nextLine()
                // Splitting on colon-space turns "model name\t: ARMv7" into key "model name" and
                // value "ARMv7" after trimming spaces and control characters. Lines without the
                // separator, such as blank ones, are skipped. For "a: b: c" only "b" is kept. A
                // repeated key overwrites the earlier one, so the last occurrence wins.
                val items = line.split(": ").toTypedArray()
                if (items.size > 1) {
                    result[items[0].trim { it <= ' ' }] = items[1].trim { it <= ' ' }
                }
            }
            }
        } catch (ex: Exception) {

        }
        AppMethodBeat.o(29522);
        return result
    }

    // Total memory in MB from the first line of /proc/meminfo; 1000 if it cannot be read
    fun readMemoryMb(): Int {
        AppMethodBeat.i(29523);
        var result = 1000
        try {
            // Only the first line is read, for example "MemTotal:       3882312 kB".
            val load = RandomAccessFile("/proc/meminfo", "r").use { reader -> reader.readLine() }
            // Splitting on " kB" and then on spaces picks the last number before the unit. For
            // example, 3882312 / 1024 ≈ 3791.3, which rounds to 3791.
            val kbs = load.split(" kB").toTypedArray()
            val mbs = kbs[0].split(" ").toTypedArray()
            result = mbs[mbs.size - 1].toInt()
            result = (result.toFloat() / 1024).roundToInt()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        AppMethodBeat.o(29523);
        return result
    }

    fun resolveHostAddresses(host: String): ArrayList<String> {
        AppMethodBeat.i(29524);
        val addresses = ArrayList<String>()
        try {
            // A literal IP resolves to itself. An unknown host throws, so the error is printed and
            // the list comes back empty.
            val inetAddresses = InetAddress.getAllByName(host)
            if (inetAddresses != null) {
                for (address in inetAddresses) {
                    addresses.add(address.hostAddress)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppMethodBeat.o(29524);
        return addresses
    }

}
