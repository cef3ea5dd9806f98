/*
 * Registers seven screen container classes with Koin as singletons, so every lookup of one type
 * within a Koin application gets the same instance.
 */
package com.ixrovio.streaming.base

import com.ixrovio.streaming.room.container.bottomcontainer.ScreenBottomContainer
import com.ixrovio.streaming.room.container.corecontainer.ScreenCoreContainer
import com.ixrovio.streaming.room.container.dialogcontainer.ScreenDialogContainer
import com.ixrovio.streaming.room.container.headercontainer.ScreenTopContainer
import com.ixrovio.streaming.room.container.middlecontainer.MiddleContainer
import com.ixrovio.streaming.screen.room.container.popupcontainer.ScreenPopupContainer
import com.ixrovio.streaming.room.container.previewcontainer.ScreenPreviewContainer
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin resolves these types only after this module is passed to startKoin or loadKoinModules.
 */
public val module: Module = module {
  // Each single is built on first request with its no-argument constructor and gets nothing
  // injected from other definitions.
  single { ScreenBottomContainer() }
  single { ScreenDialogContainer() }
  single { MiddleContainer() }
  single { ScreenTopContainer() }
  single { ScreenCoreContainer() }
  single { ScreenPopupContainer() }
  single { ScreenPreviewContainer() }
}
