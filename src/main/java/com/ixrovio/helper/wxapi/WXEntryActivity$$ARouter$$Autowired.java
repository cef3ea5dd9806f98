/*
 * Fills a WXEntryActivity's share fields from its launch intent: it casts the target, then reads
 * the SHARE_CONTENT extra into shareBean and the shareBizList extra into bizShareItems.
 */
package com.ixrovio.helper.wxapi;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.streaming.share.UniverseShareBean;

import java.util.ArrayList;

public class WXEntryActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    AppMethodBeat.i(13930);
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WXEntryActivity target$$Substitute$$ = (WXEntryActivity)target;
    // Either extra may be absent, and then the field is null; the activity checks both for null
    // before using them.
    target$$Substitute$$.shareBean = (UniverseShareBean) target$$Substitute$$.getIntent().getSerializableExtra("SHARE_CONTENT") ;
    target$$Substitute$$.bizShareItems = (ArrayList<com.ixrovio.streaming.share.UniverseShareItem>)target$$Substitute$$.getIntent().getSerializableExtra("shareBizList") ;
    AppMethodBeat.o(13930);
  }
}
