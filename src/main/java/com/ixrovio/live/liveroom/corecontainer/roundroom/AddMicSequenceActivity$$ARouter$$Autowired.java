/*
 * Reads the "liveRoomId" string extra from the activity's intent into its roomId field. The field
 * keeps its current value when the intent has no extras or no such key, so a missing id stays null
 * and onCreate rejects it.
 */
package com.ixrovio.live.liveroom.corecontainer.roundroom;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;

// Autowired helper: injects the "liveRoomId" extra into AddMicSequenceActivity
public class AddMicSequenceActivity$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        AppMethodBeat.i(24212);
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        AddMicSequenceActivity substitute = (AddMicSequenceActivity) target;
        // getString with a default returns roomId itself when the key is absent, so nothing is
        // overwritten.
        substitute.roomId = (substitute.getIntent().getExtras() == null ? substitute.roomId : substitute.getIntent().getExtras().getString("liveRoomId",substitute.roomId));
        AppMethodBeat.o(24212);
    }
}
