/*
 * Opens app pages for Doric scripts by scheme. open rewrites any http or https scheme into the
 * app's webpage route, with the original address as its url query parameter. Depending on config,
 * it then starts an ACTION_VIEW intent or navigates with ARouter. openAsDialog accepts only the
 * dialog container path and gets a DialogFragment from ARouter, built from the scheme's source,
 * bundle and alias query parameters plus the extra string. It shows that fragment on the host
 * FragmentActivity, and the index counter gives each dialog its own fragment tag.
 */
package com.velvatra.doric.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JSValue;
import com.github.pengfeizhou.jscore.JavaValue;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricMethod;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.extension.bridge.DoricPromise;
import pub.doric.plugin.DoricJavaPlugin;

@DoricPlugin(name = "router")
public class DoricRouterPlugin extends DoricJavaPlugin {
    /**
     * Counts dialogs shown by this plugin to make their fragment tags unique: "doric_dialog0",
     * "doric_dialog1", and so on. It is never reset.
     */
    private int index = 0;

    public DoricRouterPlugin(DoricContext context) {
        super(context);
    }

    @DoricMethod
    public void open(JSObject reqeust, final DoricPromise promise) {
        AppMethodBeat.i(18835);
        final String scheme = reqeust.a("scheme").u().a();
        String callerScheme = scheme;
        if (callerScheme.startsWith("http")) {
            callerScheme = "exampleapp://webpage/push?url=" + scheme;
        }
        JSValue config = reqeust.a("config");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri schemeUri = Uri.parse(callerScheme);
        String extraString = "";
        // Without a config the route always goes through ARouter with no extra. With a config, the
        // arouter flag chooses between ARouter and the intent, and the flag defaults to the
        // intent.
        if (config.p()) {

            JSValue extra = config.v().a("extra");
            if (extra.o()) {
                extraString = extra.u().a();
                // The extra is added to the intent's URI as a query parameter. ARouter does not
                // read this URI; it receives the same string through withString.
                schemeUri = schemeUri.buildUpon().appendQueryParameter("extra", extraString).build();
            }
            JSValue useARouter = config.v().a("arouter");

            boolean ifUseARouter = false;
            if (useARouter.n()) {
                ifUseARouter = useARouter.t().a();
            }
            intent.setData(schemeUri);
            try {
                if (ifUseARouter) {
                    ARouter.getInstance().build(callerScheme).withString("extra", extraString).navigation();
                } else {
                    getDoricContext().f().startActivity(intent);
                }

                // promise.a() is called only when navigation returns without throwing. Any
                // exception is printed and its localized message is sent through promise.b.
                promise.a();
            } catch (Exception e) {
                e.printStackTrace();
                promise.b(new JavaValue(e.getLocalizedMessage()));
            }
        } else {
            intent.setData(schemeUri);
            try {
                ARouter.getInstance().build(callerScheme).navigation();

                promise.a();
            } catch (Exception e) {
                e.printStackTrace();
                promise.b(new JavaValue(e.getLocalizedMessage()));
            }
        }
        AppMethodBeat.o(18835);
    }

    @DoricMethod
    public void openAsDialog(JSObject reqeust, final DoricPromise promise) {
        AppMethodBeat.i(18836);
        Activity activity = YPPDoricUtility.getActivity(getDoricContext().f());
        // A dialog needs getSupportFragmentManager, so any other host answers through promise.b
        // and returns before the scheme is read.
        if (!(activity instanceof FragmentActivity)) {
            promise.b(new JavaValue("context is not FragmentActivity"));
            AppMethodBeat.o(18836);
            return;
        }
        final String scheme = reqeust.a("scheme").u().a();
        JSValue config = reqeust.a("config");
        Uri uri = Uri.parse(scheme);
        String path = uri.getPath();

        // Only the URI's path component is compared, and it must match exactly; query parameters
        // do not affect this check.
        if (!"/doric/container/dialog".equals(path)) {
            promise.b(new JavaValue("error scheme"));
            AppMethodBeat.o(18836);
            return;
        }
        String extraString = "";
        if (config.p()) {
            JSValue extra = config.v().a("extra");
            if (extra.o()) {
                extraString = extra.u().a();
            }
        }
        // A query parameter missing from the scheme is passed to ARouter as null.
        String source = uri.getQueryParameter("source");
        String bundle = uri.getQueryParameter("bundle");
        String alias = uri.getQueryParameter("alias");
        DialogFragment dialogFragment = (DialogFragment) ARouter.getInstance().build(path).withString("source", source).withString("bundle", bundle).withString("alias", alias).withString("extra", extraString).navigation();
        // ARouter's result is cast to DialogFragment; when it returns nothing for this path, the
        // scheme is reported back through promise.b.
        if (dialogFragment != null) {
            dialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "doric_dialog" + (index++));
            promise.a();
        } else {
            promise.b(new JavaValue("error scheme : " + scheme));
        }
        AppMethodBeat.o(18836);
    }

}
