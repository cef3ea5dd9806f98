/*
 * A single channel of the rocket gift barrage. It creates one RocketGiftItemView for each item and
 * reports a default height of 80 dp converted to pixels. It also keeps a lazy map from view id to
 * view, which clearViewCache empties.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.barrage

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ixrovio.baselive.im.msg.RocketGiftMessage
import com.ixrovio.live.liveroom.giftcontainer.effect.barrage.base.BarrageChannelView
import com.ixrovio.live.liveroom.giftcontainer.effect.barrage.base.BarrageItemView
import com.velvatra.lux.utils.LuxScreenUtil
import java.util.HashMap

class RocketGiftChannelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BarrageChannelView<RocketGiftMessage>(context, attrs, defStyleAttr) {

    override fun createItemView(context: Context): BarrageItemView<RocketGiftMessage> = RocketGiftItemView(context)

    /**
     * The default channel height is LuxScreenUtil.dp2px applied to 80f.
     */
    override val defaultHeight: Int get() = LuxScreenUtil.dp2px(80f)

    fun clearViewCache() {
        viewCache?.clear()
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * The return inside let sends back the cached or newly found view. It is null when the id is
     * not in this channel's tree, and a null entry is searched again on the next call.
     */
    fun getCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        return viewCache?.let {
            var v = it[viewId]
            if (v == null) {
                v = findViewById(viewId)
                it[viewId] = v
            }
            return v
        }
    }


}
