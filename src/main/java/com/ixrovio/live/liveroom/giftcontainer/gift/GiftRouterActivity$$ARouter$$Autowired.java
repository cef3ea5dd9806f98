/*
 * Copies the tabId, giftNum and giftId intent extras into a GiftRouterActivity when ARouter
 * injects it, and keeps a field's current value when its extra is absent.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;

public class GiftRouterActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    AppMethodBeat.i(26540);
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GiftRouterActivity substitute = (GiftRouterActivity)target;
    // getIntExtra falls back to the field itself, so a missing extra leaves an unset int field at
    // 0.
    substitute.tabId = substitute.getIntent().getIntExtra("tabId", substitute.tabId);
    substitute.giftNum = substitute.getIntent().getIntExtra("giftNum", substitute.giftNum);
    substitute.giftId = substitute.getIntent().getIntExtra("giftId", substitute.giftId);
    AppMethodBeat.o(26540);
  }
}
