/*
 * Initialises Doric and passes the downloader plugin to the registry. It then calls
 * downloader.download from a context, with one item that has only a url, and checks the settled
 * promise. The first settled value must be a JSONArray of length 0.
 */
package com.velvatra.doric.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.github.pengfeizhou.jscore.JSArray;
import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JSString;
import com.github.pengfeizhou.jscore.JSValue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pub.doric.Doric;
import pub.doric.DoricContext;
import pub.doric.DoricRegistry;

/** A script's downloader.download call with no item to fetch still answers its promise. */
@RunWith(RobolectricTestRunner.class)
public class DoricDownloaderPluginTest {

    @Test
    public void downloadWithNoValidItemResolvesWithAnEmptyList() {
        Application app = RuntimeEnvironment.getApplication();
        Doric.init(app);
        DoricRegistry.getInstance().a(DoricDownloaderPlugin.class);
        DoricContext context = new DoricContext(app, "", "DownloadPage", null);
        JSObject item = new JSObject();
        item.put("url", new JSString("https://example.com/a.svga"));
        JSObject argument = new JSObject();
        // infos is an array of one item, and nothing beyond the url is set on it.
        argument.put("infos", new JSArray(new JSValue[]{item}));

        String callbackId = context.callNative("downloader", "download", argument);

        // Null here means the promise never settled; success being false means it was rejected.
        DoricContext.Settled settled = context.getSettled(callbackId);
        assertNotNull(settled);
        assertTrue(settled.success);
        assertEquals(0, ((JSONArray) settled.values[0].getValue()).length());
    }
}
