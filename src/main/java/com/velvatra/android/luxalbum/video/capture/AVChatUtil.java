/*
 * Guards against starting capture while another audio session runs: if the session manager reports
 * a session that is running, it shows a toast naming that session with a prompt to close it first
 * and returns false; otherwise it returns true.
 */
package com.velvatra.android.luxalbum.video.capture;

import android.content.Context;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.audioservice.AudioSessionManager;
import com.velvatra.android.audioservice.IAudioSession;
import com.velvatra.lux.widget.toast.LuxToast;

public class AVChatUtil {

    public static boolean checkNoRunningSession(Context context) {
        AppMethodBeat.i(6543);
        IAudioSession session = AudioSessionManager.getInstance().getRunningSession();
        if (session != null && session.isRunning()) {
            LuxToast.show("请先关闭" + session.getSessionName());
            AppMethodBeat.o(6543);
            return false;
        }
        AppMethodBeat.o(6543);
        return true;
    }
}
