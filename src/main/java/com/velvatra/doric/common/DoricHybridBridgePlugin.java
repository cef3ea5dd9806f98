/*
 * Builds, on the UI thread, an H5 plugin manager holding a fixed set of H5 container plugins, plus
 * an H5BridgeContext whose sendToWeb output goes to a Doric promise instead of a web page. Script
 * code first calls prepare with a callbackId, which stores that promise. Each later invokeH5Bridge
 * call parses a string into an H5Event and hands it to the bridge context on the UI thread.
 * Anything the bridge context then passes to sendToWeb with a non-empty callbackId is forwarded as
 * a JSON string to the stored promise, and output produced before prepare has run is dropped.
 */
package com.velvatra.doric.common;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JSValue;
import com.github.pengfeizhou.jscore.JavaValue;
import com.velvatra.android.h5container.core.H5Context;
import com.velvatra.android.h5container.core.H5Event;
import com.velvatra.android.h5container.core.H5PluginManager;
import com.velvatra.android.h5container.page.H5ViewPage;
import com.velvatra.android.h5container.plugin.ActionSheetPlugin;
import com.velvatra.android.h5container.plugin.AddressPickerPlugin;
import com.velvatra.android.h5container.plugin.ConfirmDialogPlugin;
import com.velvatra.android.h5container.plugin.DatePickerPlugin;
import com.velvatra.android.h5container.plugin.DownloadPlugin;
import com.velvatra.android.h5container.plugin.FileChoosePlugin;
import com.velvatra.android.h5container.plugin.ImageSaveToAlbumPlugin;
import com.velvatra.android.h5container.plugin.PageLoadPlugin;
import com.velvatra.android.h5container.plugin.PageStatusPlugin;
import com.velvatra.android.h5container.plugin.UrlInterceptPlugin;
import com.velvatra.android.h5container.plugin.account.AccountPlugin;
import com.velvatra.android.h5container.plugin.app.AppPlugin;
import com.velvatra.android.h5container.plugin.audio.AudioPlugin;
import com.velvatra.android.h5container.plugin.device.DevicePlugin;
import com.velvatra.android.h5container.plugin.image.ImagePlugin;
import com.velvatra.android.h5container.plugin.log.LogPlugin;
import com.velvatra.android.h5container.plugin.natively.NativePlugin;
import com.velvatra.android.h5container.plugin.network.NetworkPlugin;
import com.velvatra.android.h5container.plugin.page.PagePlugin;
import com.velvatra.android.h5container.plugin.pay.PayPlugin;
import com.velvatra.android.h5container.plugin.share.SharePlugin;
import com.velvatra.android.h5container.plugin.ui.UiPlugin;
import com.velvatra.android.h5container.pluginext.AppUtilPlugin;
import com.velvatra.android.h5container.pluginext.DisplayModePlugin;
import com.velvatra.android.h5container.pluginext.NavBarPlugin;
import com.velvatra.android.h5container.pluginext.PageActionPlugin;
import com.velvatra.android.h5container.web.H5BridgeContext;
import com.velvatra.android.h5container.widget.H5TitleBar;
import com.velvatra.android.h5container.widget.H5WebView;

import java.util.concurrent.Callable;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricMethod;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.extension.bridge.DoricPromise;
import pub.doric.plugin.DoricJavaPlugin;
import pub.doric.utils.ThreadMode;

@DoricPlugin(name = "hybridBridge")
public class DoricHybridBridgePlugin extends DoricJavaPlugin {

    /**
     * Set by prepare and replaced on each later call, so only the latest callbackId gets bridge
     * output; while it is null, sendToWeb discards everything.
     */
    private DoricPromise callbackToWebPromise;
    /**
     * Assigned inside the setup callable rather than directly in the constructor, so it stays null
     * until that callable has run.
     */
    private H5BridgeContext h5BridgeContext;
    /**
     * Built from the host activity, which must be a FragmentActivity for the cast in the setup
     * callable to succeed.
     */
    private H5Context h5Context;

    /**
     * The plugin manager, title bar and web view are all created inside a callable handed over
     * with ThreadMode.UI, not on the thread that constructs this plugin.
     */
    public DoricHybridBridgePlugin(DoricContext doricContext) {
        super(doricContext);
        AppMethodBeat.i(18529);
        getDoricContext().d().a(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                AppMethodBeat.i(18528);
                Activity activity = YPPDoricUtility.getActivity(getDoricContext().f());
                h5Context = new H5Context((FragmentActivity) activity, new H5ViewPage());
                H5PluginManager h5PluginManager = new H5PluginManager(h5Context);
                // This one web view instance is shared by PageStatusPlugin and PagePlugin.
                H5WebView h5WebView = new H5WebView(getDoricContext().f());

                // Each registration pairs a plugin class with an extra argument: 23 of the 26
                // plugins get null, PageLoadPlugin gets a new H5TitleBar, and PageStatusPlugin and
                // PagePlugin get the shared web view.
                h5PluginManager.registerPlugin(UrlInterceptPlugin.class, null);
                h5PluginManager.registerPlugin(PageLoadPlugin.class, new H5TitleBar(getDoricContext().f()));
                h5PluginManager.registerPlugin(PageStatusPlugin.class, h5WebView);
                h5PluginManager.registerPlugin(FileChoosePlugin.class, null);
                h5PluginManager.registerPlugin(DownloadPlugin.class, null);
                h5PluginManager.registerPlugin(NavBarPlugin.class, null);
                h5PluginManager.registerPlugin(PageActionPlugin.class, null);
                h5PluginManager.registerPlugin(DisplayModePlugin.class, null);
                h5PluginManager.registerPlugin(AppUtilPlugin.class, null);
                h5PluginManager.registerPlugin(PagePlugin.class, h5WebView);
                h5PluginManager.registerPlugin(ImagePlugin.class, null);
                h5PluginManager.registerPlugin(ImageSaveToAlbumPlugin.class, null);
                h5PluginManager.registerPlugin(DatePickerPlugin.class, null);
                h5PluginManager.registerPlugin(AddressPickerPlugin.class, null);
                h5PluginManager.registerPlugin(ActionSheetPlugin.class, null);
                h5PluginManager.registerPlugin(ConfirmDialogPlugin.class, null);
                h5PluginManager.registerPlugin(AccountPlugin.class, null);
                h5PluginManager.registerPlugin(AppPlugin.class, null);
                h5PluginManager.registerPlugin(AudioPlugin.class, null);
                h5PluginManager.registerPlugin(DevicePlugin.class, null);
                h5PluginManager.registerPlugin(LogPlugin.class, null);
                h5PluginManager.registerPlugin(NetworkPlugin.class, null);
                h5PluginManager.registerPlugin(SharePlugin.class, null);
                h5PluginManager.registerPlugin(UiPlugin.class, null);
                h5PluginManager.registerPlugin(NativePlugin.class, null);
                h5PluginManager.registerPlugin(PayPlugin.class, null);

                // Only sendToWeb is overridden; everything else, including sendEvent, is inherited
                // from H5BridgeContext.
                h5BridgeContext = new H5BridgeContext(h5Context, h5PluginManager) {

                    @Override
                    public void sendToWeb(String callbackId, String json) {
                    	AppMethodBeat.i(18527);
                        // The callbackId is only checked for emptiness and is not passed on, so
                        // the promise receives the bare json and separate callbacks are not told
                        // apart here. Each early return repeats AppMethodBeat.o(18527) so it still
                        // matches the AppMethodBeat.i at the top.
                        if (TextUtils.isEmpty(callbackId)) {
                            AppMethodBeat.o(18527);
                            return;
                        }
                        if (callbackToWebPromise == null) {
                            AppMethodBeat.o(18527);
                            return;
                        }
                        // The json string is wrapped in a JavaValue as is, without being parsed.
                        callbackToWebPromise.a(new JavaValue(json));
                        AppMethodBeat.o(18527);
                    }
                };
                AppMethodBeat.o(18528);
                return null;
            }
        }, ThreadMode.UI);
        AppMethodBeat.o(18529);
    }

    /**
     * Must run before invokeH5Bridge for replies to be delivered: it builds a new DoricPromise for
     * the callbackId string read from args, replacing any earlier one.
     */
    @DoricMethod
    public void prepare(JSObject args) {
        AppMethodBeat.i(18530);
        JSValue callbackId = args.a("callbackId");
        String cbId = callbackId.u().a();
        callbackToWebPromise = new DoricPromise(getDoricContext(), cbId);
        AppMethodBeat.o(18530);
    }

    @DoricMethod
    public void invokeH5Bridge(String args) {
        AppMethodBeat.i(18531);
        // The string is parsed into an H5Event on the calling thread; only sending it is deferred
        // to the UI thread, which is why the event is held in a final local.
        final H5Event event = H5Event.toH5Event(args);
        // Queued on the UI thread after the setup callable, so h5BridgeContext is assigned by then.
        getDoricContext().d().a(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                h5BridgeContext.sendEvent(event);
                return null;
            }
        }, ThreadMode.UI);
        AppMethodBeat.o(18531);
    }

}
