/*
 * Writes a script into the Doric cache at room_home/3, has the backend stub offer room_home at
 * version 3, and adds the bundle loader to the loader manager. It then opens the container with a
 * bundle extra of room_home. Once the panel in the first fragment has its context, that context is
 * checked against the written script and the string home.
 */
package com.velvatra.doric.common;

import com.ixrovio.helper.container.init.TestApp;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.ixrovio.backendstub.BackendStub;
import com.ixrovio.helper.container.init.YppRouterInit;
import com.velvatra.android.doricdownload.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import pub.doric.DoricContext;
import pub.doric.DoricPanelFragment;
import pub.doric.loader.DoricJSLoaderManager;

/** A page container opened with a bundle name shows that bundle's script (from the local cache) under its alias. */
@RunWith(RobolectricTestRunner.class)
public class YPPDoricContainerActivityTest {

    @Test
    public void bundlePageLoadsTheCachedScriptOfItsBundle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new YppRouterInit().init(app);
        BackendStub.start();
        String script = "Entry(class HomePage {})";
        // The file name 3 is the same version the stub offers below, and room_home is the same
        // key.
        File version = new File(FileUtils.getDoricCachePath(app), "room_home/3");
        version.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(version)) {
            writer.write(script);
        }
        Map<String, String> offered = new HashMap<>();
        offered.put("componentKey", "room_home");
        offered.put("version", "3");
        BackendStub.getState().getDoricComponents().put("room_home", offered);
        DoricJSLoaderManager.a().a(new YPPDoricBundleLoader());

        YPPDoricContainerActivity activity = Robolectric.buildActivity(YPPDoricContainerActivity.class,
                new Intent(app, YPPDoricContainerActivity.class).putExtra("bundle", "room_home")).setup().get();
        // The panel fragment is expected to be the first fragment; the cast fails the test
        // otherwise.
        DoricPanelFragment fragment = (DoricPanelFragment) activity.getSupportFragmentManager().getFragments().get(0);
        TestApp.INSTANCE.waitUntil(() -> fragment.getDoricPanel().getDoricContext() != null);

        DoricContext context = fragment.getDoricPanel().getDoricContext();
        // The expected values are the exact text written to the cache and the string home.
        assertEquals(script, context.c());
        assertEquals("home", context.b());
    }
}
