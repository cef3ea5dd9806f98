/*
 * Registers the room's UI containers with Koin so other code can fetch them by type. The
 * stream-room containers come first, then the screen-room containers. Each entry is a no-argument
 * constructor wrapped in single, so one shared instance per class lives as long as the Koin
 * context that loaded this module.
 */
package com.ixrovio.streaming.room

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
import com.ixrovio.streaming.room.soundcontainer.StmAVSContainer
import com.ixrovio.streaming.screen.room.container.bottomcontainer.ScreenBottomContainer
import com.ixrovio.streaming.screen.room.container.corecontainer.ScreenCoreContainer
import com.ixrovio.streaming.screen.room.container.dialogcontainer.ScreenDialogContainer
import com.ixrovio.streaming.screen.room.container.headercontainer.ScreenTopContainer
import com.ixrovio.streaming.screen.room.container.middlecontainer.MiddleContainer
import com.ixrovio.streaming.screen.room.container.popupcontainer.ScreenPopupContainer
import com.ixrovio.streaming.screen.room.container.uncontractcontainer.UnContractContainer
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The module must be loaded into a started Koin context before any of these containers can be
 * injected. Every definition is bound to its own class with no qualifier, so lookups go by type
 * alone.
 */
val roomKoinModule: Module = module {
    // A single is built once, on first request, and then reused, so any state a container keeps
    // carries over between everyone who injects it.
    single {
        StmChatContainer()
    }
    single {
        StmBottomPanelContainer()
    }
    single {
        StmHeaderContainer()
    }
    single {
        StmGiftContainer()
    }
    single {
        StmActivityContainer()
    }
    single {
        StmDialogContainer()
    }
    single {
        StmGameContainer()
    }
    single {
        StmAVSContainer()
    }
    single {
        StmCoreContainer()
    }
    single {
        StmDebugContainer()
    }
    single {
        StmPopupContainer()
    }
    single {
        StmPendantContainer()
    }
    single {
        PreviewContainer()
    }
    single {
        MainPageContainer()
    }
    // The screen-room containers follow the same pattern: each takes nothing from the graph and is
    // keyed only by its class.
    single {
        ScreenBottomContainer()
    }
    single {
        ScreenDialogContainer()
    }
    single {
        MiddleContainer()
    }
    single {
        ScreenTopContainer()
    }
    single {
        ScreenCoreContainer()
    }
    single {
        ScreenPopupContainer()
    }
    single {
        UnContractContainer()
    }
}
