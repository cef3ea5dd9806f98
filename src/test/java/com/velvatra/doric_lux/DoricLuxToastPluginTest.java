/*
 * Boots Doric and Lux on Robolectric's application, passes the toast plugin class to the shared
 * DoricRegistry, and calls the plugin through a DoricContext the way script code would: by plugin
 * name and method name, with a JS object as the argument. Robolectric's toast shadow then returns
 * the last toast shown, and the test reads its text.
 */
package com.velvatra.doric_lux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JSString;
import com.velvatra.lux.Lux;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pub.doric.Doric;
import pub.doric.DoricContext;
import pub.doric.DoricRegistry;

/** A script's luxToast.show call, registered as DoricLuxLibrary registers it, shows the Lux toast. */
@RunWith(RobolectricTestRunner.class)
public class DoricLuxToastPluginTest {

    @Test
    public void showCalledByItsScriptNameShowsTheMessageInTheLuxToast() {
        Application app = RuntimeEnvironment.getApplication();
        // Both Doric and Lux get the application before the plugin class is handed over or called.
        Doric.init(app);
        Lux.setApplication(app);
        DoricRegistry.getInstance().a(DoricLuxToastPlugin.class);
        DoricContext context = new DoricContext(app, "", "LuxPage", null);
        JSObject argument = new JSObject();
        argument.put("message", new JSString("saved"));

        // The plugin is reached by its script name "luxToast", not by its Java class.
        context.callNative("luxToast", "show", argument);

        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        // The text sits in the Lux layout's tv_msg view, so the check reads that view rather than
        // a plain toast message.
        TextView message = toast.getView().findViewById(com.velvatra.lux.R.id.tv_msg);
        assertEquals("saved", message.getText().toString());
    }
}
