package com.ixrovio.streaming.room.container.middlecontainer.message.adapter

import android.widget.TextView
import com.ixrovio.helper.container.init.TestApp
import com.mivomex.common.util.SpanUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** A room chat line built from image and text entries. */
@RunWith(RobolectricTestRunner::class)
class CustomMsgAppendTest {

    @Test
    fun aLineWhoseImageFailsToLoadStillShowsItsText() {
        val app = TestApp.startOnStandIn()
        val view = TextView(app)
        val list = mutableListOf<Map<String, Any>>()
        // The gift image is not there, so it fails both tries.
        CustomMsgAppend.addImage(list, File(app.cacheDir, "missing-gift.png").path, 20f, 20f)
        CustomMsgAppend.addText(list, " x2")
        CustomMsgAppend.build(list, view, SpanUtils().append("Bob sent Rose"))
        TestApp.waitUntil { view.text.isNotEmpty() }
        assertEquals("Bob sent Rose x2", view.text.toString())
    }
}
