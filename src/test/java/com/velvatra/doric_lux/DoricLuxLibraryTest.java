package com.velvatra.doric_lux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.core.app.ApplicationProvider;

import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JSString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pub.doric.Doric;
import pub.doric.DoricContext;

@RunWith(RobolectricTestRunner.class)
public class DoricLuxLibraryTest {

    @Test
    public void toastPluginRegisteredByTheLibraryShowsTheScriptsMessage() {
        Application app = ApplicationProvider.getApplicationContext();
        Doric.init(app);
        Doric.registerLibrary(new DoricLuxLibrary());
        DoricContext context = new DoricContext(app, "", "LuxPage", null);
        JSObject argument = new JSObject();
        argument.put("message", new JSString("saved"));

        context.callNative("luxToast", "show", argument);

        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        TextView message = toast.getView().findViewById(com.velvatra.lux.R.id.tv_msg);
        assertEquals("saved", message.getText().toString());
    }
}
