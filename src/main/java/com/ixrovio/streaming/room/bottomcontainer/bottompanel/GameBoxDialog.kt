/*
 * Shows a bottom-anchored dialog with up to two game grids, built from the list of game categories
 * that newInstance puts in the fragment arguments. initViews binds one GameBoxAdapter to each
 * RecyclerView and gives each a click handler. It then reads the argument list and fills the main
 * section and the other section. A tap reports the chosen game's scene and bean to
 * itemClickListener and closes the dialog, so the caller must set that public field before any tap
 * for the choice to be delivered.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.GameBean
import com.ixrovio.streaming.data.bean.GameCatBean
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.widget.yppmageview.YppImageView

class GameBoxDialog : ManagedDialogFragment() {
    var itemClickListener: GameBoxItemClickListener? = null
    private var gameBoxAdapter: GameBoxAdapter? = null
    private var otherBoxAdapter: GameBoxAdapter? = null
    override fun getGravity(): Int {
        val i = Gravity.BOTTOM
        return i
    }

    override fun getLayoutResId(): Int {
        val i = R.layout.stm_dialog_game_box
        return i
    }

    override fun initViews() {
        AppMethodBeat.i(37951);
        gameBoxAdapter = GameBoxAdapter()
        gameBoxAdapter = GameBoxAdapter()
        otherBoxAdapter = GameBoxAdapter()
        // The main list and the other list use separate adapters, so each click handler looks up
        // items by position in its own data.
        otherBoxAdapter?.bindToRecyclerView(view?.findViewById<RecyclerView>(R.id.rlvGameOtherBox))
        gameBoxAdapter?.bindToRecyclerView(view?.findViewById<RecyclerView>(R.id.rlvGameBox))
        gameBoxAdapter?.setOnItemClickListener(object :
            BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                i: Int
            ) {
                AppMethodBeat.i(37939);
                // The tapped item is looked up by position and forwarded only when its gameInfo
                // has a non-null scene; the listener receives that scene and the same item.
                gameBoxAdapter
                    ?.getItem(i)
                    ?.takeIf { it.gameInfo?.scene != null }
                    ?.let {
                        itemClickListener?.onGameSelected(
                            it.gameInfo?.scene,
                            gameBoxAdapter?.getItem(i)
                        )
                    }
                // dismiss runs on every tap, so tapping a game without a scene still closes the
                // dialog, but the listener is not notified.
                dismiss()
                AppMethodBeat.o(37939);
            }
        })
        otherBoxAdapter?.setOnItemClickListener(object :
            BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                i: Int
            ) {
                AppMethodBeat.i(37944);
                // Same rule as the main list, but items are read from otherBoxAdapter.
                otherBoxAdapter
                    ?.getItem(i)
                    ?.takeIf { it.gameInfo?.scene != null }
                    ?.let {
                        itemClickListener?.onGameSelected(
                            it.gameInfo?.scene,
                            otherBoxAdapter?.getItem(i)
                        )
                    }
                dismiss()
                AppMethodBeat.o(37944);
            }
        })

        // The first category fills the main list, an optional second one the other list
        val data = requireArguments().getParcelableArrayList<GameCatBean>(adapterDataKey)
        // Only sizes 1 and 2 are handled: with [A, B], A goes to the main list and B to the other
        // list, and with [A] only the main list gets data. A null list, an empty list or a list of
        // three or more leaves both values null, so neither section is filled.
        var recommendData: GameCatBean?
        var otherData: GameCatBean? = null
        if (data?.size == 2) {
            otherData = data[1]
            recommendData = data[0]
        } else if (data?.size == 1) {
            recommendData = data[0]
        } else {
            recommendData = otherData
        }

        // Visibility is only ever switched to VISIBLE here, so a section whose game list is null
        // or empty keeps the visibility its layout gives it, and its adapter receives no data.
        if (otherData?.gameList?.isNotEmpty() == true) {
            view?.findViewById<LinearLayout>(R.id.ll_other_game_box)?.visibility =
                View.VISIBLE
            otherBoxAdapter?.setNewData(otherData?.gameList)
            view?.findViewById<TextView>(R.id.titleOther)?.text = otherData?.catName
        }

        if (recommendData?.gameList?.isNotEmpty() == true) {
            view?.findViewById<LinearLayout>(R.id.ll_game_box)?.visibility = View.VISIBLE
            gameBoxAdapter?.setNewData(recommendData?.gameList)
            view?.findViewById<TextView>(R.id.titleGame)?.text = recommendData?.catName
        }
        AppMethodBeat.o(37951);
    }


    override fun onDestroyView() {
        AppMethodBeat.i(37963);
        super.onDestroyView()
        AppMethodBeat.o(37963);
    }

    /**
     * Renders each GameBean as one stm_item_game_box cell: the icon URL from gameInfo is loaded
     * into the YppImageView and the name from gameInfo goes into the text view.
     */
    inner class GameBoxAdapter :
        BaseQuickAdapter<GameBean, BaseViewHolder>(R.layout.stm_item_game_box) {
        override fun convert(
            helper: BaseViewHolder,
            item: GameBean
        ) {
            AppMethodBeat.i(37936);
            val ivGameIcon: YppImageView = helper.getView(R.id.ivGameIcon)
            val tvGameName: TextView = helper.getView(R.id.tvGameName)
            ivGameIcon.loadUrl(item.gameInfo.icon)
            tvGameName.text = item.gameInfo.name
            AppMethodBeat.o(37936);
        }
    }

    /**
     * When called from the click handlers above, scene is non-null and gameBean is the item at the
     * tapped position.
     */
    interface GameBoxItemClickListener {
        fun onGameSelected(scene: String?, gameBean: GameBean?)
    }

    companion object {
        const val adapterDataKey = "ADAPTER_DATA"
        /**
         * Puts the category list into the arguments under adapterDataKey. initViews reads it back
         * with requireArguments, which throws if the fragment has no arguments.
         */
        fun newInstance(adapterData: ArrayList<GameCatBean>): GameBoxDialog {
            AppMethodBeat.i(37932);
            val fragment = GameBoxDialog()
            val args = Bundle()
            args.putParcelableArrayList(adapterDataKey, adapterData)
            fragment.arguments = args
            AppMethodBeat.o(37932);
            return fragment
        }
    }
}
