package com.ixrovio.lux.widget.input

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixrovio.lux.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The send button counts down once a second after a tap, also for a tap right after the last countdown ended. */
@RunWith(RobolectricTestRunner::class)
class MessageSendInputViewTest {

    @Test
    fun aTapJustAfterTheCountdownCountsDownOncePerSecond() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val input = MessageSendInputView(screen.get(), Robolectric.buildAttributeSet().build())
        screen.get().setContentView(input)
        val send = input.findViewById<TextView>(R.id.messageSendInputSend)
        val timing = input.resources.getString(R.string.llux_message_send_input_timing)

        send.performClick()
        assertEquals(String.format(timing, 9), send.text.toString())
        // Each tick's layout pass takes a frame, so nine ticks end a little after nine seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9500))
        assertEquals(input.resources.getString(R.string.llux_message_send_input_send), send.text.toString())

        send.performClick()
        assertEquals(String.format(timing, 9), send.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(String.format(timing, 8), send.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(String.format(timing, 7), send.text.toString())
        screen.pause().stop().destroy()
    }
}
