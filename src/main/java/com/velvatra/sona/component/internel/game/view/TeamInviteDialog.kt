/*
 * Shows a full-screen dialog listing room members to invite into a game team, with a search mode
 * and a button to start a game against a robot. initView gives two TeamInviteAdapter lists (room
 * members and search results) the same invite flow, builds a TeamInviteViewModel keyed by the
 * current user's uid, and then observes its LiveData to switch between the member list, search
 * results and two empty-state panels. Game messages reach the dialog through a bridge observer
 * that is added in initView and removed in onDestroyView. newInstance must set gameId and bridge
 * before the view is built, because initView reads both.
 */
package com.velvatra.sona.component.internel.game.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.net.exception.ApiException
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.velvatra.refresh.layout.SmartRefreshLayout
import com.velvatra.refresh.layout.listener.OnLoadMoreListener
import com.velvatra.sona.api.ApiSubscriber
import com.velvatra.sona.component.internel.game.FastClickLimitUtil
import com.velvatra.sona.component.internel.game.GameComponentBridge
import com.velvatra.sona.component.internel.game.GameInnerMessage
import com.velvatra.sona.component.internel.game.R
import com.velvatra.sona.component.internel.game.api.GameApi
import com.velvatra.sona.component.internel.game.data.RobotResp
import com.velvatra.sona.component.internel.game.data.ViewContainer
import com.velvatra.sona.component.internel.game.helper.CommonHelper
import com.velvatra.sona.component.internel.game.helper.DialogHelper
import com.velvatra.sona.component.internel.game.showToast
import com.velvatra.sona.component.internel.game.vm.TeamInviteViewModel
import com.velvatra.sona.component.internel.game.vm.TeamInviteViewModelFactory
import com.velvatra.sona.data.entity.SonaRoomData
import com.velvatra.sona.data.entity.UserData
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class TeamInviteDialog : BaseFullDialogFragment() {
    /**
     * Gives the room id, the user id and the inner message channel; when it is null every derived
     * id falls back to "" and no game messages are observed.
     */
    var bridge: GameComponentBridge? = null
    /**
     * Rows for rvList, appended one page at a time by the memberData observer; it is also scanned
     * for nicknames when an accept-invite message arrives, and checked when search is cancelled to
     * choose which view to restore.
     */
    var memberAdapter: TeamInviteAdapter? = null
    /**
     * Rows for rvSearchList, replaced as a whole by setNewData each time a non-empty search result
     * arrives.
     */
    var searchAdapter: TeamInviteAdapter? = null
    /**
     * Null until initView creates it, so the viewModel?. calls in the listeners do nothing if they
     * run earlier.
     */
    var viewModel: TeamInviteViewModel? = null
    /**
     * newInstance may set this to null; every use passes gameId ?: "", so null and "" reach
     * requests and tracking the same way.
     */
    var gameId: String? = ""

    override fun getLayoutResId(): Int {
        return R.layout.sona_game_team_invite_layout
    }

    /**
     * Order matters here: the adapters and listeners are set up first, then the ViewModel is
     * created, the bridge observer is added and the LiveData observers are attached, and only then
     * is the first member page requested.
     */
    override fun initView() {
        AppMethodBeat.i(21340);
        memberAdapter = TeamInviteAdapter(null).apply {
            // Receives the tapped member and its row index, sends the invite and tracks the tap;
            // the subscription is handed to viewModel.register.
            inviteListener = { member, index ->
                AppMethodBeat.i(21253);
                viewModel?.register(viewModel?.invite(gameId ?: "", member.uid ?: "")?.subscribeWith(object : ApiSubscriber<Boolean>() {
                    // Only a non-null result shows the confirmation toast and marks the row; a
                    // null result leaves the row unchanged.
                    override fun onSuccess(t: Boolean?) {
                        AppMethodBeat.i(20934);
                        t?.let {
                            showToast("已发送游戏邀请")
                            // inviteStatus is set to 1 before refreshNotifyItemChanged(index) is called on the adapter
                            // that owns the tapped row.
                            member.inviteStatus = 1
                            memberAdapter?.refreshNotifyItemChanged(index)
                        }
                        AppMethodBeat.o(20934);
                    }

                    // Only ApiException messages are shown here; other errors are dropped
                    // silently, while enterMan2MachineBattle shows a fallback toast for them.
                    override fun onError(e: Throwable) {
                        AppMethodBeat.i(20939);
                        if (e is ApiException) {
                            showToast((e as Throwable).message.toString())
                        }
                        AppMethodBeat.o(20939);
                    }
                }))
                val map = HashMap<String, String>(4).apply {
                    put("sonaRoomId", bridge?.acquire(SonaRoomData::class.java)?.roomId ?: "")
                    put("gameId", gameId ?: "")
                    put("targetUid", member.uid ?: "")
                    put("status", if (TextUtils.isEmpty(member.otherStatus)) "0" else "1")
                }
                YppTracker.trackPage("ElementId-65DEH2G7", "PageId-4C8G7GEG", map)
                AppMethodBeat.o(21253);
            }
        }
        mRootView.findViewById<RecyclerView>(R.id.rvList).adapter = memberAdapter
        mRootView.findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(context)
        // Same flow as the member list, but the success path refreshes only the row in
        // searchAdapter; the member list is not updated from here.
        searchAdapter = TeamInviteAdapter(null).apply {
            inviteListener = { member, index ->
                AppMethodBeat.i(21261);
                viewModel?.register(viewModel?.invite(gameId ?: "", member.uid ?: "")?.subscribeWith(object : ApiSubscriber<Boolean>() {
                    override fun onSuccess(t: Boolean?) {
                        AppMethodBeat.i(21255);
                        t?.let {
                            showToast("已发送游戏邀请")
                            member.inviteStatus = 1
                            searchAdapter?.refreshNotifyItemChanged(index)
                        }
                        AppMethodBeat.o(21255);
                    }

                    override fun onError(e: Throwable) {
                        AppMethodBeat.i(21257);
                        if (e is ApiException) {
                            showToast((e as Throwable).message.toString())
                        }
                        AppMethodBeat.o(21257);
                    }
                }))
                val map = HashMap<String, String>(4).apply {
                    put("sonaRoomId", bridge?.acquire(SonaRoomData::class.java)?.roomId ?: "")
                    put("gameId", gameId ?: "")
                    put("targetUid", member.uid ?: "")
                    put("status", if (TextUtils.isEmpty(member.otherStatus)) "0" else "1")
                }
                YppTracker.trackPage("ElementId-65DEH2G7", "PageId-4C8G7GEG", map)
                AppMethodBeat.o(21261);
            }
        }
        mRootView.findViewById<RecyclerView>(R.id.rvSearchList).adapter = searchAdapter
        mRootView.findViewById<RecyclerView>(R.id.rvSearchList).layoutManager = LinearLayoutManager(context)
        // Pull-to-refresh is off and load-more is on; load-more stays on until pageData emits 2.
        mRootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        mRootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        // load more members
        mRootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(OnLoadMoreListener {
            AppMethodBeat.i(21264);
            // Uses the same room id as the first request; the paging position is kept by the view
            // model, and each result is appended through the memberData observer.
            viewModel?.requestMember(bridge?.acquire(SonaRoomData::class.java)?.roomId ?: "")
            AppMethodBeat.o(21264);
        })
        CommonHelper.setIconText(mRootView.findViewById<TextView>(R.id.tvClose), 0);
        mRootView.findViewById<TextView>(R.id.tvClose).setOnClickListener {
            AppMethodBeat.i(21266);
            // A click that FastClickLimitUtil reports as too fast is still tracked but otherwise
            // ignored.
            if(FastClickLimitUtil.isFastClick()) {
                AutoTrackerHelper.trackViewSelected(
                    it
                );
                AppMethodBeat.o(21266);
                return@setOnClickListener
            }
            // Sets the flag, closes the dialog and then tells the game the invite step is
            // finished, passing gameId; onDestroyView adds the same flag again, so closing by any
            // other path sets it too.
            ViewContainer.addFlags(2)
            dismiss()
            bridge?.sendInnerMessage(GameInnerMessage.GAME_IN_INVITE_COMPLETE,gameId)
            AutoTrackerHelper.trackViewSelected(
                it
            );
            AppMethodBeat.o(21266);
        }
        // Shows the clear button only while the field has text; visibility is compared first, so
        // it is written only when it actually changes.
        mRootView.findViewById<EditText>(R.id.tvSearch).addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                AppMethodBeat.i(21268);
                if(mRootView.findViewById<EditText>(R.id.tvSearch).text.isNotEmpty()) {
                    if(mRootView.findViewById<ImageView>(R.id.ivDeleteKeyWord).visibility != View.VISIBLE) {
                        mRootView.findViewById<ImageView>(R.id.ivDeleteKeyWord).visibility = View.VISIBLE
                    }
                }else {
                    if(mRootView.findViewById<ImageView>(R.id.ivDeleteKeyWord).visibility != View.GONE) {
                        mRootView.findViewById<ImageView>(R.id.ivDeleteKeyWord).visibility = View.GONE
                    }
                }
                AppMethodBeat.o(21268);
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Despite its name, keyCode holds the IME action id. Only IME_ACTION_SEARCH is consumed
        // (returns true); other actions return false and get default handling.
        mRootView.findViewById<EditText>(R.id.tvSearch).setOnEditorActionListener{
            v,keyCode,_ ->
            AppMethodBeat.i(21276);
            if(keyCode == EditorInfo.IME_ACTION_SEARCH) {
                // Strips leading and trailing characters up to and including space, so "  bob \n"
                // becomes "bob"; a query that is all whitespace hides the keyboard but sends
                // nothing.
                val text = mRootView.findViewById<EditText>(R.id.tvSearch).text.toString().trim { it <= ' ' }
                val im: InputMethodManager =
                    v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (im.isActive) {
                    im.hideSoftInputFromWindow(v.applicationWindowToken, 0)
                }
                if(text.isNotEmpty()) {
                    viewModel?.requestSearch(bridge?.acquire(SonaRoomData::class.java)?.roomId ?: "",text)
                }
                AppMethodBeat.o(21276);
                return@setOnEditorActionListener true
            }
            AppMethodBeat.o(21276);
            return@setOnEditorActionListener false
        }
        // Emptying the text also fires afterTextChanged, which hides this button; any search
        // results stay on screen until Cancel is tapped.
        mRootView.findViewById<ImageView>(R.id.ivDeleteKeyWord).setOnClickListener {
            AppMethodBeat.i(21279);
            mRootView.findViewById<EditText>(R.id.tvSearch).setText("")
            AutoTrackerHelper.trackViewSelected(
                it
            );
            AppMethodBeat.o(21279);
        }
        // Leaves search mode: hides the search list and keyboard, then either shows the member
        // list or, when no members are loaded, one of the two empty panels chosen by robotData.
        mRootView.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            AppMethodBeat.i(21287);
            mRootView.findViewById<TextView>(R.id.tvCancel).visibility = View.GONE
            mRootView.findViewById<ImageView>(R.id.ivDeleteKeyWord).visibility = View.GONE
            mRootView.findViewById<EditText>(R.id.tvSearch).setText("")
            val im: InputMethodManager =
                it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (im.isActive) {
                im.hideSoftInputFromWindow(it.applicationWindowToken, 0)
            }
            mRootView.findViewById<RecyclerView>(R.id.rvSearchList).visibility = View.GONE
            val list = memberAdapter?.data
            if (!list.isNullOrEmpty()) {
                mRootView.findViewById<RecyclerView>(R.id.rvList).visibility = View.VISIBLE
                mRootView.findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE
                mRootView.findViewById<LinearLayout>(R.id.llEmpty2).visibility = View.GONE
                mRootView.findViewById<TextView>(R.id.tvInviteHint).visibility = View.VISIBLE
                // With members loaded, the robot row follows the current robotData value, because
                // the searchMemberData observer had hidden it.
                if(viewModel?.robotData?.value == true) {
                    mRootView.findViewById<LinearLayout>(R.id.llJoinRobot).visibility = View.VISIBLE
                }else {
                    mRootView.findViewById<LinearLayout>(R.id.llJoinRobot).visibility = View.GONE
                }
            } else {
                // With no members loaded, robotData true uses the llEmpty2 panel and false uses
                // llEmpty; the other panel is hidden so only one shows.
                if(viewModel?.robotData?.value == true) {
                    mRootView.findViewById<ImageView>(R.id.ivEmpty2)
                        .setImageResource(R.drawable.sona_icon_team_empty)
                    mRootView.findViewById<TextView>(R.id.tvEmpty2).text = "暂无其他在线用户"
                    mRootView.findViewById<LinearLayout>(R.id.llEmpty2).visibility = View.VISIBLE
                    mRootView.findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE
                }else {
                    mRootView.findViewById<ImageView>(R.id.ivEmpty)
                        .setImageResource(R.drawable.sona_icon_team_empty)
                    mRootView.findViewById<TextView>(R.id.tvEmpty).text = "暂无其他在线用户"
                    mRootView.findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
                    mRootView.findViewById<LinearLayout>(R.id.llEmpty2).visibility = View.GONE
                }
            }
            AutoTrackerHelper.trackViewSelected(
                it
            );
            AppMethodBeat.o(21287);
        }
        mRootView.findViewById<QMUIRoundButton>(R.id.btJoinRobot).setOnClickListener {
            AppMethodBeat.i(21290);
            if(FastClickLimitUtil.isFastClick()) {
                AutoTrackerHelper.trackViewSelected(
                    it
                );
                AppMethodBeat.o(21290);
                return@setOnClickListener
            }
            enterMan2MachineBattle()
            AutoTrackerHelper.trackViewSelected(
                it
            );
            AppMethodBeat.o(21290);
        }
        mRootView.findViewById<TextView>(R.id.tvJoinRobot).setOnClickListener {
            AppMethodBeat.i(21254);
            if(FastClickLimitUtil.isFastClick()) {
                AutoTrackerHelper.trackViewSelected(
                    it
                );
                AppMethodBeat.o(21254);
                return@setOnClickListener
            }
            enterMan2MachineBattle()
            AutoTrackerHelper.trackViewSelected(
                it
            );
            AppMethodBeat.o(21254);
        }

        // The factory is used only when no TeamInviteViewModel exists yet in this fragment's
        // store; an existing instance is returned unchanged, with its first uid.
        viewModel = ViewModelProvider(
            this,
            TeamInviteViewModelFactory(
                bridge?.acquire(UserData::class.java)?.uid ?: ""
            )
        ).get(TeamInviteViewModel::class.java)
        // The observer is added here and removed in onDestroyView, so game messages are handled only between
        // those two calls.
        bridge?.addObserver(gameMessageObserver)

        observeViewModel()
        viewModel?.requestMember(bridge?.acquire(SonaRoomData::class.java)?.roomId ?: "")
        // Page-level tracking parameters for this fragment, using the same page id as the invite
        // and robot events.
        YppTracker.setFragmentParams(
            this@TeamInviteDialog,
            HashMap<String, String>().apply {
                put("pageId", "PageId-4C8G7GEG")
                put("sonaRoomId", bridge?.acquire(SonaRoomData::class.java)?.roomId ?: "")
                put("gameId", gameId ?: "")
            })
        AppMethodBeat.o(21340);
    }

    /**
     * Tapping outside does not close the dialog; it closes through tvClose, a successful robot
     * request, or a team-complete or game-over message.
     */
    override fun isCancelableOnTouchOutside(): Boolean {
        return false
    }

    /**
     * Removing the observer here stops late game messages from calling dismiss or showToast after
     * the view is gone.
     */
    override fun onDestroyView() {
        AppMethodBeat.i(21345);
        super.onDestroyView()
        bridge?.removeObserver(gameMessageObserver)
        ViewContainer.addFlags(2)
        AppMethodBeat.o(21345);
    }

    /**
     * Attaches observers to five LiveData streams from the view model; each observer only changes
     * the visibility or content of views, and none of them sends requests.
     */
    private fun observeViewModel() {
        AppMethodBeat.i(21348);
        viewModel?.pageData?.observe(this) {
            AppMethodBeat.i(21293);
            // 2 ends the current load and turns load-more off. 3 and 4 both hide the list, search
            // field and hint, and differ only in which empty panel (llEmpty or llEmpty2) they
            // show. Other values change nothing.
            when(it) {
                2->{
                    mRootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    mRootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                }
                3->{
                    mRootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
                    mRootView.findViewById<RecyclerView>(R.id.rvList).visibility = View.GONE
                    mRootView.findViewById<EditText>(R.id.tvSearch).visibility = View.GONE
                    mRootView.findViewById<ImageView>(R.id.ivDeleteKeyWord).visibility = View.GONE
                    mRootView.findViewById<LinearLayout>(R.id.llEmpty2).visibility = View.GONE
                    mRootView.findViewById<ImageView>(R.id.ivEmpty)
                        .setImageResource(R.drawable.sona_icon_team_empty)
                    mRootView.findViewById<TextView>(R.id.tvEmpty).text = "暂无其他在线用户"
                    mRootView.findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
                    mRootView.findViewById<TextView>(R.id.tvInviteHint).visibility = View.GONE
                }
                4 -> {
                    mRootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
                    mRootView.findViewById<RecyclerView>(R.id.rvList).visibility = View.GONE
                    mRootView.findViewById<EditText>(R.id.tvSearch).visibility = View.GONE
                    mRootView.findViewById<ImageView>(R.id.ivDeleteKeyWord).visibility = View.GONE
                    mRootView.findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE
                    mRootView.findViewById<ImageView>(R.id.ivEmpty2).setImageResource(R.drawable.sona_icon_team_empty)
                    mRootView.findViewById<TextView>(R.id.tvEmpty2).text = "暂无其他在线用户"
                    mRootView.findViewById<LinearLayout>(R.id.llEmpty2).visibility = View.VISIBLE
                    mRootView.findViewById<TextView>(R.id.tvInviteHint).visibility = View.GONE
                }
                else -> {}
            }
            AppMethodBeat.o(21293);
        }
        viewModel?.robotData?.observe(this) {
            AppMethodBeat.i(21300);
            // The robot row follows every value, so a later false hides it again.
            mRootView.findViewById<LinearLayout>(R.id.llJoinRobot).visibility = if(it) View.VISIBLE else View.GONE
            AppMethodBeat.o(21300);
        }
        // Each emission is appended rather than replacing the list, so every emission must hold
        // only the new page; it also clears both empty panels and ends the pending load-more.
        viewModel?.memberData?.observe(this) {
            AppMethodBeat.i(21309);
            mRootView.findViewById<TextView>(R.id.tvInviteHint).visibility = View.VISIBLE
            mRootView.findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE
            mRootView.findViewById<LinearLayout>(R.id.llEmpty2).visibility = View.GONE
            mRootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            memberAdapter?.addData(it)
            AppMethodBeat.o(21309);
        }
        // A null or empty value keeps the hint text already shown.
        viewModel?.introduction?.observe(this) {
            AppMethodBeat.i(21314);
            if(!it.isNullOrEmpty()) {
                mRootView.findViewById<TextView>(R.id.tvInviteHint).text = it
            }
            AppMethodBeat.o(21314);
        }
        // Any search result puts the dialog in search mode. An empty list shows llEmpty with the
        // search-empty icon, and a non-empty one replaces the search rows. In both cases Cancel
        // appears and the member list, hint and robot row are hidden until Cancel reverses this.
        viewModel?.searchMemberData?.observe(this) {
            AppMethodBeat.i(21320);
            if(it.isEmpty()){
                mRootView.findViewById<RecyclerView>(R.id.rvSearchList).visibility = View.GONE
                mRootView.findViewById<LinearLayout>(R.id.llEmpty2).visibility = View.GONE
                mRootView.findViewById<ImageView>(R.id.ivEmpty)
                    .setImageResource(R.drawable.sona_icon_search_empty)
                mRootView.findViewById<TextView>(R.id.tvEmpty).text = "无相关好友"
                mRootView.findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
            }else {
                mRootView.findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE
                mRootView.findViewById<LinearLayout>(R.id.llEmpty2).visibility = View.GONE
                if(mRootView.findViewById<RecyclerView>(R.id.rvSearchList).visibility != View.VISIBLE) {
                    mRootView.findViewById<RecyclerView>(R.id.rvSearchList).visibility =
                        View.VISIBLE
                }
                searchAdapter?.setNewData(it)
            }
            mRootView.findViewById<TextView>(R.id.tvCancel).visibility = View.VISIBLE
            mRootView.findViewById<TextView>(R.id.tvInviteHint).visibility = View.GONE
            mRootView.findViewById<RecyclerView>(R.id.rvList).visibility = View.GONE
            mRootView.findViewById<LinearLayout>(R.id.llJoinRobot).visibility = View.GONE
            AppMethodBeat.o(21320);
        }
        AppMethodBeat.o(21348);
    }

    /**
     * Sends the robot-battle request with mode 1. Response code "200" closes the dialog. "401"
     * opens a confirm dialog with the server's message, and its positive button repeats the
     * request with mode 2. Any other code shows the message in a toast. The tap is tracked right
     * after sending, whatever the result.
     */
    private fun enterMan2MachineBattle() {
        AppMethodBeat.i(21351);
        viewModel?.register(GameApi.enterMachineBattle(gameId ?: "", 1)?.subscribeWith(object : ApiSubscriber<RobotResp>() {
            override fun onSuccess(t: RobotResp?) {
                AppMethodBeat.i(20927);
                t?.let {
                    if (it.code == "200") {
                        dismiss()
                    } else if (it.code == "401") {
                        // With no context (fragment detached) no confirm dialog is shown and
                        // nothing more happens.
                        context?.let { c ->
                            DialogHelper.showDialog(
                                c,
                                it.msg,
                                "退出", "取消"
                            ) { dialog, action ->
                                AppMethodBeat.i(20926);
                                // Only the positive action sends the mode 2 request; the confirm
                                // dialog is closed for every action.
                                if (action == DialogHelper.DialogAction.POSITIVE) {
                                    viewModel?.register(GameApi.enterMachineBattle(
                                        gameId ?: "",
                                        2
                                    )?.subscribeWith(object : ApiSubscriber<RobotResp>() {
                                        override fun onSuccess(t: RobotResp?) {
                                            AppMethodBeat.i(20916);
                                            if (t?.code == "200") {
                                                dismiss()
                                            } else {
                                                showToast(t?.msg.toString())
                                            }
                                            AppMethodBeat.o(20916);
                                        }

                                        override fun onError(e: Throwable) {
                                            AppMethodBeat.i(20921);
                                            if (e is ApiException) {
                                                showToast((e as Throwable).message.toString())
                                            } else {
                                                showToast("服务器错误")
                                            }
                                            AppMethodBeat.o(20921);
                                        }
                                    }))
                                }
                                dialog?.dismiss()
                                AppMethodBeat.o(20926);
                            }
                        }
                    } else {
                        showToast(it.msg.toString())
                    }
                }
                AppMethodBeat.o(20927);
            }

            override fun onError(e: Throwable) {
                AppMethodBeat.i(20930);
                if (e is ApiException) {
                    showToast((e as Throwable).message.toString())
                } else {
                    showToast("服务器错误")
                }
                AppMethodBeat.o(20930);
            }

        }))
        val map = HashMap<String, String>(2).apply {
            put("sonaRoomId", bridge?.acquire(SonaRoomData::class.java)?.roomId ?: "")
            put("gameId", gameId ?: "")
        }
        YppTracker.trackPage("ElementId-G9A68C84", "PageId-4C8G7GEG", map)
        AppMethodBeat.o(21351);
    }

    /**
     * Handles game messages while the view exists; messages without a case here are ignored.
     */
    private val gameMessageObserver = object : GameComponentBridge.GameMessageObserver {
        override fun onMessage(message: GameInnerMessage?, data: String?) {
            AppMethodBeat.i(20932);
            when(message) {
                GameInnerMessage.GAME_OUT_ACCEPT_INVITE -> {
                    // The data is read as JSON for its "uid". Only memberAdapter rows are checked,
                    // so a uid found only in search results shows no toast, and each matching row
                    // gives its own toast.
                    val uid = JSONObject.parseObject(data).getString("uid")
                    memberAdapter?.data?.forEach {
                        if(it.uid == uid) {
                            showToast("${it.nickname} 已加入")
                        }
                    }
                }
                GameInnerMessage.GAME_OUT_TEAM_COMPLETE -> {
                    dismiss()
                }
                // A toast is shown before the dialog closes, so the user sees why it closed.
                GameInnerMessage.GAME_OUT_RECEIVE_OVER -> {
                    showToast("游戏已结束")
                    dismiss()
                }
                else -> {
                }
            }
            AppMethodBeat.o(20932);
        }
    }
    companion object {
        @JvmStatic
        fun newInstance(gameId:String?,bridge: GameComponentBridge?): TeamInviteDialog {
            AppMethodBeat.i(20906);
            val dialog = TeamInviteDialog()
            dialog.gameId = gameId
            dialog.bridge = bridge
            AppMethodBeat.o(20906);
            return dialog
        }
    }
}
