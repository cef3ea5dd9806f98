/*
 * Acts as the single hub of the live room, fanning each lifecycle call and room event out to ten
 * injected business containers in a fixed list order. The current room state sits in roomState and
 * only changes through changeRoomState. That method works as a state machine: an allowed
 * transition stores the new state, then runs the matching dispatch method, while a disallowed one
 * is logged as an error and changes nothing. Entering, exiting and confirmation prompts are handed
 * straight to the core container. The state starts as EXIT(DEFAULT), so the first accepted
 * transition must be RESET or ENTER.
 */
package com.ixrovio.live.liveroom

import android.view.ViewGroup
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomState
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.live.liveroom.activitycontainer.XYZActivityContainer
import com.ixrovio.live.liveroom.bottomcontainer.XYZBottomPanelContainer
import com.ixrovio.live.liveroom.chatcontainer.XYZChatContainer
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.corecontainer.XYZCoreContainer
import com.ixrovio.live.liveroom.dialogcontainer.XYZDialogContainer
import com.ixrovio.live.liveroom.gamecontainer.XYZGameContainer
import com.ixrovio.live.liveroom.giftcontainer.XYZGiftContainer
import com.ixrovio.live.liveroom.headercontainer.XYZHeaderContainer
import com.ixrovio.live.liveroom.pendantcontainer.XYZPendantContainer
import com.ixrovio.live.liveroom.playercontainer.XYZPlayContainer
import com.velvatra.util.log.LogUtil
import org.koin.core.component.inject

class LiveRoomDriver private constructor() : XYZKoinComponent {

    companion object {
        /**
         * The Java getter is named instance(), and getInstance() is a second Java-visible
         * accessor; by lazy is synchronized by default, so only one driver is ever built.
         */
        @get:JvmName("instance")
        val instance by lazy { LiveRoomDriver() }

        @JvmStatic
        fun getInstance(): LiveRoomDriver = instance
    }

    /*************************************直播间状态与生命周期*************************************/

    var roomState: RoomState = RoomState.EXIT(WhereType.DEFAULT)
        /**
         * The private setter leaves changeRoomState as the only place that writes the state.
         */
        private set

    /**
     * RESET and EXIT count as inactive, so restoreRoom calls enterRoom in those states instead of
     * refreshing.
     */
    val isRoomActive: Boolean
        get() = roomState is RoomState.ENTER || roomState is RoomState.REFRESH

    /*************************************直播间业务容器*************************************/

    private val coreContainer: XYZCoreContainer by inject()
    private val playContainer: XYZPlayContainer by inject()
    private val headerContainer: XYZHeaderContainer by inject()
    private val bottomPanelContainer: XYZBottomPanelContainer by inject()
    private val chatContainer: XYZChatContainer by inject()
    private val giftContainer: XYZGiftContainer by inject()
    private val activityContainer: XYZActivityContainer by inject()
    private val gameContainer: XYZGameContainer by inject()
    private val dialogContainer: XYZDialogContainer by inject()
    private val pendantContainer: XYZPendantContainer by inject()
    /**
     * Reading each injected property here resolves every container from Koin when the driver is
     * constructed, and this list order is the order in which every dispatch reaches the
     * containers.
     */
    private val containers = listOf<BaseContainer>(
        coreContainer,
        playContainer,
        headerContainer,
        bottomPanelContainer,
        chatContainer,
        giftContainer,
        activityContainer,
        gameContainer,
        dialogContainer,
        pendantContainer
    )

    /**
     * 绑定视图
     */
    fun setup(rootView: ViewGroup) {
        logState("setup()")
        containers.forEach { it.setup(rootView) }
    }

    /**
     * 生命周期onCreate()
     */
    fun onCreate() {
        logState("onCreate()")
        containers.forEach { it.onCreate() }
    }

    /**
     * 恢复直播间：已在房间内则刷新，否则重新进入
     */
    fun restoreRoom() {
        // When the room is active this sends a RESTORE refresh, using NORMAL when the repository
        // has no roomType; otherwise it enters with WhereType.DEFAULT.
        if (isRoomActive) changeRoomState(
            RoomState.REFRESH(
                RefreshType.RESTORE,
                LiveRepository.getInstance().roomType ?: RoomType.NORMAL,
                LiveRepository.getInstance().liveTypeEnum
            )
        )
        else enterRoom()
    }

    /**
     * 生命周期onResume()
     */
    fun onResume() {
        logState("onResume()")
        containers.forEach { it.onResume() }
    }

    /**
     * 生命周期onPause()
     */
    fun onPause() {
        logState("onPause()")
        containers.forEach { it.onPause() }
    }

    /**
     * 生命周期onDestroy()
     */
    fun onDestroy() {
        logState("onDestroy()")
        // Each container gets onDestroyView and then onDestroy before the next container is
        // touched.
        containers.forEach {
            it.onDestroyView()
            it.onDestroy()
        }
    }

    /*************************************直播间状态变化与业务容器生命周期联动*************************************/

    /**
     * 当重置时
     */
    fun dispatchRoomReset(type: WhereType) {
        logState("onRoomReset(type:${type.typeDesc})")
        containers.forEach { it.onRoomReset(type) }
    }

    /**
     * 当进入时
     */
    fun dispatchRoomEnter(type: WhereType) {
        logState("onRoomEnter(type:${type.typeDesc})")
        containers.forEach { it.onRoomEnter(type) }
    }

    /**
     * 当刷新时
     */
    fun dispatchRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        logState("onRoomRefresh(type:${type.typeDesc}), roomType:${roomType.type}, liveType:${liveType.typeDesc})")
        containers.forEach { it.onRoomRefresh(type, roomType, liveType) }
    }

    /**
     * 当退出时
     */
    fun dispatchRoomExit(type: WhereType) {
        logState("onRoomExit(type:${type.typeDesc})")
        containers.forEach { it.onRoomExit(type) }
        // The provider is cleared only after every container's onRoomExit has returned.
        Provider.INSTANCE.clear()
    }

    /**
     * 当横竖屏转换时
     */
    fun dispatchOrientationChange(isVertical: Boolean) {
        logState("onChangeOrientation(isVertical:${isVertical})")
        containers.forEach { it.onChangeOrientation(isVertical) }
    }

    /**
     * 直播间状态切换
     */
    fun changeRoomState(state: RoomState) {
        logState("onRoomStateChanged(state:${state.javaClass.simpleName})")

        // For example, from the initial EXIT a RESET is accepted and dispatched, but a RESET sent
        // while in ENTER is only logged and returns.
        if (state is RoomState.RESET) {
            if (roomState is RoomState.EXIT) {
                roomState = state
                dispatchRoomReset(state.getWhereTypeValue())
            } else {
                logState("onRoomStateChanged error", true)
            }
            return
        }

        if (state is RoomState.ENTER) {
            // ENTER is accepted after RESET or EXIT; trace: EXIT → ENTER runs dispatchRoomEnter,
            // and a second ENTER is then rejected because the state is already ENTER.
            if (roomState is RoomState.RESET || roomState is RoomState.EXIT) {
                roomState = state
                dispatchRoomEnter(state.getWhereTypeValue())
            } else {
                logState("onRoomStateChanged error", true)
            }
            return
        }

        if (state is RoomState.REFRESH) {
            // REFRESH may follow another REFRESH, so repeated refreshes each dispatch, but none is
            // accepted before the room has entered.
            if (roomState is RoomState.ENTER || roomState is RoomState.REFRESH) {
                roomState = state
                dispatchRoomRefresh(state.getRefreshTypeValue(), state.getRoomTypeValue(), state.getLiveTypeValue())
            } else {
                logState("onRoomStateChanged error", true)
            }
            return
        }

        // A second EXIT while already exited is rejected, so exit callbacks and Provider.INSTANCE.clear()
        // run at most once per session.
        if (state is RoomState.EXIT) {
            if (roomState is RoomState.RESET || roomState is RoomState.ENTER || roomState is RoomState.REFRESH) {
                roomState = state
                dispatchRoomExit(state.getWhereTypeValue())
            } else {
                logState("onRoomStateChanged error", true)
            }
            return
        }
    }

    /*************************************中心逻辑模块*************************************/

    /**
     * 进入直播间
     */
    fun enterRoom(type: WhereType = WhereType.DEFAULT) {
        // The core container handles entry; this method does not touch roomState itself.
        coreContainer.enterLiveRoom(type)
    }

    /**
     * 退出直播间
     */
    fun exitRoom(force: Boolean = false, type: WhereType = WhereType.DEFAULT) {
        // force and type are passed through unchanged for the core container to interpret.
        coreContainer.exitLiveRoom(force, type)
    }

    /**
     * 操作二次确认
     */
    fun confirmOperation(canExitForOnMic: Boolean = false, function: () -> Unit) {
        // The callback is handed to the core container, which decides whether and when to run it.
        coreContainer.operateConfirm(canExitForOnMic, function)
    }

    /*************************************内部工具*************************************/

    /**
     * 打印当前直播间状态日志
     */
    fun logState(log: String, isError: Boolean = false) {
        // This when has no else branch, so it compiles only while these four cases cover every
        // RoomState; the labels are padded to seven characters so logged states line up.
        val state = when (roomState) {
            is RoomState.ENTER -> " ENTER "
            is RoomState.RESET -> " RESET "
            is RoomState.REFRESH -> "REFRESH"
            is RoomState.EXIT -> " EXIT  "
        }
        // Rejected transitions pass isError = true, so they are logged through LogUtil.e, and
        // everything else goes through LogUtil.info.
        if (isError) {
            LogUtil.e("[LiveRoom][LiveRoomDriver] roomState:$state ==> $log")
        } else {
            LogUtil.info("[LiveRoom][LiveRoomDriver] roomState:$state ==> $log")
        }
    }
}
