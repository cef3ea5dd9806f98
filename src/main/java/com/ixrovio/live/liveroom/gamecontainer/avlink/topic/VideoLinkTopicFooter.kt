/*
 * Shows a topic word in a footer view for an audio/video link, revealing it either at once or
 * through an animation builder. The bindData method stores the link data, and show later reads
 * avLinkData.word from it into tvTopic2, so bindData must run before show on an attached view. The
 * other IAVLinkBusiness callbacks only make paired AppMethodBeat calls.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.topic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.bx.soraka.trace.core.AppMethodBeat
import com.github.florent37.kotlin.pleaseanimate.a
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.sei.SEIData
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.AVLinkData
import com.ixrovio.live.liveroom.common.data.bean.AVLinkExtraData
import com.ixrovio.live.liveroom.gamecontainer.avlink.IAVLinkBusiness

class VideoLinkTopicFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), IAVLinkBusiness {

    init {
        AppMethodBeat.i(45083)
        // Passing attachToRoot as true makes the inflated views children of this frame, which the
        // findViewById lookups in show rely on.
        LayoutInflater.from(context).inflate(R.layout.live_layout_video_link_topic_footer, this, true)
        AppMethodBeat.o(45083)
    }

    /**
     * Assigned only in bindData; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var avLinkData: AVLinkData
    private var extraData: AVLinkExtraData? = null

    override fun setFragmentManagerProvider(provider: () -> FragmentManager?) {
        AppMethodBeat.i(45077)
        AppMethodBeat.o(45077)
    }

    override fun bindData(data: AVLinkData, extraData: AVLinkExtraData) {
        AppMethodBeat.i(45078)
        this.avLinkData = data
        this.extraData = extraData
        AppMethodBeat.o(45078)
    }

    override fun show(animate: Boolean) {
        AppMethodBeat.i(45079)
        // A detached view returns before touching views or avLinkData, and calls o first so every
        // exit pairs with i.
        if (!isAttachedToWindow) {
            AppMethodBeat.o(45079)
            return
        }
        // The text is set before the branch, so both paths display the same word.
        findViewById<TextView>(R.id.tvTopic2).text = avLinkData.word
        if (animate) {
            // INVISIBLE rather than GONE keeps the view's layout space while it is hidden.
            findViewById<TextView>(R.id.tvTopic2).visibility = View.INVISIBLE
            // 200 ms animation on the topic view, started after a 5500 ms delay
            a(200L) {
                a(findViewById<TextView>(R.id.tvTopic2)) {
                    findViewById<TextView>(R.id.tvTopic2).visibility = View.VISIBLE
                    // When this block runs, zero horizontal scale leaves the visible view drawing
                    // nothing until scaleX rises.
                    findViewById<TextView>(R.id.tvTopic2).scaleX = 0f
                    findViewById<TextView>(R.id.tvTopic2).scaleY = 1f
                    h()
                    a(1.0f, 1.0f)
                }
            }.a(5500L).d()
        } else {
            findViewById<TextView>(R.id.tvTopic2).visibility = View.VISIBLE
        }
        AppMethodBeat.o(45079)
    }

    override fun hide() {
    }

    override fun dispatchLiveEvent(event: LiveEvent) {
        AppMethodBeat.i(45080)
        AppMethodBeat.o(45080)
    }

    override fun dispatchRoomMessage(message: CRoomMessage) {
        AppMethodBeat.i(45081)
        AppMethodBeat.o(45081)
    }

    /**
     * As in the other dispatch methods, the body only brackets itself with i and o under one
     * number.
     */
    override fun dispatchSeiData(data: SEIData) {
        AppMethodBeat.i(45082)
        AppMethodBeat.o(45082)
    }
}
