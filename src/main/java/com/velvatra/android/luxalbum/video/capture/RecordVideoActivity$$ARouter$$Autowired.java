/*
 * Copies route arguments into a RecordVideoActivity: inject casts the target, fetches the
 * serialization service, and sets isFromPublish from the "isFromPublish" intent extra, keeping the
 * field's current value when the extra is missing. Any other target type makes the cast throw.
 */
package com.velvatra.android.luxalbum.video.capture;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;

public class RecordVideoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    AppMethodBeat.i(7460);
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RecordVideoActivity substitute = (RecordVideoActivity)target;
    substitute.isFromPublish = substitute.getIntent().getBooleanExtra("isFromPublish", substitute.isFromPublish);
    AppMethodBeat.o(7460);
  }
}
