/*
 * Fills RequestViewerActivity's requestItem field from the "requestData" intent extra when ARouter
 * injects the activity.
 */
package com.velvatra.debug.menu.request;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RequestViewerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RequestViewerActivity substitute = (RequestViewerActivity)target;
    // Reads the extra as a Serializable; if it is absent the field becomes null, which showRequest
    // checks for.
    substitute.requestItem = (com.velvatra.debug.menu.request.RequestItem) substitute.getIntent().getSerializableExtra("requestData");
  }
}
