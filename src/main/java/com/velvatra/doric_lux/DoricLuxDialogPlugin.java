/*
 * A script-facing dialog plugin registered as luxDialog. show builds a LuxDialog from the params
 * (title, message, button texts, image and an optional custom view node) and shows it. Every click
 * is wired to a script callback id. Each click reports its own id through invokeDoricMethod and
 * then goes through onDismiss, which reports the dismissed id. The dialog from the latest show is
 * held weakly so that dismiss can close it later.
 */
package com.velvatra.doric_lux;

import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JSValue;
import com.github.pengfeizhou.jscore.JavaValue;
import com.velvatra.lux.widget.dialog.LuxDialog;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;

import java.lang.ref.WeakReference;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricMethod;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.extension.bridge.DoricPromise;
import pub.doric.plugin.DoricJavaPlugin;
import pub.doric.shader.ViewNode;
import pub.doric.utils.ThreadMode;

@DoricPlugin(name = "luxDialog")
public class DoricLuxDialogPlugin extends DoricJavaPlugin {
    private static final String TYPE_DIALOG = "luxDialog";
    /**
     * Holds only the dialog from the most recent show call, and holds it weakly. dismiss can reach
     * the dialog while it is alive, but this plugin does not keep it from being collected.
     */
    private WeakReference<LuxDialog> mLuxDialogRef;
    public DoricLuxDialogPlugin(DoricContext doricContext) {
        super(doricContext);
    }

    /**
     * Runs on the UI thread because it builds views and shows the dialog. Any exception thrown
     * while reading params or building is printed, and its localized message is handed to the
     * promise's b call.
     */
    @DoricMethod(thread = ThreadMode.UI)
    public void show(JSObject jsonParams, DoricPromise promise) {
        try {
            String title = jsonParams.a("title").u().a();
            String message = jsonParams.a("message").u().a();
            String confirmText = jsonParams.a("confirmText").u().a();
            String cancelText = jsonParams.a("cancelText").u().a();
            String imgUrl = jsonParams.a("imageUrl").u().a();
            String imageName = jsonParams.a("imageName").u().a();
            // customHeight is read but not applied to the dialog
            int customHeight = jsonParams.a("customHeight").s().a().intValue();
            boolean showCloseButton = jsonParams.a("showCloseButton").t().a();
            // Stays false unless the hideBottomButton entry passes the check below. It only
            // matters when a custom view is set, because setCustomView is its only use.
            boolean hideBottomButton = false;
            if(jsonParams.a("hideBottomButton").n()){
                hideBottomButton = jsonParams.a("hideBottomButton").t().a();
            }

            // Each of these five holds a script callback id. An empty id makes invokeDoricMethod
            // do nothing, so that event is not reported.
            final String confirmId = jsonParams.a("confirm").u().a();
            final String cancelId = jsonParams.a("cancel").u().a();
            final String closeId = jsonParams.a("close").u().a();
            final String imageClickId = jsonParams.a("imageClick").u().a();
            final String dismissedId = jsonParams.a("dismissed").u().a();
            LuxDialog.Builder builder = new LuxDialog.Builder();
            builder.setTitle(title);
            builder.setMessage(message);

            JSValue viewNodeValue = jsonParams.a("customView");
            if(viewNodeValue.p()){
                // The customView entry describes a node by id, type and props. The node is
                // created, blended with its props and wrapped in a FrameLayout that becomes the
                // dialog body.
                JSObject viewNode = viewNodeValue.v();
                String viewId = viewNode.a("id").u().a();
                String viewType = viewNode.a("type").u().a();
                JSObject viewProps = viewNode.a("props").v();
                ViewNode contentNode;
                contentNode = ViewNode.create(getDoricContext(), viewType);
                contentNode.setId(viewId);
                // The node gets zero-by-zero layout params at init, before its props are blended.
                contentNode.init(new FrameLayout.LayoutParams(0, 0));
                contentNode.blend(viewProps);
                // The node goes to the context under TYPE_DIALOG, which is the same key onDismiss
                // passes when the dialog closes.
                getDoricContext().a(TYPE_DIALOG, contentNode);
                FrameLayout frameLayout = new FrameLayout(getDoricContext().f());
                frameLayout.addView(contentNode.getView());
                builder.setCustomView(frameLayout, hideBottomButton);
            }

            // The drawable is looked up by the lowercased imageName in the app's own package.
            // Android returns 0 when no drawable has that name.
            builder.setImage(imgUrl,getDoricContext().f().getResources().getIdentifier(imageName.toLowerCase() , "drawable",  getDoricContext().f().getPackageName()),new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    invokeDoricMethod(imageClickId);
                    AutoTrackerHelper.trackViewSelected(v);
                }
            });
            // Confirm, cancel and close each fire their own id first and then call onDismiss.
            // Confirm, for example, reports confirm and then dismissed, and only after that is the
            // click tracked.
            builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    invokeDoricMethod(confirmId);
                    onDismiss(dismissedId);
                    AutoTrackerHelper.trackDialogClick(dialog, which);
                }
            });
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    invokeDoricMethod(cancelId);
                    onDismiss(dismissedId);
                    AutoTrackerHelper.trackDialogClick(dialog, which);
                }
            });
            if(showCloseButton){
                builder.setCloseIcon(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invokeDoricMethod(closeId);
                        onDismiss(dismissedId);
                        AutoTrackerHelper.trackViewSelected(v);
                    }
                });
            }
            // The builder needs a support fragment manager, so the context is converted to a
            // FragmentActivity first.
            LuxDialog dialog = builder.show(DoricLuxUtil.toFragmentActivity(getDoricContext().f()).getSupportFragmentManager());
            mLuxDialogRef = new WeakReference<>(dialog);
        } catch (Exception e) {
            e.printStackTrace();
            promise.b(new JavaValue(e.getLocalizedMessage()));
        }
    }

    /**
     * Called after each button or close click and from dismiss. It makes the context call keyed by
     * TYPE_DIALOG and then reports the dismissed id.
     */
    public void onDismiss(String id) {
        getDoricContext().b(TYPE_DIALOG);
        invokeDoricMethod(id);
    }

    private void invokeDoricMethod(String id) {
        // An empty id is skipped before any promise is built.
        if(id.length() == 0) return;
        // A fresh DoricPromise is bound to the id and given an empty JavaValue as its only
        // argument.
        DoricPromise p = new DoricPromise(getDoricContext(), id);
        p.a(new JavaValue());
    }

    /**
     * The close and dismissed ids from these params are reported whether or not a dialog is still
     * alive. The weakly held dialog is dismissed first, if it still exists.
     */
    @DoricMethod(thread = ThreadMode.UI)
    public void dismiss(JSObject jsonParams, DoricPromise promise) {
        if (mLuxDialogRef != null) {
            LuxDialog dialog = mLuxDialogRef.get();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        final String closeId = jsonParams.a("close").u().a();
        final String dismissedId = jsonParams.a("dismissed").u().a();
        invokeDoricMethod(closeId);
        onDismiss(dismissedId);
    }


}
