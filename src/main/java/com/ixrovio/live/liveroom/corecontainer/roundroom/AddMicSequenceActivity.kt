/*
 * Screen for picking anchors to add to a room's mic sequence. onCreate fills roomId through
 * ARouter and leaves at once if it is empty. initData then builds the view model, wires the list
 * and the bottom actions, and starts a search with an empty keyword. Selected uids live in the
 * view model; queueSignal is a bare trigger that redraws the counter and the add button.
 * Confirming sends those uids to addMics, and on success the screen closes and opens the edit
 * screen.
 */
package com.ixrovio.live.liveroom.corecontainer.roundroom

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.MicAnchorItem
import com.ixrovio.live.liveroom.common.data.bean.MicAnchorUids
import com.ixrovio.lux.widget.lux.XxqLuxToolbar
import com.elralix.ui.base.BaseAppCompatActivity
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.lux.widget.toolbar.ToolbarItem
import kotlinx.android.synthetic.main.live_activity_mic_sequence_add.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/live/sequence/add")
class AddMicSequenceActivity : BaseAppCompatActivity() {


	@JvmField
	var roomId: String? = null

	private var viewModel: AddMicViewModel? = null
	private var adapter: AddMicListAdapter? = null
	private var loadingDialog: Dialog? = null

	override fun getLayoutId(): Int {
		return R.layout.live_activity_mic_sequence_add
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		// Injection runs before super.onCreate, so roomId is already set when the base class
		// starts creating the screen.
		ARouter.getInstance().inject(this)
		overridePendingTransition(R.anim.live_enter_activity_anim, R.anim.live_activity_hold)
		super.onCreate(savedInstanceState)
		if (TextUtils.isEmpty(roomId)) {
			LuxToast.show("roomId异常")
			onBackPressed()
			return
		}
		// The loading dialog stays up until the first searchSignal emission dismisses it.
		loadingDialog = LuxToast.showLoadingToast(this, "")
	}

	override fun isEventBusEnabled(): Boolean {
		return true
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onReceiveEvent(event: LiveEvent) {
		if (event is LiveEvent.CloseAddMicEvent) {
			onBackPressed()
		} else if (event is LiveEvent.ChangeAddMicEvent) {
			// Replaces the whole selection with the uids carried by the event, then redraws every
			// row and the counter.
			viewModel?.selectedUids?.clear()
			viewModel?.selectedUids?.addAll(event.uids)
			viewModel?.refreshSelection()
			adapter?.notifyDataSetChanged()
			// A new object is set only as a trigger; the queueSignal observer ignores the value
			// and reads selectedUids.
			viewModel?.queueSignal?.value = Any()
		}
	}

	override fun initData() {
		super.initData()
		findViewById<XxqLuxToolbar>(R.id.toolbar)
			.setDividerVisible(true)
			.setTitle("添加主播")
			.addLeftItem(ToolbarItem(1, R.string.llux_xe6af).setOnClickListener {
				onBackPressed()
			})


		viewModel = ViewModelProvider(this).get(AddMicViewModel::class.java)
		setupMicList()
		setupActions()
		// The empty keyword loads the full list; the adapter's keyword is also empty, so nothing
		// is highlighted.
		roomId?.let { viewModel?.searchMics(it, "") }
	}

	private fun setupMicList() {
		// The adapter is built over the view model's micAnchorItems, and the click handler looks
		// items up by position in that same list.
		adapter = viewModel?.micAnchorItems?.let { AddMicListAdapter(it) }
		adapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
			val item = viewModel?.micAnchorItems?.get(position) ?: return@OnItemClickListener

			// This limit only blocks new selections; an already selected item can always be
			// deselected.
			if (!item.isSelect && viewModel?.hasCapacity() == false) {
				LuxToast.show("最多只能添加10个~")
				return@OnItemClickListener
			}

			// The position is stored so toggleSelect can redraw just this row.
			item.position = position
			// Deselecting is local: remove the uid and flip the flag. Selecting goes through
			// inviteMic, and the flag flips only when inviteItem emits.
			if (item.isSelect) {
				if (viewModel?.selectedUids?.contains(item.uid) == true) {
					viewModel?.selectedUids?.remove(item.uid)
				}
				toggleSelect(item)
			} else {
				roomId?.let { viewModel?.inviteMic(it, item) }
			}
		})

		rvSequence.adapter = adapter
		// Zero change duration stops the cross-fade when notifyItemChanged redraws a single row.
		rvSequence.itemAnimator?.changeDuration = 0L


		// The search screen gets the room id, the queued count and the current selection, so it
		// starts from the same state.
		findViewById<LinearLayout>(R.id.llSearchLayout).setOnClickListener {
			ARouter.getInstance().build("/live/sequence/search")
				.withString("liveRoomId", roomId)
				.withInt("inQueuedCount", viewModel?.queuedCount ?: 0)
				.withParcelable("selectAnchorUids", MicAnchorUids(viewModel?.selectedUids ?: arrayListOf()))
				.navigation()
		}

		// After each load the list is redrawn, the loading dialog closed and the counter
		// refreshed.
		viewModel?.searchSignal?.observe(this, Observer {
			adapter?.notifyDataSetChanged()
			loadingDialog?.dismiss()
			viewModel?.queueSignal?.value = Any()
		})

		// The uid is added only if missing, and the flag is flipped only if unset, so a repeated
		// emission neither duplicates the uid nor deselects the item.
		viewModel?.inviteItem?.observe(this, Observer {
			if (viewModel?.selectedUids?.contains(it.uid) == false) {
				viewModel?.selectedUids?.add(it.uid)
			}
			if (!it.isSelect) {
				toggleSelect(it)
			}
		})
		IconFontUtils.applyIconFont(ifSearch)

	}

	private fun setupActions() {
		DinFontUtils.applyAlternateTypeface(findViewById(R.id.tvAnchorCount))
		viewModel?.queueSignal?.observe(this, Observer {
			// With no view model or uid set the observer does nothing; for example, 3 selected
			// uids show "3" and enable the add button, and 0 disables it.
			val count = viewModel?.selectedUids?.let { it.size } ?: return@Observer

			findViewById<TextView>(R.id.tvAddAnchor).isEnabled = count > 0
			findViewById<TextView>(R.id.tvAnchorCount).text = count.toString()
		})

		// The loading dialog is dismissed on both outcomes; only success closes this screen and
		// opens the edit screen.
		viewModel?.addResult?.observe(this, Observer {
			if (it) {
				onBackPressed()
				ARouter.getInstance().build("/live/sequence/edit")
					.withString("liveRoomId", roomId)
					.navigation()
			}
			loadingDialog?.dismiss()
		})

		tvAddAnchor.setOnClickListener {
			loadingDialog?.show()
			if (viewModel?.selectedUids != null && roomId != null) {
				// The selection is copied into an array for the addMics call.
				val ss = viewModel?.selectedUids?.toTypedArray()
				viewModel?.addMics(roomId.orEmpty(), ss!!)
			}
		}
	}

	/**
	 * Flips the flag, redraws only the row at the stored position, and refreshes the counter.
	 */
	private fun toggleSelect(item: MicAnchorItem) {
		item.isSelect = !item.isSelect
		adapter?.notifyItemChanged(item.position)
		viewModel?.queueSignal?.value = Any()
	}

	override fun onBackPressed() {
		super.onBackPressed()
		// Runs after finishing, so the exit animation replaces the default one.
		overridePendingTransition(R.anim.live_activity_hold, R.anim.live_exit_activity_anim)
	}

}
