package com.velvatra.android.doricdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * D5: a component the server offers in a newer version is downloaded, kept in the cache only when its
 * MD5 matches, and handed to the caller; a file with another MD5 is refused and not kept.
 * The bundle files come from a loopback socket.
 */
@RunWith(RobolectricTestRunner.class)
public class DoricDownloaderTest {

    private final String[] outcome = new String[1];

    private String fetch(String key) throws InterruptedException {
        outcome[0] = null;
        DoricDownloader.getInstance(RuntimeEnvironment.getApplication()).downloadWithCache(key, false,
                new DoricDownloader.DoricDownloaderCallBack() {
                    @Override
                    public void onSuccess(String script) {
                        outcome[0] = script;
                    }

                    @Override
                    public void onError(Exception e) {
                        outcome[0] = "error: " + e.getMessage();
                    }
                });
        for (int i = 0; i < 250 && outcome[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return outcome[0];
    }

    private static void offer(String key, String md5, String url) {
        Map<String, String> component = new HashMap<>();
        component.put("componentKey", key);
        component.put("version", "5");
        component.put("md5", md5);
        component.put("url", url);
        BackendStub.getState().getDoricComponents().put(key, component);
    }

    @Test
    public void newerVersionIsKeptOnlyWhenItsMd5Matches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new YppRouterInit().init2(app);
        BackendStub.start();
        String script = "Entry(class GamePage {})";
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    while (!reader.readLine().isEmpty()) {
                    }
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + script.length()
                            + "\r\nConnection: close\r\n\r\n" + script).getBytes("UTF-8"));
                } catch (Exception e) {
                    break;
                }
            }
        }).start();
        String url = "http://127.0.0.1:" + server.getLocalPort() + "/bundle.js";
        offer("room_game", FileUtils.getStringMd5(script), url);
        offer("room_broken", FileUtils.getStringMd5("another script"), url);

        assertEquals(script, fetch("room_game"));
        assertEquals("error: read file error", fetch("room_broken"));
        server.close();

        VersionPath kept = DoricCaheHelper.getCachedVersionPath("room_game");
        assertEquals("5", kept.version);
        assertTrue(kept.isCacheData);
        assertEquals("", DoricCaheHelper.getCachedVersionPath("room_broken").version);
    }
}
