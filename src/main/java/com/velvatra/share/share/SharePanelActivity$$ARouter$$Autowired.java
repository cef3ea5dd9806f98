/*
 * Called by ARouter's inject with a SharePanelActivity, this class copies the Intent's
 * serializable "shareModel" extra into the activity's shareModel field.
 */
package com.velvatra.share.share;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.share.share.model.ShareModel;

public class SharePanelActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    AppMethodBeat.i(23977);
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SharePanelActivity substitute = (SharePanelActivity)target;
    // A missing extra leaves the field null, and an extra of another Serializable type throws
    // ClassCastException.
    substitute.shareModel = (ShareModel) substitute.getIntent().getSerializableExtra("shareModel");
    AppMethodBeat.o(23977);
  }
}
