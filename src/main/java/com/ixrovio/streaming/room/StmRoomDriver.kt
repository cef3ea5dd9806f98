/*
 * Drives the lifecycle of a streaming room's UI containers through one lazily built instance.
 * setupViews hands every container the same root view, and paired create and destroy calls then
 * run four groups on their own: the push containers, the screen containers, the main page and the
 * preview components. The push and screen groups are always walked in the order of their lists.
 * The active flag is raised when push or screen creation starts and lowered when preview creation
 * starts; no destroy method resets it.
 */
package com.ixrovio.streaming.room

import android.view.ViewGroup
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.streaming.room.activitycontainer.StmActivityContainer
import com.ixrovio.streaming.room.bottomcontainer.StmBottomPanelContainer
import com.ixrovio.streaming.room.chatcontainer.StmChatContainer
import com.ixrovio.streaming.room.corecontainer.StmCoreContainer
import com.ixrovio.streaming.room.debugcontainer.StmDebugContainer
import com.ixrovio.streaming.room.dialogcontainer.StmDialogContainer
import com.ixrovio.streaming.room.gamecontainer.StmGameContainer
import com.ixrovio.streaming.room.giftcontainer.StmGiftContainer
import com.ixrovio.streaming.room.headercontainer.StmHeaderContainer
import com.ixrovio.streaming.room.maincontainer.MainPageContainer
import com.ixrovio.streaming.room.pendantcontainer.StmPendantContainer
import com.ixrovio.streaming.room.popupcontainer.StmPopupContainer
import com.ixrovio.streaming.room.previewcontainer.PreviewContainer
import com.ixrovio.streaming.room.previewcontainer.PushStmType
import com.ixrovio.streaming.room.previewcontainer.room.AudioPreviewComponent
import com.ixrovio.streaming.room.previewcontainer.room.PCPreviewComponent
import com.ixrovio.streaming.room.previewcontainer.room.ScreenPreviewComponent
import com.ixrovio.streaming.room.previewcontainer.room.VideoPreviewComponent
import com.ixrovio.streaming.room.previewcontainer.roundroom.RoundRoomPreviewComponent
import com.ixrovio.streaming.room.soundcontainer.StmAVSContainer
import com.ixrovio.streaming.screen.room.container.bottomcontainer.ScreenBottomContainer
import com.ixrovio.streaming.screen.room.container.corecontainer.ScreenCoreContainer
import com.ixrovio.streaming.screen.room.container.dialogcontainer.ScreenDialogContainer
import com.ixrovio.streaming.screen.room.container.headercontainer.ScreenTopContainer
import com.ixrovio.streaming.screen.room.container.middlecontainer.MiddleContainer
import com.ixrovio.streaming.screen.room.container.popupcontainer.ScreenPopupContainer
import com.ixrovio.streaming.screen.room.container.uncontractcontainer.UnContractContainer
import com.ixrovio.streaming.screen.room.manager.ScreenRoomManager
import com.velvatra.util.log.LogUtil
import org.koin.core.component.inject

/**
 * The private constructor leaves the companion's lazy property as the only way to get a driver.
 */
class StmRoomDriver private constructor() : StmKoinComponent {

    companion object {
        /**
         * Kotlin's default lazy mode is synchronized, so concurrent first reads still build a
         * single driver.
         */
        val instance: StmRoomDriver by lazy { StmRoomDriver() }
    }

    /**
     * True after onPushCreate or onCreateScreen and false after onPreviewCreate; as a public var
     * it can also be changed from outside.
     */
    var active = false

    /**
     * Each Koin inject delegate resolves its container on first read rather than at declaration.
     */
    private val chatContainer: StmChatContainer by inject()
    private val headerContainer: StmHeaderContainer by inject()
    private val giftContainer: StmGiftContainer by inject()
    private val activityContainer: StmActivityContainer by inject()
    private val dialogContainer: StmDialogContainer by inject()
    private val gameContainer: StmGameContainer by inject()
    private val avsContainer: StmAVSContainer by inject()
    private val coreContainer: StmCoreContainer by inject()
    private val bottomPanelContainer: StmBottomPanelContainer by inject()
    private val debugContainer: StmDebugContainer by inject()
    private val popupContainer: StmPopupContainer by inject()
    private val pendantContainer: StmPendantContainer by inject()
    /**
     * Building this list reads all twelve push delegates, so they resolve when the driver is
     * constructed; the list order, with the bottom panel last, sets the order of every push
     * callback.
     */
    private val pushContainers: List<BaseContainer> =
        listOf(chatContainer, headerContainer, giftContainer, activityContainer, dialogContainer, gameContainer,
            avsContainer, coreContainer, debugContainer, popupContainer, pendantContainer, bottomPanelContainer)

    private val screenBottomContainer: ScreenBottomContainer by inject()
    private val screenDialogContainer: ScreenDialogContainer by inject()
    private val middleContainer: MiddleContainer by inject()
    private val screenTopContainer: ScreenTopContainer by inject()
    private val screenPopupContainer: ScreenPopupContainer by inject()
    private val screenCoreContainer: ScreenCoreContainer by inject()
    private val unContractContainer: UnContractContainer by inject()
    /**
     * The seven screen containers also resolve at construction; core comes before popup here even
     * though popup is declared first.
     */
    private val screenContainers: List<BaseContainer> =
        listOf(screenBottomContainer, screenDialogContainer, middleContainer, screenTopContainer,
            screenCoreContainer, screenPopupContainer, unContractContainer)

    /**
     * These two are in neither list, so they resolve on first use and are driven by their own
     * methods.
     */
    private val mainPageContainer: MainPageContainer by inject()
    private val previewContainer: PreviewContainer by inject()

    /**
     * Preview goes first, then the main page, then the push and screen groups.
     */
    fun setupViews(rootView: ViewGroup) {
        LogUtil.info("[Streaming][StmRoomDriver] setup")
        previewContainer.setup(rootView)
        mainPageContainer.setup(rootView)
        pushContainers.forEach { it.setup(rootView) }
        screenContainers.forEach { it.setup(rootView) }
    }

    fun onPushCreate(
        type: String
    ) {
        LogUtil.info("[Streaming][StmRoomDriver] onPushCreate: type=$type")
        active = true
        // Three separate passes: every push container is created before any enters the room, and
        // all have entered before any is refreshed.
        pushContainers.forEach { it.onCreate() }
        pushContainers.forEach { it.onRoomEnter(WhereType.DEFAULT) }
        pushContainers.forEach {
            // The room type and live type are read again for each container, so each one gets the
            // values current at its own call.
            it.onRoomRefresh(RefreshType.INIT, RoomType.analysis(type), LiveRepository.instance.getLiveTypeEnum())
        }
    }

    fun onPushDestroy() {
        LogUtil.info("[Streaming][StmRoomDriver] onPushDestroy")
        // Room exit reaches all containers before the Provider is cleared or any view is torn
        // down.
        pushContainers.forEach { it.onRoomExit(WhereType.DEFAULT) }
        // While a push is still running the shared Provider is kept; otherwise it is cleared
        // before the containers are destroyed.
        if (!SonaSingleton.pushing) {
            Provider.INSTANCE.clear()
        }
        // Teardown goes one container at a time, its view then the container itself, unlike the
        // grouped create passes.
        pushContainers.forEach {
            it.onDestroyView()
            it.onDestroy()
        }
    }

    fun onMainPageCreate() {
        LogUtil.info("[Streaming][StmRoomDriver] onMainPageCreate")
        mainPageContainer.onCreate()
    }

    fun onMainPageDestroy() {
        LogUtil.info("[Streaming][StmRoomDriver] onMainPageDestory")
        mainPageContainer.onDestroyView()
        mainPageContainer.onDestroy()
    }

    fun onPreviewCreate(
        roomType: String,
        liveType: Int
    ) {
        LogUtil.info("[Streaming][StmRoomDriver] onPreviewCreate: roomType=$roomType, liveType=$liveType")
        // Cleared before the room type is checked, so every preview path leaves the driver
        // inactive.
        active = false
        // Any roomType other than the NORMAL type string takes the round-room branch.
        if (roomType == RoomType.NORMAL.type) {
            previewContainer.getComponents().forEach {
                // With no else branch, a component that matches none of the four liveType cases is
                // left alone, so an unmatched liveType creates no normal-room preview.
                when {
                    //秀场、语音
                    liveType == PushStmType.videoTypeId && it is VideoPreviewComponent -> it.onCreate()
                    liveType == PushStmType.audioTypeId && it is AudioPreviewComponent -> it.onCreate()
                    liveType == PushStmType.fallbackType && it is ScreenPreviewComponent -> it.onCreate()
                    liveType == PushStmType.pendingType && it is PCPreviewComponent -> it.onCreate()
                }
            }
        } else {
            previewContainer.getComponents().forEach {
                if (it is RoundRoomPreviewComponent) {
                    it.onCreate()
                }
            }
        }
        // Runs in both branches and is skipped when there is no main component.
        mainPageContainer.getMainComponent()?.updateAnchorInfo()
    }

    fun onPreviewDestroy() {
        LogUtil.info("[Streaming][StmRoomDriver] onPreviewDestroy")
        // Teardown covers the whole preview container, while creation only started selected
        // components.
        previewContainer.onDestroyView()
        previewContainer.onDestroy()
    }

    fun onCreateScreen() {
        LogUtil.info("[Streaming][StmRoomDriver] onCreateScreen")
        active = true
        // Only onCreate runs here; unlike the push path, there is no room enter or refresh pass.
        screenContainers.forEach { it.onCreate() }
        // The room's messages go to the floating window while the app is in the background.
        ScreenRoomManager.getInstance().setActive(true)
    }

    fun onDestroyScreen() {
        LogUtil.info("[Streaming][StmRoomDriver] onDestroyScreen")
        // The manager is turned off before the containers are destroyed, the reverse of the
        // creation order.
        ScreenRoomManager.getInstance().setActive(false)
        screenContainers.forEach {
            it.onDestroyView()
            it.onDestroy()
        }
        // Here the Provider is cleared after the containers are destroyed, while onPushDestroy
        // clears it before.
        if (!SonaSingleton.pushing) {
            Provider.INSTANCE.clear()
        }
    }

    /**
     * Releases views only, in the same group order as setupViews; no container's onDestroy is
     * called.
     */
    fun onDestroyView() {
        LogUtil.info("[Streaming][StmRoomDriver] onDestroyView")
        previewContainer.onDestroyView()
        mainPageContainer.onDestroyView()
        pushContainers.forEach { it.onDestroyView() }
        screenContainers.forEach { it.onDestroyView() }
    }

    fun logMessage(log: String, isError: Boolean = false) {}
}
