/*
 * Copies the launch Intent's extras into the matching fields of a YPPDoricContainerActivity when
 * that activity calls ARouter.getInstance().inject(this) in onCreate. String extras become null
 * when their key is absent. Int extras fall back to the field's current value, so the initial
 * value of 0 survives a missing key.
 */
package com.velvatra.doric.common;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;

public class YPPDoricContainerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    AppMethodBeat.i(18907);
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    YPPDoricContainerActivity substitute = (YPPDoricContainerActivity)target;
    substitute.sourceUrl = substitute.getIntent().getStringExtra("source");
    substitute.bundleName = substitute.getIntent().getStringExtra("bundle");
    substitute.alias = substitute.getIntent().getStringExtra("alias");
    substitute.extraData = substitute.getIntent().getStringExtra("extra");
    // Passing the field itself as the default keeps hideNavBar at 0 when the key is missing, so
    // the nav bar stays shown.
    substitute.hideNavBar = substitute.getIntent().getIntExtra("hideNavBar", substitute.hideNavBar);
    substitute.yppHideNavBar = substitute.getIntent().getIntExtra("yppHideNavBar", substitute.yppHideNavBar);
    substitute.pageId = substitute.getIntent().getStringExtra("pageId");
    substitute.disableBack = substitute.getIntent().getIntExtra("disableBack", substitute.disableBack);
    substitute.inputMode = substitute.getIntent().getIntExtra("inputMode", substitute.inputMode);
    AppMethodBeat.o(18907);
  }
}
