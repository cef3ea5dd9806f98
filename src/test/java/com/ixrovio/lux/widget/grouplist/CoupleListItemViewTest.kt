/*
 * Builds CoupleListItemView rows straight from Robolectric attribute sets and reads the current
 * text colour of each row's title and detail TextViews. The row helper always sets a detail text
 * first and then adds the given attributes, so the detail line is present in every case checked.
 */
package com.ixrovio.lux.widget.grouplist

import android.graphics.Color
import android.widget.TextView
import com.ixrovio.lux.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A row's XML colours: the content colour paints the title only, the detail line keeps its grey or takes its own colour. */
@RunWith(RobolectricTestRunner::class)
class CoupleListItemViewTest {

    /**
     * Each pair is an attribute id and its XML string value, for example
     * R.attr.llux_couple_content_color to "#ffff0000".
     */
    private fun row(vararg attrs: Pair<Int, String>): CoupleListItemView {
        val builder = Robolectric.buildAttributeSet().addAttribute(R.attr.llux_couple_detail_text, "detail")
        attrs.forEach { builder.addAttribute(it.first, it.second) }
        return CoupleListItemView(RuntimeEnvironment.getApplication(), builder.build())
    }

    @Test
    fun contentColourLeavesTheDetailGreyAndTheDetailColourIsItsOwn() {
        // When only the content colour is set, the title turns red and the detail keeps #999999.
        val tinted = row(R.attr.llux_couple_content_color to "#ffff0000")
        assertEquals(Color.RED, tinted.findViewById<TextView>(R.id.textView).currentTextColor)
        assertEquals(Color.parseColor("#999999"), tinted.findViewById<TextView>(R.id.detailTextView).currentTextColor)

        // When both colours are set, each line takes its own: a red title and a blue detail.
        val both = row(R.attr.llux_couple_content_color to "#ffff0000", R.attr.llux_couple_detail_color to "#ff0000ff")
        assertEquals(Color.RED, both.findViewById<TextView>(R.id.textView).currentTextColor)
        assertEquals(Color.BLUE, both.findViewById<TextView>(R.id.detailTextView).currentTextColor)
    }
}
