/*
 * Handles one ConnectionMessage, run as the function object that EnterLiveRoomObserver passes to
 * runOnUiThread, by branching on msg.item. The branches update pull streams, end or open voice and
 * gobang links, accept game invites, record a gobang team and apply forced mutes. Most branches
 * return early when LiveRepository reports the local user as the anchor, so they act only for
 * viewers; HD_HOT_SWITCH and GAME_TEAM_COMPLETE also run for anchors. Results reach the room
 * through the observer's container: provide stores state, observe(...).update changes it through
 * the Setter objects, and postEvent announces it. Most branches act only when a uid in the message
 * equals LiveUserManager's uid.
 */
package com.ixrovio.live.liveroom.corecontainer

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.Soraka
import com.bx.soraka.trace.core.AppMethodBeat
import com.google.gson.Gson
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.GobangGameData
import com.ixrovio.live.liveroom.common.data.bean.GobangMembers
import com.ixrovio.live.liveroom.common.data.bean.PullStreamInfoList
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.ixrovio.live.liveroom.common.entity.V_AudioLink
import com.ixrovio.live.player.LivePlayerSingleton
import com.velvatra.accountservice.AccountService
import com.velvatra.permission.YppPermission
import com.velvatra.sona.component.connection.ConnectionMessage
import com.velvatra.sona.component.connection.MessageItemEnum
import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.sona.data.entity.LinkEndData
import com.velvatra.sona.plugin.VideoPlayerPlugin
import com.velvatra.sonavideoplayer.api.SonaPlayerApi
import com.velvatra.sonalive.data.RtcState
import com.velvatra.util.base.JsonUtil
import com.velvatra.util.log.LogUtil

/**
 * Implements () -> Unit so the task can be handed to runOnUiThread. The message is fixed at
 * construction and is read only when invoke runs.
 */
class EnterLiveRoomTask(private val observer: EnterLiveRoomObserver, val msg: ConnectionMessage) :
    () -> Unit {
    /** The room container this message acts on. */
    val outer: XYZCoreContainer
        get() = observer.container

    override fun invoke() {
        AppMethodBeat.i(42079);
        handleMessage()
        AppMethodBeat.o(42079);
    }

    /**
     * The when has no else branch, so any other item type is only logged. Every early return calls
     * AppMethodBeat.o(42080) first, so the i call at the top is matched on each exit path.
     */
    private fun handleMessage() {
        AppMethodBeat.i(42080);
        LogUtil.log("[LiveRoom][Live][sona] onReceiveMsg" + msg.item.value)
        when {
            msg.item == MessageItemEnum.HD_HOT_SWITCH -> {
                val pullStreamInfoList = Gson().fromJson<PullStreamInfoList>(
                    msg.message,
                    PullStreamInfoList::class.java
                )
                // An empty list is skipped, so updatePullStreamInfoList is only called with at
                // least one entry.
                pullStreamInfoList.pullStreamInfoList.run {
                    if (isNotEmpty())
                        LiveRepository.getInstance().updatePullStreamInfoList(this)
                }
            }
            msg.item == MessageItemEnum.XXQ_VIDEO_LINK_END -> {
                // Anchors skip link-end handling entirely; only viewers stop a voice or gobang
                // link here.
                if (LiveRepository.getInstance().isSelfAnchor()) {
                    AppMethodBeat.o(42080);
                    return
                }
                val data = JsonUtil.fromJson(msg.message, LinkEndData::class.java)
                // bizType selects which link to stop. The two checks are separate ifs, but bizType
                // holds one value, so at most one runs. Any other bizType does nothing.
                if (data.bizType == "XXQ_VOICE_LINK"){
                    observer.container.stopVoiceLink()
                }
                if (data.bizType == "GOBANG"){
                    observer.container.stopLinkOnGobangOver()
                    LogUtil.log("[LiveRoom][Live][gobang] mute player false")
                }
            }
            msg.item == MessageItemEnum.XXQ_VIDEO_LINK -> {
                if (LiveRepository.getInstance().isSelfAnchor()) {
                    AppMethodBeat.o(42080);
                    return
                }
                // The same LinkContentData drives all three flows below. Each flow is picked by
                // bizType and acts only for the local user.
                val data = JsonUtil.fromJson(msg.message, LinkContentData::class.java)

                // 新五子棋流程
                if (data.bizType == "NEW_GOBANG") {
                    // For NEW_GOBANG, only microphone permission is requested here. The cast
                    // requires the container's context to be an Activity, or it throws
                    // ClassCastException. What follows a grant is left to
                    // NewGobangPermissionCallback, which receives this task and the data.
                    if (data.uid == LiveUserManager.getInstance().uid) {
                        YppPermission.requestRecordAudio(
                            observer.container.context as Activity,
                            "xxqNormal",
                            NewGobangPermissionCallback(this, data)
                        )
                    }
                }

                if (data.bizType == "GOBANG") {
                    if (data.uid == LiveUserManager.getInstance().uid) {
                        // 收到的连麦消息的uid等于自己的uid,则开启连麦
                        observer.container.sonaRoom?.apply {
                            (getPlugin(VideoPlayerPlugin::class.java))?.apply {
                                // If sonaRoom is null or has no VideoPlayerPlugin, openLink is
                                // never called and no ready report is sent. The callback treats
                                // only RtcState.ERROR.code as failure. For example, an error code
                                // logs LIVE_GOBANG_FAILED and reports 0, while any other code
                                // turns on player looping and reports 1.
                                openLink(data) { code: String, desc: String ->
                                    AppMethodBeat.i(42069);
                                    LogUtil.log("[LiveRoom][Live][gobang] code:" + code + "desc:" + desc)
                                    var isSuccess = true
                                    if (code == RtcState.ERROR.code) {
                                        Soraka.logErrorWithoutStack(
                                            "LIVE_GOBANG",
                                            "LIVE_GOBANG_FAILED",
                                            "连麦失败${desc}",
                                            null,
                                            mapOf("uid" to LiveUserManager.getInstance().uid)
                                        )
                                        isSuccess = false
                                    } else {
                                        LogUtil.log("[LiveRoom][Live][gobang] mute player true")
                                        LivePlayerSingleton.getInstance().setLooping(true)
                                    }
                                    observer.container.reportAudioLinkReady(if (isSuccess) 1 else 0)
                                    AppMethodBeat.o(42069);
                                }

                            }
                        }
                    }
                }

                // 语音连麦流程
                if (data.bizType == "XXQ_VOICE_LINK") {
                    // This flow reads the uid from the raw message JSON with fastjson rather than
                    // from data. It then opens the link through the plugin, as the gobang flow
                    // does.
                    var content = JSONObject.parseObject(msg.message)
                    var uid = content.getString("uid")
                    if (uid == LiveUserManager.getInstance().uid) {
                        observer.container.sonaRoom?.apply {
                            (getPlugin(VideoPlayerPlugin::class.java))?.apply {
                                openLink(data) { code: String, desc: String ->
                                    AppMethodBeat.i(42074);
                                    var isSuccess = true
                                    if (code == RtcState.ERROR.code) {
                                        isSuccess = false
                                        Soraka.logErrorWithoutStack(
                                            "XXQ_VOICE_LINK",
                                            "XXQ_VOICE_LINK",
                                            "连麦失败${desc}",
                                            null,
                                            mapOf("uid" to LiveUserManager.getInstance().uid)
                                        )
                                    } else {
                                        // A V_AudioLink is provided first if none exists, because
                                        // VoiceLinkSetter returns null untouched when given null.
                                        // This gives the update an object to mark as linking.
                                        if (observer.container.acquire(V_AudioLink::class.java) == null) {
                                            observer.container.provide(V_AudioLink(true))
                                        }
                                        observer.container.observe(V_AudioLink::class.java)
                                            .update(VoiceLinkSetter)
                                        observer.container.postEvent(
                                            LiveEvent.VoiceLinkSuccessEvent(1)
                                        )
                                        // The plugin's video view is detached from its current
                                        // parent before it is added to videoLinkContainer, because
                                        // an Android View that has a parent cannot be added to
                                        // another ViewGroup. It is then sized to fill the
                                        // container, which is made visible.
                                        var view: View? = observer.container.sonaRoom
                                            ?.getPlugin(VideoPlayerPlugin::class.java)?.getView()
                                        view?.apply {
                                            (this.parent as? ViewGroup)?.apply {
                                                removeView(view)
                                            }
                                            var videoLinkContainer =
                                                observer.container.getView(R.id.videoLinkContainer) as ConstraintLayout?
                                            videoLinkContainer?.visibility = View.VISIBLE
                                            videoLinkContainer?.addView(
                                                view,
                                                ConstraintLayout.LayoutParams(
                                                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                                                    ConstraintLayout.LayoutParams.MATCH_PARENT
                                                )
                                            )
                                        }
                                        // Sound capture starts only on success, after the view has
                                        // been moved.
                                        observer.container.captureSound()
                                    }
                                    // Reports 1 when the code differed from RtcState.ERROR.code
                                    // and 0 when it matched, the same as in the gobang flow.
                                    observer.container.reportAudioLinkReady(if (isSuccess) 1 else 0)
                                    AppMethodBeat.o(42074);
                                }
                            }
                        }
                    }

                }

            }
            // A viewer whose uid matches accepts the invite without being asked. handleInvite is
            // called with the message's gameId, the subscription is handed to the container
            // through addToComposite, and GameInviteSubscriber receives the outcome together with
            // this task.
            msg.item == MessageItemEnum.GAME_RECEIVE_INVITE -> {
                if (LiveRepository.getInstance().isSelfAnchor()) {
                    AppMethodBeat.o(42080);
                    return
                }
                val data = JSONObject.parseObject(msg.message)
                val uid = data.getString("uid")
                if (uid == LiveUserManager.getInstance().uid) {
                    //直接接受邀请
                    LogUtil.log("[LiveRoom][Live][gobang] 收到邀请消息")
                    observer.container.addToComposite(
                        SonaPlayerApi.handleInvite(data.getString("gameId"))
                            .subscribeWith(GameInviteSubscriber(this))
                    )
                }
            }
            // For viewers this branch only logs; anchors return before the log.
            msg.item == MessageItemEnum.GAME_GAME_OVER -> {
                if (LiveRepository.getInstance().isSelfAnchor()) {
                    AppMethodBeat.o(42080);
                    return
                }

                LogUtil.log("[LiveRoom][Live][gobang] 收到游戏完成消息")
            }
            // This branch runs for anchors too. The parsed GobangGameData is always provided to
            // the container. A viewer listed in members then gets GobangReadyStatusSetter
            // (iAmPlaying true). An anchor, or a viewer who is not listed, gets
            // GobangNotReadyStatusSetter (iAmPlaying false) and a NewGobangStartEvent. For
            // example, an anchor whose uid appears in members still takes the not-ready branch.
            msg.item == MessageItemEnum.GAME_TEAM_COMPLETE -> {
                LogUtil.log("[LiveRoom][Live][gobang] 收到组队完成消息")

                val gobangGameData =
                    JsonUtil.fromJson(msg.message, GobangGameData::class.java)

                var gobangMember: GobangMembers? = null

                // The loop stops at the first member whose uid equals the local uid, so any later
                // duplicate is ignored. An empty members list leaves gobangMember null.
                gobangGameData.members.run {
                    for (member in this) {
                        if (member.uid == LiveUserManager.getInstance().uid) {
                            gobangMember = member
                            break
                        }
                    }
                }

                observer.container.provide(gobangGameData)
                if (gobangMember != null && !LiveRepository.getInstance().isSelfAnchor()) {
                    // GameStatus is created when missing so that the setter receives an object;
                    // both setters return null unchanged when given null.
                    if (observer.container.acquire(GameStatus::class.java) == null) {
                        observer.container.provide(GameStatus())
                    }
                    observer.container.observe(GameStatus::class.java)
                        .update(GobangReadyStatusSetter)
                } else {
                    if (observer.container.acquire(GameStatus::class.java) == null) {
                        observer.container.provide(GameStatus())
                    }
                    observer.container.observe(GameStatus::class.java)
                        .update(GobangNotReadyStatusSetter)
                    // The start event is posted only on this branch and never for a viewer who is
                    // playing.
                    observer.container.postEvent(LiveEvent.NewGobangStartEvent)
                }

            }
            msg.item == MessageItemEnum.STREAM_SILENT_SET_CANCEL -> {
                // Anchors ignore forced mute changes.
                if (LiveRepository.getInstance().isSelfAnchor()) {
                    AppMethodBeat.o(42080);
                    return
                }

                // Parsing and lookups run inside the try block, so an exception thrown there is
                // printed and the message dropped instead of leaving invoke.
                try {
                    val content = JSONObject.parseObject(msg.message)
                    // An isMute of 1 means muted; any other number means unmuted. For example,
                    // isMute 0 with the user's uid in the list posts GobangForceMuteEvent(false).
                    val isMute = content.getIntValue("isMute")
                    // Without a streamList the branch ends here and no event is posted.
                    val streamList: JSONArray = content.getJSONArray("streamList") ?: run {
                        AppMethodBeat.o(42080);
                        return
                    }
                    val streamLen = streamList.size
                    ///判断当前区间是否有自己的uid
                    var isMyUid = false
                    // Scans streamList for an entry whose uid equals the uid from AccountService,
                    // stopping at the first match. The account uid is fetched again on every pass.
                    for (i in 0 until streamLen) {
                        val item: JSONObject = streamList.getJSONObject(i)
                        var uid: String? = item.getString("uid")
                        val accountInfo = AccountService.getInstance().getService(org.json.JSONObject::class.java)
                        val myUid = accountInfo?.getString("uid") ?: ""
                        if (uid == myUid) {
                            isMyUid = true
                            break
                        }
                    }
                    if (isMyUid) {
                        // This event goes through LiveHelper rather than through the container's
                        // postEvent.
                        LiveHelper.postEvent(LiveEvent.GobangForceMuteEvent(isMute == 1))
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        AppMethodBeat.o(42080);
    }
}
