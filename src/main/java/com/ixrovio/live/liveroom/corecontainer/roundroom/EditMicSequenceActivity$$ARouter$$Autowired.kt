package com.ixrovio.live.liveroom.corecontainer.roundroom

import com.alibaba.android.arouter.facade.template.ISyringe

// Copies the route extra "liveRoomId" from the launching intent into EditMicSequenceActivity.
class `EditMicSequenceActivity$$ARouter$$Autowired` : ISyringe {
  override fun inject(target: Any) {
    val substitute = target as EditMicSequenceActivity
    substitute.roomId = substitute.intent.getStringExtra("liveRoomId") ?: substitute.roomId
  }
}
