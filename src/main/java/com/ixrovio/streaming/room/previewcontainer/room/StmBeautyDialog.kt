/*
 * Shows a bottom-sheet menu of four fixed camera and beauty actions. buildMoreItems supplies the
 * items, the inner adapter draws each one with its icon, text and optional dot, and a tap is
 * dispatched by the item's text. Depending on the item, the tap is sent as a LiveHelper event or
 * an EventBus event. The flip action leaves the sheet open, while the other three actions close
 * it.
 */
package com.ixrovio.streaming.room.previewcontainer.room

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.MoreBean
import com.ixrovio.streaming.data.event.EventChangeCamera
import com.ixrovio.streaming.data.event.EventMirrorImage
import com.mivomex.common.view.BaseBottomSheetFragment
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import org.greenrobot.eventbus.EventBus

class StmBeautyDialog : BaseBottomSheetFragment(){

    companion object {
        fun newInstance():StmBeautyDialog{
            AppMethodBeat.i(42936)
            val dialog=StmBeautyDialog()
            AppMethodBeat.o(42936)
            return dialog
        }
    }
    private var adapter: MoreAdapter?=null

    override fun getLayoutId(): Int {
        return R.layout.stm_beauty_dialog
    }
    override fun initView() {
        AppMethodBeat.i(43065)
        adapter = MoreAdapter()
        adapter?.bindToRecyclerView(requireView().findViewById(R.id.rlvBeautySetting))
        adapter?.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                AppMethodBeat.i(43059)
                // Dispatch compares the display text, so each branch string must match exactly the
                // text used in buildMoreItems; if a label is renamed in one place but not the
                // other, the tap falls into the empty else branch.
                this@StmBeautyDialog.adapter?.getItem(position)?.let {val moreBean= it as MoreBean?
                    when(moreBean?.text){
                        "滤镜" ->{
                            // The filter action closes this sheet before posting its event, while
                            // the beauty action posts first and then closes.
                            dismiss()

                            LiveHelper.postEvent(LiveEvent.BeautyFilterDialogEvent)
                        }
                        "翻转" ->{
                            // Only the camera flip keeps the sheet open, so it can be tapped
                            // repeatedly.
                            EventBus.getDefault().post(EventChangeCamera())
                        }
                        "美颜" ->{
                            LiveHelper.postEvent(LiveEvent.BeautyDialogEvent)
                            dismiss()

                        }
                        "屏幕镜像" ->{
                            EventBus.getDefault().post(EventMirrorImage())
                            dismiss()

                        }
                        else -> {
                        }
                    }}
                AppMethodBeat.o(43059)
            }
        })
        // The adapter is typed on Any, so the list is cast; convert casts each item back to
        // MoreBean.
        adapter?.setNewData(buildMoreItems() as List<Any>)
        AppMethodBeat.o(43065)
    }



    /**
     * The order of the items added here is the order in which they appear in the menu.
     */
    private fun buildMoreItems():ArrayList<MoreBean>{
        AppMethodBeat.i(43067)

        val items=ArrayList<MoreBean>()
        items.add(MoreBean(R.drawable.stm_icon_lens_flips,"翻转"))
        items.add(MoreBean(R.drawable.stm_icon_mirror,"屏幕镜像"))
        items.add(MoreBean(R.drawable.stm_icon_quality,"美颜"))
        items.add(MoreBean(R.drawable.stm_more_filter,"滤镜"))
        AppMethodBeat.o(43067)
        return items
    }

    override fun onDestroyView() {
        AppMethodBeat.i(43073)
        super.onDestroyView()

        AppMethodBeat.o(43073)
    }

    inner class MoreAdapter: BaseQuickAdapter<Any, BaseViewHolder>(R.layout.stm_item_more){
        override fun convert(holder: BaseViewHolder, item: Any) {
            AppMethodBeat.i(42938)
            // Every item must be a MoreBean, or this cast throws.
            bindItem(holder, item as MoreBean)
            AppMethodBeat.o(42938)

        }

        protected  fun bindItem(holder: BaseViewHolder, item: MoreBean) {
            AppMethodBeat.i(42937)
            val tvIcon = holder.getView<ImageView>(R.id.tvIcon)
            val tvText = holder.getView<TextView>(R.id.tvText)
            val vMoreDot = holder.getView<View>(R.id.vMoreDot)
            tvIcon.setImageResource(item.icon)
            tvText.text=item.text
            // GONE rather than INVISIBLE, so items without a dot take up no space for it.
            if(item.showDot){
                vMoreDot.visibility=View.VISIBLE
            }else{
                vMoreDot.visibility=View.GONE
            }
            AppMethodBeat.o(42937)
        }
    }
}
