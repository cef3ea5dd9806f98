package com.ixrovio.live.pages

import com.alibaba.android.arouter.facade.template.ISyringe

// Copies the route extra "searchWord" from the launching intent into SearchLiveListActivity.
class `SearchLiveListActivity$$ARouter$$Autowired` : ISyringe {
  override fun inject(target: Any) {
    val substitute = target as SearchLiveListActivity
    substitute.keyword = substitute.intent.getStringExtra("searchWord") ?: substitute.keyword
  }
}
