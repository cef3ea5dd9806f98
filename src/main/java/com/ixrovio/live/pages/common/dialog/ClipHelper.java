/*
 * Turns a share code left on the clipboard into a live-room share dialog. getPopClipText reads the
 * first clipboard item and returns it only if it contains a fixed marker, emptying the clipboard
 * on a hit so the same text is not handled again. handleClipboardShare sends that text to
 * LiveApi.getLiveRoomShareInfo and, on success, queues a ShareLiveRoomDialog over whichever
 * activity is in front.
 */
package com.ixrovio.live.pages.common.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.ixrovio.lego.dialog.DialogProxy;
import com.ixrovio.lego.dialog.DialogQueueManager;
import com.ixrovio.live.liveroom.LiveRoomActivity;
import com.ixrovio.live.liveroom.common.LiveRepository;
import com.ixrovio.live.liveroom.common.data.api.LiveApi;
import com.velvatra.sona.api.ApiSubscriber;
import com.velvatra.util.app.AppLifecycleManager;
import com.velvatra.util.log.LogUtil;

public class ClipHelper {
    /**
     * 获取剪切板内容（shearPlateText），命中后清空剪切板
     */
    public static String getPopClipText(Context context) {
        String content;
        // Any exception while reading or clearing the clipboard, including a clip with no item at
        // index 0, is logged and gives null.
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context
                    .CLIPBOARD_SERVICE);
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData == null) {
                return null;
            }
            if (clipData.getItemAt(0) == null) {
                return null;
            }
            if (TextUtils.isEmpty(clipData.getItemAt(0).getText())) {
                return null;
            }
            content = clipData.getItemAt(0).getText().toString();
            // Text without the marker substring stays on the clipboard and null is returned.
            if (!content.contains("stp=05193E31B7BE2C7A")) {
                return null;
            }
            // The clipboard is cleared only after a match, and before the text is returned.
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
        } catch (Exception e) {
            LogUtil.error("getPopClip", e.getMessage());
            return null;
        }
        return content;
    }
    public static void handleClipboardShare(FragmentActivity activity) {
        String shearPlateText = getPopClipText(activity);
        if (shearPlateText == null) return;
        LiveApi.INSTANCE.getLiveRoomShareInfo(shearPlateText)
                .subscribeWith(new ApiSubscriber<LiveRoomShareInfoEntity>() {
                    @Override
                    public void onSuccess(LiveRoomShareInfoEntity result) {
                        super.onSuccess(result);
                        // The dialog is shown over the activity in front when the response
                        // arrives, which may differ from the activity passed in.
                        Activity mCurrentActivity = AppLifecycleManager.getInstance().getCurrentActivity();

                        if (mCurrentActivity == null) return;

                        // Inside a live room, a share code for the room that is already open is
                        // dropped.
                        if (mCurrentActivity instanceof LiveRoomActivity){
                            if (LiveRepository.Companion.getInstance().getLiveRoomId().equals(result.getLiveRoomId())){
                                return;
                            }
                        }

                        // A landscape activity is switched to portrait before the dialog is
                        // queued; other orientations are left alone.
                        if (mCurrentActivity.getRequestedOrientation() != ActivityInfo
                                .SCREEN_ORIENTATION_UNSPECIFIED && mCurrentActivity.getRequestedOrientation() ==
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            mCurrentActivity.setRequestedOrientation(ActivityInfo
                                    .SCREEN_ORIENTATION_PORTRAIT);
                        }

                        ShareLiveRoomDialog dialog = ShareLiveRoomDialog.Companion.newInstance(result);
                        DialogProxy dialogProxy = new DialogProxy(dialog, 800, "ShareLiveRoomDialog");

                        // The dialog is not shown directly but enqueued in DialogQueueManager,
                        // wrapped in a DialogProxy tagged with its name.
                        DialogQueueManager.getInstance().enqueue(dialogProxy);
                    }

                    // A failed lookup shows nothing.
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);

                    }
                });
    }
}
