package com.ixrovio.live.pages

import com.alibaba.android.arouter.facade.template.ISyringe

// Copies the route extras of "/live/categoryLiveList" from the launching intent into CategoryLiveListActivity; a
// missing extra keeps the field's value.
class `CategoryLiveListActivity$$ARouter$$Autowired` : ISyringe {
  override fun inject(target: Any) {
    val substitute = target as CategoryLiveListActivity
    substitute.categoryId = substitute.intent.getStringExtra("liveCategoryId") ?: substitute.categoryId
    substitute.categoryName = substitute.intent.getStringExtra("liveCategoryName") ?: substitute.categoryName
    substitute.source = substitute.intent.getIntExtra("source", substitute.source)
  }
}
