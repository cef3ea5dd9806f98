/*
 * Sets up routing and the backend stub, then writes version 3 of the room_game bundle into the
 * Doric cache directory. The stub offers version 5, with the md5 of its body and a URL on a
 * one-shot loopback HTTP server. downloadWithCache, with the cache allowed, must call back with
 * the cached text v3. Meanwhile the test idles the main looper until the cached version path
 * reports 5 or about five seconds pass. The file at that path must then hold v5.
 */
package com.velvatra.android.doricdownload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixrovio.backendstub.BackendStub;
import com.ixrovio.helper.container.init.YppRouterInit;
import com.velvatra.android.doricdownload.repository.VersionPath;
import com.velvatra.android.doricdownload.utils.DoricCaheHelper;
import com.velvatra.android.doricdownload.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * With the cache allowed, the cached bundle is handed over at once, and a newer version the
 * server offers is fetched behind it and replaces the cached one for the next load. The bundle
 * file comes from a loopback socket.
 */
@RunWith(RobolectricTestRunner.class)
public class DoricDownloaderTest {

    @Test
    public void cachedBundleIsServedAndTheNewerVersionReplacesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new YppRouterInit().init(app);
        BackendStub.start();
        // The file sits at room_game/3 under the cache path; the callback later serving v3 shows
        // it is read as the cached version.
        File cached = new File(FileUtils.getDoricCachePath(app), "room_game/3");
        cached.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(cached)) {
            writer.write("v3");
        }
        // Port 0 picks a free port, and binding to loopback keeps the server on this machine.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Reads request headers up to the blank line that ends them before replying. If
                // the stream closes first, readLine returns null and the resulting exception falls
                // into the empty catch.
                while (!reader.readLine().isEmpty()) {
                }
                // Content-Length 2 matches the two-byte body v5, and Connection: close ends the
                // exchange after this one response.
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nv5".getBytes("UTF-8"));
            } catch (Exception ignored) {
            }
        }).start();
        Map<String, String> offered = new HashMap<>();
        offered.put("componentKey", "room_game");
        offered.put("version", "5");
        // The md5 is computed over the same two bytes the server sends.
        offered.put("md5", FileUtils.getStringMd5("v5"));
        offered.put("url", "http://127.0.0.1:" + server.getLocalPort() + "/room_game.js");
        BackendStub.getState().getDoricComponents().put("room_game", offered);
        String[] served = new String[1];

        DoricDownloader.getInstance(app).downloadWithCache("room_game", true, new DoricDownloader.DoricDownloaderCallBack() {
            @Override
            public void onSuccess(String script) {
                served[0] = script;
            }

            @Override
            public void onError(Exception e) {
                served[0] = "error: " + e.getMessage();
            }
        });
        VersionPath kept = DoricCaheHelper.getCachedVersionPath("room_game");
        // Polls at most 250 times with a 20 ms sleep each, about 5 seconds in all. Idling the main
        // looper lets callbacks posted to it run under Robolectric.
        for (int i = 0; i < 250 && !"5".equals(kept.version); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            kept = DoricCaheHelper.getCachedVersionPath("room_game");
        }
        // Closed whether or not the download arrived, so the listening socket does not outlive the
        // test.
        server.close();

        assertEquals("v3", served[0]);
        assertEquals("5", kept.version);
        assertEquals("v5", FileUtils.readFile(kept.path));
    }
}
