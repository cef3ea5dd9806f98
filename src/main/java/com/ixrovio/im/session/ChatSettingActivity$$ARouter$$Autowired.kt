package com.ixrovio.im.session

import com.alibaba.android.arouter.facade.template.ISyringe

// Copies the route extras "accId" and "uid" from the launching intent into ChatSettingActivity.
class `ChatSettingActivity$$ARouter$$Autowired` : ISyringe {
  override fun inject(target: Any) {
    val substitute = target as ChatSettingActivity
    substitute.accId = substitute.intent.getStringExtra("accId") ?: substitute.accId
    substitute.uid = substitute.intent.getStringExtra("uid") ?: substitute.uid
  }
}
