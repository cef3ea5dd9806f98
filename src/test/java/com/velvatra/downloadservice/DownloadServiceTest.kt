/*
 * Runs a one-thread HTTP responder on a loopback socket that counts requests and delays each
 * reply. It then enqueues two identical download tasks on the DownloadService singleton. The test
 * thread pumps the main looper until both completion callbacks have added a path or ten seconds
 * pass, then closes the socket. Finally it checks for one request, two equal paths and the saved
 * body.
 */
package com.velvatra.downloadservice

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicInteger

/**
 * A download saves the file and reports its path; a second task for the same file while
 * the first runs waits for it instead of fetching again. The server is a loopback socket.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadServiceTest {

    @Test
    fun twoTasksForOneFileShareASingleFetch() {
        // Port 0 lets the system pick a free port, which the tasks read back through localPort.
        val server = ServerSocket(0, 5, InetAddress.getLoopbackAddress())
        val requests = AtomicInteger()
        Thread {
            while (!server.isClosed) {
                // Once close() is called at the end of the test, accept throws and the loop ends.
                val socket = try { server.accept() } catch (e: Exception) { break }
                socket.use {
                    val reader = it.getInputStream().bufferedReader()
                    // Reads and drops the request head up to the blank line that ends it.
                    while (reader.readLine().isNotEmpty()) { }
                    requests.incrementAndGet()
                    // The 300 ms delay keeps the first fetch in flight while the second task is
                    // enqueued.
                    Thread.sleep(300)
                    it.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 7\r\nConnection: close\r\n\r\npayload".toByteArray())
                }
            }
        }.start()
        val dir = File(RuntimeEnvironment.getApplication().cacheDir, "dl").absolutePath
        val paths = mutableListOf<String>()
        fun task() = object : Task() {
            override fun getUrl() = "http://127.0.0.1:${server.localPort}/gift/a.svga"
            override fun getSaveDir() = dir
            override fun onComplete(path: String) {
                super.onComplete(path)
                paths += path
            }
        }

        DownloadService.getInstance().enqueue(task())
        DownloadService.getInstance().enqueue(task())
        val deadline = System.currentTimeMillis() + 10_000
        while (paths.size < 2 && System.currentTimeMillis() < deadline) {
            // Robolectric's paused main looper runs posted callbacks only when idled, so the loop
            // drives it between short sleeps.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        server.close()

        assertEquals(1, requests.get())
        // Both paths are the save directory plus the URL's last segment, a.svga.
        assertEquals(listOf("$dir/a.svga", "$dir/a.svga"), paths)
        assertEquals("payload", File(paths[0]).readText())
    }
}
