package com.ixrovio.live.liveroom.giftcontainer.custommade.core.tab

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

/** The words tab listens for the keyboard on the activity's content view while it is attached; releasing it removes that listener. */
@RunWith(RobolectricTestRunner::class)
class WordsTabTest {

    @Test
    fun releaseRemovesTheKeyboardListener() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        try {
            val activity = controller.get()
            val observer = activity.findViewById<ViewGroup>(android.R.id.content).viewTreeObserver
            val listeners = { ReflectionHelpers.getField<Any>(observer, "mOnGlobalLayoutListeners")?.let { ReflectionHelpers.callInstanceMethod<Int>(it, "size") } ?: 0 }
            val before = listeners()
            // WordsTab is internal to the app's module.
            val tab = Class.forName("com.ixrovio.live.liveroom.giftcontainer.custommade.core.tab.WordsTab").newInstance() as BaseTab
            tab.attachContainer(FrameLayout(activity))
            assertEquals(before + 1, listeners())

            tab.release()
            assertEquals(before, listeners())
        } finally {
            controller.destroy()
        }
    }
}
