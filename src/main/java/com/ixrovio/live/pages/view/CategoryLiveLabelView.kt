/*
 * A horizontal strip of category labels where exactly one label id is highlighted at a time. The
 * outer view inflates its layout, attaches a horizontal list to the inner adapter, and forwards
 * new label lists and the click callback to it. setLabels replaces the data and then calls
 * selectLabel, which stores the selected id and redraws only the old and new rows. Taps on a
 * different label go through the same selectLabel before the outer callback runs.
 */
package com.ixrovio.live.pages.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.beannew.CategoryLabelInfo
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

class CategoryLiveLabelView(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {

    companion object {
        // 默认选中的下标
        private const val DEFAULT_INDEX = 0
    }

    private val adapter = CategoryLabelAdapter(context)

    /**
     * The adapter is created as a field before this block runs, so it can be attached right after
     * inflating.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.live_category_label_view, this, true)
        // Items are laid out left to right in one scrolling row.
        findViewById<RecyclerView>(R.id.categoryLabelRecycleView).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.categoryLabelRecycleView).adapter = adapter
    }

    /**
     * 标签点击监听回调，通知外部点击标签
     */
    fun setOnLabelClickListener(bindListener: ((CategoryLabelInfo) -> Unit)?) {
        // Passing null removes the callback, but taps still move the highlight.
        adapter.onLabelClickListener = bindListener
    }

    /**
     * 填充labels
     */
    fun setLabels(labels: List<CategoryLabelInfo>?, curLabelId: String?) {
        // A null or empty list returns early and keeps the labels already shown.
        val labelInfos = labels ?: return
        if (labelInfos.isEmpty()) return
        adapter.setNewData(labelInfos)
        // The selection must be applied after setNewData so the index is looked up in the new
        // list.
        adapter.selectLabel(curLabelId)
    }


    internal class CategoryLabelAdapter(context: Context) :
        BaseQuickAdapter<CategoryLabelInfo, BaseViewHolder>(
            R.layout.live_category_label_view_item,
            ArrayList()
        ) {

        /**
         * Starts at 0, so the first selectLabel call also redraws row 0 even if it is not the
         * selected label.
         */
        private var selectedPosition: Int = DEFAULT_INDEX

        private var selectedId: String? = null

        var onLabelClickListener: ((CategoryLabelInfo) -> Unit)? = null

        private val selectedTextColor: Int = ContextCompat.getColor(context, R.color.llux_ff5283ff)
        private val normalTextColor: Int = ContextCompat.getColor(context, R.color.lux_c2)

        override fun convert(holder: BaseViewHolder, item: CategoryLabelInfo?) {
            item?.run {
                // Selection is decided by id, not by position, so a redrawn row always matches
                // selectedId.
                val selected = id.equals(selectedId)
                holder.itemView.findViewById<View>(R.id.categoryLabelViewItemLayout).isSelected =
                    selected
                holder.itemView.findViewById<TextView>(R.id.categoryLabelViewItemTv).apply {
                    text = item.name
                    setTextColor(if (selected) selectedTextColor else normalTextColor)
                }

                // The listener is set again on every bind, so each row always reports its current
                // item.
                holder.itemView.findViewById<View>(R.id.categoryLabelViewItemLayout)
                    .setOnClickListener {
                        // 点击同一标签不回调
                        if (item.id != null && item.id == selectedId) {
                            return@setOnClickListener
                        }

                        // 更新选中标签
                        selectLabel(item.id)
                        onLabelClickListener?.invoke(item)
                    }
            }

        }

        /**
         * For ids a, b, c with row 0 highlighted, selectLabel("c") redraws rows 0 and 2 and stores
         * 2.
         */
        fun selectLabel(labelId: String?) {
            selectedId = labelId
            val labelIndex =
                indexOfLabel(data, labelId)

            val lastSelectedIndex = selectedPosition
            // NO_POSITION means nothing was highlighted before, so there is no old row to redraw.
            if (lastSelectedIndex != RecyclerView.NO_POSITION) {
                refreshNotifyItemChanged(lastSelectedIndex)
            }
            if (labelIndex != RecyclerView.NO_POSITION) {
                refreshNotifyItemChanged(labelIndex)
            }
            // An unknown or null id stores NO_POSITION, so the next call redraws only its new row.
            selectedPosition = labelIndex
        }

        /**
         * Scans the list in order and returns the first match.
         */
        private fun indexOfLabel(
            labels: List<CategoryLabelInfo>?, labelId: String?
        ): Int {
            if (labelId == null) {
                return RecyclerView.NO_POSITION
            }
            labels?.let {
                for ((index, item) in it.withIndex()) {
                    val id = item.id
                    // Labels with a null id are skipped and can never be matched.
                    if (id != null && labelId.contentEquals(id)) {
                        return index
                    }
                }
            }
            return RecyclerView.NO_POSITION
        }
    }

}
