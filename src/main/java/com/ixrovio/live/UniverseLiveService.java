/*
 * Implements the shared live service and registers it under the router path /live/service, so
 * other modules can look it up through ARouter. Most methods map onto LivePreference: the live
 * type is stored as a boolean, and the mic and speaker flags are stored directly. setLiveExtra
 * parses a JSON payload and, through FloatWindowHelper.tryPermission, prepares and shows the
 * floating live window with the parsed values.
 */
package com.ixrovio.live;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.baselive.LivePreference;
import com.ixrovio.live.liveroom.common.floatwindow.FloatWindowHelper;
import com.velvatra.liveservice.ILiveService;

@Route(path = "/live/service")
public class UniverseLiveService implements ILiveService {


    /**
     * There is nothing to set up here, because all state lives in LivePreference.
     */
    @Override
    public void init(final Context context) {
    }

    @Override
    public int getLiveType() {
        AppMethodBeat.i(23268);
        int liveType;
        // Storage holds only a boolean, so true reads back as type 1 and false as type 2.
        if (LivePreference.getInstance().isLiveTypeOne()) {
            liveType = 1;
        } else {
            liveType = 2;
        }
        AppMethodBeat.o(23268);
        return liveType;
    }

    @Override
    public void setLiveType(final int liveType) {
        AppMethodBeat.i(23269);
        // Any value other than 1 is stored as false and reads back as 2; for example,
        // setLiveType(3) followed by getLiveType() returns 2.
        LivePreference.getInstance().setLiveTypeOne(liveType == 1);
        AppMethodBeat.o(23269);
    }

    @Override
    public boolean isMicMuted() {
        AppMethodBeat.i(23270);
        boolean isMicMuted = LivePreference.getInstance().isMicMuted();
        AppMethodBeat.o(23270);
        return isMicMuted;
    }

    @Override
    public void setMicMuted(final boolean isMicMuted) {
        AppMethodBeat.i(23271);
        LivePreference.getInstance().setMicMuted(isMicMuted);
        AppMethodBeat.o(23271);
    }

    @Override
    public boolean isSpeakerOn() {
        AppMethodBeat.i(23272);
        boolean isSpeakerOn = LivePreference.getInstance().isSpeakerOn();
        AppMethodBeat.o(23272);
        return isSpeakerOn;
    }

    @Override
    public void setSpeakerOn(final boolean isSpeakerOn) {
        AppMethodBeat.i(23274);
        LivePreference.getInstance().setSpeakerOn(isSpeakerOn);
        AppMethodBeat.o(23274);
    }

    @Override
    public void setLiveExtra(String json) {
        AppMethodBeat.i(23275);
        try {
            // Missing keys read as defaults: 0 for typeId, false for landscape and null for the
            // strings. A null or unparseable payload throws into the catch below, so nothing is
            // shown.
            final JSONObject object = JSONObject.parseObject(json);
            int typeId = object.getIntValue("typeId");
            String roomId = object.getString("roomId");
            String channelSource = object.getString("source");
            String coverUrl = object.getString("cover");
            boolean isLandscape = object.getBooleanValue("landscape");

            // tryPermission receives two callbacks: the first prepares and shows the window with
            // the values parsed above, and the second does nothing.
            FloatWindowHelper.getInstance().tryPermission(() -> {
                AppMethodBeat.i(23278);
                // prepare must come before showWithSuccess so the window has its room data when it
                // appears.
                FloatWindowHelper.getInstance().prepare(typeId, roomId, channelSource, coverUrl, isLandscape);
                FloatWindowHelper.getInstance().showWithSuccess();
                AppMethodBeat.o(23278);
                return null;
            }, () -> {
                return null;
            });


        } catch (Exception ignored) {
        }
        AppMethodBeat.o(23275);
    }

}
