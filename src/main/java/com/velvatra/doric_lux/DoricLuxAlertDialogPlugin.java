/*
 * Exposes a luxAlertDialog plugin whose show method runs on the UI thread and builds a
 * LuxAlertDialog from a JS layout's title, content, cancelText and confirmText. The promise is
 * settled from the button pressed, and each click is also recorded through AutoTrackerHelper.
 */
package com.velvatra.doric_lux;

import android.content.DialogInterface;

import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JSValue;
import com.github.pengfeizhou.jscore.JavaValue;
import com.velvatra.lux.widget.dialog.LuxAlertDialog;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricMethod;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.extension.bridge.DoricPromise;
import pub.doric.plugin.DoricJavaPlugin;
import pub.doric.utils.ThreadMode;

@DoricPlugin(name = "luxAlertDialog")
public class DoricLuxAlertDialogPlugin extends DoricJavaPlugin {
    public DoricLuxAlertDialogPlugin(DoricContext doricContext) {
        super(doricContext);
    }

    @DoricMethod(thread = ThreadMode.UI)
    public void show(JSObject layout, final DoricPromise promise) {
        try {
            LuxAlertDialog.Builder builder = new LuxAlertDialog.Builder(getDoricContext().f());

            JSValue title = layout.a("title");
            JSValue content = layout.a("content");
            JSValue cancelText = layout.a("cancelText");
            JSValue confirmText = layout.a("confirmText");

            // Title, message and cancel button are set only when their value passes the o() check;
            // without cancelText the dialog has no negative button at all.
            if (title.o()) {
                builder.setTitle(title.u().a());
            }

            if (content.o()) {
                builder.setMessage(content.u().a());
            }

            if (cancelText.o()) {
                builder.setNegativeButton(cancelText.u().a(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel button calls promise.b() before the click is recorded by
                        // AutoTrackerHelper.
                        promise.b();
                        AutoTrackerHelper.trackDialogClick(dialog, which);
                    }
                });
            }

            // The positive button is always added, with empty text when confirmText fails the
            // check, and pressing it calls promise.a().
            builder.setPositiveButton(confirmText.o() ? confirmText.u().a() : "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    promise.a();
                    AutoTrackerHelper.trackDialogClick(dialog, which);
                }
            });

            builder.show();
        } catch (Exception e) {
            // Any exception while building or showing the dialog goes to promise.b with its
            // localized message.
            promise.b(new JavaValue(e.getLocalizedMessage()));
        }
    }
}
