/*
 * Drag-only ItemTouchHelper callback for the mic list. Items move only up and down and are never
 * swiped, and because long-press drag is off, drags must be started from code. Each move step goes
 * to the drag listener, and its boolean tells the helper whether the move happened. clearView
 * reports the end of the drag to the same listener.
 */
package com.ixrovio.live.liveroom.corecontainer.roundroom

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat

class MicSequenceTouchCallback : ItemTouchHelper.Callback() {

    /**
     * Without a listener every move returns false, so nothing can be reordered.
     */
    private var dragListener: OnItemTouchDragListener? = null

    fun setDragListener(listener: OnItemTouchDragListener) {
        AppMethodBeat.i(42464)
        this.dragListener = listener
        AppMethodBeat.o(42464)
    }


    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        AppMethodBeat.i(42467)
        // Drag allows UP and DOWN, and the swipe flags are 0, so no swipe direction is allowed.
        val dragFlags = ItemTouchHelper.Callback.makeMovementFlags(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
        )
        AppMethodBeat.o(42467)
        return dragFlags
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        AppMethodBeat.i(42469)
        // Passes the adapter positions of the dragged and target holders, and returns the
        // listener's boolean as is.
        val moved = dragListener?.onItemMove(viewHolder.adapterPosition, target.adapterPosition) ?: false
        AppMethodBeat.o(42469)
        return moved
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
        AppMethodBeat.i(42470)
        AppMethodBeat.o(42470)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        AppMethodBeat.i(42472)
        super.clearView(recyclerView, viewHolder)
        // Reports the end of a drag after the base has reset the dragged view.
        dragListener?.onDragEnded(recyclerView, viewHolder)
        AppMethodBeat.o(42472)
    }

    interface OnItemTouchDragListener {
        fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
        fun onDragEnded(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder)
    }

}
