/*
 * Activity routed at /recent/strangers that reads sessionId from the route extras and hosts a
 * StrangerListRecentFragment for that session in R.id.container.
 */
package com.ixrovio.im.notification

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.im.R
import com.mivomex.common.base.UniverseBaseActivity
import com.mivomex.common.util.ActivityUtils

@Route(path = "/recent/strangers")
class StrangerListRecentActivity : UniverseBaseActivity() {
    @JvmField
    @Autowired(name = "sessionId")
    var sessionId: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so sessionId is set before any base-class setup in
        // that call.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.im_strange_men
    }

    override fun initData() {
        super.initData()
        // sessionId must be non-null here; the !! throws if routing left it null.
        ActivityUtils.addFragmentToActivity(supportFragmentManager, StrangerListRecentFragment.newInstance(sessionId!!), R.id.container)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}
