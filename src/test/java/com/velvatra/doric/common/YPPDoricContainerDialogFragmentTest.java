/*
 * The first case caches a script for room_gift at version 2 and has the backend stub offer that
 * version. It then asks the router plugin of a page context on a host activity to open the dialog
 * scheme, finds the dialog by tag, and checks its panel's context and that the dialog shows. The
 * second case shows the dialog fragment directly with a custom loader for its source and obtains a
 * probe plugin from its panel. It checks that finishing and destroying the host calls the probe's
 * onTearDown.
 */
package com.velvatra.doric.common;

import com.ixrovio.helper.container.init.TestApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JSString;
import com.ixrovio.backendstub.BackendStub;
import com.ixrovio.helper.container.init.DoricInit;
import com.ixrovio.helper.container.init.YppRouterInit;
import com.velvatra.android.doricdownload.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import pub.doric.DoricContext;
import pub.doric.DoricPanel;
import pub.doric.DoricRegistry;
import pub.doric.async.AsyncResult;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.loader.DoricJSLoaderManager;
import pub.doric.loader.IDoricJSLoader;
import pub.doric.plugin.DoricJavaPlugin;

/** The dialog container that a Doric script opens through its router shows the cached script of its bundle in a dialog. */
@RunWith(RobolectricTestRunner.class)
public class YPPDoricContainerDialogFragmentTest {

    @Test
    public void dialogRouteShowsTheScriptOfItsBundle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new YppRouterInit().init(app);
        BackendStub.start();
        String script = "Entry(class GiftPage {})";
        File version = new File(FileUtils.getDoricCachePath(app), "room_gift/2");
        version.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(version)) {
            writer.write(script);
        }
        Map<String, String> offered = new HashMap<>();
        offered.put("componentKey", "room_gift");
        offered.put("version", "2");
        BackendStub.getState().getDoricComponents().put("room_gift", offered);
        // The bundle loader goes to the loader manager before any page is built, and DoricInit
        // runs after the host activity exists.
        DoricJSLoaderManager.a().a(new YPPDoricBundleLoader());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new DoricInit().init(app);

        // A page's script opens the dialog through its router plugin.
        DoricContext page = new DoricContext(activity, "", "RoomPage", null);
        JSObject request = new JSObject();
        // The scheme names the bundle as a query parameter, room_gift, the key offered above.
        request.put("scheme", new JSString("xyzlivehelper://router/doric/container/dialog?bundle=room_gift"));
        JSObject config = new JSObject();
        config.put("extra", new JSString("{}"));
        request.put("config", config);
        // Settling with success covers only the call; idling next runs the queued fragment
        // transaction that shows the dialog.
        assertTrue(page.getSettled(page.callNative("router", "openAsDialog", request)).success);
        shadowOf(Looper.getMainLooper()).idle();
        // The tag doric_dialog0 is expected for this dialog; with any other tag the lookup gives
        // null and the next line throws.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("doric_dialog0");
        DoricPanel panel = dialog.requireView().findViewById(R.id.doric_panel);
        TestApp.INSTANCE.waitUntil(() -> panel.getDoricContext() != null);

        DoricContext context = panel.getDoricContext();
        assertEquals(script, context.c());
        assertEquals("gift", context.b());
        assertEquals(true, dialog.getDialog().isShowing());
    }

    @DoricPlugin(name = "dialogFinishProbe")
    public static class Probe extends DoricJavaPlugin {
        /**
         * Package-private and false until this probe's onTearDown runs; the test reads it
         * directly.
         */
        boolean tornDown;

        public Probe(DoricContext context) {
            super(context);
        }

        @Override
        public void onTearDown() {
            tornDown = true;
        }
    }

    /** The host activity finishing while the dialog shows tears down the dialog's panel with it. */
    @Test
    public void finishingHostTearsDownThePanel() {
        new YppRouterInit().init(RuntimeEnvironment.getApplication());
        DoricRegistry.getInstance().a(Probe.class);
        // This loader's a answers true only for the one source this test sets, and its b then
        // returns a result holding a fixed script, so neither the cache nor the backend is
        // involved.
        DoricJSLoaderManager.a().a(new IDoricJSLoader() {
            @Override
            public boolean a(String source) {
                return "test://finishing_dialog".equals(source);
            }

            @Override
            public AsyncResult<String> b(String source) {
                return new AsyncResult<>("Entry(class FinishingPage {})");
            }
        });
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The fragment is built and shown directly with a source argument rather than through the
        // router, so its source is the one the loader above accepts.
        YPPDoricContainerDialogFragment dialog = new YPPDoricContainerDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("source", "test://finishing_dialog");
        dialog.setArguments(arguments);
        dialog.show(controller.get().getSupportFragmentManager(), "finishing");
        shadowOf(Looper.getMainLooper()).idle();
        DoricPanel panel = dialog.requireView().findViewById(R.id.doric_panel);
        // obtainPlugin looks the probe up by its annotation name, and the result is cast back so
        // tornDown can be read.
        Probe probe = (Probe) panel.getDoricContext().obtainPlugin("dialogFinishProbe");

        // The host is finished and driven through pause, stop and destroy; the probe must be torn
        // down by the end of destroy.
        controller.get().finish();
        controller.pause().stop().destroy();
        assertTrue(probe.tornDown);
    }
}
