/*
 * Shows a grid-style list of emoticons handed in through the fragment arguments, and reports taps
 * to a shared chat listener. newInstance packs the list into a Bundle under a private key, and
 * initView reads it back under the same key. initView then binds the list to a private adapter
 * that loads each icon by URL and shows its name. A tap looks up the item at that position and
 * hands it, or null, to whatever listener ChatMsgListenerManager currently returns.
 */
package com.ixrovio.im.session

import android.os.Bundle
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.im.R
import com.ixrovio.im.data.bean.EmoticonsInfo
import com.ixrovio.im.helper.EmoticonItemDecoration
import com.elralix.ui.widget.yppmageview.YppImageView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.lux.base.BaseFragment
import com.velvatra.lux.utils.LuxScreenUtil
import kotlinx.android.synthetic.main.im_emotions_list.*

class EmoticonFragment : BaseFragment() {

    private val layoutId: Int = R.layout.im_emotions_list

    override fun getLayoutId(): Int = layoutId

    override fun initView() {
        AppMethodBeat.i(16500)
        super.initView()
        // If the fragment was built without arguments or without this key, data is null and is
        // passed to the adapter as is.
        val data = arguments?.getParcelableArrayList<EmoticonsInfo>(EMOTIONS_DATA_KEY)
        val adapter = EmotionsAdapter(data).apply {
            // The adapter is attached inside apply so the same instance gets the click listener
            // below.
            rlvEmotions.adapter = this
        }
        // Adds 12 dp of vertical spacing between rows, with edges included.
        rlvEmotions.addItemDecoration(
            EmoticonItemDecoration.Builder(rlvEmotions.context)
                .setVerticalSpacingPx(LuxScreenUtil.dp2px(12f))
                .setColor(resources.getColor(R.color.lux_c11))
                .setIncludeEdge(true)
                .build()
        )
        adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            AppMethodBeat.i(16265)
            // The safe cast yields null instead of throwing when the item is missing or of another
            // type, and that null is forwarded.
            val emotionsInfo = adapter.getItem(position) as? EmoticonsInfo
            // If no listener is registered at the time of the tap, the click is silently dropped.
            ChatMsgListenerManager.getListener()?.onEmoticonClick(emotionsInfo)
            AppMethodBeat.o(16265)
        })
        AppMethodBeat.o(16500)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(16506)
        super.onDestroyView()
        AppMethodBeat.o(16506)
    }

    companion object {
        /**
         * newInstance and initView both use this key, so renaming it on one side only leaves the
         * list empty.
         */
        private const val EMOTIONS_DATA_KEY = "emotionsData"

        /**
         * 新建Fragment实例
         *
         * @param emoticonInfoList 数据list
         * @return EmoticonFragment
         */
        fun newInstance(emoticonInfoList: ArrayList<EmoticonsInfo>?): EmoticonFragment {
            AppMethodBeat.i(16261)
            val bundle = Bundle().apply {
                putParcelableArrayList(EMOTIONS_DATA_KEY, emoticonInfoList)
            }
            return EmoticonFragment().apply {
                arguments = bundle
                AppMethodBeat.o(16261)
            }
        }
    }

    override fun isToolbarEnabled(): Boolean = false

    private class EmotionsAdapter(data: ArrayList<EmoticonsInfo>?) :
        BaseQuickAdapter<EmoticonsInfo, BaseViewHolder>(R.layout.im_item_emotion, data) {
        override fun convert(holder: BaseViewHolder, item: EmoticonsInfo?) {
            AppMethodBeat.i(16262)
            // A null item passes null for both the image URL and the name text.
            holder.itemView.findViewById<YppImageView>(R.id.ivEmotion).loadUrl(item?.icon)
            holder.itemView.findViewById<TextView>(R.id.tvEmotionName).text = item?.name
            AppMethodBeat.o(16262)
        }
    }
}
