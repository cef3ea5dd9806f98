/*
 * A bottom dialog that shows filter names in a horizontal list with a strength slider below. On
 * view creation it calls BeautySetting.copySelectedToEdit, restores the list selection and slider
 * from BeautySetting, then attaches the handlers. On view destruction it calls copyEditToSelected
 * and then saveToPreference. Picking a row or moving the slider writes filterType or
 * filterStrength and passes the listener from create to addFilterListener, while position 0 hides
 * the slider and stores no strength.
 */
package com.ixrovio.beauty.dialog.filter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.beauty.BeautySetting
import com.ixrovio.beauty.OnBeautyControlListener
import com.ixrovio.beauty.R
import com.ixrovio.beauty.dialog.BeautySeekBar
import com.ixrovio.beauty.utils.BeautyConvertUtil
import com.ixrovio.beauty.utils.CenterLayoutManager
import com.mivomex.common.view.BaseDialogFragment
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class FilterDialog : BaseDialogFragment() {

    /**
     * Set only through create, and it may be null, in which case null is still handed to
     * BeautySetting.
     */
    private var listener: OnBeautyControlListener? = null

    /**
     * Fetched once per dialog. List positions index straight into this list, which is the same
     * list given to the adapter.
     */
    private val filterNames: List<String>
    private var adapter: FilterAdapter

    init {
        AppMethodBeat.i(23253)
        filterNames = BeautyConvertUtil.getFilterKeys()
        adapter = FilterAdapter(filterNames)
        AppMethodBeat.o(23253)
    }

    override fun getLayoutId(): Int {
        return R.layout.beauty_dialog_filter
    }

    private fun setListener(listener: OnBeautyControlListener?) {
        this.listener = listener
    }

    override fun initView() {
        AppMethodBeat.i(23248)
        val recyclerView : RecyclerView = requireView().findViewById(R.id.recyclerView)
        recyclerView.setLayoutManager(CenterLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false))

        val recyclerView2 : RecyclerView = requireView().findViewById(R.id.recyclerView)
        recyclerView2.setAdapter(adapter)

        // Runs before restoreState and bindListeners, so restoring reads the prepared state and
        // the slider's setProgress calls there reach no callback yet.
        BeautySetting.copySelectedToEdit()
        restoreState()

        bindListeners()
        AppMethodBeat.o(23248)
    }

    private fun bindListeners() {
        AppMethodBeat.i(23250)
        requireView().findViewById<View>(R.id.ignore).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AppMethodBeat.i(23240)
                dismiss()
                AutoTrackerHelper.trackViewSelected(v)
                AppMethodBeat.o(23240)
            }
        })

        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, v: View, position: Int) {
                AppMethodBeat.i(23241)
                // Tapping the row that is already selected does nothing, and the exit trace call
                // is made before returning so enter and exit stay paired.
                if (this@FilterDialog.adapter.getSelectedPosition() == position) {
                    AppMethodBeat.o(23241)
                    return
                }

                val recyclerView : RecyclerView = requireView().findViewById(R.id.recyclerView)
                recyclerView.smoothScrollToPosition(position)
                this@FilterDialog.adapter.setSelectedPosition(position)

                // setSelectedPosition already ran, so when setProgress(0) reaches the slider
                // callback it sees position 0 and stores nothing.
                if (position == 0) {
                    val seekBar : BeautySeekBar = requireView().findViewById(R.id.seekBar)
                    seekBar.visibility = View.GONE
                    val seekBar2 : BeautySeekBar = requireView().findViewById(R.id.seekBar)
                    seekBar2.setProgress(0)
                } else {
                    val seekBar : BeautySeekBar = requireView().findViewById(R.id.seekBar)
                    seekBar.visibility = View.VISIBLE
                    val seekBar2 : BeautySeekBar = requireView().findViewById(R.id.seekBar)
                    seekBar2.setProgress(BeautyConvertUtil.strengthToPercent(BeautySetting.filterStrength))
                }

                // The clicked position indexes filterNames, which only works because the adapter
                // shows that same list in order.
                BeautySetting.filterType = filterNames.get(position)
                BeautySetting.addFilterListener(listener)
                AppMethodBeat.o(23241)
            }
        })

        // The stop flag is unused, so the strength is stored on every change as well as on
        // release.
        requireView().findViewById<BeautySeekBar>(R.id.seekBar).setBeautySeekBarListener { stop, value ->
            AppMethodBeat.i(23244)
            // While position 0 is selected the slider is hidden and its values are not stored.
            if (adapter.getSelectedPosition() != 0) {
                BeautySetting.filterStrength = BeautyConvertUtil.percentToStrength(value)
                BeautySetting.addFilterListener(listener)
            }
            AppMethodBeat.o(23244)
        }
        AppMethodBeat.o(23250)
    }

    private fun restoreState() {
        AppMethodBeat.i(23251)
        val type = BeautySetting.filterType
        // Calling equals on the escaped literal means a null filterType falls through to the else
        // branch.
        if ("\u9ed8\u8ba4".equals(type)) {
            val seekBar : BeautySeekBar = requireView().findViewById(R.id.seekBar)
            seekBar.visibility = View.GONE
            val seekBar2 : BeautySeekBar = requireView().findViewById(R.id.seekBar)
            seekBar2.setProgress(0)
            requireView().findViewById<BeautySeekBar>(R.id.seekBar).setLastPoint(0)
            adapter.setSelectedPosition(0)
            BeautySetting.addAllListeners(listener)
        } else {
            val seekBar : BeautySeekBar = requireView().findViewById(R.id.seekBar)
            seekBar.visibility = View.VISIBLE

            val seekBar2 : BeautySeekBar = requireView().findViewById(R.id.seekBar)
            seekBar2.setProgress(BeautyConvertUtil.strengthToPercent(BeautySetting.filterStrength))
            // The marker copies the slider's progress, so it shows the strength the dialog opened
            // with.
            requireView().findViewById<BeautySeekBar>(R.id.seekBar).setLastPoint(requireView().findViewById<BeautySeekBar>(R.id.seekBar).getProgress())

            var index : Int = 0;
            // If the name appears more than once, the last match wins. If it is absent, the
            // adapter keeps its current position, which is 0 on a fresh dialog.
            for (s in filterNames) {
                if (s == type) {
                    adapter.setSelectedPosition(index)

                    val recyclerView : RecyclerView = requireView().findViewById(R.id.recyclerView)
                    recyclerView.scrollToPosition(index)
                }
                index++
            }
            BeautySetting.addAllListeners(listener)
        }
        AppMethodBeat.o(23251)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(23252)
        super.onDestroyView()
        // Copies and then saves, so the stored preferences include the edits made in this dialog.
        BeautySetting.copyEditToSelected()
        BeautySetting.saveToPreference()
        AppMethodBeat.o(23252)
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getDialogWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    companion object {
        init {
            AppMethodBeat.i(23255)
            AppMethodBeat.o(23255)
        }

        /**
         * The only way to attach a listener, because setListener is private.
         */
        fun create(listener: OnBeautyControlListener?): FilterDialog {
            AppMethodBeat.i(23239)
            val dialog = FilterDialog()
            dialog.setListener(listener)
            AppMethodBeat.o(23239)
            return dialog
        }
    }
}
