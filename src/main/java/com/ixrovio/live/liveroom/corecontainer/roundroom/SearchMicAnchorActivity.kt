/*
 * A search screen for choosing anchors to add to a room's mic sequence: the user types a name,
 * results fill a list, and tapping a row selects or deselects that anchor, up to the view model's
 * capacity. Route extras are injected in onCreate. initData then builds AddMicViewModel, seeds its
 * selectedUids from the passed-in uids, and wires the listeners, the list and the count bar.
 * AddMicViewModel holds the shared state (micAnchorItems, selectedUids, queuedCount) and reports
 * back through LiveData: searchSignal refreshes the list, inviteItem marks an invited anchor
 * selected, queueSignal refreshes the counter and addResult ends the flow. Pressing back posts the
 * current selection on EventBus.
 */
package com.ixrovio.live.liveroom.corecontainer.roundroom

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.MicAnchorItem
import com.ixrovio.live.liveroom.common.data.bean.MicAnchorUids
import com.elralix.ui.base.BaseAppCompatActivity
import com.elralix.ui.widget.kpswitch.util.KeyboardUtil
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.lux.widget.LuxSearchBar
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.autopoint.AutoTrackerHelper

import org.greenrobot.eventbus.EventBus

@Route(path = "/live/sequence/search")
class SearchMicAnchorActivity : BaseAppCompatActivity() {

    @JvmField
    var liveRoomId: String? = null

    @JvmField
    var inQueuedCount = 0

    @JvmField
    var selectAnchorUids: MicAnchorUids? = null

    /**
     * Created in initRecyclerView over the view model's micAnchorItems list, so the adapter and
     * the view model share one list.
     */
    private var adapter: AddMicListAdapter? = null
    private var viewModel: AddMicViewModel? = null
    /**
     * Shown while addMics runs, and dismissed by the addResult observer whatever the result.
     */
    private var dialog: Dialog? = null

    override fun getLayoutId(): Int {
        return R.layout.live_activity_mic_sequence_search
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(42503)
        // Injection runs before super.onCreate, so the fields are filled before the base class's
        // setup begins.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        AppMethodBeat.o(42503)
    }

    override fun initData() {
        AppMethodBeat.i(42504)
        super.initData()
        // Scoped to this activity, so the view model and its selection survive configuration
        // changes.
        viewModel = ViewModelProvider(this).get(AddMicViewModel::class.java)
        viewModel?.queuedCount = inQueuedCount
        // The caller's pre-selected uids are copied in, and a null extra or null uid list leaves
        // selectedUids unchanged.
        selectAnchorUids?.uids?.let {
            viewModel?.selectedUids?.addAll(it)
        }
        // These run after the view model exists because each of them reads viewModel.
        initListeners()
        initRecyclerView()
        initAnchorCount()
        AppMethodBeat.o(42504)
    }

    /**
     * Each access calls findViewById again, and nothing is cached.
     */
    private val clEmptyContainer: ConstraintLayout
        private get() = findViewById(R.id.clEmptyContainer)

    private val rvSequence: RecyclerView
        private get() = findViewById(R.id.rvSequence)

    private val searchBar: LuxSearchBar
        private get() = findViewById(R.id.searchBar)

    private fun initListeners() {
        AppMethodBeat.i(42506)
        // Touching the empty area or the list moves focus off the search bar and hides the
        // keyboard. Returning false lets the touch go on to the view's normal handling.
        clEmptyContainer.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                AppMethodBeat.i(42490)
                clEmptyContainer.requestFocus()
                KeyboardUtil.hideKeyboard(searchBar)
                AppMethodBeat.o(42490)
                return false
            }
        })
        rvSequence.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                AppMethodBeat.i(42492)
                clEmptyContainer.requestFocus()
                KeyboardUtil.hideKeyboard(searchBar)
                AppMethodBeat.o(42492)
                return false
            }

        })
        searchBar.setSearchBarListener(object : LuxSearchBar.SearchBarListener {
            override fun onSearchClick(searchBar: LuxSearchBar?, editText: EditText?, s: Editable?): Boolean {
                AppMethodBeat.i(42494)
                // A blank query does nothing, and a non-blank one only hides the keyboard, since
                // the search itself runs on every text change.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    AppMethodBeat.o(42494)
                    return false
                }
                KeyboardUtil.hideKeyboard(findViewById(R.id.searchBar))
                AppMethodBeat.o(42494)
                return false
            }

            override fun onTextChanged(searchBar: LuxSearchBar?, editText: EditText?, s: Editable?) {
                AppMethodBeat.i(42495)
                val name: String = s.toString().trim()
                // The adapter gets the keyword before any search starts, even when the text is
                // blank.
                adapter?.keyword = name
                if (!TextUtils.isEmpty(name)) {
                    // Each non-blank change starts a search, and nothing is searched without a
                    // liveRoomId. Results come back through searchSignal.
                    liveRoomId?.let { viewModel?.searchMics(it, name) }
                } else {
                    // Clearing the text empties the shared item list directly, and the adapter
                    // sees this because it wraps the same list.
                    viewModel?.micAnchorItems?.clear()
                    adapter?.notifyDataSetChanged()
                }
                AppMethodBeat.o(42495)
            }

            override fun onEditTextClick(searchBar: LuxSearchBar?, editText: EditText?) {}
            override fun onSearchBarClick(searchBar: LuxSearchBar?) {}
        })
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { v: View? ->
            AppMethodBeat.i(42499)
            onBackPressed()
            AutoTrackerHelper.trackViewOnClick(v)
            AppMethodBeat.o(42499)
        }
        // Focus and the keyboard go to the search bar as soon as the screen opens.
        searchBar.requestFocus()
        KeyboardUtil.showKeyboard(searchBar)
        AppMethodBeat.o(42506)
    }

    private val llBottomContainer: ConstraintLayout
        private get() = findViewById(R.id.llBottomContainer)

    private fun registerEventBus(onRandom: Boolean) {
        AppMethodBeat.i(42507)
        // Passing true shows the empty container and hides the list, and false does the reverse.
        clEmptyContainer.visibility = if (onRandom) View.VISIBLE else View.GONE
        rvSequence.visibility = if (onRandom) View.GONE else View.VISIBLE
        AppMethodBeat.o(42507)
    }

    private fun setEmptyStateVisible(onRandom: Boolean) {
        AppMethodBeat.i(42518)
        registerEventBus(onRandom)
        AppMethodBeat.o(42518)
    }

    private fun initRecyclerView() {
        AppMethodBeat.i(42508)
        // The adapter wraps the view model's own micAnchorItems list, and if viewModel or the list
        // is null, adapter stays null.
        adapter = viewModel?.micAnchorItems?.let { AddMicListAdapter(it).apply {
            this.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any?, BaseViewHolder?>?,
                    view: View?,
                    position: Int
                ) {
                    AppMethodBeat.i(42480)
                    viewModel ?.let {
                        // position indexes micAnchorItems directly, so the adapter's order must
                        // match that list. A null list or item ends the click.
                        val item = viewModel?.micAnchorItems?.get(position) ?: run {
                            AppMethodBeat.o(42480)
                            return
                        }
                        // Only new selections are capped, so deselecting still works when the
                        // selection is full.
                        if (!item.isSelect && viewModel?.hasCapacity() == false) {
                            LuxToast.show("最多只能添加10个~")
                            AppMethodBeat.o(42480)
                            return
                        }
                        llBottomContainer.setVisibility(View.VISIBLE)
                        // The position is stored so updateAnchorSelect can refresh just this row
                        // later.
                        item.position = position
                        // Deselecting is local: the uid leaves selectedUids and the row flips.
                        // Selecting goes through inviteMic and only completes when inviteItem
                        // fires.
                        if (item.isSelect) {
                            if (viewModel?.selectedUids?.contains(item.uid) == true) {
                                viewModel?.selectedUids?.remove(item.uid)
                            }
                            toggleAnchorSelect(item)
                        } else {
                            liveRoomId?.let {
                                viewModel?.inviteMic(it, item)
                            }
                        }
                    }
                    AppMethodBeat.o(42480)
                }
            })
        } }
        rvSequence.adapter = adapter
        val itemAnimator: RecyclerView.ItemAnimator? = rvSequence.itemAnimator
        if (itemAnimator != null) {
            // A zero change duration stops notifyItemChanged from animating when rows toggle.
            itemAnimator.changeDuration = 0L
        }
        viewModel?.searchSignal ?.observe(this, object : Observer<Any?>{
            override fun onChanged(t: Any?) {
                AppMethodBeat.i(42482)
                // An empty result list shows the empty container, but a null adapter gives false
                // here, so the list stays visible.
                val onRandom = adapter?.getData()?.size == 0
                setEmptyStateVisible(onRandom)
                adapter ?.notifyDataSetChanged()
                // Setting queueSignal makes the count observer in initAnchorCount refresh.
                viewModel?.queueSignal ?.value = Object()
                AppMethodBeat.o(42482)
            }
        })
        viewModel?.inviteItem ?.observe(this, object : Observer<MicAnchorItem?>{
            override fun onChanged(t: MicAnchorItem?) {
                AppMethodBeat.i(42485)
                // The non-null assertion means a null value posted to inviteItem throws here.
                onAnchorItemChanged(t!!)
                AppMethodBeat.o(42485)
            }

        })
        AppMethodBeat.o(42508)
    }

    private val tvAnchorCount: TextView
        get() = findViewById(R.id.tvAnchorCount)

    private fun initAnchorCount() {
        AppMethodBeat.i(42510)
        DinFontUtils.applyAlternateTypeface(tvAnchorCount)
        // Created once and reused for every add request.
        dialog = ProgressDialog(this)
        viewModel?.queueSignal ?.observe(this,  object : Observer<Any?>{
            override fun onChanged(t: Any?) {
                AppMethodBeat.i(42473)
                viewModel ?.let{
                    // A null selectedUids leaves the button and the count unchanged.
                    var size = it.selectedUids?.size ?: return@let
                    // Add is enabled only when at least one uid is selected; for example, 3
                    // selected shows "3" with the button enabled, and 0 disables it.
                    findViewById<TextView>(R.id.tvAddAnchor).isEnabled = size > 0
                    tvAnchorCount.text = size.toString()
                }
                AppMethodBeat.o(42473)
            }
        })
        viewModel ?.addResult ?.observe(this, object : Observer<Any?>{
            override fun onChanged(t: Any?) {
                AppMethodBeat.i(42475)
                handleSubmitResult(t as Boolean)
                AppMethodBeat.o(42475)
            }

            private fun handleSubmitResult(changeResult: Boolean) {
                AppMethodBeat.i(42476)
                // On success this opens the edit screen for the same room, posts CloseAddMicEvent
                // and then backs out, which also posts ChangeAddMicEvent.
                if (changeResult) {
                    ARouter.getInstance().build("/live/sequence/edit")
                            .withString("liveRoomId", liveRoomId)
                            .navigation()
                    EventBus.getDefault().post(LiveEvent.CloseAddMicEvent)
                    onBackPressed()
                }
                // Dismissed in both cases, so a failed add leaves the user on this screen with the
                // selection intact.
                dialog?.dismiss()
                AppMethodBeat.o(42476)
            }
        })
        findViewById<TextView>(R.id.tvAddAnchor).setOnClickListener { v: View? ->
            AppMethodBeat.i(42479)
            dialog?.show()
            if (viewModel?.selectedUids != null && liveRoomId != null) {
                // selectedUids is sent as an array copied from the list at the time of the click.
                viewModel?.addMics(liveRoomId!!, viewModel?.selectedUids!!.toTypedArray())
            }
            AutoTrackerHelper.trackViewOnClick(v)
            AppMethodBeat.o(42479)
        }
        AppMethodBeat.o(42510)
    }

    override fun onBackPressed() {
        AppMethodBeat.i(42512)
        // Reports the current selection, or an empty list when there is no view model, before the
        // activity closes.
        EventBus.getDefault().post(LiveEvent.ChangeAddMicEvent(viewModel?.selectedUids ?: arrayListOf()))
        super.onBackPressed()
        AppMethodBeat.o(42512)
    }

    private fun updateAnchorSelect(item: MicAnchorItem) {
        AppMethodBeat.i(42514)
        // This flips the flag instead of setting it, so callers check isSelect first, and
        // onAnchorItemChanged calls it only for unselected items.
        item.isSelect = !item.isSelect
        adapter?.notifyItemChanged(item.position)
        viewModel?.queueSignal ?.value = Object()
        AppMethodBeat.o(42514)
    }

    private fun toggleAnchorSelect(item: MicAnchorItem) {
        AppMethodBeat.i(42516)
        updateAnchorSelect(item)
        AppMethodBeat.o(42516)
    }

    private fun onAnchorItemChanged(anchorItem: MicAnchorItem) {
        // Runs when an invite succeeds, recording the uid and marking the row selected.
        AppMethodBeat.i(42487)
        viewModel ?.let {
            // The contains check keeps the uid list free of duplicates. A null selectedUids adds
            // nothing, but an unselected item is still selected.
            if (it.selectedUids?.contains(anchorItem.uid) == false) {
                viewModel?.selectedUids?.add(anchorItem.uid)
            }
        }
        // This guard stops a repeated invite from flipping an already selected row back off.
        if (!anchorItem.isSelect) {
            toggleAnchorSelect(anchorItem)
        }
        AppMethodBeat.o(42487)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this,hasFocus)
    }
}
