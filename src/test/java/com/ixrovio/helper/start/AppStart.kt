package com.ixrovio.helper.start

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.os.Looper
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.app.App
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/**
 * The README's start command (not one of the tests: run it with -Dtest=AppStart).
 * Boots the manifest's Application (App; the other tests run a plain one, see robolectric.properties), launches the manifest's launcher activity (or the
 * activity class or ARouter path given as -Dopen=...), runs the main looper, prints the log and
 * saves a picture of the screen (with the dialog that shows on it) to target/screen.png.
 * -Dclick=<view id name> taps that view (in the showing dialog, else in the activity) after a second.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The WeBank face SDK instrumented: its native libraries' loading does nothing, so its licence check answers.
@Config(application = App::class, instrumentedPackages = ["com.webank.facelight"])
class AppStart {

    @Test
    fun start() {
        ShadowLog.stream = System.out
        val app = RuntimeEnvironment.getApplication()
        println("AppStart: application ${app.javaClass.name}")
        val open = System.getProperty("open").orEmpty()
        val intent = when {
            open.isEmpty() -> app.packageManager.getLaunchIntentForPackage(app.packageName)
            open.startsWith("/") -> routeIntent(open)
            else -> Intent().setComponent(ComponentName(app, open))
        }
        if (intent == null) {
            println("AppStart: nothing to open for '$open'")
            return
        }
        val cls = try {
            Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        } catch (e: ClassNotFoundException) {
            println("AppStart: ${intent.component!!.className} is not compiled yet")
            return
        }
        var activity: Activity = Robolectric.buildActivity(cls, intent).setup().get()
        val seconds = System.getProperty("seconds", "3").toLong()
        val click = System.getProperty("click").orEmpty()
        repeat((seconds * 10).toInt()) { tick ->
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (tick == 10 && click.isNotEmpty()) {
                val id = app.resources.getIdentifier(click, "id", app.packageName)
                val view = shownDialogRoots().firstNotNullOfOrNull { it.findViewById<View>(id) }
                    ?: activity.findViewById<View>(id)
                println("AppStart: click $click: ${view?.performClick() ?: "no such view"}")
            }
            val next = shadowOf(activity).nextStartedActivity
            if (next != null && next.component != null) {
                println("AppStart: ${activity.javaClass.name} started ${next.component!!.className}")
                val nextCls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                activity = Robolectric.buildActivity(nextCls, next).setup().get()
            }
        }
        println("AppStart: on screen ${activity.javaClass.name}")
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        for (dialogRoot in shownDialogRoots()) {
            canvas.drawColor(Color.argb(128, 0, 0, 0))
            canvas.save()
            canvas.translate((root.width - dialogRoot.width) / 2f, (root.height - dialogRoot.height) / 2f)
            dialogRoot.draw(canvas)
            canvas.restore()
        }
        val png = File(System.getProperty("screen", "target/screen.png"))
        png.parentFile?.mkdirs()
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("AppStart: picture of the screen in ${png.absolutePath}")
    }

    companion object {
        /** The backend stand-in (stubs/): started before the app boots, so that it answers every API host. */
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            println("AppStart: backend stand-in at ${BackendStub.start()}")
        }
    }

    /** The windows of the dialogs showing now. */
    private fun shownDialogRoots(): List<View> =
        ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }

    /** An ARouter path: the activity that serves it, through the router that the app set going. */
    private fun routeIntent(path: String): Intent {
        val postcard = ARouter.getInstance().build(path)
        LogisticsCenter.completion(postcard)
        return Intent(RuntimeEnvironment.getApplication(), postcard.destination).putExtras(postcard.extras)
    }
}
