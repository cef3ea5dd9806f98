/*
 * Bottom dialog that shows channels in a grid, highlights the preselected one and passes the
 * tapped channel to a ChannelChoiceInterface before closing. Callers set the data with
 * setChannelsAndPosition and a listener with setChoiceListener or setChannelChoice before
 * initViews runs. initViews hands the list to the nested adapter, which draws each cell as a
 * one-line TextView and keeps the highlighted index. After binding, adjustGridLayout sizes the
 * grid and the dialog window from the row count and the measured height of the first cell.
 */
package com.ixrovio.streaming.room.previewcontainer.roundroom

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.RoundPreviewInfo
import com.ixrovio.streaming.view.NoScrollGridView
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ResourceUtils
import com.velvatra.util.base.ScreenUtil

class RoundRoomChannelDialog : ManagedDialogFragment() {
    /**
     * Set by setChannelsAndPosition. While it is null, bindChannelList attaches the adapter but
     * leaves the grid empty and adds no click handling.
     */
    private var channelList: List<RoundPreviewInfo.ThirdCategoryListData>? = null
    /**
     * Copy of the fragment context taken in initViews and passed to the adapter for colours and
     * backgrounds.
     */
    private var context: Context? = null
    /**
     * Receives the chosen channel. When it is null, a tap only moves the highlight and closes the
     * dialog.
     */
    private var choice: ChannelChoiceInterface? = null
    /**
     * Compared with each channel's categoryId in bindChannelList to find the row to highlight.
     */
    private var selectedCategoryId: Int? = null

    override fun getPriorityOverride(): Int? {
        AppMethodBeat.i(43173)
        val priority = 10
        AppMethodBeat.o(43173)
        return priority
    }

    /**
     * Created in init, so it exists before initViews attaches it to the grid.
     */
    private val adapter: MyAdapter

    interface ChannelChoiceInterface {
        fun onChannelChosen(choose: RoundPreviewInfo.ThirdCategoryListData)
    }

    class MyAdapter() : BaseAdapter() {
        private var channels: List<RoundPreviewInfo.ThirdCategoryListData>? = null
        private var context: Context? = null
        /**
         * -1 means no cell is highlighted, because no cell position equals it.
         */
        private var selectedPosition = -1

        fun setChannelData(channels: List<RoundPreviewInfo.ThirdCategoryListData>, context: Context?, position: Int) {
            AppMethodBeat.i(43166)
            this.channels = channels
            this.context = context
            this.selectedPosition = position
            AppMethodBeat.o(43166)
        }

        fun getContext(): Context? {
            return context
        }

        fun setContext(context: Context?) {
            this.context = context
        }

        /**
         * Builds a new TextView on each call instead of reusing contentView, so each cell's style
         * is set from scratch. Without a context, the cell keeps white text and no background.
         * Otherwise the cell at selectedPosition gets the selected colour and drawable, and every
         * other cell gets the unselected pair.
         */
        override fun getView(position: Int, contentView: View?, parentView: ViewGroup?): View {
            AppMethodBeat.i(43167)
            val textView = TextView(context)
            textView.text = channels?.get(position)?.name
            textView.setTextColor(Color.WHITE)
            textView.gravity = Gravity.CENTER
            textView.setLines(1)
            textView.ellipsize = TextUtils.TruncateAt.END
            // Padding values are in pixels, not dp.
            textView.setPadding(0, 8, 0, 8)
            if (context != null) {
                if (selectedPosition == position) {
                    textView.setTextColor(ResourceUtils.getColor(R.color.lux_c40))
                    textView.setBackground(context?.let{ ContextCompat.getDrawable(it, R.drawable.stm_bg_channels_choiced) })
                } else {
                    textView.setTextColor(ResourceUtils.getColor(R.color.lux_c4))
                    textView.setBackground(context.let{ContextCompat.getDrawable(it!!, R.drawable.stm_bg_channels_choiceno) })
                }
            }
            AppMethodBeat.o(43167)
            return textView
        }

        /**
         * Returns null only when no data has been set. A position outside the list throws
         * IndexOutOfBoundsException.
         */
        fun getChannel(position: Int): RoundPreviewInfo.ThirdCategoryListData? {
            AppMethodBeat.i(43168)
            val channel = channels?.get(position)
            AppMethodBeat.o(43168)
            return channel
        }

        override fun getItem(position: Int): Any? {
            AppMethodBeat.i(43169)
            val item = getChannel(position)
            AppMethodBeat.o(43169)
            return item
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Returns 0 until setChannelData has been called.
         */
        override fun getCount(): Int {
            AppMethodBeat.i(43170)
            val c = channels?.size
            if (c != null) {
                val count = channels?.size ?: 0
                AppMethodBeat.o(43170)
                return count
            }
            AppMethodBeat.o(43170)
            return 0
        }


        /**
         * Redraws all cells so the old highlight is cleared and the new one is shown.
         */
        fun setSelectedPosition(position: Int) {
            AppMethodBeat.i(43171)
            this.selectedPosition = position
            notifyDataSetChanged()
            AppMethodBeat.o(43171)
        }
    }

    init {
        AppMethodBeat.i(43179)
        adapter = MyAdapter()
        AppMethodBeat.o(43179)
    }

    /**
     * 设置频道数据和默认选中的频道
     */
    fun setChannelsAndPosition(data: List<RoundPreviewInfo.ThirdCategoryListData>, position: Int) {
        // The value passed as position is stored as a category id, not as a list index.
        // bindChannelList later turns it into an index. The list is read only in initViews, so
        // this must be called before then.
        AppMethodBeat.i(43174)
        this.channelList = data
        this.selectedCategoryId = position
        AppMethodBeat.o(43174)
    }

    companion object {
        fun newInstance(): RoundRoomChannelDialog {
            AppMethodBeat.i(43165)
            val dialog = RoundRoomChannelDialog()
            AppMethodBeat.o(43165)
            return dialog
        }
    }

    fun setChannelChoice(choice: ChannelChoiceInterface?) {
        this.choice = choice
    }

    fun getChannelChoice(): ChannelChoiceInterface? {
        return choice
    }

    override fun getLayoutResId(): Int {
        return R.layout.stm_dialog_channels_choice
    }

    /**
     * Does the same as setChannelChoice but takes a non-null listener.
     */
    fun setChoiceListener(channelsChoice: ChannelChoiceInterface) {
        AppMethodBeat.i(43175)
        this.choice = channelsChoice
        AppMethodBeat.o(43175)
    }

    override fun initViews() {
        AppMethodBeat.i(43176)
        // The context is cached before bindChannelList, so the adapter receives it together with
        // the data.
        context = getContext()
        bindChannelList()
        AppMethodBeat.o(43176)
    }

    /**
     * 设置频道并使默认选中的频道高亮
     */
    private fun bindChannelList() {
        AppMethodBeat.i(43177)
        val xiaogpu = requireView().findViewById<NoScrollGridView>(R.id.channelChoiceList)
        xiaogpu.adapter = adapter
        if (channelList != null) {
            // If no channel matches selectedCategoryId, the first channel is highlighted; if
            // several match, the last one wins. Example: category ids [5, 7, 9] with
            // selectedCategoryId 7 give index 1.
            var defaultPosition = 0
            for (i in channelList!!.indices) {
                if (channelList!![i].categoryId == selectedCategoryId) {
                    defaultPosition = i
                }
            }
            adapter.setChannelData(channelList!!, context, defaultPosition)
            adapter.notifyDataSetChanged()
            val layout = requireView().findViewById<NoScrollGridView>(R.id.channelChoiceList)
            // Order on tap: move the highlight, pass the channel at that index to the listener,
            // close the dialog, then report the click to the tracker.
            layout.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    AppMethodBeat.i(43172)
                    adapter.setSelectedPosition(position)
                    channelList?.get(position)?.let { choice?.onChannelChosen(it) }
                    dismiss()
                    AutoTrackerHelper.trackItemClick(parent, view, position)
                    AppMethodBeat.o(43172)
                }
            }
            val gridView = requireView().findViewById<NoScrollGridView>(R.id.channelChoiceList)
            adjustGridLayout(gridView)
        }
        AppMethodBeat.o(43177)
    }

    private fun adjustGridLayout(gridView: GridView) {
        AppMethodBeat.i(43178)
        // Needs the adapter already attached. Returns without resizing when none is set or it has
        // no items.
        val acutlName = gridView.adapter ?: run {
            AppMethodBeat.o(43178)
            return
        }
        val count = acutlName.count
        if (count == 0) {
            AppMethodBeat.o(43178)
            return
        }
        val gmNumber = 4
        // Assumes four channels per row. Example: 6 channels give ceil(6 / 4) = 2 rows, 8 give 2,
        // and 9 give 3.
        val rows = Math.ceil(count.toDouble() / gmNumber).toInt()

        // Every row is taken to be as tall as row 0, so at least one channel is needed. An
        // empty list returns above and leaves the sizes as they are.
        val listItem = acutlName.getView(0, null, gridView)
        // Measuring with spec 0 (UNSPECIFIED) lets the cell take its natural height.
        listItem!!.measure(0, 0)
        var params = gridView.layoutParams
        params.height = rows*listItem.measuredHeight
        // The cast below requires the grid's layout params to be MarginLayoutParams. The same 10dp
        // gap is used for all four margins and for both grid spacings.
        val marginSize = ScreenUtil.dp2px(10f)
        (params as ViewGroup.MarginLayoutParams).setMargins(marginSize, marginSize, marginSize, marginSize)
        gridView.verticalSpacing=(marginSize)
        gridView.horizontalSpacing = (marginSize)
        gridView.layoutParams = params
        // Window height is a fixed 170dp plus the grid height set above. For example, 2 rows of
        // 40px cells give dp2px(170) + 80 pixels. This applies only if the dialog and its window
        // already exist.
        dialog?.window?.attributes?.height = ScreenUtil.dp2px(170f) + gridView.layoutParams.height
        AppMethodBeat.o(43178)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(43183)
        super.onDestroyView()
        AppMethodBeat.o(43183)
    }

    override fun getDimAmount(): Float {
        return 0f
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }
}
