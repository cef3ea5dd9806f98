package com.ixrovio.live.liveroom.common.router

import com.alibaba.android.arouter.facade.template.ISyringe

// Copies the route extras of "/live/verify" from the launching intent into VerifyFaceActivity; a missing extra keeps
// the field's value.
class `VerifyFaceActivity$$ARouter$$Autowired` : ISyringe {
  override fun inject(target: Any) {
    val substitute = target as VerifyFaceActivity
    substitute.showType = substitute.intent.getIntExtra("showType", substitute.showType)
    substitute.traceId = substitute.intent.getStringExtra("traceId") ?: substitute.traceId
    substitute.scene = substitute.intent.getIntExtra("scene", substitute.scene)
    substitute.verifyType = substitute.intent.getIntExtra("verifyType", substitute.verifyType)
  }
}
