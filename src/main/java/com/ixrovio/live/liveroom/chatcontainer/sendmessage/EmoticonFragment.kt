/*
 * Grid page of emoticons. newInstance packs a parcelable list and an orientation flag into
 * arguments. onViewCreated reads them back to build a RecyclerView with 9 columns in landscape or
 * 5 in portrait. EmotionsAdapter binds each entry's icon and name into its row. A tapped entry is
 * passed to the emoticon listener held by ChatMsgListenerManager, read at tap time, so whichever
 * listener is registered then receives it.
 */
package com.ixrovio.live.liveroom.chatcontainer.sendmessage

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.chatcontainer.chatmessage.ChatMsgListenerManager
import com.ixrovio.live.pages.api.bean.res.EmoticonsInfo
import com.elralix.ui.widget.yppmageview.YppImageView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.lux.base.BaseFragment
import kotlinx.android.synthetic.main.live_emotions_list.*

/**
 * emoticons list
 */
class EmoticonFragment : BaseFragment() {

    companion object {
        private const val ARG_EMOTIONS_DATA = "emotionsData"
        private const val ARG_ORIENTATION = "orientation"
        private const val SPAN_COUNT_PORTRAIT = 5
        private const val SPAN_COUNT_LANDSCAPE = 9

        /**
         * A null list is allowed and stored as is. The adapter is then created with null data.
         */
        fun newInstance(
            list: ArrayList<EmoticonsInfo>?,
            isLandscape: Boolean = false
        ): EmoticonFragment {
            AppMethodBeat.i(33928)
            val bundle = Bundle().apply {
                putParcelableArrayList(ARG_EMOTIONS_DATA, list)
                putBoolean(ARG_ORIENTATION, isLandscape)
            }
            val emoticonFragment = EmoticonFragment().apply {
                arguments = bundle
            }
            AppMethodBeat.o(33928)
            return emoticonFragment
        }
    }


    private class EmotionsAdapter(data: ArrayList<EmoticonsInfo>?) :
        BaseQuickAdapter<EmoticonsInfo, BaseViewHolder>(R.layout.live_item_emotion, data) {

        /**
         * item may be null, and the image loader and the name text then receive null.
         */
        override fun convert(holder: BaseViewHolder, item: EmoticonsInfo?) {
            AppMethodBeat.i(33930)
            holder.itemView.findViewById<YppImageView>(R.id.ivEmotion).loadUrl(item?.icon)
            holder.itemView.findViewById<TextView>(R.id.tvEmotionName).text = item?.name
            AppMethodBeat.o(33930)
        }
    }

    override fun getLayoutId(): Int = R.layout.live_emotions_list

    override fun isToolbarEnabled(): Boolean = false

    override fun onViewCreated() {
        AppMethodBeat.i(33935)
        super.onViewCreated()
        val emotionsData = arguments?.getParcelableArrayList<EmoticonsInfo>(ARG_EMOTIONS_DATA)
        // A missing arguments bundle means portrait.
        val isLandscape = arguments?.getBoolean(ARG_ORIENTATION) ?: false
        val spanCount =
            if (isLandscape) SPAN_COUNT_LANDSCAPE else SPAN_COUNT_PORTRAIT
        // The column count comes only from the argument, not from the current screen
        // configuration.
        val linearLayoutManager = GridLayoutManager(context, spanCount)
        rlvEmotions.layoutManager = linearLayoutManager
        val adapter = EmotionsAdapter(emotionsData)
        rlvEmotions.adapter = adapter
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                baseQuickAdapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                AppMethodBeat.i(33933)
                // The item is type-checked rather than cast. A non-EmoticonsInfo item or a missing
                // listener makes the tap do nothing.
                val data = baseQuickAdapter.getItem(position)
                val emoticonsInfo = if (data is EmoticonsInfo) data else null
                val emoticonListener = ChatMsgListenerManager.emoticonListener
                emoticonsInfo?.let { emoticonListener?.onEmoticonClick(it) }
                AppMethodBeat.o(33933)
            }
        })
        AppMethodBeat.o(33935)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(33939)
        super.onDestroyView()
        AppMethodBeat.o(33939)
    }
}
