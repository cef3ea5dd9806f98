/*
 * Answers yes/no questions about whether the device is ready to stream: camera and microphone
 * permissions for an activity, whether notifications are enabled, and whether the screen float
 * window is not showing. hasPermissionsForType combines these single checks per stream type, and
 * PreOnceHardWareDialog calls the single checks to mark each of its panels. Each method brackets
 * its work with AppMethodBeat.i and AppMethodBeat.o, using one id per method.
 */
package com.ixrovio.streaming.room.previewcontainer.dialog

import android.Manifest
import android.app.Activity
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.room.previewcontainer.PushStmType
import com.ixrovio.streaming.screen.common.utils.NotificationAccess
import com.ixrovio.streaming.screen.view.ScreenFloatWindowHelper
import com.velvatra.permission.YppPermission

object HardWareCheckTool {

    fun hasAvPermissions(activity: Activity?): Boolean {
        AppMethodBeat.i(42378);
        val avPermissions = hasCameraPermission(activity) && hasRecordAudioPermission(activity)
        AppMethodBeat.o(42378);
        return avPermissions;
    }

    /**
     * Every listed type requires the float window to be hidden except -1, which only needs camera
     * and microphone. fallbackType also needs notifications and skips the camera. Any other type
     * returns false, so an unknown type never passes.
     */
    fun hasPermissionsForType(type: Int, activity: Activity?): Boolean {
        AppMethodBeat.i(42379);
        val result = when (type) {
            PushStmType.fallbackType -> {
                hasRecordAudioPermission(activity) && isNotificationEnabled() && isFloatWindowHidden()
            }
            PushStmType.videoTypeId -> {
                hasCameraPermission(activity) && hasRecordAudioPermission(activity) && isFloatWindowHidden()
            }
            PushStmType.audioTypeId ->{
                hasRecordAudioPermission(activity) && isFloatWindowHidden()
            }
            -1->{
                hasCameraPermission(activity) && hasRecordAudioPermission(activity)
            }
            else -> {
                false
            }
        };
        AppMethodBeat.o(42379);
        return result;
    }

    fun isNotificationEnabled(): Boolean {
        AppMethodBeat.i(42380);
        val notificationsEnabled = NotificationAccess.areNotificationsEnabled();
        AppMethodBeat.o(42380);
        return notificationsEnabled;
    }

    fun hasRecordAudioPermission(activity: Activity?): Boolean {
        AppMethodBeat.i(42381);
        // A null activity counts as not granted rather than throwing, and hasCameraPermission
        // follows the same rule.
        val granted = activity?.let { YppPermission.isPermissionGranted(it, Manifest.permission.RECORD_AUDIO) } ?: run {
            false
        }
        AppMethodBeat.o(42381);
        return granted;
    }

    fun hasCameraPermission(activity: Activity?): Boolean {
        AppMethodBeat.i(42382);
        val granted = activity?.let { YppPermission.isPermissionGranted(it, Manifest.permission.CAMERA) } ?: run {
            false
        }
        AppMethodBeat.o(42382);
        return granted;
    }

    fun isFloatWindowHidden() = run {
        AppMethodBeat.i(42383);
        val hidden = !ScreenFloatWindowHelper.instance.isShowing();
        AppMethodBeat.o(42383);
        hidden;
    };
}
