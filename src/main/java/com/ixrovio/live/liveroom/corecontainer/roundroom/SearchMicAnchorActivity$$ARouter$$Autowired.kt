/*
 * Copies the route extras of the intent that launched SearchMicAnchorActivity into its three
 * public fields. SearchMicAnchorActivity.onCreate triggers this through ARouter's inject call,
 * before super.onCreate runs.
 */
package com.ixrovio.live.liveroom.corecontainer.roundroom

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.data.bean.MicAnchorUids

// Copies the route extras from the launching intent into SearchMicAnchorActivity.
@kotlin.Suppress("UNCHECKED_CAST","DEPRECATION")
class `SearchMicAnchorActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService:com.alibaba.android.arouter.facade.service.SerializationService? = null
  override fun inject(target: Any) {
    AppMethodBeat.i(24214)
    serializationService = ARouter.getInstance().navigation( com.alibaba.android.arouter.facade.service.SerializationService::class.java)
    var substitute = target as com.ixrovio.live.liveroom.corecontainer.roundroom.SearchMicAnchorActivity
    // liveRoomId keeps its current value if the intent has no extras bundle or no "liveRoomId"
    // key, because getString falls back to the field's old value.
    substitute.liveRoomId = if (substitute.getIntent().extras == null) substitute.liveRoomId else substitute.getIntent().extras!!.getString("liveRoomId", substitute.liveRoomId)
    // getIntExtra falls back to the current inQueuedCount, so a missing extra leaves it at 0.
    substitute.inQueuedCount = substitute.getIntent().getIntExtra("inQueuedCount", substitute.inQueuedCount)
    // This extra has no fallback, so a missing extra sets selectAnchorUids to null.
    substitute.selectAnchorUids = substitute.getIntent().getParcelableExtra<MicAnchorUids>("selectAnchorUids")
    AppMethodBeat.o(24214)
  }
}
