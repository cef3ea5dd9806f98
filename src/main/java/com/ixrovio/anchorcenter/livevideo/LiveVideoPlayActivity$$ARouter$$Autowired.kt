package com.ixrovio.anchorcenter.livevideo

import com.alibaba.android.arouter.facade.template.ISyringe
import com.ixrovio.anchorcenter.data.response.LiveVideoInfo

/** ARouter's injector for LiveVideoPlayActivity (its generated file was not in the tree): the replay comes in the "liveVideoInfo" extra. */
class `LiveVideoPlayActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as LiveVideoPlayActivity
        substitute.videoInfo = substitute.intent.getParcelableExtra<LiveVideoInfo>("liveVideoInfo")
    }
}
