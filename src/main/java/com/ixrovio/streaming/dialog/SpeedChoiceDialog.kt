/*
 * Shows a bottom sheet that lists the screen quality levels from its arguments. The user can pick
 * one level, or measure network speed to get a suggested level. initView binds the list, wires the
 * buttons, restores the earlier pick and can start a test at once. A pick marks the tapped level,
 * reports it and closes the sheet. A test result is shown on the main thread together with the
 * label from findLabelForSpeed, and closing the sheet stops the test.
 */
package com.ixrovio.streaming.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.utils.SpeedTestHelper
import com.ixrovio.streaming.data.bean.ScreenQuality
import com.mivomex.common.toastview.ToastUtil
import com.mivomex.common.view.BaseBottomSheetFragment
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.util.log.LogUtil
import java.text.DecimalFormat

class SpeedChoiceDialog : BaseBottomSheetFragment() {

    private var qualities: ArrayList<ScreenQuality>? = null//所有档次
    private var autoTest: Boolean = false//是否自动执行一次测速
    /**
     * Must be set before the view is built, because initView matches it by id to restore the check
     * mark; setting it later does not refresh the list.
     */
    var selectedQuality: ScreenQuality? = null // 已选清晰度
    private var adapter: SpeedChoiceAdapter? = null
    /**
     * Each dialog owns its own helper, and onDismiss stops it when the sheet closes.
     */
    private val speedTestHelper = SpeedTestHelper()

    var onItemClickListener: OnItemClickListener? = null

    /**
     * Builds a new dialog rather than setting up this one; the keys "data" and "testAuto" must
     * match the ones read back in initView.
     */
    fun newInstance(
        data: ArrayList<ScreenQuality>?,
        autoTest: Boolean
    ): SpeedChoiceDialog {
        val args = Bundle()
        args.putParcelableArrayList("data", data)
        args.putBoolean("testAuto", autoTest)
        val fragment = SpeedChoiceDialog()
        fragment.arguments = args
        return fragment
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_dialog_speed_choice
    }

    override fun initView() {
        qualities = arguments?.getParcelableArrayList("data")
        autoTest = arguments?.getBoolean("testAuto", false) ?: false

        // With no levels in the arguments the adapter stays null, the list stays empty and every
        // later adapter call is skipped.
        adapter = qualities?.let { SpeedChoiceAdapter(it) }
        adapter?.bindToRecyclerView(requireView().findViewById(R.id.backList))
        requireView().findViewById<RecyclerView>(R.id.backList).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.backList).adapter = adapter

        // The tapped row is read from adapter.data by position, so the listener can get null if
        // that lookup fails; dismiss runs only after the listener is told.
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                quickAdapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                // 取消所有之前的选择
                qualities?.forEach { it.isChoice = false }

                // 选择新的清晰度
                adapter?.data?.get(position)?.isChoice = true

                adapter?.notifyDataSetChanged() // 刷新列表

                // 通知监听器
                onItemClickListener?.onQualitySelected(
                    adapter?.data?.get(position)
                )

                dismiss()
            }

        })
        requireView().findViewById<TextView>(R.id.loadStateBnt)
            .setOnClickListener {
                startSpeedTest()
            }
        // The level whose id equals the earlier pick gets isChoice; if no id matches, nothing
        // stays marked.
        selectedQuality?.let { previousChoice ->
            // 取消所有之前的选择
            qualities?.forEach { it.isChoice = false }
            // 恢复已选清晰度
            qualities?.find { it.id == previousChoice.id }?.isChoice = true

            // 刷新列表
            adapter?.notifyDataSetChanged()

        }
        if (autoTest) {
            startSpeedTest()
        }
        requireView().findViewById<View>(R.id.logBnt)?.setOnLongClickListener {
            onItemClickListener?.onLogLongClick()
            true
        }


    }

    private fun startSpeedTest() {
        // The check is made on the SpeedTestHelper class, not on this dialog's helper, so a test
        // already running shows a toast and starts nothing.
        if (SpeedTestHelper.isRunning()) {
            ToastUtil.show("正在测速，请稍后")
            return
        }
        requireView().findViewById<TextView>(R.id.loadStateTex).text = "测速中，请稍后"
        requireView().findViewById<TextView>(R.id.loadStateTip)?.visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.choiceState)?.visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.choiceTip)?.visibility =
            View.GONE

        requireView().findViewById<YppImageView>(R.id.loadStateImg).visibility =
            View.VISIBLE
        requireView().findViewById<YppImageView>(R.id.loadStateImg)
            .loadResource(R.raw.screen_loading)
        speedTestHelper.stopSpeedTest()
        speedTestHelper.startSpeedTest(object : SpeedTestHelper.GetUpNetSpeed {
            override fun onSpeedMeasured(speed: Float) {
                // 回到主线程更新界面
                runOnUiThread {
                    // Shows two decimals and at least one integer digit, e.g. 3.456 gives
                    // "3.46Mbps" and 0.5 gives "0.50Mbps"; if the view is already gone, the view?
                    // lookups skip the update.
                    val decimalFormat = DecimalFormat("##0.00")
                    val formattedSpeed = decimalFormat.format(speed)
                    view?.findViewById<TextView>(R.id.loadStateTex)?.text =
                        formattedSpeed + "Mbps"
                    view?.findViewById<TextView>(R.id.loadStateTip)?.visibility =
                        View.VISIBLE
                    view?.findViewById<TextView>(R.id.choiceState)?.visibility =
                        View.VISIBLE
                    view?.findViewById<TextView>(R.id.choiceTip)?.visibility =
                        View.VISIBLE

                    view?.findViewById<TextView>(R.id.choiceState)?.text =
                        findLabelForSpeed(speed)

                    view?.findViewById<YppImageView>(R.id.loadStateImg)?.visibility =
                        View.GONE
                    LogUtil.log("[LiveRoom][Push] other speed test$formattedSpeed")
                }
            }


        })

    }

    /**
     * Sorts levels by rate and takes the last one whose rate divided by 1000 is below the speed.
     * With rates 500, 1500 and 3000 the thresholds are 0.5, 1.5 and 3.0, so 2.0 picks the 1500
     * level. A missing rate counts as 0, and if no level passes, "高清" is returned.
     */
    private fun findLabelForSpeed(speed: Float): String {
        return adapter?.data?.sortedBy { it.rate?.toFloat() }
            ?.findLast { speed > ((it.rate?.toFloat() ?: 0f) / 1000f) }?.label
            ?: "高清"
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        speedTestHelper.stopSpeedTest()
    }

    /**
     * onQualitySelected gets the tapped level before the sheet closes; onLogLongClick fires on a
     * long press of logBnt.
     */
    interface OnItemClickListener {
        fun onQualitySelected(screenQuality: ScreenQuality?)
        fun onLogLongClick()
    }

}
