/*
 * Lets a user reorder and remove entries of a room's mic sequence shown in a RecyclerView. The
 * room id is injected by ARouter, falls back to LiveRepository's current room, and reaches
 * EditMicSequenceViewModel through a custom factory; the view model's LiveData list feeds the
 * adapter. Long-pressing the drag handle starts an ItemTouchHelper drag, each move step swaps
 * adapter rows in place through onItemMove, and onDragEnded saves the whole reordered list.
 * Removal always passes through a confirmation dialog before removeMicByUid is called.
 */
package com.ixrovio.live.liveroom.corecontainer.roundroom

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.select
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.LiveMicSequence
import com.ixrovio.live.liveroom.corecontainer.roundroom.adapter.MicSequenceAdapter
import com.ixrovio.live.liveroom.giftcontainer.gift.LiveTraceUtil
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.base.BaseAppCompatActivity
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.toolbar.ToolbarItem
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import kotlinx.android.synthetic.main.live_activity_mic_sequence_edit.*

/**
 *@className：com.ixrovio.live.liveroom.corecontainer.roundroom.EditMicSequenceActivity
 *@desc：    编辑麦序
 */
@Route(path = "/live/sequence/edit")
class  EditMicSequenceActivity:BaseAppCompatActivity(), MicSequenceTouchCallback.OnItemTouchDragListener {

    private val micSequenceAdapter:MicSequenceAdapter by lazy {
        MicSequenceAdapter()
    }

    // Its drag listener is set to this activity in initItemTouchHelper, so moves and drag ends
    // call back into onItemMove and onDragEnded.
    private val touchCallback by lazy {
        MicSequenceTouchCallback()
    }

    // Stays null until initItemTouchHelper runs; the drag handle's long-click uses a safe call, so
    // a drag requested before then does nothing.
    private var itemTouchHelper : ItemTouchHelper?=null

    // ARouter.inject writes this from the "liveRoomId" extra; null means no extra was given, and
    // each reader falls back to LiveRepository's current room id.
    @JvmField  // 去掉默认的 getter/setter
    @Autowired(name = "liveRoomId")
    var roomId: String? = null

    // The factory reads roomId on first access only, so later changes reach the view model solely
    // through onNewIntent setting liveRoomId.
    private val  viewModel: EditMicSequenceViewModel by lazy {
        val application:Application=application
        val viewModeFactory= EditMicViewModeFactory(application, roomId)
        ViewModelProvider(this,viewModeFactory)[EditMicSequenceViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so roomId is already filled when base setup and the
        // lazy view model read it.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        // This local shadows the field, so the fallback id goes to the tracker but the field stays
        // null.
        val roomId = roomId ?: LiveRepository.getInstance().liveRoomId
        YppTracker.setActivityParams(
            this,
            mapOf("roomId" to roomId),
        )
    }

    class EditMicViewModeFactory(private val application: Application, private val roomId: String?) :
        ViewModelProvider.Factory {

        /**
         * Builds an EditMicSequenceViewModel for any requested class and casts it to T without a
         * check.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            val roomId = roomId ?: LiveRepository.getInstance().liveRoomId
            var editMicSequenceViewModel = EditMicSequenceViewModel(application, roomId)
            return editMicSequenceViewModel as T
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new launch replaces roomId, hands it to the existing view model and reloads the sequence.
        val newRoomId = intent?.getStringExtra("liveRoomId") ?: LiveRepository.getInstance().liveRoomId
        roomId = newRoomId
        viewModel.liveRoomId = newRoomId
        viewModel.loadMicSequences()
    }

    override fun getLayoutId(): Int {
        return R.layout.live_activity_mic_sequence_edit
    }

    override fun initData() {
        initToolbar()
        initAdapter()
        initItemTouchHelper()
        observeSequence()

    }

    private fun initItemTouchHelper() {
        itemTouchHelper = ItemTouchHelper(touchCallback)
        touchCallback.setDragListener(this)
        itemTouchHelper?.attachToRecyclerView(rvSequence)
    }

    private fun initAdapter() {
        rvSequence.setHasFixedSize(true)
        rvSequence.adapter = micSequenceAdapter
        micSequenceAdapter.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                //移除麦序提示弹窗
                val bean=micSequenceAdapter.data[position] as LiveMicSequence
                when(view.id){
                    R.id.btnRemoveMic->{
                        // When the entry's state is 2 the first message is chosen, otherwise the
                        // second; a null from select becomes an empty message.
                        val message = select(bean.state == 2,"该主播正在直播，确认将其下麦?","确认将其下麦?")
                        showRemoveMicAlertTip(bean.uid,message ?: "")
                        LiveTraceUtil.trackRoomEnterDefault(roomId)
                    }
                }
            }
        })
        micSequenceAdapter.setOnItemChildLongClickListener(object :BaseQuickAdapter.OnItemChildLongClickListener{
            override fun onItemChildLongClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int): Boolean {
                when(view.id){
                    R.id.btnDrag->{
                        // Returns null for a row that is not laid out, in which case no drag
                        // starts.
                        var viewHolder  = rvSequence.findViewHolderForAdapterPosition(position)
                        if (viewHolder != null) {
                            itemTouchHelper?.startDrag(viewHolder)
                        }
                    }
                }
                // Consuming every child long-click keeps it from also reaching the item long-click
                // listener below.
                return true
            }
        })
        //移除麦序
        micSequenceAdapter.setOnItemLongClickListener(object :BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ): Boolean {
                val bean=micSequenceAdapter.data[position] as LiveMicSequence
                // The first entry cannot be removed by long press; returning false for it leaves
                // the event unconsumed, and onItemMove pins the same row.
                if(position>0){
                    showRemoveMicAlertTip(bean.uid, "是否将该主播从麦序中移除?")
                }
                return position >0
            }
        })
    }

    private fun observeSequence() {
        viewModel.getMicSequences().observe(this,  object :Observer<List<LiveMicSequence>> {
            override fun onChanged(list: List<LiveMicSequence>?) {
                micSequenceAdapter.setNewData(list)
                // The empty view is set only for a null or empty list; a non-empty update leaves
                // any earlier empty view to the adapter.
                if (list.isNullOrEmpty()) {
                    showEmptyView()
                }
            }
        })
    }

    private fun showEmptyView() {
        val view = LayoutInflater.from(this)
            .inflate(R.layout.live_mic_sequnce_empty_view, rvSequence, false)
        view.findViewById<ImageView>(R.id.ivEmpty)
            .setImageResource(if (CommonUtils.isGaigaiApp()) R.drawable.lego_bx_bg_none_no_data else R.drawable.live_empty_no_data_icon)
        micSequenceAdapter.setEmptyView(view)
    }

    private fun initToolbar() {
        toolbar
            .setShowDivider(true)
            .setTitleText("编辑麦序")
            .addLeftItem(ToolbarItem(1, R.string.llux_xe6af).setClickListener {
                onBackPressed()
            })
            .addRightItem(ToolbarItem(0, "添加主播")
                .setTextColor(ResourceUtil.getColor(R.color.llux_ff5283ff))
                .setClickListener {
                    // Opens the add screen with the same "liveRoomId" extra this screen reads, so
                    // both work on one room.
                    val roomId = roomId ?: LiveRepository.getInstance().liveRoomId
                    ARouter.getInstance().build("/live/sequence/add")
                        .withString("liveRoomId", roomId).navigation()
                    LiveTraceUtil.trackRoomEnter(roomId)
                }
            )
    }

    private fun showRemoveMicAlertTip(uid: String, message: String) {
        LuxAlertDialog.Builder(this)
            .setMessage(message)
            .setNegativeButton("取消"){dialog: DialogInterface?, which: Int ->
                dialog?.dismiss()
                AutoTrackerHelper.trackDialogClick(dialog,which)
            }
            .setPositiveButton("确定"){dialog: DialogInterface?, which: Int ->
                dialog?.dismiss()
               // Removal happens only on the positive button; both buttons dismiss first and then
               // report the click to the tracker.
               viewModel.removeMicByUid(uid)
                AutoTrackerHelper.trackDialogClick(dialog,which)
            }
            .show()
    }

    override fun onDragEnded(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
     // The whole current order is sent once per drag rather than on every step; the cast assumes
     // every adapter item is a LiveMicSequence.
     viewModel.saveRoundMicOrder(micSequenceAdapter.data as List<LiveMicSequence>)
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        val data=micSequenceAdapter.data
        // Moves are refused while either the adapter data or the LiveData value is null or empty.
        if (data.isNullOrEmpty()
            || viewModel.getMicSequences().value.isNullOrEmpty()){
            return false
        }
        // Row 0 is pinned: dragging row 2 onto 0 returns false, so nothing can enter or leave the
        // first slot.
        if (fromPosition <=0||toPosition <=0){
            return false
        }
        // With 4 rows, a move from 2 to 3 swaps, but 3 to 4 fails canSwap and returns false.
        return if (canSwap(fromPosition, toPosition)){
            swapItems(fromPosition, toPosition).let {  true }
        }else false
    }

    private fun canSwap(fromPosition: Int, toPosition: Int): Boolean {
        return fromPosition < micSequenceAdapter.data.size && toPosition < micSequenceAdapter.data.size
    }

    private fun swapItems(fromPosition: Int, toPosition: Int) {
        // Collections.swap exchanges the two entries without shifting those between them, so it
        // matches a move only for adjacent positions.
        java.util.Collections.swap(micSequenceAdapter.data, fromPosition, toPosition)
        // The list was already changed in place, and this call only tells the RecyclerView to
        // animate the row to its new slot.
        micSequenceAdapter.notifyItemMoved(fromPosition, toPosition)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Passes each window focus change to the AppMethodBeat tracing library.
        AppMethodBeat.at(this,hasFocus)
    }
}
