/*
 * Shows a bottom-anchored dialog fragment for one game team: the game's icon and name, a member
 * count, and a four-column grid of members padded with empty invite or open slots. The team owner
 * also gets invite and robot controls, and any user can leave through a confirmation dialog. A
 * GameComponentBridge supplies the current user, room and config and carries messages both ways;
 * its observer re-fetches the seats or closes the dialog as team events arrive. newInstance must
 * set the game id, seat and bridge before initView registers the observer and renders the first
 * seat, and onDestroy disposes the pending seat request and unregisters.
 */
package com.velvatra.sona.component.internel.game.view

import android.app.Dialog
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.net.exception.ApiException
import com.velvatra.pattern.Setter
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.velvatra.sona.api.ApiSubscriber
import com.velvatra.sona.component.internel.game.FastClickLimitUtil
import com.velvatra.sona.component.internel.game.GameComponentBridge
import com.velvatra.sona.component.internel.game.GameInnerMessage
import com.velvatra.sona.component.internel.game.R
import com.velvatra.sona.component.internel.game.api.GameApi
import com.velvatra.sona.component.internel.game.data.GameStage
import com.velvatra.sona.component.internel.game.data.RobotResp
import com.velvatra.sona.component.internel.game.data.RunningGameData
import com.velvatra.sona.component.internel.game.data.TeamSeat
import com.velvatra.sona.component.internel.game.data.ViewContainer
import com.velvatra.sona.component.internel.game.helper.Constants
import com.velvatra.sona.component.internel.game.helper.DialogHelper
import com.velvatra.sona.component.internel.game.helper.ImageLoader
import com.velvatra.sona.component.internel.game.showToast
import com.velvatra.sona.data.entity.SonaRoomData
import com.velvatra.sona.data.entity.UserData
import com.velvatra.sona.plugin.config.GameConfig
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil
import io.reactivex.disposables.Disposable

class TeamDialog : BaseKotlinDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(gameId: String, teamSeat: TeamSeat, bridge: GameComponentBridge): TeamDialog {
            AppMethodBeat.i(20747);
            val fragment = TeamDialog()
            fragment.gameId = gameId
            fragment.teamSeat = teamSeat
            fragment.bridge = bridge
            AppMethodBeat.o(20747);
            return fragment
        }
    }

    /**
     * Holds only the latest seat request from requestSeat, so a newer request or onDestroy can
     * cancel it. The robot and leave requests are not stored here.
     */
    private var disposable: Disposable? = null
    private var gameId: String = ""
    private var bridge: GameComponentBridge? = null
    /**
     * Number font loaded once from assets in renderSeat and reused for the team count on later
     * renders.
     */
    private var typeface: Typeface? = null
    private var teamSeat: TeamSeat? = null
    private var adapter: TeamAdapter? = null


    /**
     * Seat-changing events (receive accept, accept invite, team leave) re-fetch the seats. Start,
     * dissolution and game-over close the dialog. Any other message, including null, falls through
     * the when with no effect.
     */
    private val gameMessageObserver = object : GameComponentBridge.GameMessageObserver {
        override fun onMessage(message: GameInnerMessage?, data1: String?) {
            AppMethodBeat.i(20778);
            when (message) {
                GameInnerMessage.GAME_OUT_RECEIVE_ACCEPT -> requestSeat()
                GameInnerMessage.GAME_OUT_ACCEPT_INVITE -> requestSeat()
                GameInnerMessage.GAME_OUT_START -> dismiss()
                GameInnerMessage.GAME_OUT_TEAM_LEAVE -> requestSeat()
                GameInnerMessage.GAME_OUT_DISSOLUTION -> {
                    // The dissolution payload is compared with the current user's uid, so the user
                    // who dissolved the team gets no toast. TextUtils.equals treats two nulls as
                    // equal, so a missing payload with no known user also skips the toast.
                    if (!TextUtils.equals(data1, bridge?.acquire(UserData::class.java)?.uid)) {
                        showToast("发起人已解散队伍")
                    }
                    dismiss()
                }
                GameInnerMessage.GAME_OUT_RECEIVE_OVER -> {
                    showToast("游戏已结束")
                    dismiss()
                }
            }
            AppMethodBeat.o(20778);
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.sona_game_team_layout
    }

    /**
     * Outside touches dismiss the dialog only when the bridge supplies a GameConfig whose enabled
     * flag is true. With no bridge or no config the dialog stays open.
     */
    override fun isCancelableOnTouchOutside(): Boolean {
        AppMethodBeat.i(20854);
        val config = bridge?.acquire(GameConfig::class.java)
        val result = config != null && config.enabled
        AppMethodBeat.o(20854);
        return result;
    }

    override fun initView() {
        AppMethodBeat.i(20857);
        // Registered before the first render so team events that arrive while the dialog is open
        // trigger requestSeat. It is removed in onDestroy and after a successful leave.
        bridge?.addObserver(gameMessageObserver)
        // Created empty; renderSeat fills it through setNewData.
        adapter = TeamAdapter(null)
        // Four columns, so a team of 5 seats wraps onto a second row.
        mRootView.findViewById<RecyclerView>(R.id.rvInvite).layoutManager = GridLayoutManager(context, 4)
        mRootView.findViewById<RecyclerView>(R.id.rvInvite).adapter = adapter

        mRootView.findViewById<TextView>(R.id.ivGameLeave).setOnClickListener {
            AppMethodBeat.i(20797);
            // The owner check only picks the warning text: the owner is told that leaving
            // dissolves the team, and others get a plain confirmation. Both branches then run the
            // same leave and tracking steps.
            if (TextUtils.equals(teamSeat?.gameVO?.ownerUid, bridge?.acquire(UserData::class.java)?.uid)) {
                DialogHelper.showDialog(context, "离开后队伍将被解散，确定离开？", "离开", "取消", object : DialogHelper.DialogCallback {
                    override fun onAction(dialog: Dialog?, action: DialogHelper.DialogAction?) {
                        AppMethodBeat.i(20785);
                        // Any action other than NEGATIVE, including null, is treated as confirming
                        // the leave.
                        if (action == DialogHelper.DialogAction.NEGATIVE) {
                            dialog?.dismiss()
                        } else {
                            dialog?.dismiss()
                            leaveTeam()
                            // Sent right after leaveTeam starts its request, so the event records
                            // the confirmation, not the server's answer.
                            val eventMap = HashMap<String, String>(2)
                            eventMap["sonaRoomId"] = bridge?.acquire(SonaRoomData::class.java)?.roomId ?: ""
                            eventMap["gameId"] = gameId
                            YppTracker.trackPage("ElementId-DBB7494D", "PageId-7FCG6D6F", eventMap)
                        }
                        AppMethodBeat.o(20785);
                    }
                })
            } else {
                DialogHelper.showDialog(context, "确定离开游戏队伍？", "确定", "取消", object : DialogHelper.DialogCallback {
                    override fun onAction(dialog: Dialog?, action: DialogHelper.DialogAction?) {
                        AppMethodBeat.i(20790);
                        if (action == DialogHelper.DialogAction.NEGATIVE) {
                            dialog?.dismiss()
                        } else {
                            dialog?.dismiss()
                            leaveTeam()
                            val eventMap = HashMap<String, String>(2)
                            eventMap["sonaRoomId"] = bridge?.acquire(SonaRoomData::class.java)?.roomId ?: ""
                            eventMap["gameId"] = gameId
                            YppTracker.trackPage("ElementId-DBB7494D", "PageId-7FCG6D6F", eventMap)
                        }
                        AppMethodBeat.o(20790);
                    }
                })
            }
            AutoTrackerHelper.trackViewClick(it)
            AppMethodBeat.o(20797);
        }
        // Both invite buttons run the same path. Which one is visible is decided by the owner and
        // robot branches in renderSeat.
        mRootView.findViewById<TextView>(R.id.tvInvitePlayer).setOnClickListener {
            AppMethodBeat.i(20802);
            // Each early return repeats AutoTrackerHelper.trackViewClick and AppMethodBeat.o, so the enter and
            // exit calls stay paired on every path.
            if (FastClickLimitUtil.isFastClick()) {
                AutoTrackerHelper.trackViewClick(it)
                AppMethodBeat.o(20802);
                return@setOnClickListener
            }
            getFullSize()
            AutoTrackerHelper.trackViewClick(it)
            AppMethodBeat.o(20802);
        }
        mRootView.findViewById<TextView>(R.id.tvInvitePlayer1).setOnClickListener {
            AppMethodBeat.i(20805);
            if (FastClickLimitUtil.isFastClick()) {
                AutoTrackerHelper.trackViewClick(it)
                AppMethodBeat.o(20805);
                return@setOnClickListener
            }
            getFullSize()
            AutoTrackerHelper.trackViewClick(it)
            AppMethodBeat.o(20805);
        }
        // The tracking event fires after doEnterRobot has only started its request, so it is sent
        // whatever the server answers.
        mRootView.findViewById<QMUIRoundButton>(R.id.btEnterRobot).setOnClickListener {
            AppMethodBeat.i(20811);
            if (FastClickLimitUtil.isFastClick()) {
                AutoTrackerHelper.trackViewClick(it)
                AppMethodBeat.o(20811);
                return@setOnClickListener
            }
            doEnterRobot()
            val eventMap = HashMap<String, String>(2)
            eventMap["sonaRoomId"] = bridge?.acquire(SonaRoomData::class.java)?.roomId ?: ""
            eventMap["gameId"] = gameId
            YppTracker.trackPage("ElementId-8836F2GB", "PageId-58F7722D", eventMap)
            AutoTrackerHelper.trackViewClick(it)
            AppMethodBeat.o(20811);
        }
        // The seat passed to newInstance is drawn at once; later changes come from requestSeat.
        teamSeat?.also { renderSeat(it) }


        // Page-level parameters attached to this fragment for the tracker, separate from the
        // per-click trackPage events.
        val eventMap = HashMap<String, String>(3)
        eventMap["pageId"] = "PageId-7FCG6D6F"
        eventMap["sonaRoomId"] = bridge?.acquire(SonaRoomData::class.java)?.roomId ?: ""
        eventMap["gameId"] = gameId
        YppTracker.setFragmentParams(this, eventMap)
        AppMethodBeat.o(20857);
    }


    /**
     * Closes this dialog first, then hands the invite flow back to the component through
     * GAME_IN_CONTINUE_INVITE with the game id, then records the click.
     */
    private fun getFullSize() {
        AppMethodBeat.i(20862);
        dismiss()
        bridge?.sendInnerMessage(GameInnerMessage.GAME_IN_CONTINUE_INVITE, gameId)
        val eventMap = HashMap<String, String>(2)
        eventMap["sonaRoomId"] = bridge?.acquire(SonaRoomData::class.java)?.roomId ?: ""
        eventMap["gameId"] = gameId
        YppTracker.trackPage("ElementId-85A5AFE8", "PageId-7FCG6D6F", eventMap)
        AppMethodBeat.o(20862);
    }

    /**
     * Runs a two-step robot request. The first call passes 1. Code 200 closes the dialog; code 401
     * asks the user to confirm with the server's message and, on POSITIVE, repeats the call with
     * 2. Any other code is shown as a toast. The subscription is not kept, so onDestroy does not
     * cancel it.
     */
    private fun doEnterRobot() {
        AppMethodBeat.i(20863);
        GameApi.enterRobot(gameId, 1)?.subscribeWith(object : ApiSubscriber<RobotResp>() {
            override fun onSuccess(resp: RobotResp?) {
                AppMethodBeat.i(20768);
                // A null response gives no feedback and leaves the dialog open.
                if (resp != null) {
                    if (resp.code == "200") {
                        dismiss()
                    } else if (resp.code == "401") {
                        // Skipped when the fragment no longer has a context; the 401 response then
                        // gets no dialog.
                        context?.let { ctx ->
                            DialogHelper.showDialog(ctx, resp.msg, "退出", "取消", object : DialogHelper.DialogCallback {
                                override fun onAction(dialog: Dialog?, action: DialogHelper.DialogAction?) {
                                    AppMethodBeat.i(20764);
                                    if (action == DialogHelper.DialogAction.POSITIVE) {
                                        GameApi.enterRobot(gameId, 2)?.subscribeWith(object : ApiSubscriber<RobotResp>() {
                                            override fun onSuccess(resp: RobotResp?) {
                                                AppMethodBeat.i(20757);
                                                if (resp?.code == "200") {
                                                    dismiss()
                                                    AppMethodBeat.o(20757);
                                                    return
                                                }
                                                showToast(resp?.msg.toString())
                                                AppMethodBeat.o(20757);
                                            }

                                            override fun onError(e: Throwable) {
                                                AppMethodBeat.i(20759);
                                                // An ApiException shows its own message; any other
                                                // failure shows a generic server-error toast.
                                                if (e is ApiException) {
                                                    showToast((e as Throwable).message.toString())
                                                } else {
                                                    showToast("服务器错误")
                                                }
                                                AppMethodBeat.o(20759);
                                            }
                                        })
                                    }
                                    // The confirmation dialog closes on every action, after the
                                    // second request, if any, has been started.
                                    dialog?.dismiss()
                                    AppMethodBeat.o(20764);
                                }
                            })
                        }
                    } else {
                        showToast(resp.msg.toString())
                    }
                }
                AppMethodBeat.o(20768);
            }

            override fun onError(e: Throwable) {
                AppMethodBeat.i(20773);
                // Same error split as the confirmation call above.
                if (e is ApiException) {
                    showToast((e as Throwable).message.toString())
                } else {
                    showToast("服务器错误")
                }
                AppMethodBeat.o(20773);
            }
        })
        AppMethodBeat.o(20863);
    }

    /**
     * Re-fetches the team's seats. The previous request is disposed first, so an older response
     * cannot arrive after a newer one and overwrite its render.
     */
    private fun requestSeat() {
        AppMethodBeat.i(20865);
        disposable?.dispose()
        disposable = GameApi.getTeamSeat(gameId).subscribeWith(object : ApiSubscriber<TeamSeat>() {
            override fun onSuccess(seat: TeamSeat?) {
                AppMethodBeat.i(20839);
                super.onSuccess(seat)
                seat?.also { renderSeat(it) }
                AppMethodBeat.o(20839);
            }

            // Any failure closes the dialog after the base class handles the error, rather than
            // leaving old seats on screen.
            override fun onError(e: Throwable) {
                AppMethodBeat.i(20842);
                super.onError(e)
                dismiss()
                AppMethodBeat.o(20842);
            }
        })
        AppMethodBeat.o(20865);
    }

    /**
     * Fills the header and the member grid from a TeamSeat. It runs for the initial seat and after
     * each successful requestSeat, so it sets every view it touches on each call, including the
     * visibility of the invite and robot controls.
     */
    private fun renderSeat(seat: TeamSeat) {
        AppMethodBeat.i(20868);
        ImageLoader.loadRoundImage(mRootView.findViewById<ImageView>(R.id.ivGameIcon), seat.gameVO?.imgUrl
                ?: "", ScreenUtil.dp2px(10f), R.drawable.sona_game_icon_default)
        mRootView.findViewById<TextView>(R.id.tvGameName).text = seat.gameVO?.name ?: ""
        // Cached only when a context exists; without one the count keeps its current font.
        if (typeface == null) {
            context?.let {
                typeface = Typeface.createFromAsset(it.assets, Constants.numberFontPath)
            }
        }
        typeface?.also {
            mRootView.findViewById<TextView>(R.id.tvGameTeamNum).typeface = it
        }

        // Shows members over capacity; for example, 3 members of 5 seats renders 3/5.
        mRootView.findViewById<TextView>(R.id.tvGameTeamNum).text = "${seat.teamMemberCount}/${seat.teamTotalCount}"
        mRootView.findViewById<TextView>(R.id.tvGameTeamHint).text = seat.intro

        // Only the owner sees the divider and an invite control. With isRobot equal to 1 the owner
        // gets the row holding the robot button and the second invite button instead of the single
        // invite button. Everyone else sees none of them.
        if (TextUtils.equals(seat.gameVO?.ownerUid, bridge?.acquire(UserData::class.java)?.uid)) {
            mRootView.findViewById<View>(R.id.divideLevelTwo).visibility = View.VISIBLE
            if (seat.gameVO?.isRobot == 1) {
                mRootView.findViewById<LinearLayout>(R.id.llJoinRobotOrInvite).visibility = View.VISIBLE
                mRootView.findViewById<TextView>(R.id.tvInvitePlayer).visibility = View.GONE
            } else {
                mRootView.findViewById<TextView>(R.id.tvInvitePlayer).visibility = View.VISIBLE
                mRootView.findViewById<LinearLayout>(R.id.llJoinRobotOrInvite).visibility = View.GONE
            }
        } else {
            mRootView.findViewById<View>(R.id.divideLevelTwo).visibility = View.GONE
            mRootView.findViewById<TextView>(R.id.tvInvitePlayer).visibility = View.GONE
            mRootView.findViewById<LinearLayout>(R.id.llJoinRobotOrInvite).visibility = View.GONE
        }

        // Every real member is marked accepted so the adapter can tell members from the empty
        // slots added next, which get accept false. When the seat has no list nothing is padded
        // and the adapter receives null.
        val members = seat.teamMemberList
        members?.forEach {
            it.accept = true
        }

        // Pad the list with empty slots: invite slots (role 2) first, then the remaining open slots (role 3)
        if (seat.teamMemberCount < seat.teamTotalCount) {
            if (seat.teamInviteCount > 0) {
                // Example: 5 seats, 2 members and 1 invite leave 3 open places, more than the
                // invites, so one role-2 slot and 5 - 2 - 1 = 2 role-3 slots are added. With 4
                // invites, all 3 places become role-2 slots.
                if (seat.teamTotalCount - seat.teamMemberCount <= seat.teamInviteCount) {
                    (1..seat.teamTotalCount - seat.teamMemberCount).forEach {
                        val invite = TeamSeat.Invite()
                        invite.accept = false
                        invite.role = 2
                        members?.add(invite)
                    }
                } else {
                    (1..seat.teamInviteCount).forEach {
                        val invite = TeamSeat.Invite()
                        invite.accept = false
                        invite.role = 2
                        members?.add(invite)
                    }
                    (1..(seat.teamTotalCount - seat.teamMemberCount - seat.teamInviteCount)).forEach {
                        val invite = TeamSeat.Invite()
                        invite.accept = false
                        invite.role = 3
                        members?.add(invite)
                    }
                }
            } else {
                (1..seat.teamTotalCount - seat.teamMemberCount).forEach {
                    val invite = TeamSeat.Invite()
                    invite.accept = false
                    invite.role = 3
                    members?.add(invite)
                }
            }
        }
        // Hands the padded list to the adapter as its new data.
        adapter?.setNewData(members)
        AppMethodBeat.o(20868);
    }


    /**
     * Asks the server to remove the user from the team. Only a true result resets the shared
     * RunningGameData to IDLE, tells the component through GAME_IN_LEAVE_TEAM, stops observing and
     * closes the dialog. A false result changes nothing, and a failure toasts only ApiException
     * messages.
     */
    private fun leaveTeam() {
        AppMethodBeat.i(20870);
        GameApi.leaveTeam(gameId).subscribeWith(object : ApiSubscriber<Boolean>() {
            override fun onSuccess(b: Boolean?) {
                AppMethodBeat.i(20828);
                super.onSuccess(b)
                if (b == true) {
                    // Updates the RunningGameData shared through the bridge. An existing value
                    // keeps all its fields except the stage; when none exists, a blank one is
                    // created at IDLE.
                    bridge?.observe(RunningGameData::class.java)?.update(Setter<RunningGameData?> { runningGameData ->
                        AppMethodBeat.i(20818);
                        if (runningGameData != null) {
                            runningGameData.stage = GameStage.IDLE
                            AppMethodBeat.o(20818);
                            return@Setter runningGameData
                        } else {
                            val gameData = RunningGameData(GameStage.IDLE, "", "", "", "", 0, 0f, "", "")
                            AppMethodBeat.o(20818);
                            return@Setter gameData
                        }
                    })
                    bridge?.sendInnerMessage(GameInnerMessage.GAME_IN_LEAVE_TEAM, gameId)
                    bridge?.removeObserver(gameMessageObserver)
                    dismiss()
                }
                AppMethodBeat.o(20828);
            }

            override fun onError(e: Throwable) {
                AppMethodBeat.i(20834);
                super.onError(e)
                if (e is ApiException) {
                    showToast((e as Throwable).message.toString())
                }
                AppMethodBeat.o(20834);
            }
        })
        AppMethodBeat.o(20870);
    }

    /**
     * Cancels a pending seat request and unregisters the observer, so neither a later seat
     * response nor a bridge message reaches the destroyed dialog. It then calls
     * ViewContainer.addFlags(1).
     */
    override fun onDestroy() {
        AppMethodBeat.i(20871);
        super.onDestroy()
        disposable?.dispose()
        bridge?.removeObserver(gameMessageObserver)
        ViewContainer.addFlags(1)
        AppMethodBeat.o(20871);
    }

    override fun onDestroyView() {
        AppMethodBeat.i(20889);
        super.onDestroyView()
        AppMethodBeat.o(20889);
    }

    override fun getLayoutMode(): Int = 1

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }
}
