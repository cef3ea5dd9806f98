/*
 * The static entry point of the live module. installInitializer stores the host's ILiveInitializer
 * and registers the Doric live library. The user setters, initialize, setShareData and resolveUrl
 * all forward to that stored initializer, so installInitializer must run before any of them.
 * initModules starts the module's own services: it clears the live user manager, requests fan icon
 * URLs, starts the dialog manager, registers the H5 plugin factory and loads the emotions.
 */
package com.ixrovio.live;

import android.content.Context;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.baselive.livebus.LiveEvent;
import com.ixrovio.baselive.livebus.LiveHelper;
import com.ixrovio.baselive.user.LiveUserManager;
import com.ixrovio.live.liveroom.common.FansMaterialProvider;
import com.ixrovio.live.liveroom.common.data.bean.LivePeopleInfo;
import com.ixrovio.live.liveroom.common.data.bean.LiveShareData;
import com.ixrovio.live.liveroom.common.dialog.DialogManager;
import com.ixrovio.live.liveroom.common.doric.DoricLiveLibrary;
import com.ixrovio.live.liveroom.common.plugins.LivePluginFactory;
import com.ixrovio.live.utils.EmotionsCacheManager;
import com.velvatra.android.h5container.core.H5PluginManager;
import com.velvatra.environment.EnvironmentService;

import pub.doric.DoricRegistry;

public class LiveModule {

    /**
     * This field is set only by installInitializer, and the forwarding methods dereference it
     * without a check, so a call made before installation throws NullPointerException.
     */
    private static ILiveInitializer initializer;

    public static void installInitializer(ILiveInitializer initializer) {
        AppMethodBeat.i(22733);
        LiveModule.initializer = initializer;
        DoricRegistry.register(new DoricLiveLibrary());
        AppMethodBeat.o(22733);
    }

    public static void initModules() {
        AppMethodBeat.i(22735);
        // The live user state is cleared first, before the other services start.
        LiveUserManager.getInstance().clear();
        FansMaterialProvider.INSTANCE.requestIconUrl();
        DialogManager.INSTANCE.start();
        H5PluginManager.registerFactory(new LivePluginFactory());
        EmotionsCacheManager.INSTANCE.getAllEmotions();
        AppMethodBeat.o(22735);
    }

    public static void setUserId(String uid) {
        AppMethodBeat.i(22736);
        // This and the forwarding methods below add nothing beyond the initializer's own
        // behaviour.
        initializer.setUserId(uid);
        AppMethodBeat.o(22736);
    }

    public static void setPeopleInfo(LivePeopleInfo info) {
        AppMethodBeat.i(22737);
        initializer.setPeopleInfo(info);
        AppMethodBeat.o(22737);
    }

    public static void initialize() {
        AppMethodBeat.i(22738);
        initializer.initialize();
        AppMethodBeat.o(22738);
    }

    public static void setShareData(Context context, LiveShareData data) {
        AppMethodBeat.i(22739);
        initializer.setShareData(context, data);
        AppMethodBeat.o(22739);
    }

    public static String resolveUrl(String url) {
        AppMethodBeat.i(22740);
        // The result is whatever the host initializer returns for this URL.
        String resolvedUrl = initializer.resolveUrl(url);
        AppMethodBeat.o(22740);
        return resolvedUrl;
    }

    /**
     * Asks the live room to open recharge; the room's recharge component answers the event.
     */
    public static void requestRecharge() {
        // It posts an event directly and does not touch the initializer, so it does not depend on
        // installInitializer.
        LiveHelper.INSTANCE.postEvent(LiveEvent.RechargeHintEvent.INSTANCE);
    }

    public static Context getAppContext() {
        AppMethodBeat.i(22741);
        // The context comes from EnvironmentService rather than the initializer, so it is
        // available before installation.
        Context context = EnvironmentService.getInstance().getContext();
        AppMethodBeat.o(22741);
        return context;
    }
}
