/*
 * Popup that lists the hot words currently held by LiveRepository. When a row is clicked, it
 * passes the word to the listener and closes. The list is filled once in the init block, so words
 * added to the repository later do not appear until a new popup is built.
 */
package com.ixrovio.live.liveroom.common.popupwindow

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.adapter.LandHotWordsAdapter
import com.ixrovio.live.liveroom.common.data.bean.LiveHotWord
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.popup.BasePopupWindow

/**
 * 热词菜单
 */
class HotWordsPopup constructor(context: Context) : BasePopupWindow(context) {

    /**
     * Null until setListener is called.
     */
    private var listener: OnListPopupItemClickListener? = null


    init {
        AppMethodBeat.i(41542);
        val rlvHotWords = findViewById<RecyclerView>(R.id.rlvHotWords)
        val adapter = LandHotWordsAdapter()
        rlvHotWords.setAdapter(adapter)
        // Filled once here from the repository's current list.
        adapter.setNewData(LiveRepository.instance.hotWords)


        // Anchored to the top, with a transparent background, since the color's alpha byte is
        // zero.
        setPopupGravity(Gravity.TOP)
        setBackground(ColorDrawable(0x00FFFFFF))

        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                AppMethodBeat.i(41538)
                // Assumes each adapter item is a LiveHotWord, so any other item type would fail
                // this cast.
                val hotWord = adapter.data.get(position) as LiveHotWord
                // The popup closes only when a listener is set; without one, a click does nothing.
                listener?.let {
                    it.onHotWordClick(hotWord)
                    dismiss()
                }
                AppMethodBeat.o(41538)
            }
        })
        AppMethodBeat.o(41542);
    }


    override fun createView(): View {
        AppMethodBeat.i(41540);
        val view = inflateView(R.layout.live_layout_popup_hotwords)
        AppMethodBeat.o(41540);
        return view
    }

    /**
     * Unlike BarrageSwitchPopup, this takes a non-null listener, so it cannot be cleared.
     */
    fun setListener(listener: OnListPopupItemClickListener) {
        AppMethodBeat.i(41541);
        this.listener = listener
        AppMethodBeat.o(41541);
    }


    interface OnListPopupItemClickListener {
        fun onHotWordClick(hotWord: LiveHotWord)
    }


}
