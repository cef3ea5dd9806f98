/*
 * Fills a YPPDoricContainerDialogFragment's source, bundle, alias and extra fields from its
 * arguments Bundle when the fragment calls ARouter inject in onCreate. requireArguments throws if
 * the fragment has no arguments, so a Bundle must be set, even an empty one. Missing keys simply
 * leave the fields null.
 */
package com.velvatra.doric.common;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;

public class YPPDoricContainerDialogFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    AppMethodBeat.i(18914);
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    YPPDoricContainerDialogFragment substitute = (YPPDoricContainerDialogFragment)target;
    substitute.sourceUrl = substitute.requireArguments().getString("source");
    substitute.bundleName = substitute.requireArguments().getString("bundle");
    substitute.alias = substitute.requireArguments().getString("alias");
    substitute.extraData = substitute.requireArguments().getString("extra");
    AppMethodBeat.o(18914);
  }
}
