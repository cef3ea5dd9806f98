/*
 * Copies ARouter extras into VideoPunlishActivity. inject reads the "videoUrl" string from the
 * intent extras and keeps the field's current value when there are no extras or no such key.
 */
package com.velvatra.android.luxalbum.video;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;

public class VideoPunlishActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        AppMethodBeat.i(6525);
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // The target must be a VideoPunlishActivity, or this cast throws ClassCastException.
        VideoPunlishActivity substitute = (VideoPunlishActivity) target;
        substitute.videoUrl = substitute.getIntent().getExtras() == null ? substitute.videoUrl : substitute.getIntent().getExtras().getString("videoUrl", substitute.videoUrl);
        AppMethodBeat.o(6525);
    }
}
