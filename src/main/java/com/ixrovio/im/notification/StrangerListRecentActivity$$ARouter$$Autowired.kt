package com.ixrovio.im.notification

import com.alibaba.android.arouter.facade.template.ISyringe

// Copies the route extra "sessionId" from the launching intent into StrangerListRecentActivity.
class `StrangerListRecentActivity$$ARouter$$Autowired` : ISyringe {
  override fun inject(target: Any) {
    val substitute = target as StrangerListRecentActivity
    substitute.sessionId = substitute.intent.getStringExtra("sessionId") ?: substitute.sessionId
  }
}
