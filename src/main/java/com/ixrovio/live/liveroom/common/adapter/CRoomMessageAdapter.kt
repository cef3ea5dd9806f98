/*
 * Shows room chat messages and picks a view holder delegate by item type: 1 is simple, 2 is
 * complex and 3 is rich text. init builds one listener that passes every click to the caller's
 * lambdas and gives it to all three holders. Both a user click and a name click go to onUserClick.
 * Recycling goes through recycleHolder, which runs the base recycle step and then passes the item
 * view to MemLeakUtil. Each AppMethodBeat.i/o pair brackets a method body with the same id.
 */
package com.ixrovio.live.liveroom.common.adapter

import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.live.liveroom.common.viewholder.ComplexMessageVH
import com.ixrovio.live.liveroom.common.viewholder.RichTextMessageVH
import com.ixrovio.live.liveroom.common.viewholder.SimpleMessageVH
import com.mivomex.common.util.fix.MemLeakUtil
import com.elralix.ui.recycleview.BaseViewHolder

class CRoomMessageAdapter : BaseMultiItemQuickAdapter<CRoomMessage, BaseViewHolder>(null) {

    /**
     * Only types 1 and 3 have named constants here; the complex type is written as the literal 2
     * in init.
     */
    companion object {
        const val simpleType = 1
        const val richTextType = 3
    }

    /**
     * Routing through recycleHolder also hands the item view to MemLeakUtil.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        AppMethodBeat.i(34542);
        recycleHolder(holder)
        AppMethodBeat.o(34542);
    }

    /**
     * Call this before the list is shown. A later call replaces all three delegates with holders
     * bound to the newest lambdas.
     */
    fun init(onUserClick: (uid: String) -> Unit, onContentClick: (type: Int, objectTag: Any?) -> Unit, onLongClick: (message: CRoomMessage) -> Boolean) {
        AppMethodBeat.i(34540);
        val itemClickedListener = object : OnItemClickedListener {
            override fun onUserClick(uid: String) {
                AppMethodBeat.i(34536);
                onUserClick.invoke(uid)
                AppMethodBeat.o(34536);
            }

            // Name clicks are handled the same as avatar clicks, so the caller gets only a uid and
            // can't tell them apart.
            override fun onNameClicked(uid: String) {
                AppMethodBeat.i(34537);
                onUserClick.invoke(uid)
                AppMethodBeat.o(34537);
            }

            // The tag here is non-null, but the caller's lambda accepts Any?, so it can forward it
            // as is.
            override fun onMessageClicked(type: Int, any: Any) {
                AppMethodBeat.i(34538);
                onContentClick.invoke(type, any)
                AppMethodBeat.o(34538);
            }

            override fun onMessageLongClick(message: CRoomMessage): Boolean {
                AppMethodBeat.i(34539);
                // The Boolean comes straight from the caller's lambda.
                var onLongClickMsg = onLongClick.invoke(message)
                AppMethodBeat.o(34539);
                return onLongClickMsg
            }
        }
        // Each type slot is cleared before it is filled, so repeated init calls don't leave
        // holders tied to older lambdas.
        removeDelegate(simpleType)
        removeDelegate(2)
        removeDelegate(richTextType)
        addDelegate(simpleType, SimpleMessageVH(itemClickedListener))
        addDelegate(2, ComplexMessageVH(itemClickedListener))
        addDelegate(richTextType, RichTextMessageVH(itemClickedListener))
        AppMethodBeat.o(34540);
    }


    /**
     * onNameClicked and onMessageClicked come from CRoomMessage.OnMessageClickedListener; this
     * interface adds only user clicks and long clicks.
     */
    interface OnItemClickedListener : CRoomMessage.OnMessageClickedListener {
        fun onUserClick(uid: String)

        fun onMessageLongClick(message: CRoomMessage): Boolean

    }

    /**
     * This calls super.onViewRecycled rather than this.onViewRecycled, so the override above
     * doesn't loop back into itself.
     */
    fun recycleHolder(holder: BaseViewHolder) {
        AppMethodBeat.i(34541);
        super.onViewRecycled(holder)
        MemLeakUtil.recycleItemView(holder.itemView)
        AppMethodBeat.o(34541);
    }


}
