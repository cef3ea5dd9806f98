/*
 * Adapter for a single-selection row of BackChoice items, each showing an image and a name. One
 * index, selectedPosition, drives binding: the row at that layout position shows the choice frame
 * and the selected name view, and every other row shows the unselected name view.
 * setChoicesAndSelect loads a list and sets the starting index, selectPosition moves the index and
 * rebinds all rows, and getSelectedChoice reads the item at the current index.
 */
package com.ixrovio.streaming.room.previewcontainer

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.liveroom.common.data.bean.BackChoice
import com.ixrovio.streaming.R
import com.elralix.ui.widget.yppmageview.YppImageView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.lux.utils.LuxScreenUtil
import kotlin.math.max

class BackChoiceAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.stm_item_back_choice, ArrayList()) {
    /**
     * Defaults to 0, so the first item is highlighted until another index is set.
     */
    private var selectedPosition = 0

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        AppMethodBeat.i(42339)
        val baseViewHolder = super.onCreateViewHolder(parent, viewType)
        // The icon font is applied once when a holder is created, so binding does not redo it for
        // reused rows.
        IconFontUtils.applyIconFont(baseViewHolder.getView<View>(R.id.choiceIcon) as TextView)
        AppMethodBeat.o(42339)
        return baseViewHolder
    }

    protected fun bindChoice(baseViewHolder: BaseViewHolder, choice: BackChoice) {
        AppMethodBeat.i(42341)
        // Compared with the layout position, so the highlight follows the slot in the list rather
        // than a particular BackChoice object.
        if (selectedPosition == baseViewHolder.layoutPosition) {
            baseViewHolder.itemView.findViewById<ConstraintLayout>(R.id.choice).visibility = View.VISIBLE
            baseViewHolder.itemView.findViewById<TextView>(R.id.nameSelect).visibility = View.VISIBLE
            baseViewHolder.itemView.findViewById<TextView>(R.id.nameUnselect).visibility = View.INVISIBLE
            baseViewHolder.itemView.findViewById<TextView>(R.id.nameSelect).text = choice.name
        } else {
            baseViewHolder.itemView.findViewById<ConstraintLayout>(R.id.choice).visibility = View.INVISIBLE
            baseViewHolder.itemView.findViewById<TextView>(R.id.nameSelect).visibility = View.INVISIBLE
            baseViewHolder.itemView.findViewById<TextView>(R.id.nameUnselect).visibility = View.VISIBLE
            baseViewHolder.itemView.findViewById<TextView>(R.id.nameUnselect).text = choice.name
        }
        // The 9dp corner radius is converted to pixels before the image URL is loaded.
        baseViewHolder.itemView.findViewById<YppImageView>(R.id.image).setRadius(LuxScreenUtil.dpToPx(9.0f)).loadUrl(choice.img)
        AppMethodBeat.o(42341)
    }

    override fun convert(baseViewHolder: BaseViewHolder, choice: Any) {
        AppMethodBeat.i(42342)
        bindChoice(baseViewHolder, choice as BackChoice)
        AppMethodBeat.o(42342)
    }

    fun selectPosition(i: Int) {
        AppMethodBeat.i(42343)
        selectedPosition = i
        // Rebinds every row, since both the old and the new selected rows must switch their name
        // views.
        notifyDataSetChanged()
        AppMethodBeat.o(42343)
    }

    fun setChoicesAndSelect(list: List<BackChoice>, choice: BackChoice?) {
        AppMethodBeat.i(42344)
        selectedPosition = 0
        if (choice != null) {
            // indexOf gives -1 when the choice is not in the list, and max turns that into 0; for
            // example, a choice missing from a three-item list highlights item 0.
            selectedPosition = max(0, list.indexOf(choice))
        }
        setNewData(list as MutableList<Any>)
        AppMethodBeat.o(42344)
    }

    fun getSelectedChoice(): BackChoice? {
        AppMethodBeat.i(42345)
        // Reads whatever item sits at the current index, for example item 0 after a list was set
        // with a choice it does not contain.
        val list = getItem(selectedPosition) as BackChoice?
        AppMethodBeat.o(42345)
        return list
    }


    fun getSelectedPosition(): Int {
        return selectedPosition
    }
}
