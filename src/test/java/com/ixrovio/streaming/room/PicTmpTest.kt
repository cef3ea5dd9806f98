package com.ixrovio.streaming.room

// THROWAWAY (h32): pictures of the two rooms; not to be committed.
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.streaming.R
import com.ixrovio.streaming.room.previewcontainer.PushStmType
import com.velvatra.util.app.AppLifecycleManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PicTmpTest {
    private fun idle(n: Int, done: () -> Boolean = { false }) {
        repeat(n) { shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS); if (done()) return; Thread.sleep(50) }
    }

    private fun save(root: View, name: String) {
        val b = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(b))
        val f = File("/work/tools/pics/$name")
        FileOutputStream(f).use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        dump(root, "")
        println("PIC: $f")
    }

    private fun dump(v: View, ind: String) {
        if (v.visibility == View.GONE) return
        val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("?") else ""
        val loc = IntArray(2).also { v.getLocationOnScreen(it) }
        val t = (v as? TextView)?.text?.let { " '$it'" } ?: ""
        println("TREE $ind${v.javaClass.simpleName} $id ${if (v.visibility == View.VISIBLE) "" else "INV "}[${loc[0]},${loc[1]} ${v.width}x${v.height}]$t")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), "$ind  ")
    }

    @Test
    fun audience() {
        val room = LiveTestRoom()
        val page = room.open()
        LiveTestRoom.idle(30)
        save(page.get().window.decorView, "h32_audience.png")
        page.get().findViewById<View>(com.ixrovio.live.R.id.tvVerticalChat).performClick()
        LiveTestRoom.idle(20)
        save(page.get().window.decorView, "h32_audience_input.png")
        runCatching { room.close(page) }
    }

    @Test
    fun host() {
        val app = TestApp.startOnStandIn()
        app.registerActivityLifecycleCallbacks(AppLifecycleManager.getInstance())
        val anchor = BackendStub.state.newUser("anchor", null)
        BackendStub.state.login(anchor, null)
        val postcard = ARouter.getInstance().build("/stream/start")
        LogisticsCenter.completion(postcard)
        val start = Intent(RuntimeEnvironment.getApplication(), postcard.destination)
        val helper = Robolectric.buildActivity(StreamStartHelperActivity::class.java, start).setup().get()
        idle(20) { shadowOf(helper).peekNextStartedActivity() != null }
        val next = shadowOf(helper).nextStartedActivity
        val c = Robolectric.buildActivity(StreamingActivity::class.java, next).setup()
        val activity = c.get()
        idle(10)
        activity.findViewById<View>(R.id.toHandGameTab).performClick()
        idle(30) { activity.findViewById<View>(R.id.etLiveTitle)?.isShown == true }
        activity.findViewById<EditText>(R.id.etLiveTitle).setText("My game")
        activity.findViewById<View>(R.id.btnStartLive).performClick()
        idle(100) { synchronized(BackendStub.state) { BackendStub.state.rooms.values.any { it.anchorUid == anchor.uid && it.live } } }
        println("PIC bntPanel after start " + activity.findViewById<View>(R.id.bntPanel).visibility)
        idle(30)
        println("PIC bntPanel after idle " + activity.findViewById<View>(R.id.bntPanel).visibility)
        LiveHelper.postEvent(LiveEvent.PushStreamResultEvent(true, PushStmType.fallbackType, 2))
        idle(60) { activity.findViewById<View>(R.id.txvStreamingClose)?.isShown == true }
        idle(30)
        println("PIC bntPanel " + activity.findViewById<View>(R.id.bntPanel).visibility)
        // h28's branch sizes (not in this branch): btnChat 40dp, btnUnreadTips 64x24dp
        val d = activity.resources.displayMetrics.density
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        all(activity.window.decorView).forEach { v ->
            if (v.id == R.id.btnChat) v.layoutParams = v.layoutParams.apply { width = (40 * d).toInt(); height = (40 * d).toInt() }
            if (v.id == R.id.btnUnreadTips) v.layoutParams = v.layoutParams.apply { width = (64 * d).toInt(); height = (24 * d).toInt() }
        }
        idle(5)
        all(activity.window.decorView).filter { it.javaClass.simpleName == "NotUnContractView" }.forEach { v ->
            val c = (v as ViewGroup).getChildAt(0)
            println("PIC NUC lp=${v.layoutParams.height} child lp=${c.layoutParams.javaClass.name} ${c.layoutParams.width}x${c.layoutParams.height} measured=${v.measuredHeight} child=${c.measuredHeight}")
            v.measure(View.MeasureSpec.makeMeasureSpec(v.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            println("PIC NUC remeasured ${v.measuredHeight} child=${c.measuredHeight}")
            v.requestLayout()
        }
        idle(5)
        save(activity.window.decorView, "h32_host.png")
        c.pause().stop().destroy()
    }
}
