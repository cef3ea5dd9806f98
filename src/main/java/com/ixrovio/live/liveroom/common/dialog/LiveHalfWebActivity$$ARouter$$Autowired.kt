/*
 * Fills the half-screen web activity's fields from its launching intent's extras. Each read passes
 * the field's current value as the default, so an absent extra leaves the field as it was. Some
 * keys differ from the field names: pageName is read from loadingImage, topIconStyle from
 * accesoryImgUrl and backgroundColor from webBgColor.
 */
package com.ixrovio.live.liveroom.common.dialog

import com.alibaba.android.arouter.facade.template.ISyringe

// Copies the route extras of the half-screen web page from the launching intent into LiveHalfWebActivity; a missing
// extra keeps the field's value.
class `LiveHalfWebActivity$$ARouter$$Autowired` : ISyringe {
  override fun inject(target: Any) {
    // The cast throws ClassCastException if any other object is passed.
    val substitute = target as LiveHalfWebActivity
    val intent = substitute.intent
    substitute.containerHeight = intent.getIntExtra("containerHeight", substitute.containerHeight)
    substitute.translucent = intent.getBooleanExtra("translucent", substitute.translucent)
    substitute.pageName = intent.getStringExtra("loadingImage") ?: substitute.pageName
    substitute.borderRadius = intent.getFloatExtra("borderRadius", substitute.borderRadius)
    substitute.closeCallBack = intent.getBooleanExtra("closeCallBack", substitute.closeCallBack)
    substitute.animType = intent.getIntExtra("animType", substitute.animType)
    substitute.topIconStyle = intent.getStringExtra("accesoryImgUrl") ?: substitute.topIconStyle
    substitute.accessoryImgOffset = intent.getIntExtra("accessoryImgOffset", substitute.accessoryImgOffset)
    substitute.backgroundColor = intent.getStringExtra("webBgColor") ?: substitute.backgroundColor
    substitute.needLogin = intent.getStringExtra("needLogin") ?: substitute.needLogin
    substitute.needCloseEvent = intent.getBooleanExtra("needCloseEvent", substitute.needCloseEvent)
  }
}
