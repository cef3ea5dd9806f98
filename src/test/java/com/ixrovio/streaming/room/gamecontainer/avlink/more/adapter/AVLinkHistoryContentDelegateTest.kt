/*
 * Binds one PK history entry whose result is DRAW through the adapter delegate and checks which
 * badge the result image shows.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.more.adapter

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.widget.ImageView
import com.elralix.ui.recycleview.BaseViewHolder
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.AVLinkHistory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A PK row of the host's link history shows its result's badge. */
@RunWith(RobolectricTestRunner::class)
class AVLinkHistoryContentDelegateTest {

    @Test
    fun aDrawnPkShowsTheDrawBadge() {
        TestApp.start()
        val context = RuntimeEnvironment.getApplication()
        val delegate = AVLinkHistoryContentDelegate()
        // The row is inflated from the delegate's own layout with no parent and wrapped in the
        // holder that convert fills.
        val holder = BaseViewHolder(LayoutInflater.from(context).inflate(delegate.layoutId, null))
        delegate.convert(holder, AVLinkHistory().apply { code = "PK"; result = "DRAW" }, 0)
        val badge = holder.itemView.findViewById<ImageView>(R.id.ivPkLinkResult).drawable as GradientDrawable
        val draw = context.getDrawable(R.drawable.live_icon_video_link_pk_draw) as GradientDrawable

        // The bound drawable and the resource are separate instances, so they are compared by
        // their default fill color.
        assertEquals(draw.color?.defaultColor, badge.color?.defaultColor)
    }
}
