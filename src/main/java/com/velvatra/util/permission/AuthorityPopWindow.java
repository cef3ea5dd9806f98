/*
 * Shows a centred popup explaining that a permission is needed, with a button that opens this
 * app's page in the system settings. show() builds and displays it in one call, and tapping
 * outside dismisses it. A non-empty message replaces the text the layout already holds.
 */
package com.velvatra.util.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.popup.BaseLazyPopupWindow;
import com.velvatra.util.base.R;

public class AuthorityPopWindow extends BaseLazyPopupWindow {
    private Activity activity;
    private String message;

    public static void show(Activity activity, String message) {
        AppMethodBeat.i(16911);
        AuthorityPopWindow window = new AuthorityPopWindow(activity, message);
        window.setPopupGravity(17); // 居中
        window.showPopupWindow();
        AppMethodBeat.o(16911);
    }

    /**
     * Package-private; callers outside the package go through show().
     */
    AuthorityPopWindow(Activity activity, String message) {
        super(activity);
        AppMethodBeat.i(16913);
        this.activity = activity;
        this.message = message;
        setOutSideDismiss(true);
        AppMethodBeat.o(16913);
    }

    @Override
    public View onCreateContentView() {
        AppMethodBeat.i(16915);
        View v = createPopupById(R.layout.util_permission_pop);
        // A null or empty message keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(message)) {
            ((TextView) v.findViewById(R.id.content)).setText(message);
        }
        v.findViewById(R.id.commit).setOnClickListener(this::onCommitClick);
        AppMethodBeat.o(16915);
        return v;
    }

    private void onCommitClick(View view) {
        AppMethodBeat.i(16922);
        openAppSettings();
        AppMethodBeat.o(16922);
    }

    private void openAppSettings() {
        AppMethodBeat.i(16917);
        // With a null activity the button does nothing and the popup stays open.
        if (activity != null) {
            Intent settings = createSettingsIntent(activity);
            activity.startActivity(settings);
            dismiss(false);
        }
        AppMethodBeat.o(16917);
    }

    private Intent createSettingsIntent(Activity activity) {
        AppMethodBeat.i(16920);
        Intent intent = new Intent();
        // Lets the settings screen start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI carrying this app's package name selects this app's detail page rather
        // than a general settings list.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        AppMethodBeat.o(16920);
        return intent;
    }
}
