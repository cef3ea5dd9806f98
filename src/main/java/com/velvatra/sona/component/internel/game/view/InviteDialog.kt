/*
 * Shows an incoming game invitation as a dialog and sends the user's accept or reject choice to
 * GameApi. The dialog is built through create, which stores the invite and the bridge in fields.
 * initView registers an observer on that bridge, fills the icon, game name and inviter name from
 * the invite, and wires both buttons. Each button press calls the API with the invite's game id
 * and logs an event with that id and the room id read from the bridge. The dialog closes after an
 * accept result, right after a reject, or when the bridge reports GAME_OUT_RECEIVE_INVITE_ME, and
 * onDestroyView removes the observer.
 */
package com.velvatra.sona.component.internel.game.view

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.net.exception.ApiException
import com.velvatra.sona.api.ApiSubscriber
import com.velvatra.sona.component.internel.game.GameComponentBridge
import com.velvatra.sona.component.internel.game.GameComponentBridge.GameMessageObserver
import com.velvatra.sona.component.internel.game.GameInnerMessage
import com.velvatra.sona.component.internel.game.R
import com.velvatra.sona.component.internel.game.api.GameApi
import com.velvatra.sona.component.internel.game.data.InviteBean
import com.velvatra.sona.component.internel.game.helper.ImageLoader
import com.velvatra.sona.component.internel.game.showToast
import com.velvatra.sona.data.entity.SonaRoomData
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil

class InviteDialog : BaseKotlinDialogFragment() {
    /**
     * Both fields are set only by create and never through the arguments bundle, so they are null
     * on any instance made by the no-arg constructor; the null-safe reads below tolerate that.
     */
    private var bridge: GameComponentBridge? = null
    private var inviteBean: InviteBean? = null
    /**
     * Assigned in init because a non-null val must be set before construction ends; the same
     * instance is passed to addObserver and removeObserver, so the two calls refer to one object.
     */
    private val gameMessageObserver: GameMessageObserver

    companion object {
        @JvmStatic
        fun create(inviteBean: InviteBean, bridge: GameComponentBridge): InviteDialog {
            AppMethodBeat.i(20656)
            val dialog = InviteDialog()
            dialog.inviteBean = inviteBean
            dialog.bridge = bridge
            AppMethodBeat.o(20656)
            return dialog
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.sona_game_invite_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The system recreates the dialog through the no-arg constructor, so a restored one has
        // lost its invite and bridge; it closes rather than answer an empty game id.
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    init {
        AppMethodBeat.i(20686)
        gameMessageObserver =
                object : GameMessageObserver {
                    // Any message other than GAME_OUT_RECEIVE_INVITE_ME, including null, is
                    // ignored, and dialogClass is not read.
                    override fun onMessage(message: GameInnerMessage?, dialogClass: String?) {
                        AppMethodBeat.i(20660)
                        when (message) {
                            GameInnerMessage.GAME_OUT_RECEIVE_INVITE_ME ->
                                    dismiss()
                        }
                        AppMethodBeat.o(20660)
                    }


                }
        AppMethodBeat.o(20686)
    }

    override fun initView() {
        AppMethodBeat.i(20682)
        super.initView()
        // Registered here and removed in onDestroyView, so the observer is attached only while the
        // view exists; with a null bridge the dialog gets no messages.
        bridge?.addObserver(gameMessageObserver)
        val avatar = mRootView.findViewById<ImageView>(R.id.ivGameIcon)
        // A missing icon becomes an empty string so ImageLoader still gets a non-null value; the
        // third argument is 12 dp converted to pixels for the current screen.
        val icon = inviteBean?.gameIcon ?: ""
        ImageLoader.load(avatar, icon, ScreenUtil.dp2px(12f), R.drawable.sona_game_icon_default2)
        val gameName = mRootView.findViewById<TextView>(R.id.tvGameName)
        gameName.text = inviteBean?.gameName
        val inviteName = mRootView.findViewById<TextView>(R.id.tvInviteName)
        inviteName.text = inviteBean?.inviteNickName
        mRootView.findViewById<TextView>(R.id.tvAccept).setOnClickListener {
            AppMethodBeat.i(20674)
            // A missing game id becomes an empty string, and the request is still sent with it.
            val gameId = inviteBean?.gameId ?: ""

            GameApi.acceptInvite(gameId)
                    .subscribeWith(object : ApiSubscriber<Boolean>() {
                        // Closes on every success callback, whether isSuccess is true, false or
                        // null.
                        override fun onSuccess(isSuccess: Boolean?) {
                            AppMethodBeat.i(20664)
                            super.onSuccess(isSuccess)
                            dismiss()
                            AppMethodBeat.o(20664)
                        }

                        // Only ApiException errors show their message as a toast; every error
                        // still closes the dialog.
                        override fun onError(ex: Throwable) {
                            AppMethodBeat.i(20668)
                            super.onError(ex)
                            if (ex is ApiException) {
                                showToast((ex as Throwable).message.toString())
                            }

                            dismiss()
                            AppMethodBeat.o(20668)
                        }
                    })
            // The capacity of 2 matches the two keys put below. Logging runs as soon as the
            // request is started, without waiting for its result, so it records the tap rather
            // than the outcome.
            val map = HashMap<String, String>(2)
            // The room id comes from the SonaRoomData held by the bridge; with no bridge or no
            // room data it is logged as an empty string.
            val roomId = bridge?.acquire(SonaRoomData::class.java)?.roomId ?: ""
            map["sonaRoomId"] = roomId
            map["gameId"] = gameId
            YppTracker.trackPage("ElementId-AH346HBD", "PageId-58F7722D", map)
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(20674)
        }
        mRootView.findViewById<TextView>(R.id.tvReject).setOnClickListener {
            AppMethodBeat.i(20677)
            val gameId = inviteBean?.gameId ?: ""

            // The reject result is not observed: a default subscriber is attached and the dialog
            // closes at once, before any reply arrives.
            GameApi.rejectInvite(gameId)
                    .subscribeWith(ApiSubscriber<Boolean>())
            dismiss()
            val map = HashMap<String, String>(2)
            val roomId = bridge?.acquire(SonaRoomData::class.java)?.roomId ?: ""
            map["sonaRoomId"] = roomId
            map["gameId"] = gameId
            YppTracker.trackPage("ElementId-3FHF479D", "PageId-58F7722D", map)
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(20677)
        }
        AppMethodBeat.o(20682)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(20683)
        super.onDestroyView()
        // Mirrors the addObserver in initView, so each view lifetime adds the observer once and
        // removes it once.
        bridge?.removeObserver(gameMessageObserver)
        AppMethodBeat.o(20683)
    }

    override fun isCancelableOnTouchOutside(): Boolean {
        // Touches outside the dialog do not close it, which leaves closing to the buttons and the
        // bridge message.
        return false
    }

}
