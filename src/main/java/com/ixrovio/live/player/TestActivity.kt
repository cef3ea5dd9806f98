/*
 * Shows a player in a test screen: initData builds a YPPSuperPlayer, calls onIdle(1) and adds its
 * playerView to the container layout found through getCachedView. Views looked up by id are kept
 * in a map that is created on first use and emptied by clearCache. Each method body sits between
 * AppMethodBeat.i and AppMethodBeat.o calls that carry a per-method number.
 */
package com.ixrovio.live.player

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.ui.base.BaseAppCompatActivity
import com.velvatra.superplayer.YPPSuperPlayer
import java.util.HashMap

class TestActivity : BaseAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(8205)
        // Router injection runs before super.onCreate, so it comes before anything the base class
        // does there.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        AppMethodBeat.o(8205)
    }

    override fun getLayoutId(): Int {
        return R.layout.test
    }

    override fun initData() {
        AppMethodBeat.i(8206)
        val splayer = YPPSuperPlayer()
        splayer.onIdle(1)
        val playerView = splayer.playerView

        (
            getCachedView(R.id.container) as
                LinearLayoutCompat
            )
            .addView(
                playerView
            )
        AppMethodBeat.o(8206)
    }

    private var viewCache: HashMap<Int, View?>? = null

    // Looks up a view by id once and keeps it for later calls
    fun getCachedView(id: Int): View? {
        AppMethodBeat.i(8207)
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A stored null counts as a miss, so an id with no view is searched again on every call.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
        }
        AppMethodBeat.o(8207)
        return view
    }

    fun clearCache() {
        AppMethodBeat.i(8208)
        if (viewCache != null) {
            // Only the entries are removed; the map stays, and later lookups fill it again.
            viewCache?.clear()
        }
        AppMethodBeat.o(8208)
    }

    override fun onWindowFocusChanged(focus: Boolean) {
        super.onWindowFocusChanged(focus)
        AppMethodBeat.at(this, focus)
    }
}
