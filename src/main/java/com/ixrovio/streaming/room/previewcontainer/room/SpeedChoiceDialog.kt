/*
 * Shows a bottom sheet of quality choices together with an upload speed test. The caller builds
 * the dialog with newInstance, which stores the choice list and auto-test flag in the arguments;
 * it may also set a preselected choice and a listener. initView reads those arguments, fills the
 * list and marks the preselected entry. A tap marks the tapped entry, reports it to the listener
 * and closes the sheet. The speed test shows a loading state, then the measured rate and the label
 * of the best quality that rate can carry; dismissing the sheet stops the test.
 */
package com.ixrovio.streaming.room.previewcontainer.room

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.tools.SpeedTestHelper
import com.ixrovio.streaming.data.bean.QualityChoice
import com.mivomex.common.toastview.ToastUtil
import com.mivomex.common.view.BaseBottomSheetFragment
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.setVisible
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import java.text.DecimalFormat

class SpeedChoiceDialog : BaseBottomSheetFragment() {
    /**
     * Read from the "data" argument in initView and shared by the click handler and the
     * preselection step, which both rewrite each entry's isChoice flag.
     */
    private var qualityList: ArrayList<QualityChoice>?=null
private var adapter: SpeedChoiceAdapter?=null
private var autoTest:Boolean=false
/**
 * Only read during initView, so setSelectedChoice has to be called before the view is created for
 * the preselection to show.
 */
private var selectedChoice: QualityChoice? = null

    fun setSelectedChoice(choice: QualityChoice?) {
        selectedChoice = choice
    }

    /**
     * Returns a new dialog rather than configuring this one; the "data" and "testAuto" keys must
     * match the ones initView reads.
     */
    fun newInstance(list: ArrayList<QualityChoice>?,autoTest:Boolean):SpeedChoiceDialog{
        AppMethodBeat.i(42921)
        var args= Bundle()
        args.putParcelableArrayList("data",list)
        args.putBoolean("testAuto",autoTest)
        var frag= SpeedChoiceDialog()
        frag.arguments=args
        AppMethodBeat.o(42921)
        return  frag
    }
    private var itemClickListener: OnItemClickListener?=null
    public fun setItemClickListener(listener: OnItemClickListener?){
        itemClickListener=listener
    }
    fun getItemClickListener():OnItemClickListener?{
        return itemClickListener;
    }

    override fun getLayoutId(): Int {
        return R.layout.stm_dialog_speed_choice
    }

    override fun initView() {
        AppMethodBeat.i(42922)
        qualityList=arguments?.getParcelableArrayList("data")
        // A missing arguments bundle falls back to false, so no test starts on its own.
        autoTest=arguments?.getBoolean("testAuto", false) ?: false
        adapter=qualityList?.let { SpeedChoiceAdapter(it) }
        adapter?.bindToRecyclerView(requireView().findViewById(R.id.backList))
        requireView().findViewById<RecyclerView>(R.id.backList).layoutManager= LinearLayoutManager(requireContext(),LinearLayoutManager.VERTICAL,false)
        requireView().findViewById<RecyclerView>(R.id.backList).adapter=adapter
        // Single selection: every flag is cleared before the tapped entry is set, so at most one
        // entry is marked after a tap.
        adapter?.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                AppMethodBeat.i(42915)
                qualityList?.forEach {
                    it.isChoice = false
                }
                this@SpeedChoiceDialog.adapter?.let {
                    it.getData()?.get(position)?.isChoice = true
                }
                this@SpeedChoiceDialog.adapter?.notifyDataSetChanged()
                if(itemClickListener!=null){
                    // The entry is taken from the adapter's data at the tapped position and passed
                    // to the listener before the sheet is dismissed.
                    var itemView=this@SpeedChoiceDialog.adapter?.getData()?.get(position)
                    itemClickListener?.onChoiceSelected(itemView)
                }
                dismiss()
                AppMethodBeat.o(42915)
            }
        })
        requireView().findViewById<TextView>(R.id.loadStateBnt).setOnClickListener{
            AppMethodBeat.i(42917)
            startSpeedTest()
            AutoTrackerHelper.trackViewSelected(it)

            AppMethodBeat.o(42917)
        }

        // Matching is by id rather than by object, so a preselected choice from another list
        // instance still marks the entry with the same id.
        selectedChoice?.let { preChoice ->
            qualityList?.forEach { it.isChoice = false }
            qualityList?.find { it.id == preChoice.id }?.isChoice = true
            adapter?.notifyDataSetChanged()
        }


        // The result panel is shown at once only in auto-test mode; otherwise it stays hidden
        // until the user starts a test with the button.
        view?.findViewById<LinearLayout>(R.id.loadStateTexPanel)?.setVisible(autoTest)
        if(autoTest){
            startSpeedTest()
        }

        AppMethodBeat.o(42922)
    }
    private val speedTestHelper = SpeedTestHelper()

    private fun startSpeedTest(){
        AppMethodBeat.i(42923)
        // A test already running is left alone; only the toast is shown.
        if(SpeedTestHelper.running){
            ToastUtil.show("正在测速，请稍后")
            AppMethodBeat.o(42923)
            return
        }
        // Resets the panel to its loading state: result text and tips are hidden and the loading
        // animation is shown until the callback replaces them.
        view?.findViewById<LinearLayout>(R.id.loadStateTexPanel)?.setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.loadStateTex).text= "测速中，请稍后"
        view?.findViewById<TextView>(R.id.loadStateTip)?.setVisibility(View.GONE)
        view?.findViewById<TextView>(R.id.choiceState)?.setVisibility(View.GONE)
        view?.findViewById<TextView>(R.id.choiceTip)?.setVisibility(View.GONE)
        requireView().findViewById<YppImageView>(R.id.loadStateImg).setVisibility(View.VISIBLE)
        requireView().findViewById<YppImageView>(R.id.loadStateImg).loadResource(R.raw.stm_loading)
        // Any earlier test on this helper is stopped before a new measurement starts.
        speedTestHelper.stop()
        speedTestHelper.getUpSpeed(object : SpeedTestHelper.GetUpNetSpeed {
            override fun onSpeed(speed: Float) {
                AppMethodBeat.i(42911)
                // The callback switches to the UI thread and uses view?. lookups, so a result that
                // arrives after the view is gone changes nothing.
                runOnUiThread {
                    AppMethodBeat.i(42908)
                    // Always two decimals, for example 3.456 gives "3.46Mbps" and 0.5 gives
                    // "0.50Mbps".
                    val df= DecimalFormat("##0.00")
                    view?.findViewById<TextView>(R.id.loadStateTex)?.text=df.format(speed)+"Mbps"
                    view?.findViewById<TextView>(R.id.loadStateTip)?.setVisibility(View.VISIBLE)
                    view?.findViewById<TextView>(R.id.choiceState)?.setVisibility(View.VISIBLE)
                    view?.findViewById<TextView>(R.id.choiceTip)?.setVisibility(View.VISIBLE)
                    view?.findViewById<TextView>(R.id.choiceState)?.text= getHighestLabel(speed)
                    view?.findViewById<YppImageView>(R.id.loadStateImg)?.setVisibility(View.GONE)
                    AppMethodBeat.o(42908)
                }
                AppMethodBeat.o(42911)
            }
        })
        AppMethodBeat.o(42923)
    }

    // Label of the highest-rate quality whose rate (in kbps) lies below the measured speed (in Mbps).
    private fun getHighestLabel(speed: Float): String {
        var label:String="高清"
        AppMethodBeat.i(42924)
        // Entries are sorted by ascending rate, and the last one whose rate divided by 1000 is
        // below the speed wins; rates 500, 1500 and 3000 with a speed of 2.0 give the 1500 entry.
        // A null rate counts as 0, so that entry qualifies at any positive speed. If nothing
        // qualifies, or the winner has no label, the default label is kept.
        adapter?.getData()?.sortedBy { it.rate?.toFloat() }?.findLast { speed>(it.rate?.toFloat()?:0f)/1000f }?.let {
            label=it.label ?: label
        }
        AppMethodBeat.o(42924)
        return label
    }

    override fun onDismiss(dialog: DialogInterface) {
        AppMethodBeat.i(42925)
        super.onDismiss(dialog)
        // Stopping here keeps the test from running on after the sheet is closed.
        speedTestHelper.stop()
        AppMethodBeat.o(42925)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(42935)
        super.onDestroyView()
        AppMethodBeat.o(42935)
    }


    /**
     * Receives the tapped entry; the value can be null if the adapter returns no item at that
     * position.
     */
    interface OnItemClickListener{
        fun onChoiceSelected(choice: QualityChoice?)
    }
}
